/*
 * Exercises the measure page with a Meter attached: open() attaches it, launches the app and waits
 * for BleLibClass to report a connection, and readings are then pushed with meter.send and read
 * back through shown() for the page and chart() for the chart's data. Logged out, readings only
 * reach the chart; logged in, tests also check the rows in CemDb and what the server's s2c_syncs
 * answer returns. Further tests cover connection state, single and monitor modes, frame parsing
 * after noise, the chart's day, week and month tabs, the records list with its time filter and
 * delete, and the back button's order of closing. Each test starts from Screens.fresh() and ends
 * with Screens.closeAll().
 */
package com.norribex.dt_96;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import com.norribex.bean.NoteContentDetailBean;
import com.norribex.bean.UserBean;
import com.norribex.bluetooth.BleDataHandleClass;
import com.norribex.bluetooth.BleLibClass;
import com.norribex.database.CemDb;
import com.norribex.ui.myview.AqiView;
import com.norribex.ui.myview.ChartViewPager;
import com.norribex.ui.slidingmenu.SlidingMenu;
import devicecloud.ApiServer;
import devicecloud.meter.Meter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The measure page with the stand-in meter: connecting, single and monitor runs, what is shown, stored and charted. */
@RunWith(RobolectricTestRunner.class)
public class MeasureTest {
    /**
     * One number for every logged-in test; each such test registers it once.
     */
    static final String MOBILE = "13800138000";
    /**
     * Set by open(); tests that attach a meter themselves leave it null.
     */
    Meter meter;
    MainActivity main;

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /** Switches the meter on, opens the app and waits until the app has found the meter's service. */
    void open() {
        meter = Meter.attach();
        main = Screens.launch();
        // Until this holds, the start button only shows a toast instead of measuring, as the first
        // test shows.
        Screens.waitFor(() -> BleLibClass.getInstance().isConnect());
    }

    /** One run ended by the meter's final reading (20.5 ℃, 55.5 %), waiting until the chart ends with it. */
    void measure(int pm25, int pm10, Date time) {
        Screens.click(main, R.id.measure_normal_bt);
        // send returns false if the frame could not be sent, so that fails the test here.
        assertTrue(meter.send(Meter.FINAL, pm25, pm10, 20.5, 55.5, time));
        // The key matches what readings() builds, e.g. 60 at the 12th, 10:00 gives "60@12 10".
        String last = pm25 + "@" + new SimpleDateFormat("dd HH").format(time);
        // Waits on the chart's end, where this run's reading lands, so earlier readings may stay
        // in front.
        Screens.waitFor(() -> chart().endsWith(last));
    }

    String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    /** What the page shows: time, PM2.5, PM10, AQI, badge, temperature, humidity. */
    String shown() {
        // The two PM views keep their value in a field named content, read here by reflection; the
        // AQI badge text comes from AqiView's text field.
        return String.join(" ", text(R.id.measure_time_tv), ReflectionHelpers.getField(main.findViewById(R.id.measure__pm2_tv), "content"),
                ReflectionHelpers.getField(main.findViewById(R.id.measure__pm1_tv), "content"), text(R.id.measure_aqi_tv),
                ((AqiView) main.findViewById(R.id.measure_aqi_imv_icon)).text, text(R.id.measure__temperature_tv), text(R.id.measure__humidity_tv));
    }

    /** The chart's readings as "PM2.5@day hour". */
    static String readings(List<NoteContentDetailBean> list) {
        // Characters 8 to 12 of the bean's date give day and hour, "12 10" in the examples, the
        // same shape as measure's "dd HH" format.
        return list.stream().map(b -> b.getPm2p5() + "@" + b.getDate().substring(8, 13)).collect(Collectors.joining(" "));
    }

    String chart() {
        return readings(((ChartViewPager) main.findViewById(R.id.measure_chart_viewpager)).getChartViewData());
    }

    /** Waits for the chart, which loads in the background, to show these readings. */
    void chartShows(String expected) {
        // waitFor throws AssertionError on timeout; the catch turns that into an equals failure
        // showing expected and actual.
        try {
            Screens.waitFor(() -> chart().equals(expected));
        } catch (AssertionError timedOut) {
            assertEquals(expected, chart());
        }
    }

    static Date at(int month, int day, int hour) {
        // GregorianCalendar months start at 0, hence month - 1; at(6, 12, 10) is the 12th of the
        // sixth month at 10:00.
        return new GregorianCalendar(2025, month - 1, day, hour, 0).getTime();
    }

