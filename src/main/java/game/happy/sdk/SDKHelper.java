/*
 * Runs the ad schedule and SDK login for one Activity through a lazily created singleton.
 * initSDKHelper reads label settings (start delays, intervals, close-area sizes, a probability),
 * sets up the floating button and shows a banner. It then arms one Handler timer for interstitials
 * and one for rewards, and starts SDK init and login either at once or after a delay. The timed
 * interstitial and reward flows share the flags interShowing, rewardShowing, interEndShowReward,
 * rewardEndShowInter and touchShowReward: an ad blocked by the other kind is queued and runs when
 * that one ends, and each end reschedules its own timer and restores the banner. A timed reward
 * first only arms touchShowReward, and the next ACTION_DOWN passed to dispatchTouchEvent starts
 * it.
 */
package game.happy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.Toast;

import game.happy.afloat.FloatBtn;
import game.happy.opposdk.LoginCallback;
import game.happy.opposdk.OppoSdk;
import game.happy.sdk.oppoad.OppoAdUtil;
import game.happy.sdk.oppoad.listener.OppoNativeAdListener;
import game.happy.sdk.oppoad.listener.VideoListener;

public class SDKHelper {
    private static SDKHelper sdkHelper;

    /**
     * Synchronized so that concurrent first calls all receive the same instance.
     */
    public static synchronized SDKHelper getInstance(){
        if(sdkHelper==null){
            sdkHelper=new SDKHelper();
        }
        return sdkHelper;
    }

    /**
     * Set by initSDKHelper. Dialogs, toasts, label lookups and ad calls here dereference it, so
     * those methods need initialization to have run first.
     */
    private Activity mActivity;


    /**
     * Called from the public initSDKHelper after adAdapter is stored, so the showBannerAd call
     * below already sees the adapter.
     */
    private void initSDKHelper(Activity activity){
        mActivity=activity;
        // The three menu callbacks map to showBtnUI types 0, 1 and 2, and the user button does
        // nothing.
        FloatBtn.getInstance().init(mActivity, true, true, true, new game.happy.afloat.Listener() {
            @Override
            public void onClickBtnUser() {

            }

            @Override
            public void onClickKeFu() {
                showBtnUI(0);
            }

            @Override
            public void onClickYinSi() {
                showBtnUI(1);
            }

            @Override
            public void onClickMoreGame() {
                showBtnUI(2);
            }

        });
        // These are counts of seconds, since they are multiplied by 1000 when scheduling, with 30
        // passed as the fallback argument.
        interStart=LabelUtil.getInstance().labelValue(mActivity,"cptlsj",30);
        interJianGe=LabelUtil.getInstance().labelValue(mActivity,"cpsj",30);
        int gailv=LabelUtil.getInstance().labelValue(mActivity,"gailv",0);

        // The close-area size is 30 when the label is on and -1 otherwise; both values go to
        // OppoAdUtil.setCloseSize.
        interCloseSize=LabelUtil.getInstance().labelValue(mActivity,"cpqy")?30:-1;
        bannerCloseSize=LabelUtil.getInstance().labelValue(mActivity,"bannerqy")?30:-1;

        rewardStart=LabelUtil.getInstance().labelValue(mActivity,"sptlsj",30);
        rewardJianGe=LabelUtil.getInstance().labelValue(mActivity,"spsj",30);
        // The numeric gailv is kept only if its boolean label is also on, otherwise 0 is passed.
        if(!LabelUtil.getInstance().labelValue(mActivity,"gailv")){
            gailv=0;
        }
        OppoAdUtil.getInstance().setCloseSize(interCloseSize,bannerCloseSize,gailv);

        OppoAdUtil.getInstance().initOnActivity(mActivity);

        showBannerAd();

        // Any pending reward or interstitial message is cleared first so that a second init does
        // not leave two timers of either kind running.
        rewardHandler.removeCallbacksAndMessages(null);
        // With rewardStart 30, the first reward tick arrives after 30000 ms. The interstitial
        // timer below works the same way with interStart.
        rewardHandler.sendEmptyMessageDelayed(1,rewardStart*1000);

        interHandler.removeCallbacksAndMessages(null);
        interHandler.sendEmptyMessageDelayed(1,interStart*1000);
        FloatBtn.getInstance().show();
        // If "csh" is on, its number is a delay in seconds before SDK init and login. For example,
        // 5 makes timerHandler fire after 5000 ms, while 0 or a disabled label runs both at once.
        if (LabelUtil.getInstance().labelValue(mActivity, "csh")) {
            int time = LabelUtil.getInstance().labelValue(mActivity, "csh", 0);
            if (time == 0) {
                OppoSdk.getInstance().initOnApplication(MainApplication.application.params.getOppoAppSecret(), MainApplication.application.params.getOppoAppKey(), mActivity);
                login();
            } else {
                timerHandler.sendEmptyMessageDelayed(1, time * 1000);
            }
        } else {
            OppoSdk.getInstance().initOnApplication(MainApplication.application.params.getOppoAppSecret(), MainApplication.application.params.getOppoAppKey(), mActivity);
            login();
        }
    }


