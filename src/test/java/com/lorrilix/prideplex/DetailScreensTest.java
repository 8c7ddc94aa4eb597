/*
 * Robolectric tests that open the movie, series, channel and event detail screens through
 * MainActivity, as signed in, against the server that ServerRule runs. Each test waits with
 * AppDriver.waitUntil for the data the screen loads, clicks views, and checks the intents that
 * AppDriver.started reports or the requests that serverRule.server records. restored rebuilds a
 * screen from its own saved state sent through a Parcel, and it collects each fragment's first
 * view, so the tabs can be checked after that round trip. CalendarStandIn is registered under the
 * calendar authority for the reminder tests, so they can count and read the events that the app
 * inserts and deletes.
 */
package com.lorrilix.prideplex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lorrilix.prideplex.activities.AssetDetailActivity;
import com.lorrilix.prideplex.activities.LiveEventDetailActivity;
import com.lorrilix.prideplex.activities.MainActivity;
import com.lorrilix.prideplex.activities.MoviesAssetDetailActivity;
import com.lorrilix.prideplex.exo.PlaybackActivityTrailer;
import com.lorrilix.prideplex.exo.PlaybackActivityWithAds;
import com.lorrilix.prideplex.fragments.InfoFragment;
import com.lorrilix.prideplex.fragments.SeasonEpisodeFragment;
import com.lorrilix.prideplex.livetv.LivetvAllChannelActivity;
import com.lorrilix.prideplex.livetv.LivetvDetailActivity;
import com.lorrilix.prideplex.payment.razorpay_sdk.PacksActivity;
import com.lorrilix.prideplex.trailer_previews.TrailersPreviewsFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.robolectric.Shadows.shadowOf;

