package game.happy.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

/**
 * Test helpers: start activities from the intents the app sends, read what a screen shows, and
 * drop the app's singletons between tests.
 */
public final class Screens {
    private Screens() {
    }

    /** Starts the activity an intent names, as Android would, up to resumed. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T start(Intent intent) {
        try {
            // The intent must name a class on the test classpath; otherwise the test fails with an
            // AssertionError.
            Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
            // setup() takes the activity through create, start, resume and visible.
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Lets the main looper run until the app starts one of its activities (AndPermission answers from
     * its own thread), passing over the system's permission requests; null when none comes within a second.
     */
    public static Intent next() throws InterruptedException {
        // At most 100 rounds, sleeping 10 ms when nothing started: about one second of wall time.
        // Rounds that find a permission request do not sleep.
        for (int i = 0; i < 100; i++) {
            idle(Duration.ZERO);
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // Permission requests are dropped and the loop goes on to the next started activity.
            if (intent != null && !PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) return intent;
            if (intent == null) Thread.sleep(10);
        }
        return null;
    }

    public static void idle(Duration duration) {
        // Moves the paused main looper's clock on by duration and runs every task due up to then;
        // ZERO runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** The texts of the shown text views under view, in layout order. */
    public static String texts(View view) {
        // A view that is not visible hides its whole subtree, children marked visible included.
        if (view.getVisibility() != View.VISIBLE) return "";
        StringBuilder out = new StringBuilder();
        // Empty texts leave no brackets, and each text gets a leading space: " [菜单] [视频]".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" [").append(((TextView) view).getText()).append(']');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }

    /** Taps the shown view whose text is text, as a user would. */
    public static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // Fails the test at once rather than tapping nothing.
        if (view == null) throw new AssertionError("nothing shows " + text);
        view.performClick();
    }

    /** The shown view under view whose text is text, or null. */
    public static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        // The whole text must match exactly; the first match in depth-first layout order wins.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    public static String screen(Activity activity) {
        return activity.getClass().getSimpleName() + ":" + texts(activity.getWindow().getDecorView());
    }

    /** The singletons live as long as the test JVM's sandbox: drop them so each test starts fresh. */
    public static void resetSingletons() throws Exception {
        // Class and field names are plain strings, so a rename breaks this only at run time, with
        // ClassNotFoundException or NoSuchFieldException.
        String[][] singletons = {{"game.happy.sdk.SDKHelper", "sdkHelper"}, {"game.happy.sdk.VideoFloatBtn", "videoFloatBtn"},
                {"game.happy.afloat.FloatBtn", "floatBtn"}, {"game.happy.sdk.oppoad.OppoAdUtil", "oppoAdUtil"},
                {"game.happy.opposdk.OppoSdk", "oppoSdk"}, {"com.game.tdutil.TDUtil", "tdUtil"}};
        for (String[] singleton : singletons) {
            Field field = Class.forName(singleton[0]).getDeclaredField(singleton[1]);
            field.setAccessible(true);
            field.set(null, null);
        }
        // Also restores ad serving, so no test inherits the no-ad switch.
        com.heytap.msp.mobad.api.AdStandIn.noAd = false;
    }
}
