/*
 * Checks the privacy gate and the launch that follows agreement. On a first launch FirstActivity
 * finishes and opens the policy; agreeing stores isagree and starts FirstActivity again, while
 * refusing stores nothing and starts nothing. Once agreement is stored, the launch goes to
 * AdSplashActivity, or straight to AppActivity when oppoAdSplashId is empty. The age notice holds
 * the next step until the user closes it. Every test starts from reset singletons and uses the
 * same agree preferences that PrivacyPolicyActivity reads and writes.
 */
package game.happy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.SharedPreferences;
import android.view.View;

import game.happy.opposdkhelper.R;
import game.happy.sdk.oppoad.AdSplashActivity;

import org.cocos2d.HuanZhuangGame.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The privacy gate and the agreed launch.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    /**
     * Mode 0 is MODE_PRIVATE, the mode PrivacyPolicyActivity opens this file with.
     */
    private SharedPreferences agree;

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        agree = RuntimeEnvironment.getApplication().getSharedPreferences("agree", 0);
    }

    @After
    public void tearDown() {
        // Undoes the executor override so that the next test gets the default AsyncTask behaviour.
        ShadowPausedAsyncTask.reset();
    }

    private FirstActivity launchAgreed() {
        // commit rather than apply, so the value is written before FirstActivity reads it.
        agree.edit().putBoolean("isagree", true).commit();
        // Granted in advance so that no permission dialog stops the launch.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // AsyncTask work then runs at once on the calling thread, so the next intent has already
        // been started when start returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        return Screens.start(new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class));
    }

    @Test
    public void firstLaunchShowsPolicyAndAgreeingGoesOn() throws Exception {
        FirstActivity first = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class));
        // With no stored agreement, FirstActivity finishes right away and hands over to the policy
        // screen.
        assertTrue(first.isFinishing());
        PrivacyPolicyActivity policy = Screens.start(Screens.next());
        policy.findViewById(R.id.btn_agree).performClick();
        assertTrue(agree.getBoolean("isagree", false));
        // Agreeing starts FirstActivity again, as PrivacyPolicyActivity.onClick does.
        assertEquals(FirstActivity.class.getName(), Screens.next().getComponent().getClassName());
        assertTrue(policy.isFinishing());
    }

    @Test
    public void refusingStoresNothingAndCloses() throws Exception {
        PrivacyPolicyActivity policy = Screens.start(new Intent(RuntimeEnvironment.getApplication(), PrivacyPolicyActivity.class));
        policy.findViewById(R.id.btn_refuse).performClick();
        assertTrue(policy.isFinishing());
        // Uses contains rather than getBoolean, so even a stored false would fail the check.
        assertFalse(agree.contains("isagree"));
        // Refusing only finishes the screen and starts nothing.
        assertNull(Screens.next());
    }

    @Test
    public void agreedLaunchGoesToTheSplashWhenAnIdIsSet() throws Exception {
        FirstActivity first = launchAgreed();
        assertEquals(AdSplashActivity.class.getName(), Screens.next().getComponent().getClassName());
        assertTrue(first.isFinishing());
    }

    @Test
    public void agreedLaunchGoesToTheGameWithoutSplashId() throws Exception {
        // properties is visible within the package, so the test can blank the splash id; get then
        // returns "".
        MainApplication.application.params.properties.setProperty("oppoAdSplashId", "");
        launchAgreed();
        assertEquals(AppActivity.class.getName(), Screens.next().getComponent().getClassName());
    }

    @Test
    public void ageNoticeHoldsTheLaunchUntilClosed() throws Exception {
        agree.edit().putBoolean("isagree", true).commit();
        // No permissions are granted here, so the launch goes through a permission request screen.
        FirstActivity first = Screens.start(new Intent(RuntimeEnvironment.getApplication(), FirstActivity.class));
        Intent bridge = Screens.next();
        // Opens the notice before that request is answered.
        first.findViewById(R.id.btn_age).performClick();
        assertEquals(View.VISIBLE, first.findViewById(R.id.layout_notice).getVisibility());
        // While the notice is showing, answering the request starts nothing.
        assertNull(deny(bridge));
        first.findViewById(R.id.btn_closeNotice).performClick();
        assertEquals(View.GONE, first.findViewById(R.id.layout_notice).getVisibility());
        // After the notice closes, a refused request still leads on to the splash, so refusing
        // permissions does not stop the launch.
        assertEquals(AdSplashActivity.class.getName(), deny(Screens.next()).getComponent().getClassName());
    }

    /** Answers AndPermission's request as a user who refuses; returns what the app starts next. */
    private static Intent deny(Intent bridgeIntent) throws Exception {
        // Starts the request screen and answers its last request with PERMISSION_DENIED for each
        // result.
        Activity bridge = Screens.start(bridgeIntent);
        ShadowActivity.PermissionsRequest request = shadowOf(bridge).getLastRequestedPermission();
        bridge.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        return Screens.next();
    }
}
