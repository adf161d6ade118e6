/*
 * Places a floating, tappable icon over an activity's content and positions it from fractional
 * screen coordinates. init inflates the layout into the activity's content frame and routes the
 * icon's click to the Listener. It then calls setFloatViewPosition with the last position passed
 * in, if a call came before init, or else with the default (1, 0.7). Positioning picks the screen
 * size with or without the navigation bar by comparing the display's real and usable heights. It
 * then clamps the fractions to 0..1 and pulls the icon back by 50dp at the right or bottom edge.
 * The other helpers read system dimension resources, global settings and window frames to report
 * navigation and status bar state.
 */
package game.happy.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.constraintlayout.motion.widget.MotionLayout;

import game.happy.opposdkhelper.R;

import java.lang.reflect.Method;

/**
 * Singleton floating button attached to one activity's content view. It is bound to the last
 * activity passed to init; a repeated call for the same activity is ignored.
 */
class VideoFloatBtn implements View.OnClickListener {

    /**
     * Activity whose content frame holds the button; null until init. setFloatViewPosition only
     * moves the view once both this and motionLayout are set.
     */
    private Activity mActivity;
    private String TAG="VideoFloatBtn";
    //动画
    private MotionLayout motionLayout;
    /**
     * Root of the inflated layout, added to the content frame; motionLayout is looked up inside it
     * and is the view that is actually moved.
     */
    private View floatView;
    private int currentAni = 0;

    private static VideoFloatBtn videoFloatBtn;
    private Listener mListener;

    private VideoFloatBtn() {
    }

    /**
     * initEnd, together with mActivity, lets a repeated init for the same activity return early.
     * setPos records that a position arrived before the view existed, so init replays
     * posNewX/posNewY instead of the default.
     */
    private boolean initEnd = false;
    private boolean setPos = false;
    public static VideoFloatBtn getInstance() {
        if (videoFloatBtn == null) {
            videoFloatBtn = new VideoFloatBtn();
        }
        return videoFloatBtn;
    }

    /**
     * Last fractions passed to setFloatViewPosition, stored before clamping so init can replay
     * them exactly as given.
     */
    private float posNewX = 0;
    private float posNewY = 0;

    /**
     * x and y are fractions of the chosen width and height: 0 is the left or top edge and 1 the
     * right or bottom edge. They are stored first, so a call made before init only sets setPos and
     * is applied later by init.
     */
    public void setFloatViewPosition(float x, float y) {
        Log.i(TAG, "setFloatViewPosition " + y);
        posNewX = x;
        posNewY = y;
        if (mActivity != null&&motionLayout!=null) {
            Log.i(TAG, "setFloatViewPosition1 ");
            // getSize gives the usable area without the navigation bar and getRealSize the full
            // physical display; the choice of width and height below depends on how they differ.
            Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
            Point screenPoint_full = new Point();//包含虚拟键盘
            Point screenPoint = new Point(); //不包含虚拟键盘
            defaultDisplay.getSize(screenPoint);
            defaultDisplay.getRealSize(screenPoint_full);
            // 获取屏幕大小
            DisplayMetrics outMetrics = new DisplayMetrics();
            defaultDisplay.getMetrics(outMetrics);
            int outMetricsX = outMetrics.widthPixels;
            int outMetricsY = outMetrics.heightPixels;
            int x2 = screenPoint_full.x;
            //最大屏幕大小
            int y2 = screenPoint_full.y;

            if (x >= 1) {
                if (x2 > y2) {
                    Log.i(TAG, "横屏  x2: ");
                    //横屏的
                    if (isNavigationBarShow()) {
                        //有导航显示
                        Log.i(TAG, "导航显示  y1: ");
                    } else {
                        Log.i(TAG, "导航没显示  y1: ");
                        int y1 = screenPoint_full.y - getStatusBarHeight();
                        int x1 = screenPoint_full.x;
                        y2 = screenPoint_full.y;
                    }
                } else {
                    Log.i(TAG, "竖屏  x2: ");
                    //竖屏的
                }
            }

            int navigationBarHeight = getNavigationBarHeight();
            Log.i(TAG, "navigationBarHeight: " + navigationBarHeight);
            Log.i(TAG, "hasNavigationBar: " + hasNavigationBar(mActivity));
            Log.i(TAG, "isNavigationBarShow2: " + (isNavigationBarShow2(mActivity)));
            //如果显示导航就用当前所有大小不改变
            int width = 0;
            int height = 0;
            // When the real and usable heights differ, the usable size is taken so the icon stays
            // clear of the bar; otherwise the full real size is used.
            if (isNavigationBarShow2(mActivity)) {
                Log.i(TAG, "显示导航了: " + isNavigationBarShow2(mActivity));
                width = screenPoint.x;
                height = screenPoint.y;
            } else {
                Log.i(TAG, "没显示导航了: " + isNavigationBarShow2(mActivity));
                width = screenPoint_full.x;
                height = screenPoint_full.y;
            }
            Log.i(TAG, " x = " + screenPoint.x + ", y = " + screenPoint.y);
            Log.i(TAG, "Realx = " + screenPoint_full.x + ",Realy = " + screenPoint_full.y);
            Log.i(TAG, "outMetrics x = " + outMetricsX + ",outMetricsY = " + outMetricsY);
            Log.i(TAG, "最终X = " + width + ",最终Y = " + height);
            //动态获取居然有误
            if (width==1520) {
                width = screenPoint.x;
                Log.i(TAG, "22222最终X = " + width + ",最终Y = " + height);
            }

            // Clamping happens after the values were stored, so posNewX/posNewY keep the raw
            // input; for example x = 1.3 is placed as 1.
            if (y > 1) y = 1;
            if (x > 1) x = 1;
            if (y < 0) y = 0;
            if (x < 0) x = 0;

            // setX/setY place the view's top-left corner, so at x = 1 the icon would start exactly
            // at the screen edge. Subtracting 50dp pulls it back: width 1080 at density 3 gives
            // posX 1080, dp50 150, final X 930.
            float posX = width * x;
            int dp50 = Dp2Px(50);
            Log.i(TAG, "50dp为  x2: " +dp50 );
            Log.i(TAG, "setFloatViewPosition1  x2 1: " + posX);
            if (x >= 1) posX -= dp50; //自身的占比处理，这个是左上角的，所以大于1时往前面便
            Log.i(TAG, "setFloatViewPosition1  x2 2: " + posX);
            motionLayout.setX(posX);
            // The vertical pull-back starts at 0.98 rather than 1, so values close to the bottom
            // also lift. For example, height 2000, y = 0.99 and density 3 give 1980 - 150 = 1830,
            // while the default y of 0.7 gives 1400 with no shift.
            float y1 = height * y;
            if (y >= 0.98) {
                y1 -= dp50; //自身的占比处理，这个是左上角的，所以大于1时往前面便
            }
            Log.i(TAG, "setFloatViewPosition1  y1: " + y1);
            motionLayout.setY(y1);
        } else {
            //没有初化完成，记得，下次要初化的时候帮我设置位置
            Log.i(TAG, "setFloatViewPosition2 ");
            // The stored values are applied by init once the view exists.
            setPos = true;
        }
    }

