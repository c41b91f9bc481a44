/*
 * Runs the program under Robolectric from its launcher to the screen it settles on. run keeps the
 * REST server and a ChatRelay on port 3014 up around launch, stopping both in a finally block.
 * launch builds the launcher activity and hands it to follow, which advances the main looper,
 * starts queued services and opens each newly started activity until 25 rounds pass with none. The
 * other helpers read or drive the activity that follow returns.
 */
package com.zenvolio.app.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zenvolio.standin.ChatRelay;
import com.zenvolio.standin.RestStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The start command (README): runs the program under Robolectric, its host here. Starts the
 * stand-in servers, launches the manifest's LAUNCHER activity in the Application Robolectric made
 * from the manifest, lets the main looper run so the splash goes on (starting each activity and
 * service the program asks for), then prints the foreground activity and its visible texts and writes a PNG.
 * mvn -B test -Dtest=ProgramStart -Dresponses=src/test/resources/start/responses.json
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgramStart {

    @Test
    public void start() throws IOException {
        // The servers are already stopped when the texts and the PNG are taken, so these show the
        // views as they stood at rest.
        Activity foreground = run(new File(System.getProperty("responses", "src/test/resources/start/responses.json")));
        System.out.println("Foreground activity: " + foreground.getClass().getName());
        System.out.println("Visible texts: " + visibleTexts(foreground.getWindow().getDecorView()));
        System.out.println("Screen: " + screenshot(foreground, new File("target/start.png")));
    }

    /** Runs the program from its launcher until it rests; returns the foreground activity. */
    public static Activity run(File responses) throws IOException {
        // Both servers are up before the first activity is built, and requests are logged to
        // target/rest.log.
        RestStandIn rest = RestStandIn.start(responses, new File("target/rest.log")).useAsProxy();
        ChatRelay chat = ChatRelay.start(3014);
        // The finally block stops both servers whether launch returns or throws.
        try {
            return launch();
        } finally {
            chat.stop();
            rest.stop();
        }
    }

    /** Launches the LAUNCHER activity and follows the activities it starts until it rests. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // This is null when the manifest has no MAIN/LAUNCHER activity, and activityClass then
        // fails.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        return follow(Robolectric.buildActivity(activityClass(intent), intent).setup().get());
    }

    /**
     * Runs the services and opens the activities the program starts from foreground on, until it
     * rests; returns the foreground activity.
     */
    public static Activity follow(Activity foreground) {
        Application app = RuntimeEnvironment.getApplication();
        // Requests are answered on other threads in real time: the program rests once no activity
        // has been started for 5 s of real time.
        for (int quiet = 0; quiet < 25; quiet++) {
            try {
                // Each round waits 200 ms of real time for other threads, so 25 quiet rounds make
                // the 5 s.
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            // Main-looper tasks due within one more second of looper time then run, so 25 quiet
            // rounds also cover posted delays of up to 25 s.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            startServices(app);
            // The Application's queue is read before the activity's, and only one intent is taken
            // per round, so a second one waits for the next round.
            Intent next = shadowOf(app).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(foreground).getNextStartedActivity();
            }
            // Implicit intents are taken off the queue and dropped without resetting the count.
            if (next != null && next.getComponent() != null) {
                foreground = Robolectric.buildActivity(activityClass(next), next).setup().get();
                // As on a phone, the services its creation started run before its delayed work.
                startServices(app);
                // An activity opened in round 10 keeps the loop going for at least 25 more quiet
                // rounds.
                quiet = 0;
            }
        }
        return foreground;
    }

    /**
     * Drains all queued service intents, and only those with an explicit component reach
     * HostShadows.ServiceBinding.start.
     */
    private static void startServices(Application app) {
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            if (service.getComponent() != null) {
                HostShadows.ServiceBinding.start(service);
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        // A missing class becomes IllegalStateException, so callers need not declare it; the cast
        // itself is unchecked.
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The first view of the given type in view's tree, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        // The search is preorder and depth-first: a matching ViewGroup wins over its children, and
        // the first non-null child result ends the search.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** A tap on the first view showing exactly text reaches the nearest view that listens for clicks, as a touch would. */
    public static void click(View root, String text) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive containment, so "Save" also finds "Save all";
        // the next line keeps only TextViews whose text is exactly equal.
        root.findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        found.removeIf(view -> !(view instanceof TextView && text.equals(((TextView) view).getText().toString())));
        View view = found.get(0);
        // The tap reaches the matched view, or else its nearest ancestor with a click listener;
        // with no match at all, get(0) throws.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false if the view or any ancestor is hidden, so that whole subtree adds
        // nothing.
        if (!view.isShown()) {
            return texts;
        }
        // Empty texts are skipped, a parent's text comes before its children's, and EditText input
        // counts as text.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    public static File screenshot(Activity activity, File png) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Each side is at least 1 px because createBitmap rejects a zero size, which a decor view
        // not yet laid out would give.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        return png(bitmap, png);
    }

    public static File png(Bitmap bitmap, File file) throws IOException {
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality argument does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** A tap on the control opens the image picker, which answers with the picked file's path. */
    public static void pickImage(Activity activity, int control, File picked) {
        // The click must start an activity, because that intent is answered at once with RESULT_OK
        // and the picked path under extra_single_image_path.
        activity.findViewById(control).performClick();
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().putExtra("extra_single_image_path", picked.getPath()));
    }
}
