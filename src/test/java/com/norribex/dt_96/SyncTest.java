/*
 * Checks that readings travel between the phone and the server in both directions. Readings stored
 * by another device come down at start and after a fresh login. Readings taken or deleted while
 * the app is cut off stay in the local database until the next start uploads them. The helpers
 * post straight to the API server with their own proxy-free OkHttp client, so they keep working
 * while offline() points the app's HTTPS at a closed port. As the assertions show, the flag given
 * to rows splits local rows: 0 holds readings not yet uploaded, 2 holds deletions not yet sent,
 * and 1 holds rows the server has.
 */
package com.norribex.dt_96;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import com.norribex.bean.NoteContentDetailBean;
import com.norribex.bean.UserBean;
import com.norribex.bluetooth.BleLibClass;
import com.norribex.database.CemDb;
import com.norribex.network.AppClient;
import devicecloud.ApiServer;
import devicecloud.meter.Meter;
import java.lang.reflect.Field;
import java.net.Proxy;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SyncTest {
    private static final String MOBILE = "13800005555", PASSWORD = "secret55";

    @Before
    public void setUp() {
        Screens.fresh();
    }

    @After
    public void tearDown() throws Exception {
        // Proxy settings are JVM-wide system properties, so they are cleared here even when a test
        // fails midway.
        offline(false);
        Screens.closeAll();
    }

    /** Another device of the user stores a reading on the server as the app does; returns its event id. */
    static String otherDevice(String userId, long time, int pm25) throws Exception {
        // For example, pm25 31 gives pm2.5 31 and pm10 41; time goes in as given, in seconds such
        // as 1700000000.
        String json = String.format("{\"user_id\":\"%s\",\"time_created\":%d,\"tz\":\"Asia/Shanghai\",\"pm2.5\":%d,"
                + "\"pm10\":%d,\"temperature\":21.5,\"t_unit\":0,\"humidity\":40,\"aqi\":50,\"position\":\"\"}", userId, time, pm25, pm25 + 10);
        return new JSONObject(post("Air_Business/v1/business_data/data_event_up", new MultipartBody.Builder()
                .setType(MultipartBody.FORM).addFormDataPart("deviceType", "CEM_DT96")
                .addFormDataPart("data", "pm.json", RequestBody.create(MediaType.parse("application/json"), json)).build()))
                .getString("event_id");
    }

    /** The server's whole s2c_syncs answer for the user: "created" (all stored readings) and "deleted". */
    static JSONObject server(String userId) throws Exception {
        // Zero for both stamps asks for the user's whole history rather than the changes since a
        // sync.
        return new JSONObject(post("Air_Business/v1/business_data/s2c_syncs", new FormBody.Builder()
                .add("user_id", userId).add("data_timestamp", "0").add("time_lastsync", "0").build()));
    }

    private static String post(String path, RequestBody body) throws Exception {
        // NO_PROXY keeps these calls off the proxy that offline(true) sets. A new client is built
        // for each call, and try-with-resources closes the response after its body is read.
        try (Response r = new OkHttpClient.Builder().proxy(Proxy.NO_PROXY).build().newCall(new Request.Builder().url(ApiServer.BASE_URL + "/" + path).post(body).build()).execute()) {
            return r.body().string();
        }
    }

    /** Cuts the phone off the server (its HTTPS goes to a closed proxy port) or puts it back. */
    static void offline(boolean off) throws Exception {
        if (off) {
            // Port 1 on the loopback address has no listener, so the app's HTTPS connections
            // through this proxy fail.
            System.setProperty("https.proxyHost", "127.0.0.1");
            System.setProperty("https.proxyPort", "1");
        } else {
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        // Pooled connections that are already open would bypass the new proxy setting, so the app
        // client's pool is emptied through its private field.
        Field client = AppClient.class.getDeclaredField("mOkHttpClient");
        client.setAccessible(true);
        ((OkHttpClient) client.get(AppClient.getInstance())).connectionPool().evictAll();
    }

    /** One monitor run on the measure page ended by a final reading; the meter must be connected. */
    static void measure(MainActivity main, Meter meter, int pm25, Date time) {
        Screens.waitFor(() -> BleLibClass.getInstance().isConnect());
        Screens.click(main, R.id.measure_normal_bt);
        // Passed to waitFor, send is repeated until it returns true; settle then gives the page
        // time to store the reading.
        Screens.waitFor(() -> meter.send(Meter.FINAL, pm25, pm25 + 10, 22.5, 45, time));
        Screens.settle(200);
    }

    static List<NoteContentDetailBean> rows(String userId, int flag) {
        return CemDb.getDb().getTmpInfo(userId, flag);
    }

    private static Map<String, NoteContentDetailBean> byEvent(String userId) {
        Map<String, NoteContentDetailBean> m = new HashMap<>();
        // A duplicate event id keeps only the later row.
        for (NoteContentDetailBean b : rows(userId, 1)) m.put(b.getEvent_id(), b);
        return m;
    }

    @Test
    public void readingsOfAnotherDeviceComeDownAtStartAndAfterLogin() throws Exception {
        String id = Accounts.registerAndLogin(MOBILE, PASSWORD).getUser_id();
        String first = otherDevice(id, 1700000000, 31);
        Accounts.login(MOBILE, PASSWORD);
        MainActivity main = Screens.launch();
        Screens.waitFor(() -> byEvent(id).containsKey(first));
        assertEquals(31, byEvent(id).get(first).getPm2p5());
        UserBean stored = CemDb.getDb().getUserBean(id);
        assertTrue(stored.getLastSyncTimeStamp() > 0);
        assertEquals(stored.getData_timestamp(), stored.getLastSyncTimeStamp());

        // Waits until 100 ms past the next whole second, so the second upload gets a later server
        // second than the first sync; at 12.345 s, for example, it sleeps 755 ms.
        Thread.sleep(1100 - System.currentTimeMillis() % 1000); // server times are seconds
        String second = otherDevice(id, 1700000600, 32);
        Accounts.login(MOBILE, PASSWORD);
        // A new intent with the login extra makes the running page download again.
        main.onNewIntent(new Intent(main, MainActivity.class).putExtra("login", true));
        Screens.waitFor(() -> byEvent(id).containsKey(second));
        assertEquals(2, rows(id, 1).size());
    }

    @Test
    public void offlineReadingsAndDeletionsGoUpAtStartEachEventIdOnItsOwnRow() throws Exception {
        Meter meter = Meter.attach();
        String id = Accounts.registerAndLogin(MOBILE, PASSWORD).getUser_id();
        MainActivity main = Screens.launch();
        // The current time is floored to the minute and moved one hour back: at 10:37:42 the base
        // is 09:37:00, and readings go in at whole minutes after it.
        long base = System.currentTimeMillis() / 60000 * 60000 - 3600000;
        measure(main, meter, 20, new Date(base));
        Screens.waitFor(() -> rows(id, 1).size() == 1);
        String deleted = rows(id, 1).get(0).getEvent_id();

        // From here the app is offline, so the deletion and the following eleven readings can only
        // be stored locally.
        offline(true);
        Screens.click(main, R.id.measure_data_list);
        Screens.findByType(main.getWindow().getDecorView(), com.norribex.ui.myview.DeleteListview.class)
                .getChildAt(0).findViewById(R.id.data_item_delete).performClick();
        Screens.waitFor(() -> rows(id, 2).size() == 1);
        main.onBackPressed();
        for (int i = 1; i <= 11; i++) {
            measure(main, meter, 20 + i, new Date(base + i * 60000L));
        }
        Screens.settle(500);
        assertEquals(11, rows(id, 0).size());
        // The deletion has not reached the server while the app is offline.
        assertEquals(0, server(id).getJSONArray("deleted").length());

        offline(false);
        // Closing every screen and launching again is the restart whose start-up sync uploads the
        // pending rows.
        Screens.closeAll();
        Screens.launch();
        Screens.waitFor(() -> rows(id, 0).isEmpty() && rows(id, 2).isEmpty());
        JSONObject server = server(id);
        assertEquals(deleted, server.getJSONArray("deleted").getJSONObject(0).getString("event_id"));
        JSONArray created = server.getJSONArray("created");
        // Only the eleven offline readings remain in created, since the first reading was deleted;
        // each one is matched to its own local row by event id.
        assertEquals(11, created.length());
        Map<String, NoteContentDetailBean> local = byEvent(id);
        for (int i = 0; i < created.length(); i++) {
            JSONObject r = created.getJSONObject(i);
            assertEquals(r.getInt("pm2.5"), local.get(r.getString("event_id")).getPm2p5());
            assertEquals(r.getLong("time_created"), local.get(r.getString("event_id")).getTime_created());
        }
        assertFalse(local.containsKey(deleted));
    }
}
