/*
 * Main menu screen that reports the tapped entry back to the activity that started it, then
 * closes. onCreate applies the saved orientation and relabels the GDPR button when the caller says
 * the user is subscribed. It also hides the action bar and shows the installed version name. Each
 * button handler puts an int code under clickedMenu in the result intent, with RESULT_OK: 0 quit,
 * 1 settings, 2 log, 3 contact, 4 rules, 5 GDPR.
 */
package virtual37.calabresella;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class MenuActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = getApplicationContext().getSharedPreferences("myAppPrefs", MODE_PRIVATE);
        boolean orientation_verticalView = settings.getBoolean("screenOrientationVerticale", true);
        if (orientation_verticalView) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }else{
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        setContentView(R.layout.activity_menu);
        final Intent intent = getIntent();
        // The caller must pass is_user_subscribed as a Boolean; unboxing a missing extra throws a
        // NullPointerException.
        boolean isSubscribed = (Boolean) intent.getSerializableExtra("is_user_subscribed");
        if (isSubscribed){
            TextView btn_gdpr = findViewById(R.id.txt_btn_gdpr);
            btn_gdpr.setText("stato abbonamento");
        }
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();

        }
        // If the package lookup fails, the stack trace is printed and the version label keeps its
        // layout text.
        PackageInfo packageInfo=null;
        try {
            packageInfo = getPackageManager().getPackageInfo(getPackageName(),0);
            TextView txtVersione2 = findViewById(R.id.txtVersione2);
            txtVersione2.setText("Calabresella versione " + packageInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }



    /**
     * The caller receives the code only if it launched this screen for a result.
     */
    public void onQuit(View view) {
        Intent intent = new Intent();
        int clickedMenu = 0;
        intent.putExtra("clickedMenu",clickedMenu);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    public void onSettings(View view) {
        Intent intent = new Intent();
        int clickedMenu = 1;
        intent.putExtra("clickedMenu",clickedMenu);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    public void onLog(View view) {
        Intent intent = new Intent();
        int clickedMenu = 2;
        intent.putExtra("clickedMenu",clickedMenu);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    public void onContactUs(View view) {
        Intent intent = new Intent();
        int clickedMenu = 3;
        intent.putExtra("clickedMenu",clickedMenu);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    public void onRules(View view) {
        Intent intent = new Intent();
        int clickedMenu = 4;
        intent.putExtra("clickedMenu",clickedMenu);
        setResult(RESULT_OK, intent);
        this.finish();
    }

    /**
     * Code 5 is sent whether the button reads as the GDPR entry or, for subscribers, as
     * subscription status.
     */
    public void onGDPR(View view) {
        Intent intent = new Intent();
        int clickedMenu = 5;
        intent.putExtra("clickedMenu",clickedMenu);
        setResult(RESULT_OK, intent);
        this.finish();
    }
}
