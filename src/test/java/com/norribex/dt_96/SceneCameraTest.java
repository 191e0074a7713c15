/*
 * Drives the measuring screen and its scene camera dialog through Robolectric against the local
 * API server. The tests check three things: that a resolved place reaches the title, an uploaded
 * reading and a published scene; that closing or publishing a scene before any reading stops the
 * meter and sends nothing; and that a scene published after readings shows in the list. Before
 * each test, setUp resets screens and server state, attaches the meter, registers and logs in one
 * account, and launches the main screen. Tests that need a place call allowLocation first.
 * PhotoCamera makes the dialog receive real JPEG bytes when a picture is taken.
 */
package com.norribex.dt_96;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.location.Address;
import android.support.v4.app.Fragment;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import com.baidu.location.LocationClient;
import com.jude.easyrecyclerview.adapter.RecyclerArrayAdapter;
import com.norribex.bluetooth.BleLibClass;
import com.norribex.setting.GlobleUserInfo;
import com.norribex.util.PermissionsUtil;
import devicecloud.ApiServer;
import devicecloud.meter.Meter;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import javax.imageio.ImageIO;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;

/**
 * Registering PhotoCamera here makes every Camera in these tests use its takePicture.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SceneCameraTest.PhotoCamera.class)
public class SceneCameraTest {
    /**
     * Credentials of the single account that setUp registers and logs in before each test.
     */
    private static final String MOBILE = "13800006666", PASSWORD = "secret66";
    /**
     * allowLocation sets the geocoder's address line to a prefix followed by PLACE, yet the tests
     * expect the position sent to the server and shown in the dialog to equal PLACE alone.
     */
    private static final String PLACE = "深圳市南山区科技南路";

    /** Robolectric's camera hands the picture callback no bytes; this one hands it a real JPEG, as a camera does. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Only the jpeg callback is called, and synchronously; shutter and raw are ignored. An
         * encoding failure is rethrown unchecked because the overridden signature declares no
         * checked exception.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                ImageIO.write(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), "jpg", out);
                jpeg.onPictureTaken(out.toByteArray(), null);
            } catch (java.io.IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Attached in setUp; tests poll isRunning and push readings through send.
     */
    private Meter meter;
    private MainActivity main;

    @Before
    public void setUp() {
        // Each step builds on the state left by the one before, ending with the main screen
        // launched for a logged-in user.
        Screens.fresh();
        meter = Meter.attach();
        Accounts.registerAndLogin(MOBILE, PASSWORD);
        main = Screens.launch();
    }

    @After
    public void tearDown() {
        Screens.closeAll();
    }

    /** First start: the phone knows where it is, the user allows the permissions the app asked for. */
    private void allowLocation() throws Exception {
        // A network-provider fix stamped with the current time, fed to the shadowed
        // LocationManager.
        Location fix = new Location(LocationManager.NETWORK_PROVIDER);
        fix.setLatitude(22.54);
        fix.setLongitude(113.95);
        fix.setTime(System.currentTimeMillis());
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(fix);
        // Permissions are granted in the shadow application, then the activity's result handler is
        // called by hand with request code 1; new int[3] holds three zeros, and PERMISSION_GRANTED
        // is 0, so every entry reads as granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionsUtil.PERMISSIONS_GROUP_SORT);
        main.onRequestPermissionsResult(1, PermissionsUtil.PERMISSIONS_GROUP_SORT, new int[3]);
        // The tests expect locality and sub-locality joined in the title and the thoroughfare in
        // the measure field. The LocationClient's private geocoder is reached by two reflective
        // reads, and its shadow is told to answer with this one address.
        Address address = new Address(Locale.CHINA);
        address.setLocality("深圳市");
        address.setSubLocality("南山区");
        address.setThoroughfare("科技南路");
        address.setAddressLine(0, "广东省" + PLACE);
        shadowOf((Geocoder) field(field(main, MainActivity.class, "mClient"), LocationClient.class, "geocoder"))
                .setFromLocation(Collections.singletonList(address));
        // Lets location and geocoding callbacks run on the main looper before the caller asserts.
        Screens.settle(200);
    }

    /**
     * getDeclaredField only sees fields declared on type itself, so type must be the declaring
     * class, not a subclass; otherwise NoSuchFieldException.
     */
    private static Object field(Object owner, Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** A click as a user gives it: the next one comes after the screen has settled (ButterKnife drops clicks in one frame). */
    private static void tap(View root, int id) {
        root.findViewById(id).performClick();
        Screens.settle(50);
    }

    /**
     * Plain GET to the API server's base URL plus the given path; the whole body must be a JSON
     * object, and try-with-resources closes the response.
     */
    private static JSONObject get(String pathAndQuery) throws Exception {
        try (Response r = new OkHttpClient().newCall(new Request.Builder().url(ApiServer.BASE_URL + "/" + pathAndQuery).build()).execute()) {
            return new JSONObject(r.body().string());
        }
    }

    @Test
    public void placeShowsInTitleAndGoesWithTheUploadedReading() throws Exception {
        allowLocation();
        View page = main.getSupportFragmentManager().findFragmentByTag("MeasureFragment").getView();
        assertEquals("深圳市南山区", text(page, R.id.id_title_location));
        assertEquals("科技南路", text(page, R.id.measure_location_tv));

        // A reading of 35 is recorded now; once the server holds a row for this user, the first
        // created record must carry PLACE as its position.
        SyncTest.measure(main, meter, 35, new Date());
        String id = GlobleUserInfo.getInstance().getBean().getUser_id();
        Screens.waitFor(() -> !SyncTest.rows(id, 1).isEmpty());
        assertEquals(PLACE, SyncTest.server(id).getJSONArray("created").getJSONObject(0).getString("position"));
    }

    @Test
    public void sceneClosedOrPublishedBeforeAnyReadingStopsTheMeterAndSendsNothing() {
        // A camera at index 0 must exist for the dialog to open one; the scene button is pressed
        // only after the Bluetooth link is up.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Screens.waitFor(() -> BleLibClass.getInstance().isConnect());
        Screens.click(main, R.id.measure_scene_bt);
        // the camera prompt is interrupted and hands back no results; the next one is allowed
        Fragment page = main.getSupportFragmentManager().findFragmentByTag("MeasureFragment");
        // Request code 3 with empty arrays models an interrupted prompt, which must toast the
        // camera-permission text; the second call, with CAMERA granted, opens the dialog.
        page.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertEquals(main.getString(R.string.permission_camera), ShadowToast.getTextOfLatestToast());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        page.onRequestPermissionsResult(3, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
        Dialog dialog = ShadowDialog.getLatestDialog();
        View d = dialog.getWindow().getDecorView();
        // Robolectric never creates the surface, so its callbacks are fired by hand; iterating a
        // copy avoids a ConcurrentModificationException if a callback changes the list.
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf((SurfaceView) d.findViewById(R.id.camera_surfaceview))).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);
        Screens.waitFor(meter::isRunning);
        // Back must close the dialog and stop the meter that surface creation started.
        dialog.onBackPressed();
        Screens.settle(50);
        assertFalse(dialog.isShowing());
        assertFalse(meter.isRunning());

        // This round reuses dialog and d from the first, so it relies on the scene button
        // reshowing that same dialog. Photo, complete and publish with no reading must leave it
        // open and give no success toast.
        Screens.click(main, R.id.measure_scene_bt);
        Screens.waitFor(meter::isRunning);
        tap(d, R.id.camera_photo);
        tap(d, R.id.camera_complete);
        tap(d, R.id.camera_top_publish);
        Screens.settle(300);
        assertTrue(dialog.isShowing());
        assertNotEquals(main.getString(R.string.mainActivity_scene_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void scenePhotoWithReadingsAndPlaceIsPublishedAndListed() throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        allowLocation();
        Screens.waitFor(() -> BleLibClass.getInstance().isConnect());
        Screens.click(main, R.id.measure_scene_bt);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View d = dialog.getWindow().getDecorView();
        // The dialog shows the place before any reading.
        assertEquals(PLACE, text(d, R.id.camera_location_tv));
        SurfaceView surface = d.findViewById(R.id.camera_surfaceview);
        ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) shadowOf(surface)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback cb : new ArrayList<>(holder.getCallbacks())) cb.surfaceCreated(holder);

        // send is retried until the meter accepts it; after a progress reading and a final one,
        // the dialog must show the final value, 35.
        Screens.waitFor(() -> meter.send(Meter.PROGRESS_F2, 30, 41, 24, 55, new Date()));
        Screens.waitFor(() -> meter.send(Meter.FINAL, 35, 48, 24, 55, new Date()));
        Screens.settle(200);
        assertEquals("35", text(d, R.id.camera__pm2_tv));
        tap(d, R.id.camera_photo);
        // Taking a photo must reveal the preview; publishing then closes the dialog with the
        // success toast.
        assertEquals(View.VISIBLE, d.findViewById(R.id.camera_preview_imv).getVisibility());
        tap(d, R.id.camera_complete);
        tap(d, R.id.camera_top_publish);
        Screens.waitFor(() -> !dialog.isShowing());
        assertEquals(main.getString(R.string.mainActivity_scene_success), ShadowToast.getTextOfLatestToast());

        // The scene tab's list must hold exactly one card, whose pm2.5 text is 35.
        Screens.click(main, R.id.id_bottom_second);
        RecyclerView list = Screens.findByType(main.getSupportFragmentManager().findFragmentByTag("ContentFragment").getView(), RecyclerView.class);
        Screens.waitFor(() -> ((RecyclerArrayAdapter<?>) list.getAdapter()).getCount() == 1);
        list.scrollToPosition(0);
        Screens.settle(100);
        assertEquals("35", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.note_item_pm2_tv));
        // On the server, the newest note's content_detail must carry PLACE and an image URL under
        // the server's /images/ path.
        JSONObject detail = get("Air_Social/v1/social_realtime/scene_list?page=0").getJSONArray("notes").getJSONObject(0)
                .getJSONObject("note_content").getJSONObject("content_detail");
        assertEquals(PLACE, detail.getString("position"));
        assertTrue(detail.getString("image").startsWith(ApiServer.BASE_URL + "/images/"));
    }
}