    /** The user's readings as the stand-in server's s2c_syncs answers them. */
    static JSONObject onServer(String userId) throws Exception {
        // Posts a form body to the server's sync endpoint; the answer has the created and deleted
        // arrays the tests read.
        HttpURLConnection c = (HttpURLConnection) new URL(ApiServer.BASE_URL + "/Air_Business/v1/business_data/s2c_syncs").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(("user_id=" + userId + "&time_lastsync=0").getBytes());
        return new JSONObject(new String(c.getInputStream().readAllBytes()));
    }

    @Test
    public void stateGoesFromConnectingToConnectedAndMeasuringWaitsForIt() {
        // The meter is attached but not connected, so the page stays in its connecting state.
        Meter.attach().disconnect();
        main = Screens.launch();
        Screens.waitFor(() -> text(R.id.measure_bluetooth_state).equals("连接中..."));
        // Measuring without a connection gives a toast and starts nothing.
        Screens.click(main, R.id.measure_normal_bt);
        assertEquals("请先连接设备", ShadowToast.getTextOfLatestToast());

        // Attaching again lets the app connect and the state label change.
        Meter.attach();
        Screens.waitFor(() -> text(R.id.measure_bluetooth_state).equals("已连接"));
    }

    @Test
    public void singleMeasurementShowsOnlyTheFinalReadingAndLoggedOutKeepsItInTheChartOnly() {
        open();
        // This switches to single mode; without it the start button starts monitoring, as the
        // monitor test shows.
        Screens.click(main, R.id.measure_normal);
        Screens.click(main, R.id.measure_normal_bt);
        assertEquals("测量中...", text(R.id.measure_normal_bt));
        String before = shown();
        // In single mode a progress frame must leave the page unchanged.
        assertTrue(meter.send(Meter.PROGRESS_F3, 30, 40, 21, 50, at(6, 12, 9)));
        Screens.settle(150);
        assertEquals(before, shown());

        // The final frame fills every field; 60 and 90 give an AQI of 81 in the expected text.
        assertTrue(meter.send(Meter.FINAL, 60, 90, 21.5, 55.2, at(6, 12, 10)));
        Screens.settle(150);
        assertEquals("2025-06-12 10:00 60 90 81 二 温度:21.5℃ 湿度:55.2%", shown());
        assertEquals("开始测量", text(R.id.measure_normal_bt));

        // a second reading the same day joins the first in the chart; logged out nothing is stored
        measure(20, 30, at(6, 12, 11));
        chartShows("60@12 10 20@12 11");
        // Logged out, nothing is written to the local database and the records list button is
        // hidden.
        assertTrue(DataSupport.findAll(NoteContentDetailBean.class).isEmpty());
        assertEquals(View.GONE, main.findViewById(R.id.measure_data_list).getVisibility());
    }

    @Test
    public void monitorModeShowsEveryReadingUntilStopped() {
        open();
        Screens.click(main, R.id.measure_normal_bt);
        assertEquals("停止监控", text(R.id.measure_normal_bt));
        int[] types = {Meter.PROGRESS_F2, Meter.PROGRESS_F3, Meter.PROGRESS_FC};
        int[][] sent = {{20, 30}, {120, 300}, {400, 450}};
        String[] expected = {"20 30 30 一", "120 300 175 四", "400 450 433 六"};
        // Hours 10 + i give the "1" + i prefix in each expected time.
        for (int i = 0; i < sent.length; i++) {
            assertTrue(meter.send(types[i], sent[i][0], sent[i][1], 22, 60, at(6, 12, 10 + i)));
            Screens.settle(150);
            assertEquals("2025-06-12 1" + i + ":00 " + expected[i] + " 温度:22.0℃ 湿度:60.0%", shown());
        }
        // a reading with a zero PM value is not shown
        assertTrue(meter.send(Meter.PROGRESS_F3, 0, 10, 22, 60, at(6, 12, 14)));
        Screens.settle(150);
        assertTrue(shown().startsWith("2025-06-12 12:00 400"));

        Screens.click(main, R.id.measure_normal_bt);
        assertEquals("开始监控", text(R.id.measure_normal_bt));
        // Stopping also stops the meter, and monitor readings leave the chart empty.
        assertFalse(meter.isRunning());
        assertEquals("", chart());
    }

