/*
 * Robolectric tests that drive the content screens against a local web service started fresh for
 * each test. Each test opens a screen and waits for its asynchronous responses. It then checks
 * what the screen shows and stores, and what the service received. Shared helpers wait for list
 * rows, read text views, and catch the activity a screen starts next. The network can be switched
 * off and on mid-test to cover the offline branches.
 */
package com.app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.app.discovery.learn.LearnActivity;
import com.app.discovery.learn.LearnDetailsActivity;
import com.app.discovery.model.NewsModel;
import com.app.discovery.news.NewsActivity;
import com.app.discovery.news.NewsDetailsActivity;
import com.app.discovery.quiz.QuizActivity;
import com.app.discovery.saropedia.SaroPediaActivity;

import java.io.File;
import java.nio.file.Files;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Host;
import standin.WebServiceStandIn;

/** News, SaroPedia, learning, quiz and reporting. */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {
    /**
     * Records what the screens sent, such as stored forms, quiz answers and request paths, for
     * assertions.
     */
    private WebServiceStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        // Started before every test, so recorded requests and served data never carry over between
        // tests.
        standIn = WebServiceStandIn.start();
        // "101" is the user id the quiz check later looks up in quizAnswers.
        Host.prefs().edit().putString("user_id", "101").commit();
    }

    /**
     * Responses arrive asynchronously, so this waits until exactly count rows are laid out before
     * returning the list.
     */
    private static RecyclerView rowsOf(android.app.Activity activity, int count) {
        RecyclerView list = activity.findViewById(R.id.my_recycler_view);
        Host.waitFor(count + " rows", () -> list.getChildCount() == count);
        return list;
    }

    private static String text(android.view.View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * No news cache exists at the start, so opening the screen must fetch, cache and list two
     * items.
     */
    @Test
    public void newsListsCachesAndOpensDetails() throws Exception {
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class).setup().get();
        RecyclerView list = rowsOf(news, 2);
        assertEquals("Lipaglyn crosses a milestone", text(list.getChildAt(0), R.id.textNews));
        assertEquals("Lipaglyn prescriptions grew across the West zone this quarter.", text(list.getChildAt(0), R.id.textDetails));
        assertEquals("20 Nov 2026", text(list.getChildAt(0), R.id.textDate));
        // The stored "news_date" must equal the latest date the service reports for the news
        // section.
        assertEquals(standIn.latest.get("news_section"), Host.prefs().getString("news_date", ""));
        // The raw response is cached even though only the first row's text is checked above.
        assertTrue(Host.prefs().getString("news_data", "").contains("New dosage guide"));

        // Tapping the second row must pass index 1 as "pos" and that row's model as "data".
        list.getChildAt(1).performClick();
        Intent detail = Host.nextStarted(news);
        assertEquals(1, detail.getIntExtra("pos", -1));
        NewsDetailsActivity details = Host.open(detail);
        assertEquals("New dosage guide", text(details.getWindow().getDecorView(), R.id.textNewsTitle));
        assertEquals("New dosage guide", ((NewsModel) detail.getSerializableExtra("data")).getName());
    }

    /**
     * Picks a doctor from the list, checks email validation, and submits once.
     */
    @Test
    public void saroPediaPicksDoctorChecksEmailAndSubmits() {
        SaroPediaActivity saro = Robolectric.buildActivity(SaroPediaActivity.class).setup().get();
        EditText name = saro.findViewById(R.id.editDrName);
        // The name field gets its click listener only once the doctor list has loaded.
        Host.waitFor("the doctor list", name::hasOnClickListeners);
        name.performClick();
        // Choosing the second entry must fill the name, mobile, place and email fields.
        Host.pickAlertItem(1);
        assertEquals("Dr. Meera Joshi", name.getText().toString());
        assertEquals("9825000002", ((EditText) saro.findViewById(R.id.editNum)).getText().toString());
        assertEquals("4 Ring Road", ((EditText) saro.findViewById(R.id.editPlace)).getText().toString());
        EditText email = saro.findViewById(R.id.editEmailAddress);
        assertEquals("meera.joshi@example.com", email.getText().toString());

        ((EditText) saro.findViewById(R.id.editCity)).setText("Surat");
        email.setText("meera.joshi");
        // An invalid email must stop the submit with a toast before any request is sent.
        saro.callSubmit(null);
        assertEquals("Please enter valid email address", ShadowToast.getTextOfLatestToast());
        email.setText("meera.joshi@example.com");
        saro.callSubmit(null);
        // The screen finishes only after the service has answered the submit.
        Host.waitFor("the request to be stored", () -> saro.isFinishing());
        assertEquals("Saropedia submitted successfully", ShadowToast.getTextOfLatestToast());
        // Exactly one stored form shows that the rejected attempt sent nothing.
        assertEquals(1, standIn.saropedia.size());
        assertEquals("Dr. Meera Joshi", standIn.saropedia.get(0).optString("doctor_name"));
        assertEquals("Surat", standIn.saropedia.get(0).optString("city"));
    }

    /**
     * Opening offline shows the alert; after going online, every hand-typed field must still be
     * sent.
     */
    @Test
    public void saroPediaOpenedOfflineSendsEveryTypedField() {
        Host.online(false);
        SaroPediaActivity saro = Robolectric.buildActivity(SaroPediaActivity.class).setup().get();
        assertEquals("No Internet Connection", Host.alertMessage());
        Host.online(true);
        // Each pair is a posted field name and the text typed for it.
        String[][] typed = {{"doctor_name", "Dr. Neha Patel"}, {"mobile_no", "9825000009"}, {"city", "Rajkot"},
                {"email_id", "neha.patel@example.com"}, {"category", "KBL"}, {"msl_no", "MSL-19"}, {"mci_no", "MCI-19"},
                {"qualification", "MD"}, {"address", "9 Race Course"}};
        // Listed in the same order as typed, so index i of both arrays refers to the same field.
        int[] fields = {R.id.editDrName, R.id.editNum, R.id.editCity, R.id.editEmailAddress, R.id.editCategory,
                R.id.editmsl_no, R.id.editmci_no, R.id.editQualification, R.id.editAddress};
        for (int i = 0; i < fields.length; i++) {
            ((EditText) saro.findViewById(fields[i])).setText(typed[i][1]);
        }
        saro.callSubmit(null);
        Host.waitFor("the request to be stored", () -> standIn.saropedia.size() == 1);
        for (String[] field : typed) {
            // The field name is the failure message, so a mismatch says which field was wrong.
            assertEquals(field[0], field[1], standIn.saropedia.get(0).optString(field[0]));
        }
    }

    /**
     * Loading the list must download each item's file into DIR; the detail screen then opens the
     * file.
     */
    @Test
    public void learningDownloadsFilesAndDetailsOpenThem() throws Exception {
        LearnActivity learn = Robolectric.buildActivity(LearnActivity.class).setup().get();
        RecyclerView list = rowsOf(learn, 2);
        File guide = new File(learn.DIR, "product_guide.txt");
        assertTrue(new String(Files.readAllBytes(guide.toPath()), "UTF-8").startsWith("Lipaglyn product guide"));
        assertTrue(new File(learn.DIR, "dosage_chart.txt").exists());

        list.getChildAt(0).performClick();
        LearnDetailsActivity details = Host.open(Host.nextStarted(learn));
        assertEquals("Product guide", text(details.getWindow().getDecorView(), R.id.textTitle));
        assertEquals("What Lipaglyn is and whom it suits.", text(details.getWindow().getDecorView(), R.id.textDes));
        // A ".txt" file must open with ACTION_VIEW, its file URI and the type "text/plain".
        details.callOpenFile(null);
        Intent view = Host.nextStarted(details);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.fromFile(guide), view.getData());
        assertEquals("text/plain", view.getType());
    }

    /**
     * Answers three questions one at a time, checks the offline retry path and blocks a second
     * attempt.
     */
    @Test
    public void quizAsksOneAtATimeSubmitsOnceAndThenCloses() throws Exception {
        QuizActivity quiz = Robolectric.buildActivity(QuizActivity.class).setup().get();
        TextView question = quiz.findViewById(R.id.textQuestion);
        Host.waitFor("the first question", () -> question.getText().length() > 0);
        assertEquals("Lipaglyn Product Quiz", ((TextView) quiz.findViewById(R.id.textQuizTitle)).getText().toString());
        assertEquals("What is Lipaglyn's usual daily dose?", question.getText().toString());
        // Submitting with nothing selected must show a toast and stay on the first question.
        quiz.callSubmit(null);
        assertEquals("Select options", ShadowToast.getTextOfLatestToast());

        // These answer the first two questions in turn; the third question must then be showing.
        int[] picks = {R.id.radio2, R.id.radio1};
        for (int pick : picks) {
            ((RadioButton) quiz.findViewById(pick)).setChecked(true);
            quiz.callSubmit(null);
        }
        assertEquals("Which class does it belong to?", question.getText().toString());
        ((RadioButton) quiz.findViewById(R.id.radio4)).setChecked(true);
        // Going offline at the final submit must show an alert and keep the answers, so the retry
        // below sends all three.
        Host.online(false);
        quiz.callSubmit(null);
        assertEquals("No Internet Connection", Host.alertMessage());
        Host.online(true);
        quiz.callSubmit(null);
        Host.waitFor("the answers to be stored", () -> standIn.quizAnswers.containsKey("101"));
        // Question ids and chosen answers are stored in the order the questions were asked.
        assertEquals(new JSONArray("[11,12,13]").toString(), standIn.quizAnswers.get("101").getJSONArray("quiz_id").toString());
        assertEquals(new JSONArray("[\"b\",\"a\",\"d\"]").toString(), standIn.quizAnswers.get("101").getJSONArray("ans_id").toString());
        assertEquals(3, standIn.quizAnswers.get("101").getInt("score"));
        Host.waitFor("the quiz to close", quiz::isFinishing);

        // A second launch for the same user must refuse the quiz, and the dialog's positive button
        // closes it.
        QuizActivity again = Robolectric.buildActivity(QuizActivity.class).setup().get();
        assertEquals("You have already submitted this quiz", Host.alertMessage());
        Host.clickAlertButton(android.content.DialogInterface.BUTTON_POSITIVE);
        assertTrue(again.isFinishing());
    }

    /**
     * The first open fetches the reporting link, the second reuses the cache, and a set flag
     * forces another fetch.
     */
    @Test
    public void reportingOpensFirstUrlAndReusesCacheUnlessFlagged() {
        String url = "https://files.example/app/reports/summary.html";
        ReportingActivity first = Robolectric.buildActivity(ReportingActivity.class).setup().get();
        assertEquals(Uri.parse(url), Host.nextStarted(first).getData());
        // The stored "reporting_date" must equal the latest date the service reports for the
        // reporting section.
        assertEquals(standIn.latest.get("reporting_url_section"), Host.prefs().getString("reporting_date", ""));

        ReportingActivity cached = Robolectric.buildActivity(ReportingActivity.class).setup().get();
        // No request is made from the cache, so the started activity is read straight away without
        // waiting.
        assertEquals(Uri.parse(url), shadowOf(cached).getNextStartedActivity().getData());
        // Still one call to the reporting endpoint proves the second open used the cache.
        assertEquals(1, standIn.paths.stream().filter(p -> p.endsWith("reporting_url.php")).count());

        // A "reporting_val" of "1" must force a fresh fetch, as the count of 2 below shows.
        Host.prefs().edit().putString("reporting_val", "1").commit();
        ReportingActivity flagged = Robolectric.buildActivity(ReportingActivity.class).setup().get();
        assertEquals(Intent.ACTION_VIEW, Host.nextStarted(flagged).getAction());
        assertEquals(2, standIn.paths.stream().filter(p -> p.endsWith("reporting_url.php")).count());
    }
}
