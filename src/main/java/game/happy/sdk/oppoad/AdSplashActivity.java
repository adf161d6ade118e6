/*
 * Fullscreen gate activity that checks runtime permissions before handing off to
 * AdSplashActivityReally. On API 23 and above it collects which of four permissions are missing
 * and requests them. If none are missing, or on older versions, it starts the next activity and
 * finishes. After a request it continues only if phone-state and storage are granted; otherwise it
 * shows a toast, opens the app's settings page and finishes.
 */
package game.happy.sdk.oppoad;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import game.qyg.sdk.oppoad.R;

import java.util.ArrayList;
import java.util.List;

public class AdSplashActivity extends Activity {
	private static final String TAG = "SplashActivity";
	
	private static final int REQUEST_PERMISSIONS_CODE = 100; // 动态权限申请的requestcode
	
	private List<String> mNeedRequestPMSList = new ArrayList<String>(); // 需请求缺失的权限
	private boolean isPause = false; // activity的生命周期标志

	private boolean mCanJump = false;
	private static final int FETCH_TIME_OUT = 3 * 1000;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			View decorView = getWindow().getDecorView();
			// Immersive sticky hides the status and navigation bars. The LAYOUT_ flags let content
			// draw under them, so the layout does not jump when the bars reappear after a swipe.
			int option = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
			decorView.setSystemUiVisibility(option);
		} 
		// 6.0及以上，需要动态权限申请
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			checkAndRequestPermissions();
		}
		else{
			fetchSplashAd();
		}
		
	}
	
	private void fetchSplashAd() {
		Intent splashIntent = new Intent(this, AdSplashActivityReally.class);
		startActivity(splashIntent);
		// Finishing takes the gate off the back stack, so leaving the next screen does not land
		// here again.
		finish();
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and Home are consumed, so these keys cannot leave the gate; Home is normally
		// handled by the system before it reaches an activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) || (keyCode == KeyEvent.KEYCODE_HOME)) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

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
		
		// Calendar and location are requested too, but only phone state and storage decide whether
		// the flow goes on (see hasNecessaryPMSGranted).
		if (mNeedRequestPMSList.size() == 0) { // 无需动态申请，直接进入应用
			fetchSplashAd();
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
        // grantResults is not read; the two required permissions are queried again, so denying
        // only calendar or location still proceeds.
        if (requestCode == REQUEST_PERMISSIONS_CODE) {
        	if(hasNecessaryPMSGranted()){
        		fetchSplashAd();
        	} else {
        		Toast.makeText(this, "应用缺少SDK运行必须的READ_PHONE_STATE、WRITE_EXTERNAL_STORAGE两个权限！"
        				+ "请点击\"应用权限\"，打开所需要的权限。", Toast.LENGTH_LONG).show();
				// Opens this app's system settings page and finishes, so the flow starts again
				// only when the app is launched anew.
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
