/*
 * Checks that OppoSdk and TDUtil do nothing useful before they are initialised and serve each call
 * afterwards. OppoSdk calls made before initOnApplication start no screen; after init, login
 * succeeds, exitGame answers, and chaoXiuXian and moreGame open GameCenterSDK actions. TDUtil
 * records nothing until it is given a non-empty app id. After that it sets the channel, an
 * anonymous profile and the device id as the account, and reports events and completed levels.
 */
package game.happy.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.game.tdutil.TDUtil;
import com.nearme.game.sdk.GameCenterSDK;
import com.tendcloud.tenddata.TalkingDataProfileType;
import com.tendcloud.tenddata.TalkingDataSDK;

import game.happy.opposdk.LoginCallback;
import game.happy.opposdk.OppoSdk;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/**
 * OppoSdk and TDUtil, before and after init.
 */
@RunWith(RobolectricTestRunner.class)
public class OppoSdkTDUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Each callback adds one string, so the order of answers can be compared as a single list.
     */
    private final List<String> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        Screens.resetSingletons();
        // The recorded events, levels and app id are cleared so that every test starts from none.
        TalkingDataSDK.events.clear();
        TalkingDataSDK.levelsPassed.clear();
        TalkingDataSDK.appId = null;
    }

    private LoginCallback loginCallback() {
        return new LoginCallback() {
            public void loginSuccess(String data) {
                results.add("success");
            }

            public void loginFailed(String msg) {
                results.add(msg);
            }
        };
    }

    @Test
    public void oppoSdkOnlyLogsBeforeInitThenServesEachCall() throws Exception {
        Activity activity = Robolectric.setupActivity(Activity.class);
        OppoSdk sdk = OppoSdk.getInstance();
        sdk.login(activity, loginCallback());
        sdk.exitGame(activity, () -> results.add("exit"));
        sdk.chaoXiuXian();
        sdk.moreGame(activity);
        // Before init, none of these calls starts a screen.
        assertNull(Screens.next());

        sdk.initOnApplication("secret", "key4c7e9a1b", app);
        // A key that matches the configured one shows no toast.
        assertNull(ShadowToast.getLatestToast());
        // A second init, here with an empty secret, does not stop the calls below from being
        // served.
        sdk.initOnApplication("", "key4c7e9a1b", app);
        sdk.login(activity, loginCallback());
        sdk.exitGame(activity, () -> results.add("exit"));
        sdk.chaoXiuXian();
        // chaoXiuXian opens the leisure subject action and moreGame opens the game center.
        assertEquals(GameCenterSDK.ACTION_LEISURE_SUBJECT, Screens.next().getAction());
        sdk.moreGame(activity);
        assertEquals(GameCenterSDK.ACTION_GAME_CENTER, Screens.next().getAction());
        // One failure message from before init, then success and exit from after it.
        assertEquals("[msg: not init, success, exit]", results.toString());
    }

    @Test
    public void aKeyUnlikeTheManifestsIsToldButStillInitialises() {
        OppoSdk.getInstance().initOnApplication("secret", "other", app);
        // A mismatched key only shows this toast; the login below still succeeds.
        assertEquals("初始化用的appKey和build.gradle配置的appKey不一样", ShadowToast.getTextOfLatestToast());
        OppoSdk.getInstance().login(app, loginCallback());
        assertEquals("[success]", results.toString());
    }

    @Test
    public void tdUtilSendsNothingBeforeInitThenReports() {
        TDUtil td = TDUtil.getInstance();
        td.event("before");
        td.onLevelComplete("1");
        // An empty app id leaves TDUtil uninitialised, so the event that follows is dropped.
        td.init(app, "", "store");
        td.event("still before");
        assertTrue(TalkingDataSDK.events.isEmpty() && TalkingDataSDK.levelsPassed.isEmpty());
        // The SDK was never started, because no app id was passed to it.
        assertNull(TalkingDataSDK.appId);

        td.init(app, "td-app", "");
        // The channel given as "" still ends up as this fixed channel name.
        assertEquals("com_shxc_lrfs_nearme_gamecenter", TalkingDataSDK.channel);
        assertEquals(TalkingDataProfileType.ANONYMOUS, TalkingDataSDK.profile.type);
        assertEquals("1.0.0", TalkingDataSDK.profile.property1);
        String device = TalkingDataSDK.getDeviceId(app);
        // The account id is the device id that TalkingDataSDK reports for the app.
        assertEquals(device, TalkingDataSDK.accountId);
        td.event("start");
        td.onLevelBegin("2");
        td.onLevelComplete("2");
        td.onLevelFailed("3", "time");
        // An event is recorded with its name, value 0.0 and an empty map.
        assertEquals("[start 0.0 {}]", TalkingDataSDK.events.toString());
        // Only completed levels reach levelsPassed; begun and failed levels add nothing there.
        assertEquals("[" + device + " 2]", TalkingDataSDK.levelsPassed.toString());
    }
}
