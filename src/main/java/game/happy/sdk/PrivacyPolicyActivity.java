package game.happy.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import game.happy.opposdkhelper.R;

/**
 * Privacy policy. Before the user has agreed, agreeing records it and goes on with the launch and
 * refusing closes the app. Opened again later from the float menu, it only shows the policy.
 */
public class PrivacyPolicyActivity extends Activity implements View.OnClickListener {
    private boolean agreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Read once on create; this flag is the only record of consent.
        agreed = getSharedPreferences("agree", MODE_PRIVATE).getBoolean("isagree", false);
        Button agree = findViewById(R.id.btn_agree);
        agree.setOnClickListener(this);
        findViewById(R.id.btn_refuse).setOnClickListener(this);
        // Once agreed the page only displays: agree becomes a back button and refuse is hidden.
        if (agreed) {
            agree.setText("返回");
            findViewById(R.id.btn_refuse).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the first agreement stores the flag and starts FirstActivity again, so the launch
        // gate is passed with the flag set.
        if (v.getId() == R.id.btn_agree && !agreed) {
            SharedPreferences.Editor editor = getSharedPreferences("agree", MODE_PRIVATE).edit();
            editor.putBoolean("isagree", true).apply();
            startActivity(new Intent(this, FirstActivity.class));
        }
        // Refusing and the later back button both just close; refusing stores nothing, so the
        // policy shows again next launch.
        finish();
    }
}
