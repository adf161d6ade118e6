/*
 * Walks through the app's start the way a user would. It starts from the launcher intent, taps
 * agree on the privacy screen, grants any permission a screen asks for, and lets time pass on the
 * splash ad. It then follows each intent the current screen starts until no screen starts another,
 * printing every screen along the way. The test passes when the last screen is AppActivity, and it
 * then prints what SDKHelper logged.
 */
package game.happy.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import game.happy.sdk.oppoad.AdSplashActivityReally;

import org.cocos2d.HuanZhuangGame.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

/**
 * The app's start in its host: launches the manifest's launcher as Android does, answers each
 * screen as a user would (agree, allow) and prints every screen up to the game.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
    @Before
    public void setUp() throws Exception {
        // Clears shared singletons so that state left by another test does not change the walk.
        Screens.resetSingletons();
    }

    @Test
    public void startsUpToTheGame() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The intent that the manifest's launcher entry gives, the same one Android uses to start
        // the app.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        // Ends when Screens.next returns null, which means the last screen started nothing
        // further.
        while (intent != null) {
            activity = Screens.start(intent);
            System.out.println("screen " + Screens.screen(activity));
            // Read before anything is answered; it is null when the screen asked for no
            // permission.
            ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            if (activity instanceof PrivacyPolicyActivity) {
                System.out.println("  user taps 同意");
                activity.findViewById(game.happy.opposdkhelper.R.id.btn_agree).performClick();
            } else if (request != null) {
                System.out.println("  user allows " + String.join(", ", request.requestedPermissions));
                shadowOf(app).grantPermissions(request.requestedPermissions);
                // new int[n] is all zeros, and PERMISSION_GRANTED is 0, so every requested
                // permission is reported as granted.
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                        new int[request.requestedPermissions.length]);
            }
            if (activity instanceof AdSplashActivityReally) {
                // 100 ms lets the ad load and show before the screen is printed; the next 3
                // seconds let the splash move on.
                Screens.idle(Duration.ofMillis(100));
                System.out.println("  splash ad shows: " + Screens.screen(activity));
                Screens.idle(Duration.ofSeconds(3));
            }
            intent = Screens.next();
        }
        // The last screen that was started has to be the game.
        assertTrue(activity instanceof AppActivity);
        Screens.idle(Duration.ofMillis(100));
        System.out.println("game running: " + Screens.screen(activity));
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("SDKHelper")) {
            System.out.println("  SDKHelper: " + item.msg);
        }
    }
}
