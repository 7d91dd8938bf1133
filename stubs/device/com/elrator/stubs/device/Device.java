// The host: runs the app in Robolectric as a phone would. Its activity manager (launches the launcher
// activity and whatever the app starts, keeps the task's stack, hands results back, stands in for other
// apps' screens), the user's hand (tap, type, back, …) and the screen as text.
package com.elrator.stubs.device;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ComponentCaller;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.AbsSpinner;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDrawable;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

public class Device {

    /** An activity start as the activity manager gets it: who asks (and for which embedded child), what. */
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
        Start from;
        ActivityController<? extends Activity> controller;
        Activity activity;
        String otherApp;
        boolean paused, stopped;
        final List<Object[]> results = new ArrayList<>();
    }

    /** What the host refuses to do, e.g. a tap on a view that is not on screen. */
    public static class Refused extends RuntimeException {
        Refused(String message) {
            super(message);
        }
    }

    static final List<Start> started = Collections.synchronizedList(new ArrayList<>());
    static final Set<Activity> finishAffinity = Collections.newSetFromMap(new IdentityHashMap<>());

    final Application app;
    final List<Entry> stack = new ArrayList<>();
    private final Map<String, String> pages = new HashMap<>();
    private Gallery gallery;
    private int toastMark;
    private boolean clearing;

    private Device(Application app) {
        this.app = app;
    }

    /** Starts the app from the launcher, as a tap on its icon does. */
    public static Device start() {
        Network.install();
        Application app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setField(RuntimeEnvironment.getActivityThread(), "mSystemContext", app.getBaseContext());
        // A phone's camera and mounted storage (the app's camera screen checks both).
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setSystemFeature(android.content.pm.PackageManager.FEATURE_CAMERA, true);
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // A phone binding an app that targets Android 7+ refuses its file Uris to other apps (see Shadows.StartRecorder).
        if (app.getApplicationInfo().targetSdkVersion >= android.os.Build.VERSION_CODES.N) {
            android.os.StrictMode.enableDeathOnFileUriExposure();
        }
        started.clear();
        finishAffinity.clear();
        Device device = new Device(app);
        app.startActivity(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        device.settle();
        return device;
    }

    // ---- the activity manager

    /** Lets a frame pass on the main thread, launches what the app started, drops what finished. */
    void settle() {
        for (int i = 0; i < 1000; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            boolean moved = false;
            for (View window : windows()) {
                moved |= scrollOn(window);
            }
            if (moved) {
                continue;
            }
            if (!started.isEmpty()) {
                launch(started.remove(0));
                continue;
            }
            Entry done = null;
            for (Entry e : stack) {
                done = e.activity != null && e.activity.isFinishing() ? e : done;
            }
            if (done == null) {
                return;
            }
            finish(done);
        }
    }

    /** What a frame's drawing does for scrolls (Robolectric draws nothing): a running scroll, e.g. a pager's, moves on. */
    static boolean scrollOn(View v) {
        int x = v.getScrollX(), y = v.getScrollY();
        v.computeScroll();
        boolean moved = x != v.getScrollX() || y != v.getScrollY();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            moved |= scrollOn(((ViewGroup) v).getChildAt(i));
        }
        return moved;
    }

    void launch(Start s) {
        Intent intent = s.intent;
        ActivityInfo info = resolve(intent);
        int flags = intent.getFlags();
        Entry same = null;
        for (Entry x : stack) {
            same = info != null && x.activity != null && !x.activity.isFinishing()
                    && x.activity.getClass().getName().equals(info.name) ? x : same;
        }
        boolean singleTop = info != null && ((flags & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0 || info.launchMode != ActivityInfo.LAUNCH_MULTIPLE);
        if (info == null) {
            cover(s);
            return;
        } else if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) != 0 && (flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
            clearTo(-1);
        } else if (same != null && ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK)) {
            clearTo(stack.indexOf(same) - (singleTop ? 0 : 1));
            if (singleTop) {
                newIntent(same, intent);
                return;
            }
        } else if (same != null && same == last() && singleTop) {
            newIntent(same, intent);
            return;
        }
        Entry below = last();
        pause(below);
        Entry e = new Entry();
        e.from = s;
        if ((flags & Intent.FLAG_ACTIVITY_FORWARD_RESULT) != 0 && below != null && below.activity == s.who) {
            // The starter hands its result target on: this one answers whoever asked the starter.
            e.from = new Start(below.from.who, below.from.target, intent, below.from.requestCode);
            below.from = new Start(below.from.who, below.from.target, below.from.intent, -1);
        }
        try {
            e.controller = Robolectric.buildActivity(Class.forName(info.name).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException ex) {
            throw new IllegalStateException(ex);
        }
        e.activity = e.controller.get();
        stack.add(e);
        // As ActivityThread does, an activity that finishes in onCreate is neither started nor resumed.
        e.controller.create();
        e.paused = e.stopped = e.activity.isFinishing();
        if (!e.paused) {
            e.controller.start().postCreate(null).resume().visible();
        }
        TypedArray theme = e.activity.getTheme().obtainStyledAttributes(new int[] {android.R.attr.windowIsTranslucent});
        if (!e.paused && !theme.getBoolean(0, false) && !e.activity.getWindow().isFloating()) {
            stop(below);
        }
        theme.recycle();
    }

    /** The app's activity that an intent starts, or null when it is for another app. */
    ActivityInfo resolve(Intent intent) {
        ComponentName c = intent.getComponent();
        if (c != null && c.getPackageName().equals(app.getPackageName())) {
            try {
                return app.getPackageManager().getActivityInfo(c, 0);
            } catch (Exception e) {
                throw new IllegalStateException("not in the manifest: " + c.getClassName());
            }
        }
        for (ResolveInfo r : app.getPackageManager().queryIntentActivities(intent, 0)) {
            if (r.activityInfo.packageName.equals(app.getPackageName())) {
                return r.activityInfo;
            }
        }
        return null;
    }

    /** Another app comes on top of the task (a share sheet leaves the app's screen visible behind it). */
    void cover(Start s) {
        Entry below = last();
        pause(below);
        if (!Intent.ACTION_CHOOSER.equals(s.intent.getAction())) {
            stop(below);
        }
        Entry e = new Entry();
        e.from = s;
        e.otherApp = otherApp(s.intent);
        stack.add(e);
    }

    static String otherApp(Intent intent) {
        String action = String.valueOf(intent.getAction());
        if (action.equals(Intent.ACTION_CHOOSER)) {
            return "share sheet \"" + intent.getCharSequenceExtra(Intent.EXTRA_TITLE) + "\": "
                    + otherApp((Intent) intent.getParcelableExtra(Intent.EXTRA_INTENT));
        } else if (action.equals(MediaStore.ACTION_IMAGE_CAPTURE) || isGallery(intent)) {
            return (isGallery(intent) ? "gallery" : "camera") + ", answer with: pick FILE";
        }
        StringBuilder s = new StringBuilder(action.replace("android.intent.action.", ""));
        s.append(intent.getData() == null ? "" : " " + intent.getData()).append(intent.getType() == null ? "" : " " + intent.getType());
        for (String key : new String[] {Intent.EXTRA_SUBJECT, Intent.EXTRA_TEXT}) {
            s.append(intent.getStringExtra(key) == null ? "" : " \"" + intent.getStringExtra(key) + "\"");
        }
        return s.toString();
    }

    static boolean isGallery(Intent intent) {
        return (Intent.ACTION_PICK.equals(intent.getAction()) || Intent.ACTION_GET_CONTENT.equals(intent.getAction()))
                && (intent.getType() != null ? intent.getType() : String.valueOf(intent.getData())).contains("image");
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
        if (e.activity == null || !e.paused || e.activity.isFinishing()) {
            return;
        }
        if (e.stopped) {
            e.controller.restart();
            e.stopped = false;
        }
        for (Object[] r : e.results) {
            if (!((Activity) r[0]).isDestroyed()) {
                // As ActivityThread delivers it: an ActivityGroup hands it to its embedded child "who".
                ReflectionHelpers.callInstanceMethod(r[0], "dispatchActivityResult", from(String.class, r[1]),
                        from(int.class, r[2]), from(int.class, r[3]), from(Intent.class, r[4]),
                        from(ComponentCaller.class, null), from(String.class, "result"));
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
        ShadowActivity a = e.activity == null ? null : Shadow.extract(e.activity);
        finish(e, a == null ? Activity.RESULT_CANCELED : a.getResultCode(), a == null ? null : a.getResultIntent());
    }

    /** Finishes the entries above index keep, none of them coming back on screen on the way. */
    void clearTo(int keep) {
        clearing = true;
        while (stack.size() > keep + 1) {
            finish(last());
        }
        clearing = false;
    }

    void finish(Entry e, int resultCode, Intent data) {
        boolean wasTop = e == last() && !clearing;
        stack.remove(e);
        pause(e);
        if (e.from.requestCode >= 0 && e.from.who instanceof Activity) {
            Activity asker = (Activity) e.from.who;
            Object who = e.from.target == null ? null : ReflectionHelpers.getField(e.from.target, "mEmbeddedID");
            for (Entry x : stack) {
                if (x.activity == root(asker)) {
                    x.results.add(new Object[] {asker, who, e.from.requestCode, resultCode, data});
                }
            }
        }
        if (wasTop && last() != null) {
            reveal(last());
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
                clearTo(-1);
            }
        }
    }

    Entry last() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1);
    }

    static Activity root(Activity a) {
        return a.getParent() == null ? a : root(a.getParent());
    }

    static Activity owner(Dialog d) {
        Context c = d.getContext();
        while (!(c instanceof Activity) && c instanceof ContextWrapper) {
            c = ((ContextWrapper) c).getBaseContext();
        }
        return c instanceof Activity ? root((Activity) c) : null;
    }

    /** a and the activities embedded in it (tab content, ActivityGroup children), down through their groups. */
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

    // ---- what a test sees

    /** The task's top activity (a TabActivity, say), or null when another app or nothing is on screen. */
    public Activity top() {
        return last() == null ? null : last().activity;
    }

    /** The activity the user looks at: the top activity's current embedded one, down through its groups. */
    public Activity current() {
        Activity a = top();
        while (a instanceof ActivityGroup && ((ActivityGroup) a).getCurrentActivity() != null) {
            a = ((ActivityGroup) a).getCurrentActivity();
        }
        return a;
    }

    /** The open dialog over the top activity, or null. */
    public Dialog dialog() {
        Dialog top = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            top = d.isShowing() && top() != null && (owner(d) == null || owner(d) == top()) ? d : top;
        }
        return top;
    }

    /** The notifications in the status bar. */
    public List<Notification> notifications() {
        return ((ShadowNotificationManager) Shadow.extract(app.getSystemService(Context.NOTIFICATION_SERVICE))).getAllNotifications();
    }

    /** The last toast's text, or null. */
    public String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The shown view with this R.id name (or "android:name"), looking in an open dialog first; null if none. */
    public View view(String id) {
        boolean android = id.startsWith("android:");
        int res = app.getResources().getIdentifier(id.substring(android ? 8 : 0), "id", android ? "android" : app.getPackageName());
        if (res == 0) {
            throw new Refused("no id named " + id);
        }
        View v = null;
        for (View window : windows()) {
            v = v == null ? find(window, res) : v;
        }
        return v;
    }

    /** The top windows, the dialog's first. */
    List<View> windows() {
        List<View> windows = new ArrayList<>();
        if (dialog() != null) {
            windows.add(dialog().getWindow().getDecorView());
        }
        if (top() != null) {
            windows.add(top().getWindow().getDecorView());
        }
        return windows;
    }

    static View find(View v, int id) {
        View found = v.getId() == id ? v : null;
        for (View child : shown(v)) {
            found = found == null ? find(child, id) : found;
        }
        return found;
    }

    /** v's children that a phone shows: visible, and not a pager's page off to the side. */
    static List<View> shown(View v) {
        List<View> children = new ArrayList<>();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            ViewGroup g = (ViewGroup) v;
            View c = g.getChildAt(i);
            if (c.getVisibility() == View.VISIBLE && (g.getWidth() == 0 || c.getWidth() == 0
                    || c.getRight() > g.getScrollX() && c.getLeft() < g.getScrollX() + g.getWidth())) {
                children.add(c);
            }
        }
        return children;
    }

    /** The shown, enabled view with this id, as the user's finger finds it. */
    <T> T need(String id, Class<T> type) {
        View v = view(id);
        if (!type.isInstance(v) || !v.isEnabled()) {
            throw new Refused(v == null ? "no " + id + " on screen" : id + (v.isEnabled() ? " is no " + type.getSimpleName() : " is disabled"));
        }
        return type.cast(v);
    }

    // ---- the user's hand

    /** A tap on the view with this R.id name, or on "the text" shown (a tab's tag names its icon). */
    public void tap(String idOrText) {
        if (idOrText.startsWith("\"")) {
            tapText(idOrText.replaceAll("^\"|\"$", ""));
        } else {
            need(idOrText, View.class).performClick();
            settle();
        }
    }

    /** A tap on the shown text: on the clickable view around it, the list row it is in, a link in a text, or a
     *  notification in the status bar. */
    public void tapText(String text) {
        View v = null;
        Runnable link = null;
        for (View window : windows()) {
            v = v == null ? withText(window, text) : v;
            link = link == null ? link(window, text) : link;
        }
        if (v == null && link != null) {
            link.run();
            settle();
            return;
        }
        for (Notification n : v == null ? notifications() : new ArrayList<Notification>()) {
            if (n.contentIntent != null && (text.equalsIgnoreCase(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)))
                    || text.equalsIgnoreCase(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT))))) {
                try {
                    n.contentIntent.send();
                } catch (PendingIntent.CanceledException e) {
                    throw new Refused("the notification's intent is cancelled");
                }
                if ((n.flags & Notification.FLAG_AUTO_CANCEL) != 0) {
                    ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll(); // the app posts one
                }
                settle();
                return;
            }
        }
        if (v == null || !v.isEnabled()) {
            throw new Refused(v == null ? "no \"" + text + "\" on screen" : "\"" + text + "\" is disabled");
        }
        for (; v.getParent() instanceof View && !v.isClickable(); v = (View) v.getParent()) {
            if (v.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) v.getParent();
                int n = list.getPositionForView(v);
                list.performItemClick(v, n, list.getItemIdAtPosition(n));
                settle();
                return;
            }
        }
        v.performClick();
        settle();
    }

    static View withText(View v, String text) {
        View found = text.equalsIgnoreCase(v instanceof TextView ? ((TextView) v).getText().toString().trim() : label(v)) ? v : null;
        for (View child : shown(v)) {
            found = found == null ? withText(child, text) : found;
        }
        return found;
    }

    /** The tap on a link (a ClickableSpan) with this text, shown in v or inside it. */
    static Runnable link(View v, String text) {
        for (ClickableSpan span : links(v)) {
            Spanned t = (Spanned) ((TextView) v).getText();
            if (text.equalsIgnoreCase(t.subSequence(t.getSpanStart(span), t.getSpanEnd(span)).toString().trim())) {
                return () -> span.onClick(v);
            }
        }
        Runnable found = null;
        for (View child : shown(v)) {
            found = found == null ? link(child, text) : found;
        }
        return found;
    }

    static ClickableSpan[] links(View v) {
        CharSequence t = v instanceof TextView ? ((TextView) v).getText() : null;
        return t instanceof Spanned ? ((Spanned) t).getSpans(0, t.length(), ClickableSpan.class) : new ClickableSpan[0];
    }

    /** What names a view without text: its content description, or for a tab's indicator the tab's tag. */
    static String label(View v) {
        if (v.getContentDescription() != null) {
            return v.getContentDescription().toString();
        }
        if (!(v.getParent() instanceof TabWidget)) {
            return null;
        }
        View host = (View) v.getParent();
        while (host != null && !(host instanceof TabHost)) {
            host = host.getParent() instanceof View ? (View) host.getParent() : null;
        }
        List<TabHost.TabSpec> tabs = host == null ? null : ReflectionHelpers.getField(host, "mTabSpecs");
        int i = ((TabWidget) v.getParent()).indexOfChild(v);
        return tabs != null && i < tabs.size() ? tabs.get(i).getTag() : null;
    }

    /** A long press on the view, taken as a finger's is by the first of it and its parents that takes long presses
     *  (a row, say); in a list with none, the list's own item long press. */
    public void longTap(String id) {
        View v = need(id, View.class);
        for (View p = v; p != null && !(p instanceof AdapterView); p = p.getParent() instanceof View ? (View) p.getParent() : null) {
            if (p.isLongClickable()) {
                v = p;
                break;
            }
        }
        v.performLongClick();
        settle();
    }

    public void type(String id, String text) {
        EditText e = need(id, EditText.class);
        e.requestFocus();
        e.setText(text);
        e.setSelection(e.getText().length());
        settle();
    }

    /** The keyboard's action key (Done, Search…) in a field, as the field's imeOptions name it. */
    public void enter(String id) {
        EditText e = need(id, EditText.class);
        int action = e.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        e.onEditorAction(action == EditorInfo.IME_ACTION_UNSPECIFIED ? EditorInfo.IME_ACTION_DONE : action);
        settle();
    }

    /** Row n of a list, grid or expandable list (a click), item n of a spinner (a choice), or star n of a rating bar. */
    public void item(String id, int n) {
        if (view(id) instanceof RatingBar) {
            need(id, RatingBar.class).setRating(n); // a finger on star n
            settle();
            return;
        }
        AdapterView<?> list = need(id, AdapterView.class);
        if (n < 0 || n >= list.getCount()) {
            throw new Refused(id + " has no row " + n);
        } else if (list instanceof AbsSpinner) {
            list.setSelection(n);
        } else {
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            list.performItemClick(row != null ? row : list.getAdapter().getView(n, null, list), n, list.getItemIdAtPosition(n));
        }
        settle();
    }

    /** The back key, as the phone's top window gets it: another app's screen, an open dialog or the top activity. */
    public void back() {
        Entry e = last();
        if (e != null && e.activity == null) {
            finish(e, Activity.RESULT_CANCELED, null);
        } else if (e != null) {
            View window = windows().get(0);
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            window.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        }
        settle();
    }

    /** A button of the open AlertDialog: positive, negative or neutral. */
    public void dialog(String which) {
        if (!(dialog() instanceof AlertDialog)) {
            throw new Refused("no AlertDialog open");
        }
        View button = ((AlertDialog) dialog()).getButton(
                which.equals("positive") ? AlertDialog.BUTTON_POSITIVE : which.equals("negative") ? AlertDialog.BUTTON_NEGATIVE
                        : AlertDialog.BUTTON_NEUTRAL);
        if (button == null || button.getVisibility() != View.VISIBLE) {
            throw new Refused("no " + which + " button");
        }
        button.performClick();
        settle();
    }

    /** A pull-to-refresh list's refresh: a finger drags it down from its top. */
    public void refresh(String id) {
        View v = need(id, View.class);
        float x = v.getWidth() / 2f, dy = 200 * app.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, actions[i], x, 1 + dy * Math.min(i, 2) / 2, 0));
        }
        settle();
    }

    /** Answers the open camera or gallery with this picture (a gallery gives a media store content Uri). */
    public void pick(File file) throws IOException {
        Entry e = last();
        Intent request = e == null || e.activity != null ? null : e.from.intent;
        if (request == null || !isGallery(request) && !MediaStore.ACTION_IMAGE_CAPTURE.equals(request.getAction())) {
            throw new Refused("no camera or gallery open");
        } else if (!file.isFile()) {
            throw new Refused("no file " + file);
        }
        Intent data = new Intent();
        Uri out = request.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        if (isGallery(request)) {
            gallery = gallery != null ? gallery : Robolectric.setupContentProvider(Gallery.class, "media");
            gallery.files.add(file.getAbsoluteFile());
            data.setData(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, gallery.files.size() - 1));
            ((ShadowContentResolver) Shadow.extract(app.getContentResolver())).registerInputStreamSupplier(data.getData(), () -> {
                try {
                    return new FileInputStream(file);
                } catch (FileNotFoundException ex) {
                    throw new IllegalStateException(ex);
                }
            });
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

    /** The phone's media store, for the pictures picked from its gallery (their bytes: registered streams). */
    public static class Gallery extends ContentProvider {
        final List<File> files = new ArrayList<>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] columns, String selection, String[] args, String order) {
            File f = files.get((int) ContentUris.parseId(uri));
            MatrixCursor c = new MatrixCursor(columns != null ? columns : new String[] {"_id", "_data", "_display_name"});
            Object[] row = new Object[c.getColumnCount()];
            for (int i = 0; i < row.length; i++) {
                String name = c.getColumnName(i);
                row[i] = name.equals("_id") ? ContentUris.parseId(uri) : name.equals("_data") ? f.getPath()
                        : name.equals("_display_name") ? f.getName() : name.equals("_size") ? f.length() : null;
            }
            c.addRow(row);
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The phone's position: gps and network report it, to last-known queries and listeners of every context. */
    public void gps(double lat, double lon) {
        Set<Object> managers = Collections.newSetFromMap(new IdentityHashMap<>());
        managers.add(app.getSystemService(Context.LOCATION_SERVICE));
        for (Entry e : stack) {
            for (Activity a : activities(e.activity, new ArrayList<>())) {
                managers.add(a.getSystemService(Context.LOCATION_SERVICE));
            }
        }
        for (Object m : managers) {
            for (String provider : new String[] {LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location l = new Location(provider);
                l.setLatitude(lat);
                l.setLongitude(lon);
                l.setAccuracy(10);
                l.setTime(System.currentTimeMillis());
                l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                ((ShadowLocationManager) Shadow.extract(m)).setProviderEnabled(provider, true);
                ((ShadowLocationManager) Shadow.extract(m)).simulateLocation(l);
            }
        }
        settle();
    }

    /**
     * A push message (com.google.android.c2dm.intent.RECEIVE with these extras) to the app's receiver; with
     * registration_id, the push service's registration reply (com.google.android.c2dm.intent.REGISTRATION).
     */
    public void push(Map<String, String> extras) {
        Intent push = new Intent("com.google.android.c2dm.intent." + (extras.containsKey("registration_id") ? "REGISTRATION" : "RECEIVE"))
                .setPackage(app.getPackageName());
        extras.forEach(push::putExtra);
        for (ResolveInfo r : app.getPackageManager().queryBroadcastReceivers(push, 0)) {
            app.sendBroadcast(new Intent(push).setComponent(new ComponentName(r.activityInfo.packageName, r.activityInfo.name)));
        }
        settle();
    }

    /** Draws the top window into a PNG picture. */
    public void shot(File png) throws IOException {
        if (windows().isEmpty()) {
            throw new Refused("no window of the app on screen");
        }
        View window = windows().get(0);
        Bitmap b = Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(b));
        try (OutputStream o = new FileOutputStream(png)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, o);
        }
    }

    /** Waits until the main thread, AsyncTasks, the app's other threads and its HTTP requests are idle. */
    public void waitIdle() {
        long end = System.currentTimeMillis() + 60000, ahead = SystemClock.uptimeMillis() + 10000;
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; LockSupport.parkNanos(20000000)) {
            settle();
            long next = 0;
            for (Looper l : ShadowLooper.getAllLoopers()) { // the main thread's and the app's own (e.g. Picasso's dispatcher)
                long t = ((ShadowLooper) Shadow.extract(l)).getNextScheduledTaskTime().toMillis();
                next = t > 0 && (next == 0 || t < next) ? t : next;
            }
            quiet = busy() ? 0 : quiet + 1;
            if (quiet > 0 && next > 0 && next <= ahead) {
                // Nothing runs but a delayed task due soon: the phone's clock gets there.
                ShadowLooper.idleMainLooper(Math.max(0, next - SystemClock.uptimeMillis()), TimeUnit.MILLISECONDS);
                quiet = 0;
            }
        }
        settle();
    }

    /** Whether an AsyncTask or another thread of the app is running, sleeping or waiting for its network. */
    static boolean busy() {
        ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        boolean busy = pool.getActiveCount() > 0 || !pool.getQueue().isEmpty();
        for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
            Thread th = t.getKey();
            StackTraceElement[] at = t.getValue();
            busy |= th != Thread.currentThread() && Thread.currentThread().getThreadGroup().parentOf(th.getThreadGroup())
                    && !Network.SERVER_THREADS.parentOf(th.getThreadGroup())
                    && (th.getState() == Thread.State.RUNNABLE || th.getState() == Thread.State.BLOCKED
                    || at.length > 0 && at[0].getClassName().equals("java.lang.Thread") && at[0].getMethodName().startsWith("sleep"));
        }
        return busy;
    }

    // ---- the start's commands and the screen

    /** Runs one command line (see stubs/run) and answers the screen after it. */
    public String command(String line) {
        String[] w = Arrays.copyOf(line.trim().split("\\s+", 3), 3);
        Arrays.setAll(w, i -> w[i] == null ? "" : w[i]);
        String rest = line.trim().substring(w[0].length()).trim();
        toastMark = ShadowToast.shownToastCount();
        try {
            switch (w[0]) {
                case "show": break;
                case "tap": tap(rest); break;
                case "longtap": longTap(rest); break;
                case "type": type(w[1], w[2]); break;
                case "enter": enter(rest); break;
                case "item": item(w[1], (int) number(w[2])); break;
                case "back": back(); break;
                case "dialog": dialog(rest); break;
                case "wait": waitIdle(); break;
                case "shot": shot(new File(rest)); break;
                case "gps": gps(number(w[1]), number(w[2])); break;
                case "push": {
                    Map<String, String> extras = new HashMap<>();
                    for (String kv : rest.split("\\s+")) {
                        extras.put(kv.replaceAll("=.*", ""), kv.replaceAll("^[^=]*=?", ""));
                    }
                    push(extras);
                    break;
                }
                case "pick": pick(new File(rest)); break;
                case "refresh": refresh(rest); break;
                default: throw new Refused("commands: show, tap ID|\"text\", longtap ID, type ID TEXT, enter ID, item ID N, back, "
                        + "dialog positive|negative|neutral, wait, shot FILE.png, gps LAT LON, push key=value..., pick FILE, "
                        + "refresh ID, quit");
            }
        } catch (Refused e) {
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

    static double number(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw new Refused("not a number: " + s.trim());
        }
    }

    /** The screen as text: top activity, its shown views, an open dialog, a toast shown by the last command and
     *  the notifications in the status bar. */
    public String screen() {
        StringBuilder s = new StringBuilder("== ");
        Entry e = last();
        if (e == null || e.activity == null) {
            s.append(e == null ? "(the app is closed)" : "(to another app: " + e.otherApp + ")").append('\n');
        } else {
            s.append(e.activity.getClass().getName());
            for (Activity a = e.activity; a != current(); ) {
                a = ((ActivityGroup) a).getCurrentActivity();
                s.append(" > ").append(a.getClass().getSimpleName());
            }
            print(e.activity.getWindow().getDecorView(), s.append('\n'), "  ");
            Dialog d = dialog();
            if (d != null) {
                s.append("-- dialog ").append(d.getClass().getSimpleName());
                String[] names = {"positive", "negative", "neutral"};
                for (int i = 0; i < 3 && d instanceof AlertDialog; i++) {
                    View b = ((AlertDialog) d).getButton(-1 - i);
                    if (b != null && b.getVisibility() == View.VISIBLE) {
                        s.append(' ').append(names[i]).append("=\"").append(((TextView) b).getText()).append('"');
                    }
                }
                print(d.getWindow().getDecorView(), s.append('\n'), "  ");
            }
        }
        if (ShadowToast.shownToastCount() > toastMark) {
            s.append("-- toast \"").append(toast()).append("\"\n");
        }
        for (Notification n : notifications()) {
            s.append("-- notification \"").append(n.extras.getCharSequence(Notification.EXTRA_TITLE)).append("\" \"")
                    .append(n.extras.getCharSequence(Notification.EXTRA_TEXT)).append("\"\n");
        }
        return s.toString();
    }

    private void print(View v, StringBuilder s, String indent) {
        String line = describe(v);
        if (line != null) {
            s.append(indent).append(line).append('\n');
            indent += "  ";
        }
        if (v instanceof AdapterView && !(v instanceof AbsSpinner)) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getChildCount(); i++) {
                if (list.getChildAt(i).getVisibility() == View.VISIBLE) {
                    s.append(indent).append("row ").append(list.getFirstVisiblePosition() + i).append(':')
                            .append(texts(list.getChildAt(i), new StringBuilder())).append('\n');
                }
            }
        } else if (v instanceof TabWidget) {
            TabWidget tabs = (TabWidget) v;
            for (int i = 0; i < tabs.getTabCount(); i++) {
                View tab = tabs.getChildTabViewAt(i);
                StringBuilder text = texts(tab, new StringBuilder());
                s.append(indent).append("tab ").append(i).append(':').append(text.length() > 0 ? text : " \"" + label(tab) + "\"")
                        .append(tab.isSelected() ? " (selected)" : "").append('\n');
            }
        } else if (v instanceof WebView) {
            s.append(indent).append(page(((WebView) v).getUrl())).append('\n');
        } else if (!(v instanceof AbsSpinner)) {
            for (View child : shown(v)) {
                print(child, s, indent);
            }
        }
    }

    /** One view's line, e.g. 'loginButton Button "Login" (disabled)'; null for unnamed layouts and empty texts. */
    /** The resource name of the drawable an image view shows, or null. */
    private static String picture(ImageView v) {
        Drawable d = v.getDrawable();
        int res = d == null ? 0 : ((ShadowDrawable) Shadow.extract(d)).getCreatedFromResId();
        return res <= 0 ? null : v.getResources().getResourceEntryName(res);
    }

    private String describe(View v) {
        String id = null;
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
            try {
                id = ("android".equals(v.getResources().getResourcePackageName(v.getId())) ? "android:" : "")
                        + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException notFound) {
                // an id made in code
            }
        }
        Class<?> c = v.getClass().isAnonymousClass() ? v.getClass().getSuperclass() : v.getClass();
        StringBuilder s = new StringBuilder(id == null ? c.getSimpleName() : id + " " + c.getSimpleName());
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            if (t.getText().length() > 0) {
                s.append(" \"").append(t.getText()).append('"');
            } else if (t.getHint() != null && t.getHint().length() > 0) {
                s.append(" hint=\"").append(t.getHint()).append('"');
            } else if (id == null) {
                return null;
            }
            s.append(v instanceof CompoundButton ? ((CompoundButton) v).isChecked() ? " [x]" : " [ ]" : "");
            for (ClickableSpan link : links(v)) {
                Spanned text = (Spanned) t.getText();
                s.append(" link=\"").append(text.subSequence(text.getSpanStart(link), text.getSpanEnd(link))).append('"');
            }
        } else if (v instanceof RatingBar) {
            s.append(' ').append(((RatingBar) v).getRating());
        } else if (v instanceof AdapterView) {
            Adapter a = ((AdapterView<?>) v).getAdapter();
            View chosen = v instanceof AbsSpinner ? ((AbsSpinner) v).getSelectedView() : null;
            s.append(chosen == null ? "" : texts(chosen, new StringBuilder())).append(" (").append(a == null ? 0 : a.getCount())
                    .append(v instanceof AbsSpinner ? " items)" : " rows)");
        } else if (v instanceof WebView) {
            s.append(' ').append(((WebView) v).getUrl());
        } else if (v instanceof ImageView && (v.getContentDescription() != null || picture((ImageView) v) != null)) {
            // A picture's word: its description and the name of the drawable it shows.
            s.append(v.getContentDescription() == null ? "" : " \"" + v.getContentDescription() + "\"")
                    .append(picture((ImageView) v) == null ? "" : " img=" + picture((ImageView) v));
        } else if (id == null || id.startsWith("android:")) {
            return null;
        }
        return v.isEnabled() ? s.toString() : s + " (disabled)";
    }

    /** The texts shown inside a row, e.g. ' "Kush" "Indica"'. */
    static StringBuilder texts(View v, StringBuilder s) {
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            s.append(" \"").append(((TextView) v).getText()).append('"');
        }
        for (View child : v instanceof AdapterView ? new ArrayList<View>() : shown(v)) {
            texts(child, s);
        }
        return s;
    }

    /** What a phone shows of a web page: its text, fetched through the host's network. */
    private String page(String url) {
        return url == null ? "(no page)" : pages.computeIfAbsent(url, u -> {
            try (InputStream in = new URL(u).openStream()) {
                String text = new String(in.readAllBytes(), "UTF-8").replaceAll("(?s)<(script|style).*?</\\1>|<[^>]*>", " ")
                        .replace("&nbsp;", " ").replaceAll("\\s+", " ").trim();
                return "page: " + (text.length() > 400 ? text.substring(0, 400) + "…" : text);
            } catch (Exception e) {
                return "page: (cannot load: " + e + ")";
            }
        });
    }
}
