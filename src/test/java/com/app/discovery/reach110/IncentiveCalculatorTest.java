/*
 * Drives the incentive screens on Robolectric against WebServiceStandIn, with user 101 put in the
 * default preferences before every test. The long walk taps from screen to screen, each time
 * waiting through Host for the started intent and building it. At each stop it checks the figures
 * the screen derives from the served targets and from the typed quantities and sales. The shorter
 * tests build one screen directly, seeding its preferences or intent extras first. They pin the
 * band edges, the quarterly averaging, the truncation of percentages and the grouping of brands by
 * first word.
 */
package com.app.discovery.reach110;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.discovery.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.WebServiceStandIn;

/** The incentive calculator, from its splash to today's sales, and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class IncentiveCalculatorTest {

    private WebServiceStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = WebServiceStandIn.start();
        // Committed synchronously, so the first screen a test builds already finds the user id.
        Host.prefs().edit().putString("user_id", "101").commit();
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String month(int offset) {
        // month(0) is the current month, and month(-1) passes 1 to monthsAgo. Locale.ENGLISH keeps
        // the month names fixed whatever the host's default locale is.
        return WebServiceStandIn.monthsAgo(-offset).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH);
    }

    /**
     * The result type is inferred from the assignment, so a screen of another class fails there
     * with ClassCastException. Host.nextStarted waits until the click has started something, and
     * Host.open then builds that screen through create, start and resume.
     */
    private static <T extends android.app.Activity> T tap(android.app.Activity from, int id) {
        from.findViewById(id).performClick();
        return Host.open(Host.nextStarted(from));
    }

    @Test
    public void walkFromTargetsToTodaySales() {
        SplashCalcActivity splash = Robolectric.buildActivity(SplashCalcActivity.class).setup().get();
        // Moves the main looper's clock on by 2 s, so anything the splash posted with a delay of
        // up to that runs. Its next intent is then read straight from the shadow rather than
        // through Host.nextStarted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        ProductListActivity list = Host.open(shadowOf(splash).getNextStartedActivity());
        Host.waitFor("this month's targets", () -> text(list, R.id.textTotalTarget).length() > 0);
        assertEquals("Hello Asha Mehta", text(list, R.id.textEmpName));
        assertEquals("1750", text(list, R.id.textTotalQty));
        assertEquals("210000", text(list, R.id.textTotalTarget));
        assertEquals("Your product wise targets for " + month(0) + " are as below", text(list, R.id.textTop));
        assertEquals(4, ((ListView) list.findViewById(R.id.listData)).getAdapter().getCount());
        // The list screen also stores the previous and next months' targets. With 210000 these sum
        // to 585000, an average of 195000, and the quarter screen further on pays 15000 at 110%
        // for that figure.
        assertEquals(180000, Host.prefs().getInt("totalTargetPrev", 0));
        assertEquals(195000, Host.prefs().getInt("totalTargetNext", 0));

        MainActivity bands = tap(list, R.id.textMoreClick);
        // The band starts are 95%, 100%, 105% and 110% of the 210000 target: 199500, 210000,
        // 220500 and 231000. Each band ends 21 below the next one's start, and the last band has
        // no end.
        assertEquals("199500 to 209979", text(bands, R.id.textEarn1));
        assertEquals("3000", text(bands, R.id.textEarn11));
        assertEquals("210000 to 220479", text(bands, R.id.textEarn2));
        assertEquals("4000", text(bands, R.id.textEarn21));
        assertEquals("220500 to 230979", text(bands, R.id.textEarn3));
        assertEquals("5000", text(bands, R.id.textEarn31));
        assertEquals("231000", text(bands, R.id.textEarn4));
        assertEquals("6000", text(bands, R.id.textEarn41));
        // The answer screen prints a double, hence the trailing .0, as with the quantity total
        // further on.
        assertEquals("7000.0", text(tap(bands, R.id.textBut1), R.id.textAns));

        ProductNewActivity units = tap(bands, R.id.textBut2);
        ListView rows = units.findViewById(R.id.listData);
        Host.waitFor("the product rows", () -> rows.getAdapter() != null);
        String[] entered = {"800", "150", "380", "400"};
        // Row views are taken from getView with no recycled view and are never laid out. The
        // totals that follow show the typed quantities still reach the screen: 800 + 150 + 380 +
        // 400 = 1730.
        for (int i = 0; i < entered.length; i++) {
            ((EditText) rows.getAdapter().getView(i, null, rows).findViewById(R.id.editQty)).setText(entered[i]);
        }
        assertEquals("1730.0", text(units, R.id.textTotalQty));
        assertEquals("208200", text(units, R.id.textTotalTarget));

        ProductSummaryActivity summary = tap(units, R.id.textMoreClick);
        // 208200 falls in the first band, 199500 to 209979, which pays 3000. 110% of 210000 is
        // 231000, which leaves 231000 − 208200 = 22800 to go.
        assertEquals("Rs. 3000", text(summary, R.id.textEarn));
        assertEquals("You are short of Rs. 22800 sales for 110% earning", text(summary, R.id.textEarnSales));
        assertEquals("Till date your monthly incentive earning for " + month(0) + " is", text(summary, R.id.textTop));
        ListView earnings = summary.findViewById(R.id.listData);
        String[] brands = {"Lipaglyn", "Pivasta", "Twincal"};
        int[] earns = {6000, 1080, 960};
        for (int i = 0; i < brands.length; i++) {
            // getItem returns the model itself, so brand and amount are checked without reading
            // row views. The brand name doubles as the failure message.
            ProductSummaryActivity.ResultModel row = (ProductSummaryActivity.ResultModel) earnings.getAdapter().getItem(i);
            assertEquals(brands[i], row.getBrand());
            assertEquals(brands[i], earns[i], row.getEarn());
        }

        FinalProductEarnActivity quarter = tap(summary, R.id.textMoreClick);
        assertEquals("Earn Rs. 15000 at 110% of the quarterly target", text(quarter, R.id.textEarn1));
        assertEquals("Earn Rs. 12000 at 105% of the quarterly target", text(quarter, R.id.textEarn2));
        assertEquals("Earn Rs. 9000 at 100% of the quarterly target", text(quarter, R.id.textEarn3));
        assertEquals("Rs. 142500 to Rs. 150000, you earn Rs. 4275", text(quarter, R.id.textLipa1));
        assertEquals("Rs. 36000 to Rs. 37796.4, you earn Rs. 1440", text(quarter, R.id.textPivasta2));
        assertEquals("Rs. 25200 to Rs. 25200, you earn Rs. 1260", text(quarter, R.id.textTwincal3));

        TodaySalesActivity today = tap(quarter, R.id.textMoreClick);
        // month(-1) asks monthsAgo for 1, so this line names a month other than the one used on
        // the earlier screens.
        assertEquals("Your " + month(-1) + " monthly sale is", text(today, R.id.textMonth));
        // Tapping while the sales field is still empty gives the toast instead of figures.
        today.findViewById(R.id.textClick).performClick();
        assertEquals("Enter sales", ShadowToast.getTextOfLatestToast());
        ((EditText) today.findViewById(R.id.editTextAch)).setText("20000");
        today.findViewById(R.id.textClick).performClick();
        // With a 585000 quarter, 110%, 105% and 100% come to 643500, 614250 and 585000. Each line
        // is that amount less 228200, which is the 20000 typed plus the 208200 from the units
        // screen.
        assertEquals("Rs. 415300 more sales for 110% quarterly earning", text(today, R.id.textQty1));
        assertEquals("Rs. 386050 more sales for 105% quarterly earning", text(today, R.id.textQty2));
        assertEquals("Rs. 356800 more sales for 100% quarterly earning", text(today, R.id.textQty3));
        ((EditText) today.findViewById(R.id.editTextAch)).setText("400000");
        today.findViewById(R.id.textClick).performClick();
        // Sales past the target are not floored at zero: 585000 − (400000 + 208200) = −23200.
        assertEquals("Rs. -23200 more sales for 100% quarterly earning", text(today, R.id.textQty3));
    }

    @Test
    public void productEntryAsksAgainInANewMonth() {
        // The only month key in this stored data is a past one with an empty list. The screen
        // still loads this month's four rows.
        Host.prefs().edit().putString("data_val", "{\"emp_name\":\"Asha Mehta\",\"data\":{\"01-2020\":[]}}").commit();
        ProductNewActivity units = Robolectric.buildActivity(ProductNewActivity.class).setup().get();
        ListView rows = units.findViewById(R.id.listData);
        Host.waitFor("this month's rows", () -> rows.getAdapter() != null);
        assertEquals(4, rows.getAdapter().getCount());
    }

    @Test
    public void screensNothingOpensStillRun() {
        // The network is taken away before the screen is built, so it shows the connection alert
        // instead of loading.
        Host.online(false);
        ProductActivity offline = Robolectric.buildActivity(ProductActivity.class).setup().get();
        assertEquals("Requires active internet connection", Host.alertMessage());
        ((EditText) offline.findViewById(R.id.editTextAch)).setText("10");
        offline.callCheck(null);
        // Even with a value entered, the offline screen keeps the results layout hidden.
        assertEquals(android.view.View.GONE, offline.findViewById(R.id.l1).getVisibility());
        // Restored before the second screen is built, since the connectivity setting lasts for the
        // whole application.
        Host.online(true);

        ProductActivity product = Robolectric.buildActivity(ProductActivity.class).setup().get();
        android.widget.Spinner spinner = product.findViewById(R.id.spinner);
        Host.waitFor("the brand list", () -> spinner != null && spinner.getAdapter() != null);
        assertEquals(4, spinner.getAdapter().getCount());
        spinner.setSelection(1);
        ((EditText) product.findViewById(R.id.editTextAch)).setText("10");
        product.callCheck(null);
        assertEquals("45.00", text(product, R.id.textEarn11));
        assertEquals("375.00", text(product, R.id.textEarn41));
        // The screen is only built, so this checks just that create, start and resume pass without
        // an exception.
        Robolectric.buildActivity(MonthSalesActivity.class).setup();
        com.app.discovery.media.MediaActivity media = Robolectric.buildActivity(com.app.discovery.media.MediaActivity.class).setup().get();
        ListView events = media.findViewById(R.id.listMonth);
        Host.waitFor("this month's events", () -> events.getAdapter() != null);
        assertEquals(1, events.getAdapter().getCount());
        assertEquals("Lipaglyn launch meet", events.getAdapter().getItem(0));
    }

    @Test
    public void monthlyPayoutBandsAtTheirEdges() {
        MainActivity bands = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The last argument of each assertEquals is the tolerance for doubles, so every amount
        // must match exactly.
        assertEquals(0, bands.getAmount(149000, 1), 0);
        assertEquals(2000, bands.getAmount(149500, 2), 0);
        assertEquals(2000, bands.getAmount(150000, 1), 0);
        assertEquals(5000, bands.getAmount(199000, 4), 0);
        assertEquals(6000, bands.getAmount(250000, 3), 0);
        assertEquals(0, bands.getAmount(99999, 4), 0);
        assertEquals(0, bands.getAmount(200000, 5), 0);
        // Built with nothing passed in, the band screen still shows 0 for the first payout.
        assertEquals("0", text(bands, R.id.textEarn11));
    }

    @Test
    public void quarterlyRewardFollowsTheAveragedTarget() {
        String[][] cases = {{"149500", "12000", "9000", "6000"}, {"250000", "21000", "18000", "15000"}};
        for (String[] c : cases) {
            int each = Integer.parseInt(c[0]);
            // A target one below and one above makes the three months average exactly to the
            // case's value: (149499 + 149500 + 149501) / 3 = 149500.
            Host.prefs().edit().putInt("totalTarget_val", each).putInt("totalTargetPrev", each - 1).putInt("totalTargetNext", each + 1).commit();
            Intent intent = new Intent(RuntimeEnvironment.getApplication(), FinalProductEarnActivity.class);
            // With an empty product list, the rewards can rest only on the stored targets.
            intent.putExtra("all", new ArrayList<TargetModel>());
            FinalProductEarnActivity quarter = Robolectric.buildActivity(FinalProductEarnActivity.class, intent).setup().get();
            // c[0] is the failure message, so a failing case names its target.
            assertEquals(c[0], "Earn Rs. " + c[1] + " at 110% of the quarterly target", text(quarter, R.id.textEarn1));
            assertEquals(c[0], "Earn Rs. " + c[2] + " at 105% of the quarterly target", text(quarter, R.id.textEarn2));
            assertEquals(c[0], "Earn Rs. " + c[3] + " at 100% of the quarterly target", text(quarter, R.id.textEarn3));
        }
        Host.prefs().edit().putString("target", "149500").commit();
        assertEquals("4000.0", text(Robolectric.buildActivity(QuarterlyActivity.class).setup().get(), R.id.textAns));
    }

    /** The summary of products at 10000 a hundred units, each with its units sold, against the stored target. */
    private static ProductSummaryActivity summary(String target, String total, String[][] brands) {
        // totalTarget is stored as a string here, unlike the int totalTarget_val that the quarter
        // test stores.
        Host.prefs().edit().putString("totalTarget", target).commit();
        ArrayList<TargetModel> rows = new ArrayList<>();
        for (String[] brand : brands) {
            TargetModel model = new TargetModel();
            model.setBrand_name(brand[0]);
            model.setValue("10000");
            model.setQuantity("100");
            model.setTotalVal(brand[1]);
            rows.add(model);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductSummaryActivity.class);
        // The same list goes in as both data and all, and total is the overall sales figure as a
        // string.
        intent.putExtra("data", rows).putExtra("all", rows).putExtra("total", total);
        return Robolectric.buildActivity(ProductSummaryActivity.class, intent).setup().get();
    }

    private static void assertEarns(ProductSummaryActivity summary, String[][] brands, int... earns) {
        ListView earnings = summary.findViewById(R.id.listData);
        // The count is checked first, so merged brands show up as fewer rows than brands.
        assertEquals(earns.length, earnings.getAdapter().getCount());
        for (int i = 0; i < earns.length; i++) {
            assertEquals(brands[i][0], earns[i], ((ProductSummaryActivity.ResultModel) earnings.getAdapter().getItem(i)).getEarn());
        }
    }

    @Test
    public void summaryBandsTruncateThePercentage() {
        // 99.99 and 94.99 sit just under whole percentages, so rounding would lift them to 100 and
        // 95, while truncation keeps them at 99 and 94. The total of 104990 on 100000 is likewise
        // 104.99%.
        String[][] brands = {{"Alpha 1", "99.99"}, {"Beta 1", "94.99"}, {"Gamma 1", "105"}};
        ProductSummaryActivity summary = summary("100000", "104990", brands);
        assertEquals("Rs. 2000", text(summary, R.id.textEarn));
        assertEarns(summary, brands, 300, 0, 500);
    }

    @Test
    public void summaryPaysUpToEachBandsEndAndGroupsByWholeFirstWord() {
        // Lipa 10 and Lipa 20 share the first word Lipa and make one row paying 800, twice the 400
        // of a single 100-unit brand. Lipaglyn 4mg starts with the same letters but stays its own
        // row.
        String[][] brands = {{"Lipa 10", "100"}, {"Lipaglyn 4mg", "100"}, {"Lipa 20", "100"}};
        ProductSummaryActivity summary = summary("200000", "199990", brands);
        assertEquals("Rs. 2000", text(summary, R.id.textEarn));
        assertEarns(summary, brands, 800, 400);
    }
}
