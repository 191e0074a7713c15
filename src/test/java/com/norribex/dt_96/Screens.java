package com.norribex.dt_96;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import com.norribex.database.CemDb;
import com.norribex.setting.GlobleUserInfo;
import devicecloud.ApiServer;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

/** Test support: opens screens as the app does, lets replies from the stand-in server arrive, and closes them again. */
public final class Screens {
    private static final List<ActivityController<?>> open = new ArrayList<>();

    private Screens() {
    }

    /** Before a test: an empty stand-in server, no user in memory and a connection to this test's database. */
    public static ApiServer fresh() {
        GlobleUserInfo.getInstance().reset();
        CemDb.getDb().closeDb();
        ApiServer server = ApiServer.start();
        server.reset();
        return server;
    }

    /** After a test: every opened screen is destroyed, so none of them still listens to the bus. */
    public static void closeAll() {
        for (ActivityController<?> c : open) {
            try {
                c.pause().stop().destroy();
            } catch (RuntimeException ignored) {
                // already finished
            }
        }
        open.clear();
        settle(100);
    }

    /** The launcher screen, started through the manifest's launcher intent. */
    public static MainActivity launch() {
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        return open(MainActivity.class, intent);
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(type, intent).setup();
        open.add(c);
        settle(300);
        return c.get();
    }

    /** The screen made again from its saved state, as on turning the phone. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> c : open) {
            if (c.get() == activity) {
                c.recreate();
                settle(300);
                return (T) c.get();
            }
        }
        throw new AssertionError("not opened through Screens");
    }

    /** Waits until the app has asked to start a screen of that type, then opens it. */
    public static <T extends Activity> T next(Class<T> type) {
        return open(type, take(type));
    }

    /**
     * Waits until the app has asked to start a screen of that type and takes that request off the queue, with its
     * extras copied as Android hands them over; requests for other apps' screens (no component, e.g. the permission
     * prompt) are dropped.
     */
    public static Intent take(Class<?> type) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        waitFor(() -> {
            Intent i = app.peekNextStartedActivity();
            if (i != null && i.getComponent() == null) {
                app.getNextStartedActivity();
                return false;
            }
            return i != null && type.getName().equals(i.getComponent().getClassName());
        });
        Intent intent = app.getNextStartedActivity();
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        intent.replaceExtras(Intent.CREATOR.createFromParcel(parcel).getExtras());
        parcel.recycle();
        return intent;
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view == null) throw new AssertionError("no view " + activity.getResources().getResourceEntryName(id));
        view.performClick();
        settle(50);
    }

    /** Runs the main looper until the condition holds (replies come on background threads), at most 10 s. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out waiting");
            settle(20);
        }
    }

    public static void settle(long ms) {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        } while (System.currentTimeMillis() < end);
    }

    /** The first view of the given type under root, or null. */
    public static <T extends View> T findByType(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i = 0; i < group.getChildCount(); i++) {
                T found = findByType(group.getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }
}
