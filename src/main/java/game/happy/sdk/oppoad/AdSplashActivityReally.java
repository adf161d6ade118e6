/*
 * Shows a splash ad and then starts the activity class held by
 * OppoAdUtil.getInstance().nextActivity. After fullscreen setup and a header with the app name and
 * icon, it runs the same permission gate as AdSplashActivity. It then builds SplashAdParams with a
 * bottom area view and a 3000 ms fetch timeout, and creates a SplashAd with this activity as
 * listener. An ad failure, a dismissal or an exception while building all lead to next(). next()
 * works with mCanJump, which onResume and onPause keep current, so the jump happens only while the
 * activity is in the foreground.
 */
package game.happy.sdk.oppoad;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;

import game.happy.sdk.oppoad.util.AppUtils;
import game.qyg.sdk.oppoad.R;

import java.util.ArrayList;
import java.util.List;

public class AdSplashActivityReally extends Activity implements ISplashAdListener {
	private static final String TAG = "SplashActivity";
	/**
	 * 开屏广告
	 */
	private SplashAd mSplashAd;
	
	/**
	 * mCanJump is false while paused; onResume sets it, and so does next() when the jump has to
	 * wait. showedAd lets fetchSplashAd run at most once, whichever of its three callers reaches
	 * it first.
	 */
	private boolean mCanJump = false;
	private boolean showedAd = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			View decorView = getWindow().getDecorView();
			int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(option);
		} 
		// 上半部分自己放置的内容，可根据应用的实际需求进行定制
		ImageView icon = findViewById(R.id.icon_iv);
		TextView title = findViewById(R.id.tt);
		title.setText(AppUtils.getAppName(this));
		icon.setImageBitmap(AppUtils.getBitmap(this));
		// 6.0及以上，需要动态申请权限
		Log.e("APP","oncreaate====================");

		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			checkAndRequestPermissions();
		} else {
			fetchSplashAd(1);
		}
	}
	
	
	private void fetchSplashAd(int from){
		// from only labels the log: 1 below API 23, 2 when no permission was missing, 3 after the
		// grant result.
		Log.e("APP","fetchSplashAD:"+from+"showedAd:::"+showedAd);
		if(showedAd){
			return;
		}
		// Set before building, so an attempt that throws and falls through to next() is never
		// retried.
		showedAd = true;
		try {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// 根据不同的应用场景传入不同的下半区域布局文件
			// 填充广告所需下半区域的布局文件
			View bottomAreaView = inflater.inflate(R.layout.splash_bottom_area, null);
			// 开屏广告的参数类对象
			SplashAdParams adParams;
			// 下方区域中的icon
			ImageView icon = bottomAreaView.findViewById(R.id.icon_iv);
			// 下方区域中的title
			TextView title = bottomAreaView.findViewById(R.id.title);
			// 下方区域中的desc
			TextView desc = bottomAreaView.findViewById(R.id.desc);
			// 应用名称
			String name = AppUtils.getAppName(this);
			title.setText(name);
			String description = "休闲娱乐首选";
			desc.setText(description);
			adParams = new SplashAdParams.Builder().setShowPreLoadPage(false)
					.setTitle(name) // 应用名称或者其他需要设置的标题
					.setDesc(description) // 应用描述或者其他需要设置的描述
					.setFetchTimeout(FETCH_TIME_OUT) // 拉取广告素材的超时时长（即开屏最大时长）:ms
					.setBottomArea(bottomAreaView) // 在开屏中下方添加布局,应用可以根据自身需求添
					.build();
			// 设置下方区域图标，并初始化开屏广告
			icon.setImageDrawable(OppoAdUtil.getInstance().iconImgRes);
			// The ISplashAdListener callbacks below carry the flow on from here.
			mSplashAd = new SplashAd(this, OppoAdUtil.getInstance().splashAdId, this, adParams);
		} catch (Exception e) {
			Log.w(TAG, "", e);
			next();
		}
		
		
		
	}

	/**
	 * Releases the ad first and nulls the field, so onDestroy does not destroy it a second time.
	 * Then it either jumps or, if paused, sets mCanJump so the next onResume calls it again. For
	 * example, if the ad is dismissed while another app is in front, mCanJump turns true, and on
	 * return onResume sees true and jumps.
	 */
	private void next() {
		if (mSplashAd != null) {
			mSplashAd.destroyAd();
			mSplashAd = null;
		}
		if (mCanJump) {
			startActivity(new Intent(this, OppoAdUtil.getInstance().nextActivity));
			finish();
		} else {
			mCanJump = true;
		}
	}
	
	@Override
	public void onAdFailed(int code, String msg) { //目前用不上

	}

	@Override
	public void onAdShow() {
		Log.d(TAG, "onAdShow");
	}

	@Override
	public void onAdFailed(String msg) {
		// A failed ad goes straight to next(), so a missing ad does not hold the app at the
		// splash.
		Log.d(TAG, "onAdFailed errMsg=" + (msg == null ? "null" : msg));
		next();
	}

	@Override
	public void onAdClick() {
		Log.d(TAG, "onAdClick");
	}

	@Override
	public void onAdDismissed() {
		Log.d(TAG, "onAdDismissed");
		next();
	}

	@Override
	public void onAdShow(String msg) {
		Log.d(TAG, "onAdShow::"+msg);
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.e("APP","onResume");
		// A jump that was deferred while paused is completed here; otherwise this only marks the
		// activity ready to jump.
		if (mCanJump) {
			next();
		}
		mCanJump = true;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Log.e("APP","onPause");
		// Cleared on pause, so a callback that arrives in the background defers the jump instead
		// of starting an activity.
		mCanJump = false;
	}

	
	@Override
	protected void onDestroy() {
		// Covers leaving before next() ran. After next(), mSplashAd is null, so the ad is not
		// destroyed twice.
		if (mSplashAd != null) {
			mSplashAd.destroyAd();
		}
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed, so the splash cannot be skipped by these keys.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private static final int REQUEST_PERMISSIONS_CODE = 100; // 动态权限申请的requestcode
	private List<String> mNeedRequestPMSList = new ArrayList<String>(); // 需请求缺失的权限
	private static final int FETCH_TIME_OUT = 3 * 1000;
	private void checkAndRequestPermissions() {
		// 读取手机信息权限
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) 
				!= PackageManager.PERMISSION_GRANTED) {
			mNeedRequestPMSList.add(Manifest.permission.READ_PHONE_STATE);
		}
		//sd卡写权限
		if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) 
				!= PackageManager.PERMISSION_GRANTED) { 
			mNeedRequestPMSList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		}
		//日历权限
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) 
				!= PackageManager.PERMISSION_GRANTED){
			mNeedRequestPMSList.add(Manifest.permission.WRITE_CALENDAR);
		}
		//地理位置位置权限
		if(ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
				!= PackageManager.PERMISSION_GRANTED){
			mNeedRequestPMSList.add(Manifest.permission.ACCESS_FINE_LOCATION);
		}
		
		// With all four permissions already granted the ad loads right away; otherwise the result
		// callback decides.
		if (mNeedRequestPMSList.size() == 0) { // 无需动态申请，直接进入应用
			fetchSplashAd(2);
        } else { //需要请求动态权限
            // 请求权限方法
            String[] permissions = new String[mNeedRequestPMSList.size()];
            mNeedRequestPMSList.toArray(permissions);//将List转为数组
            ActivityCompat.requestPermissions(this, permissions, REQUEST_PERMISSIONS_CODE);
        }
	}
	
	/**
     * 系统请求权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Same rule as the gate: only phone state and storage are required. A denial opens the
        // app's settings page and finishes without starting the next activity.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
        	if(hasNecessaryPMSGranted()){
        		fetchSplashAd(3);
        	} else {
        		Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！"
        				+ "请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
				Intent settingsIntent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
				settingsIntent.setData(Uri.parse("package:" + getPackageName()));
				startActivity(settingsIntent);
				finish();
        	}
        }
    }
    /**
     * 检测SDK必要的权限是否被授予
     * @return true:同意  false：不同意
     */
    private boolean hasNecessaryPMSGranted() {
        return ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED
                && ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }

}