    @Test
    public void framesAreFoundAgainAfterNoiseAndBadFramesAreDropped() {
        open();
        Screens.click(main, R.id.measure_normal_bt);
        // Three loose bytes that begin like a frame; the parser must find the real frame that
        // follows them.
        BleDataHandleClass.getInstance().AddBytes(new byte[] {0x5F, 0x01, 0x02});
        assertTrue(meter.send(Meter.PROGRESS_F3, 35, 50, 22, 60, at(6, 12, 10)));
        Screens.settle(150);
        assertTrue(shown().startsWith("2025-06-12 10:00 35 50 50"));

        // A power frame between the two readings must not upset the next one.
        assertTrue(meter.sendPower(80));
        Screens.settle(150);
        // A 34-byte frame built by hand with the same first three bytes as a progress frame and
        // the rest mostly zero; it must be dropped and must not block the next good frame.
        byte[] badEnd = new byte[34];
        badEnd[0] = 0x5F;
        badEnd[1] = (byte) 0xAA;
        badEnd[2] = (byte) 0xF3;
        badEnd[9] = 99;
        badEnd[13] = 99;
        BleDataHandleClass.getInstance().AddBytes(badEnd);
        Screens.settle(150);
        assertTrue(meter.send(Meter.PROGRESS_F3, 36, 51, 22, 60, at(6, 12, 11)));
        Screens.settle(150);
        assertTrue(shown().startsWith("2025-06-12 11:00 36 51"));
    }

    @Test
    public void loggedInTheFinalReadingIsStoredUploadedAndLaterUpdated() throws Exception {
        // Logged in before the app opens, so the run below is stored and uploaded.
        UserBean user = Accounts.registerAndLogin(MOBILE, "secret1");
        open();
        Screens.click(main, R.id.measure_normal);
        measure(60, 90, at(6, 12, 10));
        Screens.waitFor(() -> CemDb.getDb().getTmpInfo(user.getUser_id(), 1).size() == 1);
        NoteContentDetailBean row = CemDb.getDb().getTmpInfo(user.getUser_id(), 1).get(0);
        // The server holds one created record with the same event_id and PM2.5 as the local row.
        JSONArray created = onServer(user.getUser_id()).getJSONArray("created");
        assertEquals(1, created.length());
        assertEquals(row.getEvent_id(), created.getJSONObject(0).getString("event_id"));
        assertEquals(60, created.getJSONObject(0).getInt("pm2.5"));

        // a reading no newer than the last one updates the stored row
        measure(70, 100, at(6, 12, 10));
        List<NoteContentDetailBean> rows = CemDb.getDb().getTmpInfo(user.getUser_id(), 1);
        assertEquals("70@12 10", readings(rows));
        assertEquals(row.getEvent_id(), rows.get(0).getEvent_id());
    }

    @Test
    public void chartTabsAndSwipesShowTheStoredReadings() {
        Accounts.registerAndLogin(MOBILE, "secret1");
        open();
        Screens.click(main, R.id.measure_normal);
        // Readings on the 11th, two on the 12th, the 23rd, and one two months later; the day chart
        // starts on the latest.
        measure(11, 20, at(6, 11, 10));
        measure(12, 20, at(6, 12, 10));
        measure(13, 20, at(6, 12, 11));
        measure(23, 20, at(6, 23, 10));
        measure(85, 20, at(8, 5, 10));
        chartShows("85@05 10");
        ChartViewPager pager = main.findViewById(R.id.measure_chart_viewpager);
        pager.setCurrentItem(0); // a swipe to the left: the day before with readings
        chartShows("23@23 10");
        pager.setCurrentItem(0);
        chartShows("12@12 10 13@12 11");
        // The week tab shows the week of the day being viewed, the 11th and 12th here, but not the
        // 23rd.
        Screens.click(main, R.id.id_measure_week);
        chartShows("11@11 10 12@12 10 13@12 11");
        Screens.click(main, R.id.id_measure_month);
        chartShows("11@11 10 12@12 10 13@12 11 23@23 10");
        // Back on the day tab the chart shows the 11th, and page 2 moves one day with readings on,
        // to the 12th.
        Screens.click(main, R.id.id_measure_day);
        chartShows("11@11 10");
        pager.setCurrentItem(2);
        chartShows("12@12 10 13@12 11");
    }

    /** The records list's rows as "time PM2.5 PM10", as its adapter draws them. */
    String rows() {
        ListAdapter adapter = ((ListView) main.findViewById(R.id.data_lv)).getAdapter();
        return IntStream.range(0, adapter.getCount()).mapToObj(i -> {
            // Each row is built fresh with no old view to reuse, so the text is what the adapter
            // draws for that item.
            View row = adapter.getView(i, null, null);
            return Stream.of(R.id.data_item_time, R.id.data_item_pm2_tv, R.id.data_item_pm10_tv)
                    .map(id -> ((TextView) row.findViewById(id)).getText()).collect(Collectors.joining(" "));
        }).collect(Collectors.joining(", "));
    }

