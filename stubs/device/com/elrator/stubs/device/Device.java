// The host: runs the app in Robolectric as a phone would. Its activity manager (launches the launcher
// activity and whatever the app starts, keeps the task's stack, hands results back, answers other apps'
// screens), the user's hand (tap, type, back, …) and the screen printed as text.
package com.elrator.stubs.device;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.TabWidget;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;

public class Device {

    /** An activity start as the activity manager gets it: who asks, for which embedded child, what. */
    static class Start {
        final Context who;
        final Activity target;
        final Intent intent;
        final int requestCode;

        Start(Context who, Activity target, Intent intent, int requestCode) {
            this.who = who;
            this.target = target;
            this.intent = intent;
            this.requestCode = requestCode;
        }
    }

    /** One entry of the task: an activity of the app, or another app's screen (activity == null). */
    static class Entry {
        ActivityController<? extends Activity> controller;
        Activity activity;
        String otherApp;
        Intent intent;
        Start from;
        boolean paused, stopped;
        final List<Object[]> results = new ArrayList<>();
    }

    static final List<Start> started = Collections.synchronizedList(new ArrayList<>());
    static final Set<Activity> finishAffinity = Collections.newSetFromMap(new IdentityHashMap<>());

    final Application app;
    final List<Entry> stack = new ArrayList<>();
    private final Map<String, String> pages = new HashMap<>();
    private int toastMark;

    private Device(Application app) {
        this.app = app;
    }