/** The detail screens of a movie, a series, a channel and an event, opened as a Home tile opens them. */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /**
     * JUnit creates a new test instance for each test method, so each test gets its own ServerRule
     * and starts with a fresh request log and fresh sessions.
     */
    @Rule
    public ServerRule serverRule = new ServerRule();

    /** Signs in, starts the app and opens the detail screen of the asset, as a tile of its type does. */
    private <T extends Activity> T open(String type, String code, Class<T> screen) {
        // The user signs in before the launch, so MainActivity starts in the signed-in state and
        // the detail screen's calls carry that session.
        serverRule.signedIn("member@example.com");
        MainActivity main = AppDriver.launchMain();
        // The same code is passed as both the second and third arguments.
        main.assetDetailsPage(type, code, code);
        return AppDriver.follow(main, screen);
    }

    /**
     * The view with this id must be a TextView, or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The items of a list once it has some, each laid out. */
    private static RecyclerView.ViewHolder item(RecyclerView list, int position) {
        // A one-element array lets the lambda hand the found holder back out.
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        AppDriver.waitUntil("the list's items", () -> {
            // Waits until the adapter has more than position items; for example, position 2 needs
            // at least 3.
            if (list.getAdapter() == null || list.getAdapter().getItemCount() <= position) {
                return false;
            }
            // A holder exists only for a laid-out row, so the list is scrolled and the main looper
            // is run before the lookup; findViewHolderForAdapterPosition gives null for rows off
            // screen.
            list.scrollToPosition(position);
            AppDriver.idle();
            return (holder[0] = list.findViewHolderForAdapterPosition(position)) != null;
        });
        return holder[0];
    }

    @Test
    public void aMovieShowsItsDetailsPlaysItsChargeCodeAndOpensASimilarTitle() {
        MoviesAssetDetailActivity movie = open("movie", "MOV001", MoviesAssetDetailActivity.class);
        AppDriver.waitUntil("the movie's details", () -> text(movie, R.id.tv_title).equals("Rainbow Nights"));
        assertEquals("English | Romance", text(movie, R.id.tv_lang));
        assertEquals("U/A 13+", text(movie, R.id.content_rating));
        assertEquals("Rainbow Nights: Trailer", text(movie, R.id.trailer_tv));
        // Free play passes the movie's own code to the player as contentCode.
        movie.findViewById(R.id.ll_play_free).performClick();
        assertEquals("MOV001", AppDriver.started(movie, PlaybackActivityWithAds.class).getStringExtra("contentCode"));
        // The trailer button starts the trailer player with the trailer's content id, not the
        // movie's code.
        movie.findViewById(R.id.ll_trailer).performClick();
        assertEquals("TRL-MOV001", AppDriver.started(movie, PlaybackActivityTrailer.class).getStringExtra("ContentIdExtra"));

        // similar titles: the other movies of its rails, itself left out
        RecyclerView similar = movie.findViewById(R.id.recycler_similar);
        // Waits for the first similar card, then taps it; the new detail screen gets that title's
        // code as CODE.
        item(similar, 0).itemView.findViewById(R.id.card_View).performClick();
        assertEquals("MOV002", AppDriver.started(movie, MoviesAssetDetailActivity.class).getStringExtra("CODE"));
    }

    @Test
    public void aSeriesPagesItsEpisodesAndLoadsItsSecondSeason() {
        AssetDetailActivity series = open("tvshow", "SHW001", AssetDetailActivity.class);
        AppDriver.waitUntil("the series' details", () -> text(series, R.id.tv_title).equals("Out in the Open"));
        assertEquals("2 Seasons", text(series, R.id.tv_seasons));
        RecyclerView episodes = series.findViewById(R.id.recycler_view_season_episode);
        // The first page of the season holds 10 episodes; the next page adds 2, which gives the 12
        // checked below.
        AppDriver.waitUntil("the first page of episodes", () -> episodes.getAdapter().getItemCount() == 10);
        // scrolled to the end, the page asks for the season's next page
        NestedScrollView page = series.findViewById(R.id.nested_scroll_view);
        // The scroll goes to the height of the scroll view's only child, its bottom, which is what
        // makes the screen ask for the next page.
        page.scrollTo(0, page.getChildAt(0).getHeight());
        AppDriver.waitUntil("the second page of episodes", () -> episodes.getAdapter().getItemCount() == 12);
        // The wait alone would pass on any load of 12 items, so the request log is checked for a
        // page-2 request of the season's episodes.
        assertTrue(serverRule.server.requests.stream().anyMatch(r -> r.contains("type=seasons_order") && r.contains("page=2")));

        series.findViewById(R.id.sp_options_ll).performClick();
        ListView seasons = ShadowDialog.getLatestDialog().findViewById(R.id.list_season);
        // Position 1, the second row of the season dialog, picks the second season, which holds 5
        // episodes.
        seasons.performItemClick(null, 1, 1);
        AppDriver.waitUntil("the second season's episodes", () -> episodes.getAdapter().getItemCount() == 5);
        assertEquals("Season 2", text(series, R.id.tv_season_item));
        // Scrolling to the top and running the looper lays out row 0, so its holder can be read.
        episodes.scrollToPosition(0);
        AppDriver.idle();
        assertEquals("30m", ((TextView) episodes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_episode_duration)).getText().toString());
        episodes.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent player = AppDriver.started(series, PlaybackActivityWithAds.class);
        assertEquals("EPS013", player.getStringExtra("contentCode"));
    }

    /**
     * The screen as the system brings it back after the app's stopped process starts again: a new
     * one, from the state the screen saved, written to a parcel and read back. shown gets the
     * first view that each fragment makes.
     */
    @SuppressWarnings("unchecked")
    private static <T extends FragmentActivity> T restored(T screen, Map<Class<?>, View> shown) {
        // The state is saved through the instrumentation, as the system does before it stops the
        // process.
        Bundle saved = new Bundle();
        InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(screen, saved);
        Parcel parcel = Parcel.obtain();
        // The parcel round trip writes and re-reads every Parcelable and Serializable in the
        // state, as a real process restart does. Anything in the state that can't be written makes
        // the test fail here, and the screen gets copies, not the old objects.
        saved.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        // The screen's class loader is needed so the app's own Parcelable classes in the bundle
        // can be found.
        Bundle state = parcel.readBundle(screen.getClassLoader());
        parcel.recycle();
        // Cleared so that the map holds only the fragments of the new screen.
        shown.clear();
        ActivityController<T> again = Robolectric.buildActivity((Class<T>) screen.getClass(), screen.getIntent());
        // Registered before setup, so fragments that the new screen re-creates during onCreate are
        // caught. putIfAbsent keeps the first view of each fragment class when a class makes
        // several.
        again.get().getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentViewCreated(FragmentManager manager, Fragment fragment, View view, Bundle state) {
                shown.putIfAbsent(fragment.getClass(), view);
            }
        }, false);
        // setup(state) runs create with the saved state, then start, post-create, resume and
        // visible.
        return again.setup(state).get();
    }

    @Test
    public void detailScreensBroughtBackAfterTheirProcessStoppedShowTheirTabsAgain() {
        Map<Class<?>, View> shown = new HashMap<>();
        AssetDetailActivity series = open("tvshow", "SHW001", AssetDetailActivity.class);
        RecyclerView episodes = series.findViewById(R.id.recycler_view_season_episode);
        AppDriver.waitUntil("the episodes", () -> episodes.getAdapter() != null && episodes.getAdapter().getItemCount() == 10);
        // Only the fragment views collected in shown are checked; the new screen itself isn't
        // needed.
        restored(series, shown);
        // The SeasonEpisodeFragment re-created from saved state must load the same 10 episodes
        // again.
        RecyclerView episodesAgain = shown.get(SeasonEpisodeFragment.class).findViewById(R.id.recycler_view_season_episode);
        AppDriver.waitUntil("the episodes again", () -> episodesAgain.getAdapter().getItemCount() == 10);

        // an event's trailers, its details, and similar events
        LiveEventDetailActivity event = open("event", "EVT001", LiveEventDetailActivity.class);
        AppDriver.waitUntil("the event's details", () -> text(event, R.id.tv_channel_title).equals("Pride Parade Live"));
        LiveEventDetailActivity again = restored(event, shown);
        // The trailers fragment, re-created from its arguments, must still list both trailers.
        assertEquals(2, ((RecyclerView) shown.get(TrailersPreviewsFragment.class).findViewById(R.id.recycler_trailers)).getAdapter().getItemCount());
        AppDriver.waitUntil("the event's details again", () -> text(again, R.id.tv_channel_title).equals("Pride Parade Live"));
        // The More info tab is opened before saving, so that tab is the one restored next.
        again.findViewById(R.id.ll_more_info).performClick();
        AppDriver.idle();
        LiveEventDetailActivity third = restored(again, shown);
        // Non-empty info text shows that the Serializable asset came back from the parcel with its
        // fields.
        assertTrue(((TextView) shown.get(InfoFragment.class).findViewById(R.id.tv_info)).getText().length() > 0);
        AppDriver.waitUntil("the event's details once more", () -> text(third, R.id.tv_channel_title).equals("Pride Parade Live"));
        third.findViewById(R.id.ll_similar).performClick();
        AppDriver.idle();
        LiveEventDetailActivity fourth = restored(third, shown);
        AppDriver.waitUntil("the event's details a fourth time", () -> text(fourth, R.id.tv_channel_title).equals("Pride Parade Live"));
        // Every recommend request, including those from each restored screen, asks for EVT001's
        // code.
        assertTrue(serverRule.server.requests.stream().filter(r -> r.contains("/api/recommend?")).allMatch(r -> r.contains("code=EVT001")));
    }

    @Test
    public void aChannelShowsItsDetailsPlaysSharesAndOpensARelatedChannel() {
        LivetvDetailActivity channel = open("livetv", "LTV001", LivetvDetailActivity.class);
        AppDriver.waitUntil("the channel's details", () -> text(channel, R.id.tv_channel_title).equals("Pride TV"));
        assertEquals("English | Entertainment", text(channel, R.id.tv_lang));
        channel.findViewById(R.id.ll_play_free).performClick();
        assertEquals("LTV001", AppDriver.started(channel, PlaybackActivityWithAds.class).getStringExtra("contentCode"));
        channel.findViewById(R.id.ll_share).performClick();
        Intent share = shadowOf(channel).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertTrue(((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT).endsWith("share/LTV001"));
        // all channels, by category; a tap opens one
        channel.findViewById(R.id.channel_ll).performClick();
        LivetvAllChannelActivity all = AppDriver.follow(channel, LivetvAllChannelActivity.class);
        RecyclerView channels = all.findViewById(R.id.recycler_channels);
        AppDriver.waitUntil("all channels", () -> AppDriver.texts(channels).contains("Drag Live"));
        item(channels, 1).itemView.performClick();
        assertEquals(LivetvDetailActivity.class.getName(), shadowOf(all).getNextStartedActivity().getComponent().getClassName());

        // the related channels' carousel: a tap on another channel opens it in place of this one
        RecyclerView related = channel.findViewById(R.id.recycler_similar);
        item(related, 2);
        assertEquals(3, related.getAdapter().getItemCount());
        assertEquals("Drag Live", ((TextView) item(related, 1).itemView.findViewById(R.id.ch_name)).getText().toString());
        item(related, 1).itemView.findViewById(R.id.play).performClick();
        assertEquals("LTV003", AppDriver.started(channel, LivetvDetailActivity.class).getStringExtra("CODE"));
        assertTrue(channel.isFinishing());
    }

    @Test
    public void aChannelScreenClosesWhenTheConnectionDrops() {
        LivetvDetailActivity channel = open("livetv", "LTV001", LivetvDetailActivity.class);
        AppDriver.waitUntil("the channel's details", () -> text(channel, R.id.tv_channel_title).equals("Pride TV"));
        // The screen listens for network loss through ConnectivityManager callbacks. The shadow
        // lists every registered callback, and onLost is sent to each, as the system would.
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) channel.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
        for (android.net.ConnectivityManager.NetworkCallback callback : shadowOf(connectivity).getNetworkCallbacks()) {
            callback.onLost(connectivity.getActiveNetwork());
        }
        AppDriver.idle();
        assertTrue(channel.isFinishing());
    }

    @Test
    public void aChannelsGuideShowsTheChosenDayAndAReminderIsSavedInTheCalendarAndOnTheServer() {
        // setupContentProvider registers CalendarStandIn under the calendar authority, so the
        // screen's content resolver calls on CalendarContract reach it.
        CalendarStandIn calendar = Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        // Both calendar permissions are granted so the screen's calendar reads and writes can go
        // ahead.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        LivetvDetailActivity channel = open("livetv", "LTV001", LivetvDetailActivity.class);
        RecyclerView guide = channel.findViewById(R.id.recycler_epg);
        // Today's guide holds 6 programmes.
        AppDriver.waitUntil("today's guide", () -> guide.getAdapter() != null && guide.getAdapter().getItemCount() == 6);
        // the next day: its programmes, all to come, in a list of their own
        RecyclerView.Adapter<?> today = guide.getAdapter();
        channel.findViewById(R.id.right_arrow).performClick();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_YEAR, 1);
        // The date format that the guide requests carry as from_date.
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(tomorrow.getTime());
        // All three must hold: a new adapter, tomorrow's first programme in row 0, and a request
        // for tomorrow's date.
        AppDriver.waitUntil("tomorrow's guide", () -> guide.getAdapter() != today
                && text(item(guide, 0).itemView, R.id.tv_epg_title).equals("Morning Pride")
                && serverRule.server.requests.stream().anyMatch(r -> r.contains("from_date=" + day)));
        // The day header shows the chosen day, for example "Tue, 04 Jun".
        assertEquals(new SimpleDateFormat("EEE, dd MMM", Locale.US).format(tomorrow.getTime()), text(channel, R.id.week_days));

        // The reminder icon of the second row of tomorrow's guide opens the calendar's edit
        // screen.
        item(guide, 1).itemView.findViewById(R.id.iv_epg_reminder).performClick();
        Intent edit = shadowOf(channel).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_EDIT, edit.getAction());
        assertEquals("TV: Pride Talk", edit.getStringExtra("title"));
        // the calendar app saves the event, and the screen tells the server
        ContentValues event = new ContentValues();
        event.put(CalendarContract.Events.TITLE, edit.getStringExtra("title"));
        channel.getContentResolver().insert(CalendarContract.Events.CONTENT_URI, event);
        shadowOf(channel).receiveResult(edit, Activity.RESULT_OK, null);
        AppDriver.waitUntil("the reminder's answer", () -> serverRule.server.requests.stream().anyMatch(r -> r.startsWith("POST /api/reminder")));
        // Only the test's own insert is in the calendar, so the screen added no second copy when
        // it got the result.
        assertEquals(1, calendar.events.size());

        // the day again, from the server: the programme is reminded, the others are not
        RecyclerView.Adapter<?> tomorrowsList = guide.getAdapter();
        channel.findViewById(R.id.left_arrow).performClick();
        AppDriver.waitUntil("today's guide", () -> guide.getAdapter() != tomorrowsList
                && !text(channel, R.id.week_days).equals(new SimpleDateFormat("EEE, dd MMM", Locale.US).format(tomorrow.getTime())));
        RecyclerView.Adapter<?> again = guide.getAdapter();
        channel.findViewById(R.id.right_arrow).performClick();
        // A second request for tomorrow's date means the guide was fetched again from the server.
        // The reminded programme's icon has no click listener, so it can't be set twice.
        AppDriver.waitUntil("tomorrow's guide again", () -> guide.getAdapter() != again && serverRule.server.requests.stream().filter(r -> r.contains("from_date=" + day)).count() == 2
                && !item(guide, 1).itemView.findViewById(R.id.iv_epg_reminder).hasOnClickListeners());
        // The third programme wasn't reminded, so its icon can still be tapped.
        assertTrue(item(guide, 2).itemView.findViewById(R.id.iv_epg_reminder).hasOnClickListeners());
    }

    /**
     * An overload for views; calls with an Activity use the other text method, because neither
     * type is a subtype of the other.
     */
    private static String text(android.view.View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void anEventShowsItsTrailersSendsAnUnpaidUserToItsPacksAndAFreeOneSetsACalendarReminder() {
        CalendarStandIn calendar = Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        LiveEventDetailActivity event = open("event", "EVT001", LiveEventDetailActivity.class);
        AppDriver.waitUntil("the event's details", () -> text(event, R.id.tv_channel_title).equals("Pride Parade Live"));
        // its preview plays inline: the player fetches its stream
        AppDriver.waitUntil("the preview's stream", () -> serverRule.server.requests.stream().anyMatch(r -> r.startsWith("GET /media/preview-EVT001.wav")));
        // two trailers: the trailers tab opens first, and a trailer opens the trailer player
        RecyclerView trailers = event.findViewById(R.id.recycler_trailers);
        // Row 1 is the event's second trailer.
        assertEquals("Behind the scenes", text(item(trailers, 1).itemView, R.id.tv_trailer_title));
        item(trailers, 1).itemView.performClick();
        // Tapping a trailer row starts the trailer player with that trailer's id.
        assertEquals("TRL-EVT001-2", AppDriver.started(event, PlaybackActivityTrailer.class).getStringExtra("ContentIdExtra"));

        // paid, and the user has no pack: no reminder, and Subscribe opens the packs for its charge code
        assertEquals(android.view.View.GONE, event.findViewById(R.id.llReminder).getVisibility());
        // Subscribe passes the event's code to the packs screen as charge_code.
        event.findViewById(R.id.ll_play_paid).performClick();
        assertEquals("EVT001", AppDriver.started(event, PacksActivity.class).getStringExtra("charge_code"));

        // similar: the other event, which opens in place of this one
        event.findViewById(R.id.ll_similar).performClick();
        AppDriver.idle();
        RecyclerView similar = event.findViewById(R.id.recycler_similar);
        item(similar, 0).itemView.findViewById(R.id.card_View).performClick();
        // The tap starts another LiveEventDetailActivity, and follow opens it.
        LiveEventDetailActivity free = AppDriver.follow(event, LiveEventDetailActivity.class);
        assertEquals("EVT002", free.getIntent().getStringExtra("CODE"));

        // free, and it starts in five days: a reminder goes into the calendar
        AppDriver.waitUntil("the reminder", () -> free.findViewById(R.id.llReminder).getVisibility() == android.view.View.VISIBLE);
        assertEquals("SET REMINDER", text(free, R.id.tvReminder));
        free.findViewById(R.id.llReminder).performClick();
        // The positive button of the confirmation dialog sets the reminder.
        ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.idle();
        assertEquals("REMINDER ON", text(free, R.id.tvReminder));
        // The reminder is the first entry in the calendar, titled with the free event's name.
        assertEquals("Midsummer Ball", calendar.events.get(0).getAsString(CalendarContract.Events.TITLE));
    }

    @Test
    public void anEventsPastReminderIsDeletedAndTheUsersOwnEventOfThatTitleStays() {
        CalendarStandIn calendar = Robolectric.setupContentProvider(CalendarStandIn.class, CalendarContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        // Two past events with the event's title, which differ only in location.
        for (String location : new String[]{"Prideplex", "Town Hall"}) {
            ContentValues past = new ContentValues();
            past.put(CalendarContract.Events.TITLE, "Midsummer Ball");
            past.put(CalendarContract.Events.EVENT_LOCATION, location);
            // 86,400,000 ms is one day, so DTSTART is 365 days before now.
            past.put(CalendarContract.Events.DTSTART, System.currentTimeMillis() - 86_400_000L * 365);
            calendar.events.add(past);
        }
        LiveEventDetailActivity free = open("event", "EVT002", LiveEventDetailActivity.class);
        AppDriver.waitUntil("the reminder", () -> free.findViewById(R.id.llReminder).getVisibility() == android.view.View.VISIBLE);
        assertEquals("SET REMINDER", text(free, R.id.tvReminder));
        // Of the two entries, only the one at the other location stays: opening the screen removed
        // its own past reminder and kept the one at Town Hall.
        assertEquals(1, calendar.events.size());
        assertEquals("Town Hall", calendar.events.get(0).getAsString(CalendarContract.Events.EVENT_LOCATION));
    }

    /** The device's calendar, as CalendarContract reaches it: the events and reminders inserted, and the largest event id. */
    public static final class CalendarStandIn extends ContentProvider {
        /**
         * The rows that insert stored, in insertion order. A row's id is its position plus one,
         * the value that insert returned.
         */
        final List<ContentValues> events = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A projection of only "MAX(_id)…" gets the number of stored events as the largest id;
            // after two inserts it answers 2.
            if (projection.length == 1 && projection[0].startsWith("MAX(_id)")) {
                MatrixCursor max = new MatrixCursor(new String[]{"max_id"});
                max.addRow(new Object[]{events.size()});
                return max;
            }
            // Any other query returns the matching events with the columns asked for; a column
            // that an event lacks comes back null.
            MatrixCursor rows = new MatrixCursor(projection);
            for (ContentValues event : events) {
                if (!matches(event, selection, selectionArgs)) {
                    continue;
                }
                Object[] row = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    row[i] = event.get(projection[i]);
                }
                rows.addRow(row);
            }
            return rows;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Inserts into any other URI, such as reminders, are not stored but still get an id.
            if (uri.equals(CalendarContract.Events.CONTENT_URI)) {
                events.add(values);
            }
            // The id is the event count after the insert, so the first event gets id 1, and a
            // later reminders insert gets the current count.
            return ContentUris.withAppendedId(uri, events.size());
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            int before = events.size();
            // Removes every event that matches the selection and returns how many went.
            events.removeIf(event -> matches(event, selection, selectionArgs));
            return before - events.size();
        }

        /** Whether event has the values of selection, "column = ?" conditions joined by AND. */
        private static boolean matches(ContentValues event, String selection, String[] args) {
            // A null selection has no conditions, so every event matches. For "title = ? AND
            // eventLocation = ?" with args {"X", "Y"}, the columns are "title" and
            // "eventLocation", and an event matches only if both values are equal.
            String[] conditions = selection == null ? new String[0] : selection.split(" AND ");
            for (int i = 0; i < conditions.length; i++) {
                // Conditions and args are paired by index; a column that the event lacks reads as
                // null and never equals an arg.
                if (!args[i].equals(event.getAsString(conditions[i].replace("= ?", "").trim()))) {
                    return false;
                }
            }
            return true;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            // Updates change nothing and report no rows.
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }
}
