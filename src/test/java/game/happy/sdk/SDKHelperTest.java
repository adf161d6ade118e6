/*
 * Runs the game activity under Robolectric against the ad and game-center stubs, and checks when
 * the login, banner, interstitial and reward video appear. Each test may set app properties, then
 * starts the activity and moves the main looper's clock with Screens.idle. It reads the screen as
 * the bracketed texts of visible views. Because setUp clears the singletons and AdStandIn.noAd,
 * every startGame runs the SDK's init from scratch.
 */
package game.happy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;

import com.heytap.msp.mobad.api.AdStandIn;
import com.nearme.game.sdk.GameCenterSDK;

import org.cocos2d.HuanZhuangGame.AppActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * SDKHelper as the game activity runs it, timers on the main looper's clock.
 */
@RunWith(RobolectricTestRunner.class)
public class SDKHelperTest {
    /**
     * The NativeAd stub titles its ad "广告 " plus the position id, so this text marks the
     * interstitial on screen; VIDEO is the RewardVideoAd stub's text for its position.
     */
    private static final String INTER = "广告 inter1003";
    private static final String VIDEO = "视频广告 reward1004";
    /**
     * Set by startGame and replaced by each later call; the helpers read its window, so they need
     * a started game.
     */
    private AppActivity activity;

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
    }

    /**
     * A null value removes the key. Most tests set keys before startGame;
     * theFloatMenuOpensServicePolicyAndMoreGames changes one after start and expects the next menu
     * tap to pick it up.
     */
    private void setting(String key, String value) {
        if (value == null) {
            MainApplication.application.params.properties.remove(key);
        } else {
            MainApplication.application.params.properties.setProperty(key, value);
        }
    }

    private String startGame() {
        // The activity is brought up to resumed. The stubs post their answers to the main looper,
        // so shown() must run before any ad or login result is visible.
        activity = Screens.start(new Intent(RuntimeEnvironment.getApplication(), AppActivity.class));
        return shown();
    }

    private String shown() {
        // A zero duration runs only tasks that are already due and does not move the clock.
        Screens.idle(Duration.ZERO);
        return Screens.texts(activity.getWindow().getDecorView());
    }

    private void touch() {
        // A single ACTION_DOWN at (10, 10); the reward tests expect a waiting timed reward to
        // start on it.
        activity.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Screens.idle(Duration.ZERO);
    }

    private void closeAd(String title) {
        // Two parents up from the title's text view is taken as the ad's root that holds
        // native_close, so a change to the ad layout's nesting breaks this lookup.
        View ad = (View) Screens.find(activity.getWindow().getDecorView(), title).getParent().getParent();
        ad.findViewById(game.qyg.sdk.oppoad.R.id.native_close).performClick();
    }

    private static boolean loggedIn() {
        // Login is detected only through this log message under the SDKHelper tag.
        return ShadowLog.getLogsForTag("SDKHelper").stream().anyMatch(log -> log.msg.equals("登录成功"));
    }

    private static String dialogMessage() {
        // This fails with a NullPointerException if no alert dialog has been shown yet.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    @Test
    public void initShowsMenuVideoButtonBannerAndLogsIn() {
        String shown = startGame();
        assertTrue(shown, shown.contains("[菜单] [视频] [广告 banner1002]"));
        assertTrue(loggedIn());
    }

    @Test
    public void cshDefersTheLogin() {
        // With label.csh at 5, login is expected 5 s after start and not at start.
        setting("label.csh", "5");
        startGame();
        assertFalse(loggedIn());
        Screens.idle(Duration.ofSeconds(5));
        assertTrue(loggedIn());
    }

    @Test
    public void aFailedLoginAsksToLogInOrLeave() {
        // The GameCenterSDK stub fails doLogin when the secret is empty, and that failure leads to
        // the dialog.
        setting("oppoAppSecret", "");
        startGame();
        assertEquals("不登录无法继续游戏", dialogMessage());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Running the looper lets the finish requested by the neutral button take effect.
        shown();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theInterstitialComesEveryCpsjSeconds() {
        // Expected timing: no interstitial at 29 s, one at 30 s, and after closing it at 30 s the
        // next comes at 50 s, which is cpsj seconds after the close.
        setting("label.cpsj", "20");
        startGame();
        Screens.idle(Duration.ofSeconds(29));
        assertFalse(shown().contains(INTER));
        Screens.idle(Duration.ofSeconds(1));
        assertTrue(shown().contains(INTER));
        closeAd(INTER);
        assertFalse(shown().contains(INTER));
        Screens.idle(Duration.ofSeconds(20));
        assertTrue(shown().contains(INTER));
    }

    @Test
    public void theTimedRewardPlaysOnTheNextTouch() {
        // With label.cp removed, the timed reward is expected to wait at 30 s for a touch. The
        // stub video then plays and removes itself after its 15 s LENGTH_MS.
        setting("label.cp", null);
        startGame();
        Screens.idle(Duration.ofSeconds(30));
        assertFalse(shown().contains(VIDEO));
        touch();
        assertTrue(shown().contains(VIDEO));
        Screens.idle(Duration.ofSeconds(15));
        assertFalse(shown().contains(VIDEO));
    }

    @Test
    public void aSecondInitKeepsOneRewardTimer() {
        setting("label.cp", null);
        startGame();
        // Init runs a second time on a new activity. With only one reward timer, nothing plays at
        // 30 s because no touch has come.
        startGame();
        Screens.idle(Duration.ofSeconds(30));
        assertFalse(shown().contains(VIDEO));
    }

    @Test
    public void aVideoTappedWhileTheRewardTimerWaitsRestartsIt() {
        setting("label.cp", null);
        startGame();
        Screens.idle(Duration.ofSeconds(5));
        // The tap at 5 s starts a 15 s video that ends at 20 s.
        Screens.click(activity, "视频");
        assertTrue(shown().contains(VIDEO));
        // Two steps: the video's end at 20 s must run at 20 s to set the next tick for 50 s.
        Screens.idle(Duration.ofSeconds(15));
        Screens.idle(Duration.ofSeconds(30));
        assertFalse(shown().contains(VIDEO));
    }

    @Test
    public void anInterstitialTickDuringARewardWaitsForItsEnd() {
        // The reward starts on the touch at 30 s and ends at 45 s. The interstitial is expected
        // not at 44 s but at 45 s, once the video is gone.
        setting("label.cptlsj", "40");
        startGame();
        Screens.idle(Duration.ofSeconds(30));
        touch();
        Screens.idle(Duration.ofSeconds(14));
        assertFalse(shown().contains(INTER));
        Screens.idle(Duration.ofSeconds(1));
        String shown = shown();
        assertTrue(shown.contains(INTER) && !shown.contains(VIDEO));
    }

    @Test
    public void aRewardTickDuringAnInterstitialWaitsForItsEnd() {
        // With defaults an interstitial is up at 30 s, so the touch must not start the video until
        // that interstitial is closed.
        startGame();
        Screens.idle(Duration.ofSeconds(30));
        touch();
        assertFalse(shown().contains(VIDEO));
        closeAd(INTER);
        assertTrue(shown().contains(VIDEO));
    }

    @Test
    public void aCancelledRewardIsFollowedByAnInterstitial() {
        setting("label.cptlsj", "100");
        startGame();
        Screens.idle(Duration.ofSeconds(30));
        touch();
        // The stub's close control reports onVideoPlayClose. The test expects an interstitial to
        // show at once in its place.
        Screens.click(activity, "关闭");
        String shown = shown();
        assertTrue(shown.contains(INTER) && !shown.contains(VIDEO));
    }

    @Test
    public void withTheBannerLabelOffNoBannerShows() {
        setting("label.banner", null);
        assertFalse(startGame().contains("banner1002"));
    }

    @Test
    public void theVideoButtonPlaysARewardAndCanBePlaced() {
        startGame();
        // With noAd set, the stub's load fails; a toast is expected and no video is shown.
        AdStandIn.noAd = true;
        Screens.click(activity, "视频");
        assertFalse(shown().contains(VIDEO));
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
        AdStandIn.noAd = false;
        Screens.click(activity, "视频");
        assertTrue(shown().contains(VIDEO));

        // The arguments are fractions of the display's real size. For example, 0.5 and 0.25 on a
        // 1080×1920 screen put the button at x 540 and y 480, within half a pixel.
        SDKHelper.getInstance().setFloatVideoBtnPos(0.5f, 0.25f);
        View button = activity.findViewById(game.happy.opposdkhelper.R.id.motionLayoutVideo);
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getRealSize(size);
        assertEquals(size.x * 0.5f, button.getX(), 0.5f);
        assertEquals(size.y * 0.25f, button.getY(), 0.5f);
    }

    @Test
    public void theFloatMenuOpensServicePolicyAndMoreGames() throws Exception {
        startGame();
        Screens.click(activity, "菜单");
        // The dialog text is built when the item is tapped, so the keFuEmail change set below
        // shows on the next tap.
        Screens.click(activity, "联系客服");
        assertEquals("客服邮箱：kefu@example.com", dialogMessage());
        setting("keFuEmail", "QQ 10001");
        Screens.click(activity, "菜单");
        Screens.click(activity, "联系客服");
        assertEquals("客服：QQ 10001", dialogMessage());
        Screens.click(activity, "菜单");
        Screens.click(activity, "隐私政策");
        // Screens.next runs the looper until an activity starts, skipping permission requests.
        assertEquals(PrivacyPolicyActivity.class.getName(), Screens.next().getComponent().getClassName());
        Screens.click(activity, "菜单");
        Screens.click(activity, "更多游戏");
        assertEquals(GameCenterSDK.ACTION_LEISURE_SUBJECT, Screens.next().getAction());

        // Unlike the video button, the menu's position is checked against
        // DisplayMetrics.heightPixels.
        SDKHelper.getInstance().setFloatViewPosition(0.5f);
        View menu = (View) Screens.find(activity.getWindow().getDecorView(), "菜单").getParent();
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels * 0.5f, menu.getY(), 0.5f);
    }

    @Test
    public void showVideoAdReportsSuccessFailureAndCancel() {
        startGame();
        List<String> results = new ArrayList<>();
        RewardAdCallback callback = new RewardAdCallback() {
            public void onRewardSuccess() {
                results.add("success");
            }

            public void onRewardFailed() {
                results.add("failed");
            }

            public void onRewardCancel() {
                results.add("cancel");
            }
        };
        SDKHelper.getInstance().showVideoAd(callback);
        // The zero-length idle delivers the load answer that starts the video. The next 15 s let
        // the video run to its reward, which gives the first "success".
        Screens.idle(Duration.ZERO);
        Screens.idle(Duration.ofSeconds(15));
        SDKHelper.getInstance().showVideoAd(callback);
        shown();
        Screens.click(activity, "关闭");
        shown();
        assertEquals("视频中途关闭", ShadowToast.getTextOfLatestToast());
        AdStandIn.noAd = true;
        // The third call has no ad to load and reports "failed". The fourth, with an empty reward
        // id, is expected to report success without playing any video.
        SDKHelper.getInstance().showVideoAd(callback);
        shown();
        assertEquals("暂无广告", ShadowToast.getTextOfLatestToast());
        setting("oppoAdRewardId", "");
        SDKHelper.getInstance().showVideoAd(callback);
        shown();
        assertEquals("[success, cancel, failed, success]", results.toString());
    }
}
