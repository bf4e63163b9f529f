/*
 * Checks the sales and conversion screens. MySaleActivity shows an MMM user's own bar chart, or
 * for an RBM user a team list whose rows open MySalesChartActivity. MyConversionFormActivity loads
 * doctors and a brand, checks and posts an entry, and then opens MyConversionActivity, whose
 * stacked bars and scale labels follow the data. MyConversionDetActivity draws one user's months
 * from a con_data JSON cached in preferences. user_type in preferences chooses which path a screen
 * takes. Native graphics mode makes Robolectric draw real pixels, so bar colours can be sampled.
 */
package com.app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.discovery.sale.MySaleActivity;
import com.app.discovery.sale.MySalesChartActivity;
import com.db.chart.view.StackBarChartView;
import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.data.BarData;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.WebServiceStandIn;

/** My sale and conversions. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SalesAndConversionsTest {
    private WebServiceStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = WebServiceStandIn.start();
    }

    private static void user(String userId, String userType) {
        // user_type decides the screen's branch: "MMM" gets its own chart, "RBM" gets a team list.
        Host.prefs().edit().putString("user_id", userId).putString("user_type", userType).commit();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void mmmUserSeesCappedChartOfFirstRecordAndTrend() {
        user("101", "MMM");
        MySaleActivity sale = Robolectric.buildActivity(MySaleActivity.class).setup().get();
        BarChart chart = sale.findViewById(R.id.chart2);
        Host.waitFor("the chart", () -> chart.getData() != null);
        BarData data = chart.getData();
        // The current view holds one month, labelled with the current month's short English name.
        assertEquals(1, data.getXVals().size());
        assertTrue(data.getXVals().get(0).startsWith(WebServiceStandIn.monthsAgo(0).getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.ENGLISH)));
        // First set 185000, second 200000, and the target set equal to the second, so the second
        // bar is drawn at full height.
        assertEquals(185000, data.getDataSets().get(0).getEntries().get(0).getVal(), 0);
        assertEquals(200000, data.getDataSets().get(1).getEntries().get(0).getVal(), 0);
        assertEquals("Target", data.getDataSets().get(2).getLabel());
        assertEquals(200000, data.getDataSets().get(2).getEntries().get(0).getVal(), 0);

        Bitmap bitmap = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        // Exact measure specs fix the chart at 400 by 300, so the sampled pixel positions land in
        // known places.
        chart.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY));
        chart.layout(0, 0, 400, 300);
        chart.draw(new Canvas(bitmap));
        // At height 200 the three bars are sampled from left to right: the first in one colour,
        // the second in grey, the target in red.
        assertEquals(Color.rgb(26, 188, 156), bitmap.getPixel(150, 200));
        assertEquals(Color.rgb(128, 139, 150), bitmap.getPixel(220, 200));
        assertEquals(Color.rgb(128, 139, 150), bitmap.getPixel(220, 25));
        assertEquals(Color.rgb(231, 76, 60), bitmap.getPixel(320, 200));
        // Near the top, the first bar's column is not its colour while the grey bar still is, so
        // the first bar is shorter than the second.
        assertTrue(bitmap.getPixel(150, 25) != Color.rgb(26, 188, 156));

        sale.findViewById(R.id.butTrend).performClick();
        // The trend view covers three months, and the first set's second month is 180000; the
        // current button returns to a single month.
        assertEquals(3, chart.getData().getXVals().size());
        assertEquals(180000, chart.getData().getDataSets().get(0).getEntries().get(1).getVal(), 0);
        sale.findViewById(R.id.butCurrent).performClick();
        assertEquals(1, chart.getData().getXVals().size());
    }

    @Test
    public void managerSeesTeamAndOpensOneUsersRecords() {
        user("201", "RBM");
        MySaleActivity sale = Robolectric.buildActivity(MySaleActivity.class).setup().get();
        ListView users = sale.findViewById(R.id.listUser);
        Host.waitFor("the team", () -> users.getAdapter() != null);
        // The team list has five names, and row 3 is the user opened next.
        assertEquals(5, users.getAdapter().getCount());
        assertEquals("Kiran Rao", users.getAdapter().getItem(3));
        Host.pickRow(users, 3);
        MySalesChartActivity chart = Host.open(Host.nextStarted(sale));
        // The chart screen's title is "My Sale of " followed by the picked user's name.
        assertEquals("My Sale of Kiran Rao", chart.getSupportActionBar().getTitle().toString());
        chart.findViewById(R.id.butTrend).performClick();
        BarData data = ((BarChart) chart.findViewById(R.id.chart2)).getData();
        assertEquals(2, data.getXVals().size());
        assertEquals(120000, data.getDataSets().get(0).getEntries().get(0).getVal(), 0);
        assertEquals("Target", data.getDataSets().get(2).getLabel());
    }

    @Test
    public void chartUserWithNoRecordsIsTold() {
        user("101", "MMM");
        // A cached sale_data whose user_id map is empty leads to a "No data found" alert.
        Host.prefs().edit().putString("sale_data", "{\"latest_date\":\"2026-12-01\",\"data\":{\"user_id\":{}}}").commit();
        Robolectric.buildActivity(MySaleActivity.class).setup();
        assertEquals("No data found", Host.alertMessage());
    }

    @Test
    public void conversionFormStoresEntryThatChartsThenShow() throws Exception {
        user("101", "MMM");
        MyConversionFormActivity form = Robolectric.buildActivity(MyConversionFormActivity.class).setup().get();
        EditText doctor = form.findViewById(R.id.editDrName);
        // The doctor field gets its click listener only once doctors and brand have loaded, so a
        // listener shows loading is done.
        Host.waitFor("doctors and brand", doctor::hasOnClickListeners);
        // Validation checks the doctor first, then the Rx value.
        form.callSubmit(null);
        assertEquals("Please select doctor", ShadowToast.getTextOfLatestToast());
        doctor.performClick();
        Host.pickAlertItem(0);
        assertEquals("Dr. Anil Kumar", doctor.getText().toString());
        // Picking a doctor also fills the number and code fields from that doctor's record.
        assertEquals("9825000001", text(form, R.id.editNum));
        assertEquals("MSL-11", text(form, R.id.editMns));
        form.findViewById(R.id.editPlace).performClick();
        Host.pickAlertItem(0);
        assertEquals("Lipaglyn", text(form, R.id.editPlace));
        // The month field defaults to the current month's full English name.
        assertEquals(WebServiceStandIn.monthsAgo(0).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH), text(form, R.id.editMonth));
        form.callSubmit(null);
        assertEquals("Please enter rx value", ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.editRx)).setText("25");
        form.callSubmit(null);
        MyConversionActivity charts = Host.open(Host.nextStarted(form));
        JSONObject entry = standIn.conversions.get(standIn.conversions.size() - 1);
        assertEquals("1", entry.getString("doctor_id"));
        // month_year is the 1-based month, padded to two digits, a slash and the year: March 2026
        // gives "03/2026".
        assertEquals(String.format(Locale.US, "%02d/%d", WebServiceStandIn.monthsAgo(0).get(Calendar.MONTH) + 1, WebServiceStandIn.monthsAgo(0).get(Calendar.YEAR)), entry.getString("month_year"));
        assertEquals("Lipaglyn", entry.getString("address"));

        Host.waitFor("the scale", () -> text(charts, R.id.textC11).length() > 0);
        // For an Rx of 25 the first chart's scale reads 30, 15 and 0.
        assertEquals("30", text(charts, R.id.textC11));
        assertEquals("15", text(charts, R.id.textC12));
        assertEquals("0", text(charts, R.id.textC13));
        // Four sets, the first holding the entered 25 at index 0.
        assertEquals(4, ((StackBarChartView) charts.findViewById(R.id.linechart)).getData().size());
        assertEquals(25, ((StackBarChartView) charts.findViewById(R.id.linechart)).getData().get(0).getValue(0), 0);
        assertEquals(View.VISIBLE, charts.findViewById(R.id.layoutChart2).getVisibility());
        // The second chart labels its bars with the entry's month_year.
        assertEquals(entry.getString("month_year"), ((StackBarChartView) charts.findViewById(R.id.linechart1)).getData().get(0).getLabel(0));
        assertEquals("25", text(charts, R.id.textC21));
        // The second chart's scale reads 25, 12 and 0, the middle label being 25 halved and
        // truncated.
        assertEquals("12", text(charts, R.id.textC22));
        assertEquals("0", text(charts, R.id.textC23));
    }

    @Test
    public void managerOpensAUsersConversionMonths() {
        user("201", "RBM");
        Host.prefs().edit().putString("user_type", "RBM").commit();
        MyConversionActivity conversions = Robolectric.buildActivity(MyConversionActivity.class).setup().get();
        ListView users = conversions.findViewById(R.id.listUser);
        Host.waitFor("the team", () -> users.getAdapter() != null);
        assertEquals("Kiran Rao", users.getAdapter().getItem(1));
        Host.pickRow(users, 1);
        MyConversionDetActivity detail = Host.open(Host.nextStarted(conversions));
        assertEquals("19", text(detail, R.id.textC11));
        assertEquals("9", text(detail, R.id.textC12));
        // The user's detail screen shows a top scale of 19, and set 3 holds 19 at index 1.
        assertEquals(19, ((StackBarChartView) detail.findViewById(R.id.linechart)).getData().get(3).getValue(1), 0);
    }

    @Test
    public void conversionMonthsChartFourAtMostAndOnlyThoseThatCame() throws Exception {
        // Each pair is months sent and months expected in the chart: 5 months are cut to 4, while
        // 2 stay 2.
        int[][] cases = {{5, 4}, {2, 2}};
        for (int[] c : cases) {
            JSONObject months = new JSONObject();
            // Month m, keyed "0m/2026", has total_rx m in all four categories, so the top scale
            // label equals the number of months charted.
            for (int m = 1; m <= c[0]; m++) {
                JSONObject categories = new JSONObject();
                for (String category : new String[]{"KBL", "Contributing", "Non Rxer", "Occasional Rxer"}) {
                    categories.put(category, new JSONObject().put("total_rx", String.valueOf(m)));
                }
                months.put(String.format(Locale.US, "%02d/2026", m), categories);
            }
            JSONObject user = new JSONObject().put("user_detail", new JSONObject().put("user_id", "102").put("user_type", "MMM").put("name", "Kiran Rao"))
                    .put("conversion_data", months);
            // The layout read is data, then user_id, then the user's id, holding user_detail and
            // conversion_data; the screen picks the user by the user_id intent extra.
            Host.prefs().edit().putString("con_data", new JSONObject().put("data", new JSONObject().put("user_id", new JSONObject().put("102", user))).toString()).commit();
            MyConversionDetActivity detail = Robolectric.buildActivity(MyConversionDetActivity.class,
                    new android.content.Intent().putExtra("user_id", "102")).setup().get();
            StackBarChartView chart = detail.findViewById(R.id.linechart);
            // The first set's size is the number of months charted.
            assertEquals(c[0] + " months", c[1], chart.getData().get(0).size());
            assertEquals(String.valueOf(c[1]), text(detail, R.id.textC11));
        }
    }

    @Test
    public void conversionFormOpenedOfflineAsksForADoctor() {
        user("101", "MMM");
        // Built while offline, the form shows a connection alert. After going back online, submit
        // still runs the doctor check on the empty form.
        Host.online(false);
        MyConversionFormActivity form = Robolectric.buildActivity(MyConversionFormActivity.class).setup().get();
        assertEquals("No Internet Connection", Host.alertMessage());
        Host.online(true);
        form.callSubmit(null);
        assertEquals("Please select doctor", ShadowToast.getTextOfLatestToast());
    }
}
