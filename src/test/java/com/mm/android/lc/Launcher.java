package com.mm.android.lc;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.business.util2.BusinessFacade;
import com.mm.android.lc.login.SplashActivity;
import com.telberen.cloudstub.CloudServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a phone would, in Robolectric: the Application, then the launcher activity,
 * then every activity the app starts. It takes the user's part from the "steps" property, a list
 * separated by ';': tap:ID, type:ID=TEXT, wait:MILLISECONDS, back, and allow (the user allows the
 * permissions the app last asked for in the system's dialog). After the start and after each
 * step it prints the visible views of the screen on top (id, class, text) and saves it as a PNG in
 * target/screens. The cloud stand-in runs on this machine with the data file that the "cloud.data"
 * property names (stubs/com/telberen/cloudstub/cloud.json by default), and the app is pointed at it
 * through its own host setting. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private final Deque<Activity> stack = new ArrayDeque<>();
    private final Map<Activity, ActivityController<? extends Activity>> controllers = new HashMap<>();
    private int shot;

    @Test
    public void run() throws Exception {
        CloudServer cloud = CloudServer.start(0, new File(System.getProperty("cloud.data", "stubs/com/telberen/cloudstub/cloud.json")));
        System.out.println("cloud stand-in at " + cloud.host());
        BusinessFacade.getInstance().setHost2(cloud.host());
        start(SplashActivity.class, null);
        show("start");
        String steps = System.getProperty("steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            try {
                perform(step);
            } catch (RuntimeException e) {
                // as a phone does when the app crashes: the app has stopped, and the run ends
                System.out.println("== the app stopped after " + step + ": " + e);
                return;
            }
            show(step);
        }
    }

    private void start(Class<? extends Activity> type, Intent intent) {
        System.out.println("== opening " + type.getName());
        if (!stack.isEmpty()) {
            controllers.get(stack.peek()).pause().stop();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        Activity activity = controller.get();
        controllers.put(activity, controller);
        stack.push(activity);
        settle(1000);
    }

    private void perform(String step) {
        String[] kv = step.split(":", 2);
        switch (kv[0]) {
            case "tap":
                find(kv[1]).performClick();
                break;
            case "type":
                String[] idText = kv[1].split("=", 2);
                ((EditText) find(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                break;
            case "back":
                top().onBackPressed();
                break;
            case "allow":
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "wait":
                settle(Long.parseLong(kv[1]));
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle(1000);
    }

    /** Runs the main thread for the given time of the app's clock, while its other threads work, and follows new activities. */
    private void settle(long millis) {
        for (long passed = 0; passed <= millis; passed += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                } catch (ClassNotFoundException e) {
                    System.out.println("no such activity in this build: " + next.getComponent().getClassName());
                }
            }
            // as a phone does, a finished activity is destroyed and the one below comes back
            while (stack.size() > 1 && stack.peek().isFinishing()) {
                controllers.remove(stack.pop()).pause().stop().destroy();
                controllers.get(stack.peek()).restart().resume();
            }
        }
    }

    private Activity top() {
        return stack.peek();
    }

    private View root() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            return dialog.getWindow().getDecorView();
        }
        return top().getWindow().getDecorView();
    }

    private View find(String idName) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        View view = id == 0 ? null : root().findViewById(id);
        if (view == null && id != 0) {
            view = top().findViewById(id);
        }
        if (view == null) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    private void show(String step) throws IOException {
        View root = root();
        System.out.println("== after " + step + ": " + top().getClass().getName()
                + (top().isFinishing() ? " (finished: the app shows no other screen)" : ""));
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null) {
            System.out.println("  permissions asked for: " + Arrays.toString(request.requestedPermissions));
        }
        print(root, "  ");
        File dir = new File("target/screens");
        dir.mkdirs();
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File file = new File(dir, String.format("%02d.png", shot++));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("  screen saved as " + file.getPath());
        }
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (view.getId() != View.NO_ID) {
            try {
                id = view.getResources().getResourceEntryName(view.getId());
            } catch (RuntimeException e) {
                id = String.valueOf(view.getId());
            }
        }
        String text = view instanceof TextView ? ((TextView) view).getText().toString() : "";
        if (!id.isEmpty() || !text.isEmpty()) {
            System.out.println(indent + (id.isEmpty() ? "-" : id) + "  " + view.getClass().getSimpleName()
                    + (text.isEmpty() ? "" : "  \"" + text + "\""));
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), indent);
            }
        }
    }
}
