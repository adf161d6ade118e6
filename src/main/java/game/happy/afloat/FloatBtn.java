/*
 * Puts a floating button over one activity's content view; tapping it opens or closes a vertical
 * menu, and every tap is passed to the Listener given to init. getInstance hands out one shared
 * instance, init builds the views for an activity, and show only makes them visible, so show does
 * nothing before init. The vertical place is kept as a fraction of the screen height in percent,
 * and each new init applies it again. An entry whose flag is false is never created, so its field
 * stays null.
 */
package game.happy.afloat;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * Singleton floating menu laid over one activity's content. Tapping the button opens or closes the
 * menu, whose entries are customer service, privacy policy and more games.
 */
public class FloatBtn implements View.OnClickListener {
    /**
     * Created on the first getInstance call and kept for the whole process.
     */
    private static FloatBtn floatBtn;
    private Activity mActivity;
    private Listener mListener;
    private LinearLayout floatView;
    private LinearLayout menu;
    private Button btnUser, btnKeFu, btnYinSi, btnMoreGame;
    /**
     * Kept so that a later init places the new view where the last setFloatViewPosition put it;
     * 0.3 on a 2000 px screen puts the top at 600 px.
     */
    private float percent = 0.3f;

    private FloatBtn() {
    }

    public static FloatBtn getInstance() {
        if (floatBtn == null) {
            floatBtn = new FloatBtn();
        }
        return floatBtn;
    }

    /**
     * Builds the button and its menu once for each activity, hidden until show(); later calls for
     * the same activity are ignored.
     */
    public void init(Activity activity, boolean kefu, boolean yinsi, boolean moreGame, Listener listener) {
        // Only a repeat call for the same activity returns early; a different activity gets new
        // views, and the earlier views stay in the earlier activity's layout.
        if (floatView != null && activity == mActivity) return;
        mActivity = activity;
        mListener = listener;
        floatView = new LinearLayout(activity);
        btnUser = addButton(floatView, "菜单", true);
        menu = new LinearLayout(activity);
        menu.setOrientation(LinearLayout.VERTICAL);
        // The menu starts closed, so the first tap on the main button opens it.
        menu.setVisibility(View.GONE);
        floatView.addView(menu);
        btnKeFu = addButton(menu, "联系客服", kefu);
        btnYinSi = addButton(menu, "隐私政策", yinsi);
        btnMoreGame = addButton(menu, "更多游戏", moreGame);
        // The whole float stays hidden until show() is called.
        floatView.setVisibility(View.GONE);
        // Adding to the content FrameLayout with WRAP_CONTENT lets the float sit over the game
        // without covering the whole screen.
        FrameLayout contentLayout = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        contentLayout.addView(floatView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // Applies the stored fraction now that floatView exists.
        setFloatViewPosition(percent);
    }

    private Button addButton(LinearLayout parent, String text, boolean shown) {
        // A hidden entry returns null and is never added, so onClick's comparison with that null
        // field never matches a real view.
        if (!shown) return null;
        Button button = new Button(mActivity);
        button.setText(text);
        button.setTextColor(Color.WHITE);
        // The parent decides the colour: opaque blue for the main button, translucent black for
        // the menu entries.
        button.setBackgroundColor(parent == floatView ? 0xFF1976D2 : 0xCC000000);
        button.setOnClickListener(this);
        parent.addView(button);
        return button;
    }

    public void show() {
        if (floatView != null) floatView.setVisibility(View.VISIBLE);
    }

    /**
     * @param percent the menu's top as a fraction of the screen height
     */
    public void setFloatViewPosition(float percent) {
        this.percent = percent;
        if (floatView != null) {
            // setY is in pixels from the top of the content layout; with percent 0.3 and
            // heightPixels 1920 the float's top goes to 576.
            floatView.setY(mActivity.getResources().getDisplayMetrics().heightPixels * percent);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnUser) {
            // Toggles the menu, and the listener hears about every tap on the button, whether it
            // opens or closes the menu.
            menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            mListener.onClickBtnUser();
            return;
        }
        // A tap on any menu entry closes the menu before the listener is told which entry it was.
        menu.setVisibility(View.GONE);
        if (v == btnKeFu) {
            mListener.onClickKeFu();
        } else if (v == btnYinSi) {
            mListener.onClickYinSi();
        } else if (v == btnMoreGame) {
            mListener.onClickMoreGame();
        }
    }
}
