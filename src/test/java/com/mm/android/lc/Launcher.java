package com.mm.android.lc;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.Service;
import android.content.ContentUris;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.android.business.util2.BusinessFacade;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.mm.android.lc.login.SplashActivity;
import com.telberen.cloudstub.CloudServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowUiAutomation;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the program as a phone would, in Robolectric: the Application, then the launcher activity,
 * then every activity the app starts. It takes the user's part from the "steps" property, a list
 * separated by ';': tap:ID (tap:ID/ID2: the view ID2 inside the view ID), type:ID=TEXT,
 * wait:MILLISECONDS, back (the Back key), allow (the user allows the permissions the app last asked
 * for in the system's dialog), item:LISTID=N (the user taps row N of a list), text:LABEL (the user
 * taps the text), touch:ID (a finger's tap on the shown view's centre), drag:ID=DX,DY (a finger put on
 * its centre, moved by DX, DY pixels and lifted), open:CLASS?KEY=VALUE&... (Android starts the
 * activity from its manifest entry, with extras), camera and album (the phone's camera or album
 * answers the app's last request to it with a new plain picture: written into the request's output
 * Uri, or handed back as a picked picture's content Uri) and code:ID=ACCOUNT (the user types the
 * verification code last sent to the account, as read from the message, into the field).
 * Views are looked for in the shown pop-up, then the shown dialog, then the activity on top; a
 * finger's events go to the window on top at that point, as Android sends them. An activity that
 * another one covers is paused and stopped; when the top one finishes, the one below is resumed and
 * gets the result it asked for, by its request code. The activity on top has its window's focus while
 * no dialog or focusable pop-up shows over it, and is told when it gets or loses it.
 * After the start and after each step it prints the toasts shown, the visible views of the screen
 * on top (id, class, text) and saves it as a PNG in target/screens. The cloud stand-in runs on this
 * machine with the data file that the "cloud.data" property names
 * (stubs/com/telberen/cloudstub/cloud.json by default), and the app is pointed at it through its
 * own host setting. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, ShadowActivity.IntentForResult> requests = new HashMap<>();
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private int starts;
    private int downloads;
    private int shot;
    private int toasts;
    private CloudServer cloud;
    private ActivityController<? extends Activity> focused;
    /** The app's last request to the phone's camera or album, and the activity that asked. */
    private ShadowActivity.IntentForResult picker;
    private Activity pickerAsker;
    private int pictures;

    @Test
    public void run() throws Exception {
        // a service the app binds is created, bound (onBind) and its binder handed to the app's connection, as Android does
        System.setProperty("robolectric.bindRealServices", "true");
        // the phone's storage: mounted, 4 GB free
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 20, 1 << 20);
        cloud = CloudServer.start(0, new File(System.getProperty("cloud.data", "stubs/com/telberen/cloudstub/cloud.json")));
        System.out.println("cloud stand-in at " + cloud.host());
        BusinessFacade.getInstance().setHost(cloud.host());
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

    @After
    public void stop() {
        System.clearProperty("robolectric.bindRealServices");
    }

    private void start(Class<? extends Activity> type, ShadowActivity.IntentForResult request) {
        System.out.println("== opening " + type.getName());
        ActivityController<? extends Activity> below = stack.peek();
        if (below != null) {
            below.pause();
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, request == null ? null : request.intent).setup();
        if (below != null) {
            below.stop();
        }
        stack.push(controller);
        if (request != null) {
            requests.put(controller.get(), request);
        }
        settle(1000);
    }

    /** Closes the finished activities as Android does: the one below gets its result and, if it comes on top, is resumed. */
    private void closeFinished() {
        List<ActivityController<? extends Activity>> list = new ArrayList<>(stack);
        for (int i = 0; i < list.size(); i++) {
            ActivityController<? extends Activity> done = list.get(i);
            ActivityController<? extends Activity> below = i + 1 < list.size() ? list.get(i + 1) : null;
            if (!done.get().isFinishing() || stack.size() == 1) {
                continue;
            }
            System.out.println("== closing " + done.get().getClass().getName());
            boolean wasTop = stack.peek() == done;
            stack.remove(done);
            if (wasTop) {
                done.pause();
                below.restart();
            }
            ShadowActivity.IntentForResult request = requests.remove(done.get());
            if (request != null && request.requestCode >= 0 && below != null) {
                // by the request code, as Android does, whatever the finished one did to its intent
                shadowOf(below.get()).internalCallDispatchActivityResult(null, request.requestCode,
                        shadowOf(done.get()).getResultCode(), shadowOf(done.get()).getResultIntent());
            }
            if (wasTop) {
                below.resume();
                done.stop();
            }
            done.destroy();
        }
    }

    private void perform(String step) {
        String[] kv = step.split(":", 2);
        switch (kv[0]) {
            case "tap":
                String[] ids = kv[1].split("/", 2);
                View tapped = ids.length > 1 ? find(find(ids[0]), ids[1], true) : find(ids[0]);
                // a disabled view takes the finger and does nothing, as on a phone
                if (tapped.isEnabled()) {
                    tapped.performClick();
                }
                break;
            case "touch":
            case "drag":
                String[] idMove = kv[1].split("[=,]", 3);
                View touched = shown(root(), top().getResources().getIdentifier(idMove[0], "id", top().getPackageName()));
                touched = touched != null ? touched : find(idMove[0]);
                int[] at = new int[2];
                touched.getLocationOnScreen(at);
                boolean moves = idMove.length > 2;
                finger(at[0] + touched.getWidth() / 2, at[1] + touched.getHeight() / 2,
                        moves ? Integer.parseInt(idMove[1]) : 0, moves ? Integer.parseInt(idMove[2]) : 0);
                break;
            case "item":
                String[] idRow = kv[1].split("[=/]", 3);
                View list = find(idRow[0]);
                if (list instanceof PullToRefreshBase) {
                    list = ((PullToRefreshBase<?>) list).getRefreshableView();
                }
                clickRow(list, Integer.parseInt(idRow[1]), idRow.length > 2 ? idRow[2] : null);
                break;
            case "text":
                View shown = findText(root(), kv[1]);
                if (shown == null) {
                    throw new IllegalArgumentException("no text " + kv[1] + " on " + top().getClass().getSimpleName());
                }
                tap(shown);
                break;
            case "open":
                String[] classExtras = kv[1].split("\\?", 2);
                Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), classExtras[0]);
                for (String extra : classExtras.length > 1 ? classExtras[1].split("&") : new String[0]) {
                    String[] keyValue = extra.split("=", 2);
                    putExtra(intent, keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
                }
                try {
                    start(Class.forName(classExtras[0]).asSubclass(Activity.class), new ShadowActivity.IntentForResult(intent, -1));
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException("no such activity in this build: " + classExtras[0]);
                }
                break;
            case "type":
                String[] idText = kv[1].split("=", 2);
                ((EditText) find(idText[0])).setText(idText.length > 1 ? idText[1] : "");
                break;
            case "back":
                if (popup() != null && popup().isFocusable()) {
                    popup().dismiss();
                } else {
                    // the Back key's down and up, as the system sends them to the window on top
                    Window.Callback window = dialog() != null ? dialog() : top();
                    long now = SystemClock.uptimeMillis();
                    window.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK, 0));
                    window.dispatchKeyEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK, 0));
                }
                break;
            case "allow":
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "camera":
            case "album":
                answerPicker(kv[0].equals("camera"));
                break;
            case "code":
                String[] idAccount = kv[1].split("=", 2);
                String code = cloud.validCodeSentTo(idAccount[1]);
                if (code == null) {
                    throw new IllegalArgumentException("no code was sent to " + idAccount[1]);
                }
                ((EditText) find(idAccount[0])).setText(code);
                break;
            case "wait":
                settle(Long.parseLong(kv[1]));
                return;
            default:
                throw new IllegalArgumentException("unknown step " + step);
        }
        settle(1000);
    }

    /**
     * The phone's camera or album answers the app's last request to it, as it does when the user takes
     * or picks a picture: the camera writes a new plain JPEG into the request's output Uri (through the
     * content resolver, as the app's provider grants it), the album hands back the content Uri of a new
     * plain JPEG in its pictures; the asking activity gets the result when it comes back on top.
     */
    private void answerPicker(boolean camera) {
        if (picker == null || camera != isCamera(picker.intent)) {
            throw new IllegalArgumentException("the app has not asked the phone's " + (camera ? "camera" : "album"));
        }
        if (stack.peek().get() != pickerAsker) {
            throw new IllegalArgumentException("the screen that asked the phone's " + (camera ? "camera" : "album") + " is not on top");
        }
        ShadowActivity.IntentForResult request = picker;
        picker = null;
        Bitmap bitmap = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.HSVToColor(new float[]{(pictures++ * 67) % 360, 0.6f, 0.8f}));
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        File file = new File(dir, "IMG_" + pictures + ".jpg");
        Intent result = new Intent();
        Uri output = request.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try {
            try (OutputStream out = camera ? RuntimeEnvironment.getApplication().getContentResolver().openOutputStream(output)
                    : new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            if (!camera) {
                Uri picked = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pictures);
                shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStreamSupplier(picked, () -> {
                    try {
                        return new FileInputStream(file);
                    } catch (FileNotFoundException e) {
                        throw new UncheckedIOException(e);
                    }
                });
                result.setData(picked);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        System.out.println("== the phone's " + (camera ? "camera took" : "album picked") + " a picture: " + (camera ? output : result.getData()));
        ActivityController<? extends Activity> asker = stack.peek();
        asker.pause().stop();
        shadowOf(asker.get()).internalCallDispatchActivityResult(null, request.requestCode, Activity.RESULT_OK, result);
        asker.restart().resume();
    }

    private static boolean isCamera(Intent intent) {
        return MediaStore.ACTION_IMAGE_CAPTURE.equals(intent.getAction());
    }

    /** A pick of a picture: of type image/*, or from the phone's pictures. */
    private static boolean isAlbum(Intent intent) {
        boolean pick = Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction());
        return pick && (intent.getType() != null && intent.getType().startsWith("image/")
                || MediaStore.Images.Media.EXTERNAL_CONTENT_URI.equals(intent.getData()));
    }

    /**
     * The window focus, as the window manager gives it: the activity on top has it while no dialog or
     * focusable pop-up shows over it; the one that gets or loses it is told.
     */
    private void focus() {
        PopupWindow popup = popup();
        ActivityController<? extends Activity> on = dialog() == null && (popup == null || !popup.isFocusable()) ? stack.peek() : null;
        if (on == focused) {
            return;
        }
        if (focused != null && !focused.get().isDestroyed()) {
            focused.windowFocusChanged(false);
        }
        focused = on;
        if (on != null) {
            on.windowFocusChanged(true);
        }
    }

    /**
     * Runs the main thread for the given time of the app's clock, while its other threads work for
     * the same time of the machine's clock (which the app reads too), and follows new activities.
     */
    private void settle(long millis) {
        for (long passed = 0; passed <= millis; passed += 100) {
            runMain(100);
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity(); // the same start, in Robolectric's other list
            ShadowActivity.IntentForResult next = shadowOf(top()).getNextStartedActivityForResult();
            if (next != null && next.intent.getComponent() == null && (isCamera(next.intent) || isAlbum(next.intent))) {
                System.out.println("== the app asks the phone's " + (isCamera(next.intent) ? "camera" : "album") + " for a picture");
                picker = next;
                pickerAsker = top();
            } else if (next != null && next.intent.getComponent() == null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.intent.getAction())) {
                Intent asked = Intent.ACTION_CHOOSER.equals(next.intent.getAction()) ? next.intent.getParcelableExtra(Intent.EXTRA_INTENT) : next.intent;
                System.out.println("== the app asks the phone for " + asked.getAction() + " " + asked.getType() + " "
                        + (asked.hasExtra(Intent.EXTRA_STREAM) ? asked.getParcelableExtra(Intent.EXTRA_STREAM) : asked.getData()));
            } else if (next != null && next.intent.getComponent() != null) {
                try {
                    start(Class.forName(next.intent.getComponent().getClassName()).asSubclass(Activity.class), next);
                } catch (ClassNotFoundException e) {
                    System.out.println("no such activity in this build: " + next.intent.getComponent().getClassName());
                }
            }
            closeFinished();
            focus();
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null && service.getComponent() != null) {
                startService(service);
            }
            download();
        }
    }

    /**
     * Runs the main thread's tasks for the given time of the app's clock; after a hundred tasks at
     * one instant (an animation that posts itself again at once and reads the clock, as a dragged
     * row's) the clock goes on by a frame, as a phone's does, so that the animation ends.
     */
    private static void runMain(long millis) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long end = SystemClock.uptimeMillis() + millis;
        for (int runs = 0; ; runs++) {
            long now = SystemClock.uptimeMillis();
            if (!main.isIdle() && runs < 100) {
                main.runOneTask();
            } else if (now >= end) {
                return;
            } else {
                // on to the next task's time, or by a frame while tasks are still due now
                long next = main.isIdle() ? main.getNextScheduledTaskTime().toMillis() : now + 16;
                ShadowSystemClock.advanceBy(Math.min(next > now ? next : end, end) - now, TimeUnit.MILLISECONDS);
                runs = 0;
            }
        }
    }

    /** Hands a start to the service, as Android does: the service is created at its first start. */
    private void startService(Intent intent) {
        String name = intent.getComponent().getClassName();
        System.out.println("== starting service " + name);
        ServiceController<? extends Service> controller = services.get(name);
        if (controller == null) {
            try {
                controller = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create();
            } catch (ClassNotFoundException e) {
                System.out.println("no such service in this build: " + name);
                return;
            }
            services.put(name, controller);
        }
        controller.withIntent(intent).startCommand(0, ++starts);
    }

    /**
     * The system's download manager: fetches each download the app queued into its destination,
     * prints how it went and tells the app that it is complete.
     */
    private void download() {
        ShadowDownloadManager manager = shadowOf((DownloadManager) RuntimeEnvironment.getApplication().getSystemService(Context.DOWNLOAD_SERVICE));
        for (; downloads < manager.getRequestCount(); downloads++) {
            ShadowDownloadManager.ShadowRequest request = shadowOf(manager.getRequest(downloads));
            String url = request.getUri().toString();
            System.out.println("  downloading " + url);
            try (InputStream in = new URL(url).openStream()) {
                long bytes = Files.copy(in, Paths.get(request.getDestination().getPath()), StandardCopyOption.REPLACE_EXISTING);
                request.setTotalSize(bytes);
                request.setBytesSoFar(bytes);
                request.setStatus(DownloadManager.STATUS_SUCCESSFUL);
                System.out.println("  downloaded " + bytes + " bytes");
            } catch (IOException e) {
                request.setStatus(DownloadManager.STATUS_FAILED);
                System.out.println("  download failed: " + e);
            }
            RuntimeEnvironment.getApplication().sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                    .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, (long) downloads));
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private PopupWindow popup() {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() && onTop(popup.getContentView().getContext()) ? popup : null;
    }

    /** The dialog shown last of those still showing over the activity on top (one shown before may outlast a later one). */
    private Dialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing() && onTop(shown.get(i).getContext())) {
                return shown.get(i);
            }
        }
        return null;
    }

    private View root() {
        if (popup() != null) {
            return popup().getContentView().getRootView();
        }
        return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /** Whether a pop-up or dialog of this context shows over the activity on top, not over one that it covers. */
    private boolean onTop(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return !(context instanceof Activity) || context == top();
    }

    /**
     * Taps row N of a list, counted as the list counts its positions (headers included), scrolling
     * it into view first; with a view id, the view of that id in the row.
     */
    private void clickRow(View list, int position, String idName) {
        if (list instanceof RecyclerView) {
            ((RecyclerView) list).scrollToPosition(position);
            runMain(100);
            RecyclerView.ViewHolder row = ((RecyclerView) list).findViewHolderForAdapterPosition(position);
            if (row == null) {
                throw new IllegalArgumentException("no row " + position + " shown in the list");
            }
            (idName == null ? row.itemView : find(row.itemView, idName, true)).performClick();
            return;
        }
        AdapterView<?> rows = (AdapterView<?>) list;
        if (position < rows.getFirstVisiblePosition() || position > rows.getLastVisiblePosition()) {
            rows.setSelection(position);
            runMain(100);
        }
        View row = rows.getChildAt(position - rows.getFirstVisiblePosition());
        if (row == null) {
            // the list has no room to lay the row out: the row as its adapter makes it
            row = rows.getAdapter().getView(position, null, rows);
        }
        if (idName != null) {
            find(row, idName, true).performClick();
        } else {
            rows.performItemClick(row, position, rows.getItemIdAtPosition(position));
        }
    }

    private View findText(View view, String label) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().trim().equals(label)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps a view as a finger does: the nearest clickable view around it takes the tap (doing nothing if it is disabled), or the row of the list that holds it. */
    private void tap(View view) {
        for (View at = view; ; at = (View) at.getParent()) {
            if (at.isClickable()) {
                // a disabled view takes the finger and does nothing, as on a phone
                if (at.isEnabled()) {
                    at.performClick();
                }
                return;
            }
            if (at.getParent() instanceof AdapterView) {
                AdapterView<?> rows = (AdapterView<?>) at.getParent();
                int position = rows.getPositionForView(at);
                rows.performItemClick(at, position, rows.getItemIdAtPosition(position));
                return;
            }
            if (!(at.getParent() instanceof View)) {
                // no view takes it: the touch goes to the window, as a finger's does (a dialog's onTouchEvent)
                int[] xy = new int[2];
                view.getLocationOnScreen(xy);
                finger(xy[0] + 1, xy[1] + 1, 0, 0);
                return;
            }
        }
    }

    /**
     * A finger on the screen at x, y, moved by dx, dy in ten steps, then lifted: the events go to the
     * window on top at that point, as the system's input dispatch sends them.
     */
    private void finger(float x, float y, int dx, int dy) {
        long down = SystemClock.uptimeMillis();
        touch(down, MotionEvent.ACTION_DOWN, x, y);
        for (int i = 1; i <= 10 && (dx != 0 || dy != 0); i++) {
            runMain(20);
            touch(down, MotionEvent.ACTION_MOVE, x + dx * i / 10f, y + dy * i / 10f);
        }
        touch(down, MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(long down, int action, float x, float y) {
        MotionEvent event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
        event.setSource(InputDevice.SOURCE_TOUCHSCREEN);
        ShadowUiAutomation.injectInputEvent(event);
        event.recycle();
    }

    /** Puts an extra typed by its form, as the screen reads it: int, long (digits with L, or too many for an int), boolean, else String. */
    private static void putExtra(Intent intent, String key, String value) {
        if (value.equals("true") || value.equals("false")) {
            intent.putExtra(key, Boolean.parseBoolean(value));
        } else if (value.matches("-?\\d+L")) {
            intent.putExtra(key, Long.parseLong(value.substring(0, value.length() - 1)));
        } else if (value.matches("-?\\d{1,18}")) {
            long number = Long.parseLong(value);
            if (number == (int) number) {
                intent.putExtra(key, (int) number);
            } else {
                intent.putExtra(key, number);
            }
        } else {
            intent.putExtra(key, value);
        }
    }

    /** The shown view with that id, as a finger finds it (a screen may hold hidden ones too). */
    private static View shown(View view, int id) {
        if (id != 0 && view.getId() == id && view.isShown() && view.getWidth() > 0) {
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

    private View find(String idName) {
        View view = find(root(), idName, false);
        return view != null ? view : find(top().getWindow().getDecorView(), idName, true);
    }

    private View find(View root, String idName, boolean needed) {
        int id = top().getResources().getIdentifier(idName, "id", top().getPackageName());
        View shown = id == 0 ? null : shownWithId(root, id);
        View view = shown != null || id == 0 ? shown : root.findViewById(id);
        if (view == null) {
            id = top().getResources().getIdentifier(idName, "id", "android"); // the platform's, such as content
            view = id == 0 ? null : root.findViewById(id);
        }
        if (view == null && needed) {
            throw new IllegalArgumentException("no view with id " + idName + " on " + top().getClass().getSimpleName());
        }
        return view;
    }

    private static View shownWithId(View root, int id) {
        if (root.getId() == id && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = shownWithId(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    private void show(String step) throws IOException {
        View root = root();
        System.out.println("== after " + step + ": " + top().getClass().getName()
                + (top().isFinishing() ? " (finished: the app shows no other screen)" : ""));
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request != null) {
            System.out.println("  permissions asked for: " + Arrays.toString(request.requestedPermissions));
        }
        List<Toast> shownToasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shownToasts.size(); toasts++) {
            Toast toast = shownToasts.get(toasts);
            String text = ReflectionHelpers.getField(shadowOf(toast), "text");
            System.out.println("  toast" + (text == null ? ":" : ": \"" + text + "\""));
            if (text == null && toast.getView() != null) {
                print(toast.getView(), "    ");
            }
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