    @Test
    public void recordsListShowsTheChartFiltersByTimeDeletesOnTheServerAndCloses() throws Exception {
        UserBean user = Accounts.registerAndLogin(MOBILE, "secret1");
        open();
        Screens.click(main, R.id.measure_normal);
        measure(10, 20, at(6, 1, 10));
        measure(11, 21, at(6, 11, 10));
        measure(12, 22, at(6, 12, 10));
        measure(13, 23, at(6, 12, 11));
        Screens.waitFor(() -> CemDb.getDb().getTmpInfo(user.getUser_id(), 1).size() == 4);
        Screens.click(main, R.id.measure_data_list);
        // The list first shows only the latest day's readings, and the range labels span their
        // first and last times.
        assertEquals("2025-06-12 10:00 12 22, 2025-06-12 11:00 13 23", rows());
        assertEquals("2025-06-12 10:00～2025-06-12 11:00", text(R.id.data_start_time_tv) + "～" + text(R.id.data_end_time_tv));

        Screens.click(main, R.id.data_setting_tv);
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // DatePicker months start at 0, so 5 is the sixth month; the new start is the 11th at
        // 00:00.
        Screens.findByType(picker, DatePicker.class).updateDate(2025, 5, 11);
        Screens.findByType(picker, TimePicker.class).setHour(0);
        Screens.findByType(picker, TimePicker.class).setMinute(0);
        ((ViewGroup) Screens.findByType(picker, Button.class).getParent()).getChildAt(1).performClick();
        Screens.click(main, R.id.time_ok);
        Screens.waitFor(() -> rows().startsWith("2025-06-11"));
        assertEquals("2025-06-11 10:00 11 21, 2025-06-12 10:00 12 22, 2025-06-12 11:00 13 23", rows());
        assertEquals("2025-06-11 00:00", text(R.id.data_start_time_tv));

        // Stored row 1 is the 11th's reading, after the 1st's, and it is list row 0, the one
        // deleted below.
        String deleted = CemDb.getDb().getTmpInfo(user.getUser_id(), 1).get(1).getEvent_id();
        ListView list = main.findViewById(R.id.data_lv);
        list.getChildAt(0).findViewById(R.id.data_item_delete).performClick();
        Screens.waitFor(() -> CemDb.getDb().getTmpInfo(user.getUser_id(), 1).size() == 3);
        assertEquals("2025-06-12 10:00 12 22, 2025-06-12 11:00 13 23", rows());
        JSONObject server = onServer(user.getUser_id());
        // Three readings remain among the server's created records, and the deleted one is listed
        // under deleted.
        assertEquals(3, server.getJSONArray("created").length());
        assertEquals(deleted, server.getJSONArray("deleted").getJSONObject(0).getString("event_id"));

        // The title button inside the records container closes the list.
        main.findViewById(R.id.data_container).findViewById(R.id.id_title_bt).performClick();
        Screens.settle(100);
        assertNull(main.findViewById(R.id.data_lv));
        // closed for good: the screen made again from its saved state (as on turning the phone) shows no list
        MainActivity again = Screens.recreate(main);
        Screens.waitFor(() -> // and it has started its Bluetooth
                !((TextView) again.findViewById(R.id.measure_bluetooth_state)).getText().toString().equals("未连接"));
        assertNull(again.findViewById(R.id.data_lv));
    }

    @Test
    public void backClosesTheDrawerThenTheRecordsListThenExitsOnTwoPressesWithinThreeSeconds() throws Exception {
        Accounts.registerAndLogin(MOBILE, "secret1");
        main = Screens.launch();
        // Records list first, then the drawer, so back must close them in reverse order.
        Screens.click(main, R.id.measure_data_list);
        main.getSupportFragmentManager().findFragmentByTag("MeasureFragment").getView().findViewById(R.id.id_title_bt).performClick();
        Screens.settle(500);
        SlidingMenu menu = Screens.findByType(main.getWindow().getDecorView(), SlidingMenu.class);
        assertTrue(menu.isMenuShowing());

        main.onBackPressed();
        Screens.settle(500);
        assertFalse(menu.isMenuShowing());
        assertNotNull(main.findViewById(R.id.data_lv));
        main.onBackPressed();
        Screens.settle(100);
        assertNull(main.findViewById(R.id.data_lv));
        main = Screens.recreate(main); // closed for good: not back when the screen is made again
        assertNull(main.findViewById(R.id.data_lv));

        // The first press only shows this toast and arms the exit.
        main.onBackPressed();
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        Thread.sleep(3100); // the app reads the wall clock
        int toasts = ShadowToast.shownToastCount();
        main.onBackPressed();
        // After more than three seconds a press shows the toast again instead of exiting.
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());
        // A second press within three seconds finishes the screen.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
