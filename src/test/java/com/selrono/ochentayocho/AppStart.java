package com.selrono.ochentayocho;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's start on Robolectric (README): launches the manifest's launcher activity, follows each
 * screen that the app starts as Android would, and prints what each screen shows until the app waits
 * for the user. -Dtaps=id1,id2 taps those views (by id name) one after another, as a user would
 * (hold:id holds the view down for 2 s);
 * -Dtype=text types into the focused EditText of the screen before each tap; -Dgrant allows what the app
 * asks permission for, -Dpick=uri answers the system's image picker. The device's stored data
 * is kept in target/device between starts (-Ddevice.dir, set by the README's command).
 * Not a test: surefire runs it only when named with -Dtest=AppStart.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    private Dialog shownDialog;

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device's player reads each file as a 1 s clip (Robolectric plays no real media).
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().queryIntentActivities(launch, 0).get(0);
        launch.setComponent(new ComponentName(app, launcher.activityInfo.name));
        open(launch);
        settle();
        String taps = System.getProperty("taps", "");
        for (String tap : taps.split(",")) {
            if (tap.isEmpty()) {
                continue;
            }
            tap(tap.trim());
            settle();
        }
        String deviceDir = System.getProperty("device.dir");
        if (deviceDir != null) {
            Thread.sleep(300);
            HostApp.copyTree(app.getDataDir().toPath(), new File(deviceDir).toPath());
        }
        System.out.println("== the app waits for the user");
    }

    private void open(Intent intent) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        if (!screens.isEmpty()) {
            top().pause().stop();
        }
        screens.add(Robolectric.buildActivity(type, intent).setup());
        print();
    }

    private ActivityController<? extends Activity> top() {
        return screens.get(screens.size() - 1);
    }

    /** Runs the main thread and the app's worker threads until nothing new happens for 6 s of app time. */
    private void settle() throws Exception {
        int quiet = 0;
        while (quiet < 60) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            quiet++;
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() == null) {
                askSystem(next);
                quiet = 0;
            } else if (next != null) {
                open(next);
                quiet = 0;
            }
            if (dropFinished()) {
                quiet = 0;
            }
        }
        print();
    }

    /**
     * What the app asks of the system: a permission prompt, which -Dgrant answers with Allow (the app then
     * hears the answer, as on a device), or another
     * app such as the image picker, which -Dpick=uri answers with that picked item.
     */
    private void askSystem(Intent intent) {
        String[] permissions = intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        if (permissions != null) {
            System.out.println("== the app asks for " + String.join(", ", permissions));
            if (System.getProperty("grant") != null) {
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
                System.out.println("== allowed");
            }
            Activity asking = top().get();
            asking.onRequestPermissionsResult(shadowOf(asking).getLastRequestedPermission().requestCode, permissions,
                    java.util.Arrays.stream(permissions).mapToInt(asking::checkSelfPermission).toArray());
            return;
        }
        System.out.println("== the app asks the system: " + intent.getAction() + " " + intent.getType());
        String pick = System.getProperty("pick");
        if (pick != null) {
            shadowOf(top().get()).receiveResult(intent, Activity.RESULT_OK, new Intent().setData(Uri.parse(pick)));
            System.out.println("== picked " + pick);
        }
    }

    /** Destroys finished screens and resumes the one that comes back to the top. */
    private boolean dropFinished() {
        boolean dropped = false;
        for (int i = screens.size() - 1; i >= 0; i--) {
            if (screens.get(i).get().isFinishing()) {
                screens.remove(i).pause().stop().destroy();
                dropped = true;
            }
        }
        if (dropped && !screens.isEmpty() && !top().get().isDestroyed()) {
            top().start().resume();
        }
        return dropped;
    }

    private void print() {
        if (screens.isEmpty()) {
            System.out.println("== no screen is open");
            return;
        }
        Activity activity = top().get();
        System.out.println("== screen " + activity.getClass().getSimpleName() + (activity.isFinishing() ? " (closing)" : ""));
        printViews(activity.getWindow().getDecorView(), "  ");
        Dialog dialog = ShadowDialog.getLatestDialog();
        shownDialog = dialog != null && dialog.isShowing() ? dialog : null;
        if (shownDialog != null) {
            System.out.println("== dialog on top");
            printViews(shownDialog.getWindow().getDecorView(), "  ");
        }
        String toast = ShadowToast.getTextOfLatestToast();
        if (toast != null) {
            System.out.println("== toast: " + toast);
            ShadowToast.reset();
        }
    }

    private void printViews(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? view.getResources().getResourceEntryName(view.getId()) : null;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            String shown = text.getText().length() > 0 || !(view instanceof EditText) ? text.getText().toString() : "hint: " + text.getHint();
            System.out.println(indent + (id != null ? "[" + id + "] " : "") + shown.replace('\n', ' '));
        } else if (id != null && !(view instanceof ViewGroup)) {
            System.out.println(indent + "[" + id + "] " + view.getClass().getSimpleName());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printViews(group.getChildAt(i), id != null ? indent + "  " : indent);
            }
        }
    }

    /** The first view with this id that the user can see (list rows and hidden pages reuse ids). */
    private View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = shown(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private void tap(String idName) {
        boolean hold = idName.startsWith("hold:");
        idName = idName.substring(hold ? 5 : 0);
        Activity activity = top().get();
        int id = activity.getResources().getIdentifier(idName, "id", activity.getPackageName());
        if (id == 0) {
            id = activity.getResources().getIdentifier(idName, "id", "android");
        }
        View root = shownDialog != null ? shownDialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = shown(root, id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + activity.getClass().getSimpleName());
        }
        String typed = System.getProperty("type");
        View focused = root.findFocus();
        if (typed != null && focused instanceof EditText) {
            ((EditText) focused).setText(typed);
        }
        if (hold) {
            System.out.println("== hold " + idName + " for 2 s");
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            view.dispatchTouchEvent(MotionEvent.obtain(0, 2000, MotionEvent.ACTION_UP, 1, 1, 0));
            return;
        }
        System.out.println("== tap " + idName);
        view.performClick();
    }
}