    /**
     * getRealSize only exists from API 17, so older devices count as having an on-screen bar when
     * they have neither a hardware menu key nor a back key. From API 17 on, any gap between the
     * real and usable heights counts as a shown bar. A bar at the side in landscape changes only
     * the width, so it reads as not shown.
     */
    public boolean isNavigationBarShow2(Activity activity) {
        // 低于 API 17 的，按是否有实体菜单键和返回键判断
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
            boolean hasMenuKey = ViewConfiguration.get(activity).hasPermanentMenuKey();
            boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
            return !hasMenuKey && !hasBackKey;
        }
        // 获取默认显示对象
        Display display = activity.getWindowManager().getDefaultDisplay();

        // 获取屏幕真实的尺寸
        Point size = new Point();
        display.getRealSize(size);

        // 获取 DecorView 区域的尺寸
        Point decorSize = new Point();
        display.getSize(decorSize);

        /// 判断方式：(真实的尺寸 ---- DecorView 尺寸)
        return size.y != decorSize.y;
    }


    /**
     * 导航栏显示时返回其高度，否则返回0
     */
    public int getNavigationBarHeight(Activity activity) {
        //判断是否显示了导航，如果显示，就给一个高度
        if (!isNavigationBarShow2(activity)) {
            return 0;
        }

        Resources resources = activity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height",
                "dimen", "android");
        //获取NavigationBar的高度
        return resources.getDimensionPixelSize(resourceId);
    }

    /**
     * 判断设备的navigationBar 是否显示
     */
    public boolean isNavigationBarShow() {
        // Reads mActivity, so this only works after init.
        Display defaultDisplay = mActivity.getWindowManager().getDefaultDisplay();
        Point screenPoint_full = new Point();//包含虚拟键盘
        Point screenPoint = new Point(); //不包含虚拟键盘
        defaultDisplay.getSize(screenPoint);
        defaultDisplay.getRealSize(screenPoint_full);
        // The status bar height is added to the decor height, so only a gap beyond the status bar
        // counts as a shown bar.
        //如果屏幕大小>当前大小，则显示
        return screenPoint_full.y > screenPoint.y + getStatusBarHeight();
    }


    /**
     * navigation bar 是否有，并且没有隐藏
     */
    public static boolean hasNavigationBar(Context context) {
        return (deviceHasNavigationBar() && !navigationGestureEnabled(context));
    }

    /**
     * 确定设备是否具有导航栏(有一定的局限性)
     */
    public static boolean deviceHasNavigationBar() {
        // Calls the window manager service's hasNavigationBar through reflection. Any exception,
        // such as a missing class or method or denied access, is printed, and false is returned.
        boolean hasNavigationBar = false;
        try {
            Class<?> windowManagerGlobalClass = Class.forName("android.view.WindowManagerGlobal");
            Method getWmServiceMethod = windowManagerGlobalClass.getDeclaredMethod("getWindowManagerService");
            getWmServiceMethod.setAccessible(true);
            Object iWindowManager = getWmServiceMethod.invoke(null);
            Class<?> iWindowManagerClass = iWindowManager.getClass();
            Method hasNavigationBarMethod = iWindowManagerClass.getDeclaredMethod("hasNavigationBar");
            hasNavigationBarMethod.setAccessible(true);
            hasNavigationBar = (Boolean) hasNavigationBarMethod.invoke(iWindowManager);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return hasNavigationBar;
    }

    /**
     * 判断手势导航是否打开
     */
    private static boolean navigationGestureEnabled(Context context) {
        // A missing key reads as the default 0, which counts as gestures off.
        int val = Settings.Global.getInt(context.getContentResolver(), getDeviceInfo(), 0);
        return val != 0;
    }

    /**
     * 判断厂商
     */
    private static String getDeviceInfo() {
        // Picks the global settings key that the device brand uses for its gesture-navigation
        // flag. An empty or unlisted brand falls back to navigationbar_is_min.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand)) return "navigationbar_is_min";
        if (brand.equalsIgnoreCase("HUAWEI")) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("XIAOMI")) {
            return "force_fsg_nav_bar";
        } else if (brand.equalsIgnoreCase("VIVO")) {
            return "navigation_gesture_on";
        } else if (brand.equalsIgnoreCase("OPPO")) {
            return "navigation_gesture_on";
        } else if ("HONOR".equals(brand)) {
            return "navigationbar_is_min";
        } else if (brand.equalsIgnoreCase("samsung")) {
            return "navigationbar_hide_bar_enabled";
        } else {
            return "navigationbar_is_min";
        }
    }

    /**
     * 状态栏高度
     */
    private int getStatusBarHeight() {
        // The top of the visible window frame is taken as the status bar height. In a fullscreen
        // window it is 0, so isNavigationBarShow then compares the raw heights.
        int statusBarHeight = 0;
        Rect rect = new Rect();
        mActivity.getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
        statusBarHeight = rect.top;
        Log.e(TAG, "状态栏高度：" + statusBarHeight);
        return statusBarHeight;
    }


    /**
     * 获取虚拟功能键高度，取不到时返回-1
     */
    public int getNavigationBarHeight() {
        // Returns the dimension whether or not the bar is currently shown. -1 means getIdentifier
        // found no such resource (it returns id 0).
        int result = 0;
        Resources resources = mActivity.getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = resources.getDimensionPixelSize(resourceId);
        } else {
            result = -1;
        }
        return result;
    }

    /**
     * dp->px
     */
    private int Dp2Px(float dpValue) {
        // Adding 0.5 before truncating rounds to the nearest pixel: 50dp at density 2.75 gives
        // 137.5 + 0.5, which becomes 138.
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * px->dp
     */
    private int Px2Dp(float pxValue) {
        final float scale = mActivity.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    public void init(Activity activity, Listener listener) {
        // Later calls for the same activity are ignored. A new activity, such as a recreated one,
        // gets the button and takes the place of the old one.
        if (initEnd && activity == mActivity) return;
        initEnd = true;
        mActivity = activity;
        mListener = listener;
        // The layout is inflated without a parent and then added to android.R.id.content, so it
        // draws above the activity's own content.
        FrameLayout contentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        floatView = LayoutInflater.from(activity).inflate(R.layout.videofloatbtn_layout, null, false);
        contentLayout.addView(floatView);

        // motionLayout must be assigned before the position call below; without it that call would
        // only set setPos.
        motionLayout = floatView.findViewById(R.id.motionLayoutVideo);

        View videoIcon = floatView.findViewById(R.id.videoIcon);
        videoIcon.setOnClickListener(this);

        // Replays a position requested before the view existed; otherwise the icon docks at the
        // right edge, 70% of the way down.
        if (setPos) {
            setFloatViewPosition(posNewX, posNewY);
        } else {
            //默认图标位置
            setFloatViewPosition(1, 0.7f);
        }

    }

    @Override
    public void onClick(View v) {
        // Only the icon has this listener set; with no Listener the click is dropped.
        if (v.getId() == R.id.videoIcon) {
            if (mListener != null) mListener.onClicked();

        } else {
            Log.e(TAG, "不知道点击的啥玩意 ");
        }
    }

}
