/*
 * Covers the splash path from AdSplashActivity through AdSplashActivityReally to AppActivity,
 * including refused permissions, a pause during the wait and a failed ad. It also covers
 * OppoAdUtil's native ads and reward videos. The listeners record each callback as a string in
 * events, so each test checks both which callbacks came and their order. setUp resets the
 * singletons and runs initSDK again so that OppoAdUtil gets the splash id, next activity and icon
 * from params.properties.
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
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.heytap.msp.mobad.api.AdStandIn;
import com.heytap.msp.mobad.api.ad.RewardVideoAd;

import game.happy.sdk.oppoad.AdSplashActivity;
import game.happy.sdk.oppoad.AdSplashActivityReally;
import game.happy.sdk.oppoad.OppoAdUtil;
import game.happy.sdk.oppoad.listener.OppoNativeAdListener;
import game.happy.sdk.oppoad.listener.VideoListener;
import game.qyg.sdk.oppoad.R;

import org.cocos2d.HuanZhuangGame.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The splash flow, and the native ads and reward videos of OppoAdUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoAdTest {
    /**
     * JUnit makes a new instance for each test method, so every test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        // resetSingletons also clears OppoAdUtil, so its splash fields have to be filled again.
        MainApplication.application.initSDK();
    }

    /**
     * Granted in advance so that the splash goes past its permission request.
     */
    private static void grantAll() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_CALENDAR,
                Manifest.permission.ACCESS_FINE_LOCATION);
    }

    @Test
    public void splashShowsTheAppThenOpensTheGame() throws Exception {
        grantAll();
        // The first splash screen starts the second one, whose intent Screens.next returns.
        Screens.start(new Intent(RuntimeEnvironment.getApplication(), AdSplashActivity.class));
        Activity splash = Screens.start(Screens.next());
        assertEquals("换装游戏", ((TextView) splash.findViewById(R.id.tt)).getText().toString());
        assertTrue(((ImageView) splash.findViewById(R.id.icon_iv)).getDrawable() instanceof BitmapDrawable);
        // The decor view's texts include the splash ad's own text, which shows the ad was drawn
        // over the screen.
        assertTrue(Screens.texts(splash.getWindow().getDecorView()).contains("[开屏广告 splash1001] [换装游戏] [休闲娱乐首选]"));
        // Three seconds on the clock are enough for the splash to hand over to the game.
        Screens.idle(Duration.ofSeconds(3));
        assertEquals(AppActivity.class.getName(), Screens.next().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void refusedPermissionsOpenTheSettingsAndFinish() throws Exception {
        Activity splash = Screens.start(new Intent(RuntimeEnvironment.getApplication(), AdSplashActivity.class));
        // Request code 100 with empty results is taken as a refusal.
        splash.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("应用缺少SDK运行必须的"));
        // A refusal sends the user to the app's details settings page.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", Screens.next().getAction());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void theJumpWaitsWhilePausedAndComesOnResume() throws Exception {
        grantAll();
        ActivityController<AdSplashActivityReally> splash = Robolectric.buildActivity(AdSplashActivityReally.class).setup();
        // The activity is paused for the whole wait, so the jump is held back.
        splash.pause();
        Screens.idle(Duration.ofSeconds(3));
        assertNull(Screens.next());
        splash.resume();
        // Resuming alone, with no more time passing, starts the game.
        assertEquals(AppActivity.class.getName(), Screens.next().getComponent().getClassName());
    }

    @Test
    public void aFailedSplashGoesOnAtOnce() throws Exception {
        grantAll();
        // With noAd set every load fails, and the splash then opens the game without waiting.
        AdStandIn.noAd = true;
        Robolectric.buildActivity(AdSplashActivityReally.class).setup();
        assertEquals(AppActivity.class.getName(), Screens.next().getComponent().getClassName());
    }

    private OppoNativeAdListener nativeListener() {
        return new OppoNativeAdListener() {
            public void onClose() {
                events.add("close");
            }

            public void onClick() {
                events.add("click");
            }

            public void loadSuccess(String code) {
                events.add("shown " + code);
            }

            public void loadError(String msg) {
                events.add("error " + msg);
            }
        };
    }

    @Test
    public void nativeAdsEndOnceOnCloseOrClick() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OppoAdUtil.getInstance().initOnActivity(activity);
        // Index 0 picks the first ad of the loaded list.
        OppoAdUtil.getInstance().showNativeAd("inter1", 0, nativeListener());
        // Idling for zero time runs the queued tasks without moving the clock, which lets the load
        // callback arrive.
        Screens.idle(Duration.ZERO);
        assertTrue(Screens.texts(activity.getWindow().getDecorView()).contains("[广告 inter1]"));
        // The close button removes the view and reports close; the next ad uses a different
        // position id.
        activity.findViewById(R.id.native_close).performClick();
        OppoAdUtil.getInstance().showNativeAd("inter2", 0, nativeListener());
        Screens.idle(Duration.ZERO);
        ((View) activity.findViewById(R.id.native_title).getParent().getParent()).performClick();
        // After the click no ad view is left in the activity.
        assertNull(activity.findViewById(R.id.native_title));
        // Each ad reports shown once, then exactly one ending: close for the first ad, click for
        // the second.
        assertEquals("[shown inter1, close, shown inter2, click]", events.toString());
    }

    @Test
    public void aNativeAdThatDoesNotLoadReportsAnError() {
        AdStandIn.noAd = true;
        OppoAdUtil.getInstance().initOnActivity(Robolectric.setupActivity(Activity.class));
        OppoAdUtil.getInstance().showNativeAd("banner1", 0, nativeListener());
        Screens.idle(Duration.ZERO);
        // onAdFailed builds the message as "code:<code> msg:<msg>".
        assertEquals("[error code:10000 msg:no ad to serve]", events.toString());
    }

    @Test
    public void aVideoClosedEarlyIsCancelledAndOneWatchedRewards() {
        Activity activity = Robolectric.setupActivity(Activity.class);
        VideoListener listener = new VideoListener() {
            public void onReward(Object... paramObjects) {
                events.add("reward");
            }

            public void onFailed(String msg) {
                events.add("failed");
            }

            public void onCancel(String msg) {
                events.add("cancel");
            }
        };
        OppoAdUtil.getInstance().showVideoAd(activity, "reward1", listener);
        // Idling lets the video load; onAdSuccess then calls showAd.
        Screens.idle(Duration.ZERO);
        // Closing before the end goes through onVideoPlayClose, which reports cancel.
        Screens.click(activity, "关闭");
        OppoAdUtil.getInstance().showVideoAd(activity, "reward1", listener);
        Screens.idle(Duration.ZERO);
        // Letting the full length play out brings onReward.
        Screens.idle(Duration.ofMillis(RewardVideoAd.LENGTH_MS));
        // The video view is gone once the video has ended.
        assertFalse(Screens.texts(activity.getWindow().getDecorView()).contains("视频广告"));
        // The first video reports only cancel and the second only reward.
        assertEquals("[cancel, reward]", events.toString());
    }
}