    /** Starts the app from the launcher, as a tap on its icon does. */
    public static Device start() {
        Network.install();
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app.getBaseContext());
        started.clear();
        Device device = new Device(app);
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        device.settle();
        return device;
    }

    // ---- the activity manager

    /** Runs what is due on the main thread, launches what the app started, drops what finished. */
    void settle() {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper();
            if (!started.isEmpty()) {
                launch(started.remove(0));
                continue;
            }
            Entry done = null;
            for (Entry e : stack) {
                if (e.activity != null && e.activity.isFinishing()) {
                    done = e;
                }
            }
            if (done == null) {
                return;
            }
            finish(done);
        }
    }

    void launch(Start s) {
        Intent intent = s.intent;
        ActivityInfo info = resolve(intent);
        if (info == null) {
            cover(s, otherApp(intent));
            return;
        }
        int flags = intent.getFlags();
        if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            while (!stack.isEmpty()) {
                finish(topEntry());
            }
        } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            Entry e = null;
            for (Entry x : stack) {
                if (x.activity != null && x.activity.getClass().getName().equals(info.name) && !x.activity.isFinishing()) {
                    e = x;
                }
            }
            if (e != null) {
                while (topEntry() != e) {
                    finish(topEntry());
                }
                if ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE) {
                    newIntent(e, intent);
                    return;
                }
                finish(e);
            }
        } else if (((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP)
                && topEntry() != null && topEntry().activity != null && topEntry().activity.getClass().getName().equals(info.name)) {
            newIntent(topEntry(), intent);
            return;
        }
        Entry below = topEntry();
        pause(below);
        Entry e = new Entry();
        e.intent = intent;
        e.from = s;
        try {
            e.controller = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException("no class for " + info.name, ex);
        }
        e.activity = e.controller.get();
        stack.add(e);
        e.controller.setup();
        if (below != null && !e.activity.getWindow().isFloating() && !translucent(e.activity)) {
            stop(below);
        }
    }

    /** The app's activity that an intent starts, or null when it is for another app. */
    ActivityInfo resolve(Intent intent) {
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(intent, 0);
        if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
            try {
                return app.getPackageManager().getActivityInfo(intent.getComponent(), 0);
            } catch (Exception e) {
                throw new IllegalStateException("not in the manifest: " + intent.getComponent().getClassName());
            }
        }
        for (ResolveInfo r : found) {
            if (r.activityInfo.packageName.equals(app.getPackageName())) {
                return r.activityInfo;
            }
        }
        return null;
    }

    static String otherApp(Intent intent) {
        String action = String.valueOf(intent.getAction());
        if (action.equals(Intent.ACTION_CHOOSER)) {
            Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
            return "share sheet \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\": " + otherApp(inner);
        }
        if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE)) {
            return "camera (answer with: pick FILE)";
        }
        if (isGallery(intent)) {
            return "gallery (answer with: pick FILE)";
        }
        StringBuilder s = new StringBuilder(action.replace("android.intent.action.", ""));
        if (intent.getData() != null) {
            s.append(' ').append(intent.getData());
        }
        if (intent.getType() != null) {
            s.append(' ').append(intent.getType());
        }
        for (String key : new String[] {Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT}) {
            if (intent.getExtras() != null && intent.getExtras().get(key) != null) {
                s.append(" \"").append(intent.getExtras().get(key)).append('"');
            }
        }
        return s.toString();
    }

    static boolean isGallery(Intent intent) {
        String type = intent.getType() != null ? intent.getType() : String.valueOf(intent.getData());
        return (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction()))
                && type.contains("image");
    }

    /** Another app comes on top of the task. */
    void cover(Start s, String what) {
        Entry below = topEntry();
        pause(below);
        if (below != null && !Intent.ACTION_CHOOSER.equals(s.intent.getAction())) {
            stop(below);
        }
        Entry e = new Entry();
        e.otherApp = what;
        e.intent = s.intent;
        e.from = s;
        stack.add(e);
    }

    static boolean translucent(Activity a) {
        android.content.res.TypedArray t = a.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        boolean yes = t.getBoolean(0, false);
        t.recycle();
        return yes;
    }

    void pause(Entry e) {
        if (e != null && e.activity != null && !e.paused) {
            e.controller.pause();
            e.paused = true;
        }
    }

    void stop(Entry e) {
        if (e != null && e.activity != null && !e.stopped) {
            pause(e);
            e.controller.stop();
            e.stopped = true;
        }
    }

    /** Brings e back on screen: restarts it if stopped, hands it its results, resumes it. */
    void reveal(Entry e) {
        if (e.activity == null || !e.paused) {
            return;
        }
        if (e.stopped) {
            e.controller.restart();
            e.stopped = false;
        }
        for (Object[] r : new ArrayList<>(e.results)) {
            Activity to = (Activity) r[0];
            if (!to.isDestroyed()) {
                // Activity.dispatchActivityResult, overridden by ActivityGroup to reach the embedded child "who".
                ReflectionHelpers.callInstanceMethod(to, "dispatchActivityResult", from(String.class, r[1]),
                        from(int.class, r[2]), from(int.class, r[3]), from(Intent.class, r[4]),
                        from(android.app.ComponentCaller.class, null), from(String.class, "result"));
            }
        }
        e.results.clear();
        e.controller.resume();
        e.paused = false;
    }

    void newIntent(Entry e, Intent intent) {
        pause(e);
        if (e.stopped) {
            e.controller.restart();
            e.stopped = false;
        }
        e.controller.newIntent(intent);
        reveal(e);
    }

    /** Takes e off the task; its result goes to the activity that asked for it. */
    void finish(Entry e) {
        finish(e, e.activity == null ? Activity.RESULT_CANCELED : ((ShadowActivity) Shadow.extract(e.activity)).getResultCode(),
                e.activity == null ? null : ((ShadowActivity) Shadow.extract(e.activity)).getResultIntent());
    }

    void finish(Entry e, int resultCode, Intent data) {
        boolean wasTop = e == topEntry();
        stack.remove(e);
        pause(e);
        if (e.from.requestCode >= 0 && e.from.who instanceof Activity) {
            Activity asker = (Activity) e.from.who;
            String who = e.from.target == null ? null : ReflectionHelpers.getField(e.from.target, "mEmbeddedID");
            for (Entry x : stack) {
                if (x.activity == root(asker)) {
                    x.results.add(new Object[] {asker, who, e.from.requestCode, resultCode, data});
                }
            }
        }
        if (wasTop && topEntry() != null) {
            reveal(topEntry());
        }
        if (e.activity != null) {
            stop(e);
            e.controller.destroy();
            for (Dialog d : ShadowDialog.getShownDialogs()) {
                if (d.isShowing() && owner(d) == e.activity) {
                    d.dismiss();
                }
            }
            if (finishAffinity.remove(e.activity)) {
                while (!stack.isEmpty()) {
                    finish(topEntry());
                }
            }
        }
    }

    Entry topEntry() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    static Activity root(Activity a) {
        while (a.getParent() != null) {
            a = a.getParent();
        }
        return a;
    }

    static Activity owner(Dialog d) {
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? root((Activity) c) : null;
    }

    // ---- what the tests see

    /** The task's top activity (a TabActivity, for instance), or null when another app or nothing is on screen. */
    public Activity top() {
        Entry e = topEntry();
        return e == null ? null : e.activity;
    }

    /** The activity the user looks at: the top activity's current embedded one, down through its groups. */
    public Activity current() {
        Activity a = top();
        while (a instanceof ActivityGroup && ((ActivityGroup) a).getCurrentActivity() != null) {
            a = ((ActivityGroup) a).getCurrentActivity();
        }
        return a;
    }

    /** The dialog on top of the top activity, if one is open. */
    public Dialog dialog() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && (owner(d) == null || owner(d) == top())) {
                top = d;
            }
        }
        return top;
    }

    /** The shown view with this R.id name (or "android:name"), looking in an open dialog first; null if none. */
    public View view(String id) {
        int res = idOf(id);
        Dialog d = dialog();
        View v = d == null ? null : find(d.getWindow().getDecorView(), res);
        return v != null || top() == null ? v : find(top().getWindow().getDecorView(), res);
    }

    int idOf(String name) {
        boolean android = name.startsWith("android:");
        int id = app.getResources().getIdentifier(android ? name.substring(8) : name, "id",
                android ? "android" : app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no id named " + name);
        }
        return id;
    }

    static View find(View v, int id) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    View need(String id) {
        View v = view(id);
        if (v == null) {
            throw new IllegalArgumentException("no " + id + " on screen");
        }
        return v;
    }

    // ---- the user's hand

    public void tap(String idOrText) {
        View v;
        if (idOrText.startsWith("\"")) {
            String text = idOrText.replaceAll("^\"|\"$", "");
            Dialog d = dialog();
            v = d == null ? null : withText(d.getWindow().getDecorView(), text);
            if (v == null && top() != null) {
                v = withText(top().getWindow().getDecorView(), text);
            }
            if (v == null) {
                throw new IllegalArgumentException("no text \"" + text + "\" on screen");
            }
            View row = v;
            while (row.getParent() instanceof View && !row.isClickable()) {
                if (row.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) row.getParent();
                    int n = list.getPositionForView(row);
                    list.performItemClick(row, n, list.getItemIdAtPosition(n));
                    settle();
                    return;
                }
                row = (View) row.getParent();
            }
            v = row;
        } else {
            v = need(idOrText);
        }
        v.performClick();
        settle();
    }

    static View withText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (v instanceof TextView && ((TextView) v).getText().toString().trim().equalsIgnoreCase(text)) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public void longTap(String id) {
        need(id).performLongClick();
        settle();
    }

    public void type(String id, String text) {
        EditText e = (EditText) need(id);
        e.requestFocus();
        e.setText(text);
        e.setSelection(e.getText().length());
        settle();
    }

    /** Row n of a list, grid or expandable list (a click), or item n of a spinner (a choice). */
    public void item(String id, int n) {
        AdapterView<?> list = (AdapterView<?>) need(id);
        if (list instanceof AbsSpinner) {
            list.setSelection(n);
        } else {
            View row = n >= list.getFirstVisiblePosition() && n <= list.getLastVisiblePosition()
                    ? list.getChildAt(n - list.getFirstVisiblePosition()) : null;
            if (row == null) {
                row = list.getAdapter().getView(n, null, list);
            }
            list.performItemClick(row, n, list.getItemIdAtPosition(n));
        }
        settle();
    }

    /** The back key, as the phone's window gets it: to another app's screen, an open dialog or the top activity. */
    public void back() {
        Entry e = topEntry();
        if (e == null) {
            return;
        }
        if (e.activity == null) {
            finish(e, Activity.RESULT_CANCELED, null);
        } else {
            Dialog d = dialog();
            View window = d != null ? d.getWindow().getDecorView() : e.activity.getWindow().getDecorView();
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** A button of the open dialog: positive, negative or neutral. */
    public void dialog(String which) {
        Dialog d = dialog();
        if (!(d instanceof AlertDialog)) {
            throw new IllegalArgumentException("no AlertDialog open");
        }
        int button = which.equals("positive") ? AlertDialog.BUTTON_POSITIVE
                : which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE : AlertDialog.BUTTON_NEUTRAL;
        ((AlertDialog) d).getButton(button).performClick();
        settle();
    }

    /** A pull-to-refresh list's pull: a finger drags it down from the top. */
    public void refresh(String id) {
        View v = need(id);
        float x = v.getWidth() / 2f, dy = 200 * app.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 1, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, 1 + dy / 2, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x, 1 + dy, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x, 1 + dy, 0));
        settle();
    }

    /** Answers a pending camera or gallery request with this picture. */
    public void pick(File file) throws Exception {
        Entry e = topEntry();
        if (e == null || e.activity != null || !(MediaStore.ACTION_IMAGE_CAPTURE.equals(e.intent.getAction()) || isGallery(e.intent))) {
            throw new IllegalStateException("no camera or gallery open");
        }
        Intent data = new Intent();
        Uri out = e.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (isGallery(e.intent)) {
            data.setData(Uri.fromFile(file));
        } else if (out == null) {
            data.putExtra("data", BitmapFactory.decodeFile(file.getPath()));
        } else {
            try (OutputStream o = "file".equals(out.getScheme()) ? new FileOutputStream(out.getPath())
                    : app.getContentResolver().openOutputStream(out)) {
                Files.copy(file.toPath(), o);
            }
            data = null;
        }
        finish(e, Activity.RESULT_OK, data);
        settle();
    }

    /** The phone's position: gps and network providers report it, to last-known queries and listeners. */
    public void gps(double lat, double lon) {
        Set<Object> managers = Collections.newSetFromMap(new IdentityHashMap<>());
        managers.add(app.getSystemService(Context.LOCATION_SERVICE));
        for (Entry e : stack) {
            for (Activity a : activities(e.activity, new ArrayList<>())) {
                managers.add(a.getSystemService(Context.LOCATION_SERVICE));
            }
        }
        for (Object m : managers) {
            locate(Shadow.extract(m), lat, lon);
        }
        settle();
    }

    /** a and the activities embedded in it (ActivityGroup children, tab content), down through their groups. */
    static List<Activity> activities(Activity a, List<Activity> into) {
        if (a != null) {
            into.add(a);
            if (a instanceof ActivityGroup) {
                List<?> records = ReflectionHelpers.getField(((ActivityGroup) a).getLocalActivityManager(), "mActivityArray");
                for (Object r : records) {
                    activities(ReflectionHelpers.getField(r, "activity"), into);
                }
            }
        }
        return into;
    }

    private static void locate(ShadowLocationManager lm, double lat, double lon) {
        for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            Location l = new Location(provider);
            l.setLatitude(lat);
            l.setLongitude(lon);
            l.setAccuracy(10);
            l.setTime(System.currentTimeMillis());
            l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
            lm.setProviderEnabled(provider, true);
            lm.simulateLocation(l);
        }
    }

    /** A push message (com.google.android.c2dm.intent.RECEIVE with these extras) to the app's receiver. */
    public void push(Map<String, String> extras) {
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").setPackage(app.getPackageName());
        extras.forEach(push::putExtra);
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(push, 0)) {
            app.sendBroadcast(new Intent(push).setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name)));
        }
        settle();
    }

    /** Draws the top window into a picture. */
    public void shot(File png) throws Exception {
        if (top() == null) {
            throw new IllegalStateException("no window of the app on screen");
        }
        Dialog d = dialog();
        View window = d != null ? d.getWindow().getDecorView() : top().getWindow().getDecorView();
        Bitmap b = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(b));
        try (OutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Waits until the main thread, AsyncTasks, the app's other threads and its HTTP requests are idle. */
    public void waitIdle() {
        long end = System.currentTimeMillis() + 60000, ahead = SystemClock.uptimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            settle();
            long next = ShadowLooper.shadowMainLooper().getNextScheduledTaskTime().toMillis();
            if (busy()) {
                quiet = 0;
            } else if (next > 0 && next <= ahead) {
                ShadowLooper.idleMainLooper(next - SystemClock.uptimeMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
                quiet = 0;
                continue;
            } else {
                quiet++;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException ex) {
                return;
            }
        }
        settle();
    }

    static boolean busy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) {
            return true;
        }
        ThreadGroup mine = Thread.currentThread().getThreadGroup();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread th = t.getKey();
            StackTraceElement[] at = t.getValue();
            if (th == Thread.currentThread() || !mine.parentOf(th.getThreadGroup())
                    || Network.SERVER_THREADS.parentOf(th.getThreadGroup())) {
                continue;
            }
            if (th.getState() == Thread.State.RUNNABLE || th.getState() == Thread.State.BLOCKED
                    || at.length > 0 && at[0].getClassName().equals("java.lang.Thread") && at[0].getMethodName().startsWith("sleep")) {
                return true;
            }
        }
        return false;
    }

    // ---- the screen

    /** Runs one command line (see stubs/run) and answers the screen after it. */
    public String command(String line) {
        String[] w = line.trim().split("\\s+", 3);
        String rest = line.trim().substring(w[0].length()).trim();
        try {
            toastMark = ShadowToast.shownToastCount();
            switch (w[0]) {
                case "show": break;
                case "tap": tap(rest); break;
                case "longtap": longTap(rest); break;
                case "type": type(w[1], w.length > 2 ? w[2] : ""); break;
                case "item": item(w[1], Integer.parseInt(w[2])); break;
                case "back": back(); break;
                case "dialog": dialog(rest); break;
                case "wait": waitIdle(); break;
                case "shot": shot(new File(rest)); break;
                case "gps": gps(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                case "push": {
                    Map<String, String> extras = new HashMap<>();
                    for (String kv : rest.split("\\s+")) {
                        extras.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
                    }
                    push(extras);
                    break;
                }
                case "pick": pick(new File(rest)); break;
                case "refresh": refresh(rest); break;
                default: return "! commands: show, tap ID|\"text\", longtap ID, type ID TEXT, item ID N, back, "
                        + "dialog positive|negative|neutral, wait, shot FILE.png, gps LAT LON, push key=value..., "
                        + "pick FILE, refresh ID, quit\n" + screen();
            }
        } catch (IllegalArgumentException | IllegalStateException | ClassCastException | IndexOutOfBoundsException e) {
            return "! " + e.getMessage() + "\n" + screen();
        } catch (Throwable e) {
            StringBuilder s = new StringBuilder("! the app crashed: " + e + "\n");
            for (int i = 0; i < Math.min(8, e.getStackTrace().length); i++) {
                s.append("!   at ").append(e.getStackTrace()[i]).append('\n');
            }
            return s + screen();
        }
        return screen();
    }

    /** The screen as text: top activity, its shown views, an open dialog, a toast shown by the last command. */
    public String screen() {
        StringBuilder s = new StringBuilder();
        Entry e = topEntry();
        if (e == null) {
            s.append("== (the app is closed)\n");
        } else if (e.activity == null) {
            s.append("== (to another app: ").append(e.otherApp).append(")\n");
        } else {
            s.append("== ").append(e.activity.getClass().getName());
            for (Activity a = e.activity; a instanceof ActivityGroup && ((ActivityGroup) a).getCurrentActivity() != null; ) {
                a = ((ActivityGroup) a).getCurrentActivity();
                s.append(" > ").append(a.getClass().getSimpleName());
            }
            s.append('\n');
            print(e.activity.getWindow().getDecorView(), s, "  ");
            Dialog d = dialog();
            if (d != null) {
                s.append("-- dialog ").append(d.getClass().getSimpleName());
                if (d instanceof AlertDialog) {
                    String[] names = {"positive", "negative", "neutral"};
                    for (int i = 0; i < 3; i++) {
                        View b = ((AlertDialog) d).getButton(-1 - i);
                        if (b != null && b.getVisibility() == View.VISIBLE) {
                            s.append(' ').append(names[i]).append("=\"").append(((TextView) b).getText()).append('"');
                        }
                    }
                }
                s.append('\n');
                print(d.getWindow().getDecorView(), s, "  ");
            }
        }
        if (ShadowToast.shownToastCount() > toastMark) {
            s.append("-- toast \"").append(ShadowToast.getTextOfLatestToast()).append("\"\n");
        }
        return s.toString();
    }

    private void print(View v, StringBuilder s, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = name(v);
        String line = describe(v, id);
        if (line != null) {
            s.append(indent).append(line).append('\n');
            indent += "  ";
        }
        if (v instanceof AdapterView && !(v instanceof AbsSpinner)) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                s.append(indent).append("row ").append(list.getFirstVisiblePosition() + i).append(':')
                        .append(texts(list.getChildAt(i), new StringBuilder())).append('\n');
            }
        } else if (v instanceof TabWidget) {
            TabWidget tabs = (TabWidget) v;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                s.append(indent).append("tab ").append(i).append(':').append(texts(tabs.getChildTabViewAt(i), new StringBuilder()))
                        .append(tabs.getChildTabViewAt(i).isSelected() ? " (selected)" : "").append('\n');
            }
        } else if (v instanceof WebView) {
            s.append(indent).append(page(((WebView) v).getUrl())).append('\n');
        } else if (v instanceof ViewGroup && !(v instanceof AbsSpinner)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i), s, indent);
            }
        }
    }

    private String name(View v) {
        if (v.getId() == View.NO_ID || (v.getId() >>> 24) == 0) {
            return null;
        }
        try {
            Resources r = v.getResources();
            return ("android".equals(r.getResourcePackageName(v.getId())) ? "android:" : "") + r.getResourceEntryName(v.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }

    private String describe(View v, String id) {
        String kind = v.getClass().getSimpleName().isEmpty() ? v.getClass().getSuperclass().getSimpleName()
                : v.getClass().getSimpleName();
        StringBuilder s = new StringBuilder(id == null ? kind : id + " " + kind);
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                s.append(" \"").append(t.getText()).append('"');
            } else if (t.getHint() != null && t.getHint().length() > 0) {
                s.append(" hint=\"").append(t.getHint()).append('"');
            } else if (id == null) {
                return null;
            }
            if (v instanceof CompoundButton) {
                s.append(((CompoundButton) v).isChecked() ? " [x]" : " [ ]");
            }
        } else if (v instanceof RatingBar) {
            s.append(' ').append(((RatingBar) v).getRating());
        } else if (v instanceof AbsSpinner) {
            AbsSpinner spinner = (AbsSpinner) v;
            Adapter a = spinner.getAdapter();
            s.append(a == null || spinner.getSelectedView() == null ? "" : texts(spinner.getSelectedView(), new StringBuilder()))
                    .append(" (").append(a == null ? 0 : a.getCount()).append(" items)");
        } else if (v instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            s.append(" (").append(a == null ? 0 : a.getCount()).append(" rows)");
        } else if (v instanceof WebView) {
            s.append(' ').append(((WebView) v).getUrl());
        } else if (id == null || id.startsWith("android:") || v instanceof ProgressBar && !(v instanceof RatingBar)) {
            return id == null || id.startsWith("android:") ? null : s.toString();
        }
        if (!v.isEnabled()) {
            s.append(" (disabled)");
        }
        return s.toString();
    }

    /** The texts shown inside a row, e.g. ' "Kush" "Indica"'. */
    static StringBuilder texts(View v, StringBuilder s) {
        if (v.getVisibility() != View.VISIBLE) {
            return s;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append(" \"").append(((TextView) v).getText()).append('"');
        }
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), s);
            }
        }
        return s;
    }

    /** What a phone shows of a web page: its text, fetched through the host's network. */
    private String page(String url) {
        if (url == null) {
            return "(no page)";
        }
        return pages.computeIfAbsent(url, u -> {
            try (InputStream in = new URL(u).openStream()) {
                String text = new String(in.readAllBytes(), "UTF-8").replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ")
                        .replaceAll("&nbsp;", " ").replaceAll("\\s+", " ").trim();
                return "page: " + (text.length() > 400 ? text.substring(0, 400) + "…" : text);
            } catch (Exception e) {
                return "page: (cannot load: " + e + ")";
            }
        });
    }

    /** The last toast's text, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