    /**
     * Negative coordinates fall back to x=1 and y=0.7 separately, so (-1, 0.3) becomes (1, 0.3).
     */
    public void setFloatVideoBtnPos(float x,float y){
        if(x<0){
            x=1;
        }
        if(y<0){
            y=0.7f;
        }
        VideoFloatBtn.getInstance().setFloatViewPosition(x,y);
    }

    /**
     * The dialog cannot be dismissed: "登录" retries login, which can show this dialog again on
     * another failure, and "退出" finishes the Activity.
     */
    private void showDialog(){
        AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
        builder.setMessage("不登录无法继续游戏");
        builder.setPositiveButton("登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                login();
            }
        });
        builder.setNeutralButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mActivity.finish();
            }
        });
        builder.setCancelable(false);
        builder.create().show();

    }

    /**
     * Success only logs; failure logs the message and shows the blocking dialog from showDialog.
     */
    private void login() {
        OppoSdk.getInstance().login(mActivity, new LoginCallback() {
            @Override
            public void loginSuccess(String data) {
                Log.d("SDKHelper", "登录成功");
            }

            @Override
            public void loginFailed(String msg) {
                Log.e("SDKHelper", "登录失败 " + msg);
                showDialog();
            }
        });
    }

    /**
     * 设置悬浮按钮的位置
     */
    public void setFloatViewPosition(float percent){
        FloatBtn.getInstance().setFloatViewPosition(percent);
    }

    private AdAdapter adAdapter;
    /**
     * adAdapter is stored before the core init so the first banner can use it. The video button
     * calls showRewardReally with show=true, which skips the interShowing check, so a tap can
     * start a reward while an interstitial is up.
     */
    public void initSDKHelper(Activity activity, boolean floatVideoBtn, AdAdapter adAdapter) {
        this.adAdapter=adAdapter;

        initSDKHelper(activity);

        if(floatVideoBtn) {
            VideoFloatBtn.getInstance().init(activity, new Listener() {
                @Override
                public void onClicked() {
                    showRewardReally(true,new RewardListener() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void failed() {
                            Toast.makeText(mActivity,"暂无广告",Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    /**
     * Returns true for every type.
     */
    public boolean canShowBtn(int type){
        return true;
    }

    /**
     * Runs only when the "banner" label is on. The adapter gets the first chance and returning
     * true means it handled the banner; otherwise a native ad is shown with the banner id, and
     * nothing is shown if that id is empty.
     */
    private void showBannerAd() {
        if(LabelUtil.getInstance().labelValue(mActivity,"banner")){
            if(adAdapter!=null && adAdapter.showBannerAd()){
                Log.d("SDKHelper", "自己实现banner");
            }else{
                Log.d("SDKHelper", "sdk的banner");
                if(!TextUtils.isEmpty(MainApplication.application.params.getOppoAdNativeBannerId())){
                    OppoAdUtil.getInstance().showNativeAd(MainApplication.application.params.getOppoAdNativeBannerId(), 0, new OppoNativeAdListener() {
                        @Override
                        public void onClose() {

                        }

                        @Override
                        public void onClick() {

                        }

                        @Override
                        public void loadSuccess(String code) {

                        }
                        @Override
                        public void loadError(String msg) {

                        }
                    });
                }
            }
        }
    }

    /**
     * True from the start of an interstitial until interShowEnd runs.
     */
    private boolean interShowing;
    /**
     * When "cp" is off this returns without rescheduling, so no further timed interstitial is
     * queued from this tick.
     */
    private void showNativeInter(){
        if(!LabelUtil.getInstance().labelValue(mActivity,"cp")){
            return;
        }
        if(rewardShowing) {
            // rewardShowEnd later sees this flag and calls showNativeInter, so no timer is needed
            // here.
            rewardEndShowInter = true;
            Log.d("SDKHelper", "正在显示激励不显示插屏");
            return;
        }
        if(interShowing){
            Log.d("SDKHelper","插屏正在显示");
            return;
        }
        interShowing=true;
        // When the adapter returns true, interShowing stays true until the adapter calls
        // showNextInter. A null adapter or a false return falls through to the native ad.
        if(adAdapter!=null && adAdapter.showInterAd(new InterCallback() {
            @Override
            public void showNextInter() {
                interShowEnd();
            }
        })){

        }else{
            // Close, click and load error all end the interstitial, and an empty id ends it at
            // once, so interShowing is cleared on each of these paths.
            if(!TextUtils.isEmpty(MainApplication.application.params.getOppoAdNativeInterId())){
                OppoAdUtil.getInstance().showNativeAd(MainApplication.application.params.getOppoAdNativeInterId(), 0, new OppoNativeAdListener() {
                    @Override
                    public void onClose() {
                        interShowEnd();
                    }

                    @Override
                    public void onClick() {
                        Log.d("SDKHelper", "点击了插屏");
                        interShowEnd();
                    }

                    @Override
                    public void loadSuccess(String code) {

                    }
                    @Override
                    public void loadError(String msg) {
                        interShowEnd();
                    }
                });
            }else{
                interShowEnd();
            }
        }
    }

    /**
     * Skips rescheduling while rewardEndShowInter is set, because the end of the reward will call
     * showNativeInter. With interJianGe 30 the next tick comes 30000 ms later. A reward queued in
     * interEndShowReward runs next; otherwise the banner returns if no reward is showing.
     */
    private void interShowEnd(){
        interShowing=false;
        if(!rewardEndShowInter) {
            interHandler.removeCallbacksAndMessages(null);
            Log.d("SDKHelper", "interJianGe:" + interJianGe);
            interHandler.sendEmptyMessageDelayed(1, interJianGe * 1000);
        }
        Log.d("SDKHelper","interEndShowReward:"+interEndShowReward);
        if(interEndShowReward){
            interEndShowReward=false;
            showReward();
        }else if(!rewardShowing){
            showBannerAd();
        }
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the singleton, and
     * every message shows an interstitial.
     */
    private Handler interHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showNativeInter();
        }
    };

    /**
     * 插屏结束后是否显示激励
     */
    private boolean interEndShowReward;
    /**
     * 激励结束后是否显示插屏
     */
    private boolean rewardEndShowInter;
    /**
     * 下次触摸时是否展示激励
     */
    private boolean touchShowReward;
    /**
     * Each message makes one showReward attempt.
     */
    private Handler rewardHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            showReward();
        }
    };

    //激励是否正在显示
    private boolean rewardShowing;
    /**
     * If "sp" is off or the reward id is empty, rewardShowEnd(false) keeps the timer cycling. If
     * touchShowReward is still armed from an earlier tick, the reward shows now. Otherwise the
     * flag is only armed, and the timer is not rescheduled until a reward ends.
     */
    private void showReward(){
        if(!LabelUtil.getInstance().labelValue(mActivity,"sp")){
            rewardShowEnd(false);
        }else{
            if(!TextUtils.isEmpty(MainApplication.application.params.getOppoAdRewardId())) {
                if (touchShowReward) {
                    showRewardReally(false,new RewardListener() {
                        @Override
                        public void success() {

                        }

                        @Override
                        public void failed() {

                        }
                    });
                } else {
                    touchShowReward = true;
                }
            }else{
                rewardShowEnd(false);
            }
        }
    }

    /**
     * Both stay -1 until initSDKHelper reads the labels.
     */
    private int rewardStart=-1;//激励开始时间
    private int rewardJianGe=-1;//激励间隔

    /**
     * @return false:插屏或激励正在显示
     */
    private boolean showRewardReally(boolean show,RewardListener listener){
        // Only the timed path (show=false) yields to an interstitial, and it queues itself through
        // interEndShowReward so interShowEnd starts it later.
        if(interShowing && !show){
            interEndShowReward=true;
            Log.d("SDKHelper","正在显示插屏不显示激励");
            if(listener!=null) {
                listener.failed();
            }
            return false;
        }
        // A second request while a reward is up is refused, and only a user request (show=true)
        // gets a toast.
        if(rewardShowing){
            Log.d("SDKHelper", "激励正在显示");
            if(show) {
                Toast.makeText(mActivity,"暂无广告",Toast.LENGTH_SHORT).show();
            }
            return false;
        }
        rewardShowing=true;
        // Clearing the flag here stops the next touch from starting another reward.
        touchShowReward = false;
        OppoAdUtil.getInstance().showVideoAd(mActivity, MainApplication.application.params.getOppoAdRewardId(), new VideoListener() {

            @Override
            public void onReward(Object... paramObjects) {
                rewardShowEnd(false);
                if(listener!=null) {
                    listener.success();
                }
            }

            @Override
            public void onFailed(String msg) {
                rewardShowEnd(false);
                if(listener!=null) {
                    listener.failed();
                }
            }

            @Override
            public void onCancel(String msg) {
                // Cancel does not notify the listener, and cancel=true makes rewardShowEnd show an
                // interstitial right away.
                rewardShowEnd(true);
            }
        });
        return true;
    }

    /**
     * Clears rewardShowing and schedules the next reward after rewardJianGe seconds, in place of
     * any pending one, unless a reward is already queued behind an interstitial. It then either
     * runs the pending or cancel-triggered interstitial or restores the banner.
     */
    private void rewardShowEnd(boolean cancel){
        rewardShowing=false;
        // When interEndShowReward is set, interShowEnd will call showReward itself, so no timer is
        // started. With rewardJianGe 30 the next reward tick comes after 30000 ms.
        if(!interEndShowReward) {
            rewardHandler.removeCallbacksAndMessages(null);
            rewardHandler.sendEmptyMessageDelayed(1, rewardJianGe * 1000);
        }
        if(rewardEndShowInter||cancel){
            rewardEndShowInter=false;
            showNativeInter();
        }else if(!interShowing){
            showBannerAd();
        }
    }

    /**
     * Runs on the UI thread, so callers may be on any thread. For type 0 the dialog prefix depends
     * on whether the value contains "@", so a null value still shows "客服：null". Other types do
     * nothing.
     */
    public void showBtnUI(final int type) {
        Log.d("App", "显示：" +( type==0?"客服":"隐私"));
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(type==0){
                    AlertDialog.Builder builder=new AlertDialog.Builder(mActivity);
                    builder.setTitle("联系客服");
                    String msg= MainApplication.application.params.getKeFuEmail();
                    if(msg!=null&&msg.indexOf("@")!=-1){
                        builder.setMessage("客服邮箱："+msg);
                    }else{
                        builder.setMessage("客服："+msg);
                    }
                    builder.setPositiveButton("确定",null);
                    builder.show();
                }else if(type==1){
                    mActivity.startActivity(new Intent(mActivity,PrivacyPolicyActivity.class));
                }else if(type==2){
                    OppoSdk.getInstance().chaoXiuXian();
                }
            }
        });
    }

    /**
     * Separate from the timed flow: it reads and sets none of the flags or timers above. An empty
     * reward id reports success at once, and the failure and cancel toasts appear only when a
     * callback is given.
     */
    public void showVideoAd(final RewardAdCallback rewardAdCallback){
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(!TextUtils.isEmpty(MainApplication.application.params.getOppoAdRewardId())) {
                    OppoAdUtil.getInstance().showVideoAd(mActivity, MainApplication.application.params.getOppoAdRewardId(), new VideoListener() {

                        @Override
                        public void onReward(Object... paramObjects) {
                            if (rewardAdCallback != null) {
                                rewardAdCallback.onRewardSuccess();
                            }
                        }

                        @Override
                        public void onFailed(String msg) {
                            if (rewardAdCallback != null) {
                                rewardAdCallback.onRewardFailed();
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mActivity, "暂无广告", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }

                        @Override
                        public void onCancel(String msg) {
                            if (rewardAdCallback != null) {
                                rewardAdCallback.onRewardCancel();
                                mActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        Toast.makeText(mActivity, "视频中途关闭", Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        }
                    });
                }else{
                    if (rewardAdCallback != null) {
                        rewardAdCallback.onRewardSuccess();
                    }
                }
            }
        });

    }

    /**
     * Acts only on ACTION_DOWN while touchShowReward is armed, and returns true only when a reward
     * actually starts.
     */
    public boolean dispatchTouchEvent(MotionEvent event) {
        if(touchShowReward){
            if(event.getAction()== MotionEvent.ACTION_DOWN) {
                return showRewardReally(false,new RewardListener() {
                    @Override
                    public void success() {

                    }

                    @Override
                    public void failed() {

                    }
                });
            }
        }
        return false;
    }

    /**
     * The delayed path passes the Application instead of the Activity as the init context, then
     * logs in.
     */
    private Handler timerHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            OppoSdk.getInstance().initOnApplication(MainApplication.application.params.getOppoAppSecret(), MainApplication.application.params.getOppoAppKey(), MainApplication.application);
            login();
        }
    };

    /**
     * These defaults are overwritten by initSDKHelper.
     */
    int interCloseSize=30;
    int bannerCloseSize=30;
    int interStart=30,interJianGe=30;
}
