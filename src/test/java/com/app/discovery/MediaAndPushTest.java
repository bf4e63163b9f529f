package com.app.discovery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.app.discovery.gcm.GcmListenerService;
import com.app.discovery.gcm.HandleNotificationActivity;
import com.app.discovery.learn.LearnDetailsActivity;
import com.app.discovery.media.CreateEventActivity;
import com.app.discovery.media.DetailMediaActivity;
import com.app.discovery.media.EventDetailsActivity;
import com.app.discovery.media.ShareEventActivity;
import com.app.discovery.news.NewsDetailsActivity;

import java.net.ResponseCache;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import standin.Host;
import standin.WebServiceStandIn;

/** Media and events, and push notifications. */
@RunWith(RobolectricTestRunner.class)
public class MediaAndPushTest {
    private WebServiceStandIn standIn;

    @Before
    public void startStandIn() throws Exception {
        standIn = WebServiceStandIn.start();
        ResponseCache.setDefault(null);
        // full_name is seeded because a created event records it as shared_by; the test checks
        // this after creating an event.
        Host.prefs().edit().putString("user_id", "101").putString("gcm_id", "token-1")
                .putString("full_name", "Asha Mehta").putString("head_quarter", "Ahmedabad").commit();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Needs the list to be visible and to have exactly count rows, so a hidden list or a different
     * month's row count does not end the wait.
     */
    private static RecyclerView rowsOf(ShareEventActivity events, int count) {
        RecyclerView list = events.findViewById(R.id.my_recycler_view);
        Host.waitFor(count + " rows", () -> list.getVisibility() == View.VISIBLE && list.getChildCount() == count);
        return list;
    }

    @Test
    public void eventsByMonthDetailsVideoAndCreatedEvent() {
        ShareEventActivity events = Robolectric.buildActivity(ShareEventActivity.class).setup().get();
        RecyclerView list = rowsOf(events, 1);
        // The calendar button is labelled with the full English name of the current month.
        assertEquals(WebServiceStandIn.monthsAgo(0).getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.ENGLISH), text(events.getWindow().getDecorView(), R.id.butCal));
        assertEquals("Lipaglyn launch meet", text(list.getChildAt(0), R.id.textNews));
        Calendar fifth = WebServiceStandIn.monthsAgo(0);
        fifth.set(Calendar.DAY_OF_MONTH, 5);
        // Row dates are formatted "dd MMM yyyy" in the US locale, so the seeded event on day 5
        // shows as "05" followed by the current month and year.
        assertEquals(new SimpleDateFormat("dd MMM yyyy", Locale.US).format(fifth.getTime()), text(list.getChildAt(0), R.id.textDate));

        events.findViewById(R.id.butCal).performClick();
        // The item index passed is the Calendar.MONTH value, which counts January as 0, so the
        // month dialog lists months in calendar order.
        Host.pickAlertItem(WebServiceStandIn.monthsAgo(1).get(Calendar.MONTH));
        assertEquals("Diabetes round table", text(rowsOf(events, 1).getChildAt(0), R.id.textNews));
        events.findViewById(R.id.butCal).performClick();
        Host.pickAlertItem(WebServiceStandIn.monthsAgo(2).get(Calendar.MONTH));
        assertEquals("No data found", ShadowToast.getTextOfLatestToast());
        // Two months back has no events, so the screen shows a toast and hides the list instead of
        // keeping old rows.
        assertEquals(View.GONE, list.getVisibility());
        events.findViewById(R.id.butCal).performClick();
        // Switches back to the current month so the row clicked next is that month's seeded event.
        Host.pickAlertItem(WebServiceStandIn.monthsAgo(0).get(Calendar.MONTH));

        rowsOf(events, 1).getChildAt(0).performClick();
        EventDetailsActivity details = Host.open(Host.nextStarted(events));
        assertEquals("Title : Lipaglyn launch meet", text(details.getWindow().getDecorView(), R.id.textTitle));
        assertTrue(text(details.getWindow().getDecorView(), R.id.textDate).contains("Speaker : Dr. Anil Kumar"));
        ViewPager pager = details.findViewById(R.id.viewpager1);
        // Two pages, an image and a video; page 1 is the video, and instantiating and clicking it
        // starts the player with a url extra.
        assertEquals(2, pager.getAdapter().getCount());
        Host.waitFor("the image from the stand-in", () -> standIn.paths.contains("/app/eventimages/launch.png"));
        ((View) pager.getAdapter().instantiateItem(pager, 1)).performClick();
        Intent play = Host.nextStarted(details);
        assertEquals("https://files.example/app/eventvideos/launch.mp4", play.getStringExtra("url"));
        MyPlayerActivity player = Host.open(play);
        ShadowVideoView video = shadowOf((VideoView) player.findViewById(R.id.videoView));
        assertEquals(play.getStringExtra("url"), video.getVideoURIString());
        // The START state shows the player called start() after setting the same URI it received.
        assertEquals(ShadowVideoView.START, video.getCurrentVideoState());

        shadowOf(events).clickMenuItem(R.id.menu_create);
        CreateEventActivity create = Host.open(Host.nextStarted(events));
        // An empty form is refused with a title message before any request is made.
        create.callSubmit(null);
        assertEquals("Please enter title", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.editTitle)).setText("Sales team meet");
        ((EditText) create.findViewById(R.id.editPlace)).setText("Vadodara");
        create.callSubmit(null);
        // The activity finishes only after the event is stored, so isFinishing is the signal to
        // read the toast and the stored list.
        Host.waitFor("the event to be stored", create::isFinishing);
        assertEquals("Event shared successfully", ShadowToast.getTextOfLatestToast());
        // Index 2 is the new event, stored after the two seeded ones.
        assertEquals("Asha Mehta", standIn.events.get(2).optString("shared_by"));

