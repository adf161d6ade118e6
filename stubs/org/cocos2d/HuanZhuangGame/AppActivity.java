package org.cocos2d.HuanZhuangGame;

import android.app.Activity;
import android.os.Bundle;
import android.view.MotionEvent;

import game.happy.sdk.SDKHelper;

/**
 * Stand-in for the Cocos2d-x game activity, which is not rebuilt here. It does the game's part for
 * SDKHelper and no more: init on create, and each touch offered to SDKHelper first.
 */
public class AppActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SDKHelper.getInstance().initSDKHelper(this, true, null);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return SDKHelper.getInstance().dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }
}
