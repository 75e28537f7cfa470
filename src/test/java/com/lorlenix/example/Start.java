/*
 * Drives the example game through scripted steps under Robolectric and saves a screenshot after
 * each one. main packs its arguments into a system property and runs run() through JUnit, because
 * the Robolectric runner has to build the test class itself. run reads the steps back and handles
 * each one with find, tap, a direct EditText or HTTP action, or settle. It then calls settle,
 * which advances the main looper and calls host after every round, and shoot. host keeps the
 * screens stack and the requests map in step with the activities the app starts and finishes.
 * shoot composes the windows that windows() returns into one PNG, and find and views walk the same
 * window trees.
 */
package com.lorlenix.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lorlenix.backend.Backend;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The start command's runner: the example game under Robolectric with the backend stand-in in this
 * process. main's arguments are the steps (README, "Start"): a button's name presses it; tap:ID
 * touches the SDK's view of that id, or the text that reads so; type:ID=TEXT types into it (TEXT
 * @code types the SMS code the backend stand-in sent last); submit:ID posts the form of the page in
 * that WebView (Robolectric runs no web page); wait:SECONDS lets time pass. After each step it
 * writes target/start/NN-STEP.png, the screen with every window on it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Start {
    /**
     * Resolved against the working directory; run empties it first, so it holds only the files of
     * the latest run.
     */
    private static final File SHOTS = new File("target/start");
    /** The activities running, the game first, and the intents of those started for a result. */
    private static final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Keyed by the opened activity and removed when it finishes; an activity started without a
     * result has no entry, so host hands nothing back for it.
     */
    private static final Map<Activity, Intent> requests = new HashMap<>();

    /**
     * The steps are joined with newlines, so one argument that contains a newline becomes several
     * steps, and an empty argument becomes an empty line that run skips.
     */
    public static void main(String[] args) {
        System.setProperty("start.steps", String.join("\n", args));
        Result result = new JUnitCore().run(Start.class);
        for (Failure failure : result.getFailures()) {
            // find and the button lookup throw IllegalArgumentException for a step that names
            // nothing on screen, so such failures print only their message; any other failure
            // prints its full stack trace.
            System.out.println(failure.getException() instanceof IllegalArgumentException
                    ? "failed: " + failure.getMessage() : failure.getTrace());
        }
        // OkHttp's and paho's threads would keep the JVM alive.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Started before the activity is built, so the game's first network calls find the Backend
        // already listening.
        Backend.start();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Index 0 is always the game: host pops only while more than one screen remains.
        screens.add(Robolectric.buildActivity(ExampleGame.class).setup());
        Activity game = screens.get(0).get();
        SHOTS.mkdirs();
        // Clears the shots of an earlier run, so the numbered files all belong to this run.
        for (File old : SHOTS.listFiles()) {
            old.delete();
        }
        // One second means 20 rounds: about 1 s of real time and 2 s of looper time before the
        // first screenshot.
        settle(1);
        shoot(0, "start");
        // When the test runs without main, the default "" splits into a single empty step, which
        // is skipped, so only 00-start.png is written.
        String[] steps = System.getProperty("start.steps", "").split("\n");
        for (int i = 0; i < steps.length; i++) {
            String step = steps[i];
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("step " + step);
            // Read before the step, so a toast is printed only when the latest text differs
            // afterwards; a repeat of the same text stays silent.
            String toast = ShadowToast.getTextOfLatestToast();
            if (step.startsWith("tap:")) {
                tap(find(step.substring(4)));
            } else if (step.startsWith("type:")) {
                // The limit of 2 keeps any later "=" in the text; for example "type:phone=a=b"
                // gives the id "phone" and the text "a=b".
                String[] idText = step.substring(5).split("=", 2);
                ((EditText) find(idText[0])).setText(idText[1].equals("@code") ? Backend.lastSmsCode() : idText[1]);
            } else if (step.startsWith("submit:")) {
                // The URL last loaded into that WebView is posted to directly, and closing the
                // output stream sends an empty body.
                String page = shadowOf((WebView) find(step.substring(7))).getLastLoadedUrl();
                HttpURLConnection post = (HttpURLConnection) new URL(page).openConnection();
                post.setRequestMethod("POST");
                post.setDoOutput(true);
                post.getOutputStream().close();
                // getResponseCode is what sends the request and waits for the answer.
                System.out.println("  web page " + page + " answered " + post.getResponseCode());
            } else if (step.startsWith("wait:")) {
                // For example, "wait:3" runs 60 rounds (3 s real, 6 s looper), and the settle(2)
                // after every step adds 2 s more.
                settle(Double.parseDouble(step.substring(5)));
            } else {
                // Only the game's own window is searched, and the first Button in depth-first
                // order whose text equals the whole step is tapped.
                tap(views(game.getWindow().getDecorView()).stream()
                        .filter(view -> view instanceof Button && step.equals(((Button) view).getText().toString()))
                        .findFirst().orElseThrow(() -> new IllegalArgumentException("the example has no button " + step)));
            }
            // 40 rounds: about 2 s of real time for network answers and 4 s of looper time for
            // posted work and animations.
            settle(2);
            if (ShadowToast.getTextOfLatestToast() != null && !ShadowToast.getTextOfLatestToast().equals(toast)) {
                System.out.println("  toast " + ShadowToast.getTextOfLatestToast());
            }
            // The number is the step's position plus one, so skipped empty steps leave gaps; for
            // example, the steps "" and "Login" give 02-Login.png.
            shoot(i + 1, step);
            if (game.isFinishing()) {
                System.out.println("the game has ended");
                break;
            }
        }
    }

    /** Runs the main looper for about the given seconds, its clock moving twice as fast, while the network answers. */
    private static void settle(double seconds) throws InterruptedException {
        // Each round sleeps 50 ms so the network threads can answer, then moves the looper 100 ms.
        // Fractions round up: 0.12 s gives i < 2.4, which is 3 rounds.
        for (int i = 0; i < seconds * 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // Called every round, so an activity started by posted work opens within the same
            // settle.
            host();
        }
    }

    /** What Android does with the activities the app starts: runs those it has, hands their results back. */
    private static void host() {
        // Kept to check at the end whether the stack changed; only this activity's started intents
        // are drained in this pass.
        ActivityController<? extends Activity> top = screens.get(screens.size() - 1);
        for (Intent intent; (intent = shadowOf(top.get()).getNextStartedActivity()) != null; ) {
            // Robolectric queues starts made for a result separately. The peeked entry is consumed
            // only when it is the very same Intent object, which keeps both queues aligned and
            // marks this start as one that expects a result.
            ShadowActivity.IntentForResult forResult = shadowOf(top.get()).peekNextStartedActivityForResult();
            if (forResult != null && forResult.intent == intent) {
                shadowOf(top.get()).getNextStartedActivityForResult();
            }
            Class<? extends Activity> screen = screen(intent);
            // An implicit intent, or one naming a class not on the classpath, opens nothing; it is
            // only logged and skipped.
            if (screen == null) {
                System.out.println("  started " + intent.toUri(0) + ": nothing here opens it");
                continue;
            }
            System.out.println("  opened " + screen.getName());
            // Android's order: the old top pauses, the new activity is created, started and
            // resumed by setup, and only then does the old top stop.
            screens.get(screens.size() - 1).pause();
            ActivityController<? extends Activity> opened = Robolectric.buildActivity(screen, intent).setup();
            screens.get(screens.size() - 1).stop();
            screens.add(opened);
            if (forResult != null && forResult.intent == intent) {
                requests.put(opened.get(), intent);
            }
        }
        // Pops every finished activity above the game; the game's own finish is noticed by run
        // after the step.
        while (screens.size() > 1 && screens.get(screens.size() - 1).get().isFinishing()) {
            ActivityController<? extends Activity> done = screens.remove(screens.size() - 1);
            ActivityController<? extends Activity> under = screens.get(screens.size() - 1);
            done.pause();
            // The one underneath restarts and receives any result before it resumes, as Android
            // delivers onActivityResult ahead of onResume. The finished one stops and is destroyed
            // last.
            under.restart();
            Intent request = requests.remove(done.get());
            if (request != null) {
                shadowOf(under.get()).receiveResult(request, shadowOf(done.get()).getResultCode(),
                        shadowOf(done.get()).getResultIntent());
            }
            under.resume();
            done.stop().destroy();
        }
        // If the top changed, another pass handles starts and finishes by the new top in the same
        // round; recursion ends once a pass leaves the same top.
        if (screens.get(screens.size() - 1) != top) {
            host();
        }
    }

    /**
     * Only explicit intents resolve: a null component throws NullPointerException, which is caught
     * with ClassNotFoundException and turned into null. The class is loaded without being
     * initialised.
     */
    private static Class<? extends Activity> screen(Intent intent) {
        try {
            return Class.forName(intent.getComponent().getClassName(), false, Start.class.getClassLoader())
                    .asSubclass(Activity.class);
        } catch (NullPointerException | ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Every attached window root, in the order WindowManagerGlobal lists them, which find and
     * shoot both treat as bottom to top. Roots that are hidden or not yet laid out (width 0) are
     * dropped.
     */
    private static List<View> windows() {
        List<View> shown = new ArrayList<>();
        for (View root : WindowManagerGlobal.getInstance().getWindowViews()) {
            if (root.isShown() && root.getWidth() > 0) {
                shown.add(root);
            }
        }
        return shown;
    }

    /** The shown view with that id name, else the shown text that reads so, in the topmost window that has one. */
    private static View find(String name) {
        // getIdentifier returns 0 when the SDK's package has no id of that name, and find then
        // matches text instead; the ids of the game's own package are never found here.
        int id = RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", "com.lorlenix.sdk");
        List<View> windows = windows();
        // Searched from the last window down, so a dialog's view wins over a view with the same id
        // or text in the game underneath.
        for (int i = windows.size() - 1; i >= 0; i--) {
            for (View view : views(windows.get(i))) {
                if (id != 0 ? view.getId() == id : view instanceof TextView && name.equals(((TextView) view).getText().toString())) {
                    return view;
                }
            }
        }
        throw new IllegalArgumentException("nothing on screen with the id or text " + name);
    }

    /** The view and all the shown views in it. */
    private static List<View> views(View view) {
        // Depth-first preorder that always includes the given view, even if it is hidden; a child
        // that is not VISIBLE is skipped along with its whole subtree.
        List<View> all = new ArrayList<>();
        all.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (((ViewGroup) view).getChildAt(i).getVisibility() == View.VISIBLE) {
                all.addAll(views(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all;
    }

    /** A finger's touch at the view's centre, given to its window as a person's tap would be. */
    private static void tap(View view) {
        // Window coordinates suit dispatching to the root view. For example, a 200 x 60 view at
        // 40,100 is touched at 140,130.
        int[] inWindow = new int[2];
        view.getLocationInWindow(inWindow);
        float x = inWindow[0] + view.getWidth() / 2f;
        float y = inWindow[1] + view.getHeight() / 2f;
        // DOWN and UP share one down time and event time with no move in between; each event is
        // recycled once it has been dispatched.
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
    }

    /** Robolectric's WebView draws nothing and measures 0 x 0: a card in its place tells the page it shows. */
    private static void drawWebPage(WebView view, Canvas canvas) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        View parent = (View) view.getParent();
        // A width or height of 0 or more is exact; MATCH_PARENT and WRAP_CONTENT are negative, so
        // the card fills to the parent's edge. For example, a parent 720 wide with the view at
        // left 0 gives 720.
        int width = view.getLayoutParams().width >= 0 ? view.getLayoutParams().width : parent.getWidth() - view.getLeft();
        int height = view.getLayoutParams().height >= 0 ? view.getLayoutParams().height : parent.getHeight() - view.getTop();
        Paint paint = new Paint();
        paint.setColor(Color.rgb(0xF4, 0xF4, 0xF8));
        canvas.drawRect(at[0], at[1], at[0] + width, at[1] + height, paint);
        TextPaint text = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        text.setTextSize(28);
        text.setColor(Color.DKGRAY);
        String page = "Web page (not drawn here): " + shadowOf(view).getLastLoadedUrl();
        canvas.save();
        canvas.translate(at[0] + 16, at[1] + 16);
        // Subtracting 32 leaves a 16 px margin on each side, and max(1, …) keeps the layout width
        // positive for a very narrow view.
        StaticLayout.Builder.obtain(page, 0, page.length(), text, Math.max(1, width - 32)).build().draw(canvas);
        canvas.restore();
    }

    /** Draws every shown window, bottom to top, each dimming what lies under it as the device would. */
    private static void shoot(int index, String step) throws Exception {
        // With the class's qualifiers, 360dp x 640dp at xhdpi's density of 2, the bitmap is 720 x
        // 1280 pixels.
        DisplayMetrics screen = RuntimeEnvironment.getApplication().getResources().getDisplayMetrics();
        Bitmap bitmap = Bitmap.createBitmap(screen.widthPixels, screen.heightPixels, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.BLACK);
        for (View root : windows()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) root.getLayoutParams();
            if ((params.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
                // Painted over everything already drawn and before this window, so only the
                // windows below are dimmed; for example, dimAmount 0.6 gives alpha 153.
                canvas.drawColor(Color.argb((int) (params.dimAmount * 255), 0, 0, 0));
            }
            // Robolectric lays every window out at 0,0; the device places it by its gravity.
            Rect at = new Rect();
            // A gravity of 0 is treated as top-start, and params.x and params.y offset the result.
            // For example, a centred 600 x 400 dialog in 720 x 1280 lands at left 60, top 440.
            Gravity.apply(params.gravity == 0 ? Gravity.TOP | Gravity.START : params.gravity, root.getWidth(),
                    root.getHeight(), new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), params.x, params.y, at);
            canvas.save();
            canvas.translate(at.left, at.top);
            root.draw(canvas);
            // Drawn after the root and inside the same translation, since drawWebPage positions
            // its card in window coordinates.
            for (View view : views(root)) {
                if (view instanceof WebView) {
                    drawWebPage((WebView) view, canvas);
                }
            }
            canvas.restore();
        }
        // Any character other than a letter, digit, "_", ".", "=" or "-" becomes "_"; for example,
        // step 1 "tap:login" is written as 01-tap_login.png.
        File file = new File(SHOTS, String.format("%02d-%s.png", index, step.replaceAll("[^A-Za-z0-9_.=-]", "_")));
        try (OutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  screenshot " + file.getPath());
    }
}