        // A new HomeActivity is built so it fetches the latest dates and sets share_event_val to
        // "1"; a new list then shows two rows, with the created event second.
        Robolectric.buildActivity(HomeActivity.class).setup();
        Host.waitFor("news of the new event", () -> "1".equals(Host.prefs().getString("share_event_val", "")));
        ShareEventActivity again = Robolectric.buildActivity(ShareEventActivity.class).setup().get();
        assertEquals("Sales team meet", text(rowsOf(again, 2).getChildAt(1), R.id.textNews));
    }

    @Test
    public void eventDatesTypedAnotherWayStillShow() {
        String month = new SimpleDateFormat("MM/yyyy", Locale.US).format(WebServiceStandIn.monthsAgo(0).getTime());
        // Each date is typed in a form other than the list's own format; the second is the current
        // month with an ordinal day.
        for (String date : new String[]{"16-12-2026", "1st/" + month}) {
            CreateEventActivity create = Robolectric.buildActivity(CreateEventActivity.class).setup().get();
            ((EditText) create.findViewById(R.id.editTitle)).setText("Meet on " + date);
            ((EditText) create.findViewById(R.id.editDate)).setText(date);
            create.callSubmit(null);
            Host.waitFor("the event to be stored", create::isFinishing);
        }
        ShareEventActivity events = Robolectric.buildActivity(ShareEventActivity.class).setup().get();
        RecyclerView list = rowsOf(events, 2);
        list.getChildAt(1).performClick();
        EventDetailsActivity details = Host.open(Host.nextStarted(events));
        // The details screen must show the typed date unchanged, ending in a line break, even
        // though it does not parse as a plain date.
        assertTrue(text(details.getWindow().getDecorView(), R.id.textDate).startsWith("Date : 1st/" + month + "\n"));
    }

    @Test
    public void pushMessagesNotifyAndOpenTheirItem() {
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each row holds np_type, id and action text. Type 0 has no id and opens HomeActivity
        // directly; types 1 to 3 open a news, learning or event item by id.
        String[][] messages = {{"0", "", "Welcome back"}, {"1", "2", "New news"}, {"2", "1", "New learning"}, {"3", "1", "New event"}};
        Class<?>[] opened = {HomeActivity.class, NewsDetailsActivity.class, LearnDetailsActivity.class, DetailMediaActivity.class};
        for (int i = 0; i < messages.length; i++) {
            Intent message = new Intent(app, GcmListenerService.class);
            message.putExtra("from", "sender").putExtra("np_type", messages[i][0]).putExtra("id", messages[i][1]).putExtra("action", messages[i][2]);
            // startCommand(0, 1) delivers the message intent as a start with start id 1.
            Robolectric.buildService(GcmListenerService.class, message).create().startCommand(0, 1);
            // Every message is posted under id 9, so each one replaces the last, and this lookup
            // always returns the message just sent.
            Notification notification = shadowOf(notifications).getNotification(9);
            assertEquals(messages[i][2], notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            Intent[] tap = shadowOf(notification.contentIntent).getSavedIntents();
            // A content intent may hold a back stack of intents; the last one is the screen the
            // tap shows.
            Intent target = tap[tap.length - 1];
            if (i == 0) {
                assertEquals(HomeActivity.class.getName(), target.getComponent().getClassName());
                continue;
            }
            assertEquals(HandleNotificationActivity.class.getName(), target.getComponent().getClassName());
            HandleNotificationActivity handler = Host.open(target);
            Intent next = Host.nextStarted(handler);
            assertEquals(opened[i].getName(), next.getComponent().getClassName());
            View screen = Host.open(next).getWindow().getDecorView();
            if (i == 1) {
                assertEquals("New dosage guide", text(screen, R.id.textNewsTitle));
            } else if (i == 2) {
                assertEquals("Product guide", text(screen, R.id.textTitle));
            } else {
                // The event detail list shows the title line as its first item.
                assertEquals("Title : Lipaglyn launch meet", ((ListView) screen.findViewById(R.id.listMediaView)).getAdapter().getItem(0));
            }
        }
    }
}
