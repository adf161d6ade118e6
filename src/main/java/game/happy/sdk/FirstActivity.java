/*
 * Entry screen that shows a health-advice image, sends the user to the privacy policy until
 * agreement is stored, then requests phone-state and storage permissions before leaving. When the
 * application supplies its own advice image, the request waits 3 seconds on permissionHandler,
 * unless the age button cancels it and shows the age notice, whose close button then makes the
 * request. Granted or denied, startGameActivity initializes the SDK and opens the splash ad screen
 * when a splash id is configured, or the game activity otherwise, then finishes this one.
 */
package game.happy.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.Rationale;
import com.yanzhenjie.permission.RequestExecutor;
import com.yanzhenjie.permission.runtime.Permission;

import game.happy.opposdkhelper.R;
import game.happy.sdk.oppoad.AdSplashActivity;

import java.util.List;

public class FirstActivity extends Activity {
    private View layoutNotice;
    /**
     * Holds the most recently created instance, assigned at the start of onCreate.
     */
    private static Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mActivity = this;
        setContentView(R.layout.activity_jk);
        ImageView imageView = findViewById(R.id.iv_jk);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Only the application's own drawable sets hasJk; with the bundled fallback image,
        // permissions are requested at once instead of after the delay.
        boolean hasJk = false;//是否有健康忠告
        Drawable drawable = MainApplication.application.getJianKangZhongGao();
        if (drawable != null) {//如果有图，显示健康忠告
            hasJk = true;
            imageView.setImageDrawable(drawable);
        } else {
            imageView.setImageResource(R.mipmap.helper_jk);
        }
        // Reads "isagree" from the "agree" preferences; the default false sends a first-time user
        // to PrivacyPolicyActivity, and this activity finishes before any button is wired.
        boolean isAgree = getSharedPreferences("agree", MODE_PRIVATE).getBoolean("isagree", false);
        if (!isAgree) {
            startActivity(new Intent(this, PrivacyPolicyActivity.class));
            finish();
            return;
        }

        View age = findViewById(R.id.btn_age);
        View close = findViewById(R.id.btn_closeNotice);
        layoutNotice = findViewById(R.id.layout_notice);
        age.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels the pending delayed request so no permission dialog opens over the age
                // notice; the request then waits for the close button.
                permissionHandler.removeCallbacksAndMessages(null);
                layoutNotice.setVisibility(View.VISIBLE);

            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                layoutNotice.setVisibility(View.GONE);
                requestPermission();
            }
        });
        if (hasJk) {
            // The request fires after 3000 ms, that is 3 seconds of showing the advice image,
            // unless the age button removes the message first.
            permissionHandler.sendEmptyMessageDelayed(1, 3000);

        } else {
            requestPermission();
        }


    }

    /**
     * Its pending message is cleared in onDestroy, so requestPermission never runs after the
     * activity has finished.
     */
    Handler permissionHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Any message triggers the request, whatever its what value.
            FirstActivity.this.requestPermission();
        }
    };

    @Override
    protected void onDestroy() {
        permissionHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void requestPermission() {
        // Both the granted and denied actions call startGameActivity, so the app continues
        // whichever way the user answers.
        AndPermission.with(this)
                .runtime()
                .permission(Permission.READ_PHONE_STATE, Permission.WRITE_EXTERNAL_STORAGE)
                .rationale(new RuntimeRationale())
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> permissions) {
                        //用户授权
                        Log.e("ryw", "用户授权");
                        startGameActivity();
                    }
                }).onDenied(new Action<List<String>>() {
            @Override
            public void onAction(List<String> permissions) {
                //用户拒绝授权
                startGameActivity();
            }
        }).start();
    }


    private void startGameActivity() {
        // initSDK runs before the visibility check, so it runs on every call here, including those
        // that return without navigating.
        MainApplication.application.initSDK();
        // Closing the notice calls requestPermission again, whose result comes back here to
        // continue.
        if (layoutNotice.getVisibility() == View.VISIBLE) {//正在显示适龄提示时不跳转
            return;
        }
        // A null or empty splash ad id goes straight to the game activity supplied by the
        // application.
        if (TextUtils.isEmpty(MainApplication.application.params.getOppoAdSplashId())) {
            Log.e("SplashActivity", "没有参数");
            startActivity(new Intent(this, MainApplication.application.getGameActivity()));
            finish();
        } else {
            Log.e("SplashActivity", "有参数");
            startActivity(new Intent(this, AdSplashActivity.class));
            finish();
        }

    }


    /**
     * The dialog cannot be dismissed by back or outside taps, so the user must pick Continue,
     * which resumes the request through executor.execute(), or Cancel, which calls
     * executor.cancel().
     */
    final class RuntimeRationale implements Rationale<List<String>> {
        @Override
        public void showRationale(Context context, List<String> permissions, final RequestExecutor executor) {
            Permission.transformText(context, permissions);
            new AlertDialog.Builder(context)
                    .setCancelable(false)
                    .setTitle("提示")
                    .setMessage("为保证游戏正常运行请授权")
                    .setPositiveButton("继续", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.execute();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            executor.cancel();
                        }
                    })
                    .show();

        }
    }

}
