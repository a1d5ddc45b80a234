/*
 * Shows a splash layout, then after a delay routes to the login screen when UserCache reports a
 * first login and to the main screen otherwise. If SPHelp says the guide is still needed, it
 * clears that flag and opens the guide screen as well. The delayed route is posted on a Handler
 * field that onStop empties and nulls and onRestart rebuilds before posting again.
 */
package com.welmelio.sevenseconds.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import com.welmelio.sevenseconds.R;
import com.welmelio.sevenseconds.login.UserCache;
import com.welmelio.sevenseconds.login.activity.Activity_login;
import com.welmelio.sevenseconds.utils.SPHelp;
import com.welmelio.sevenseconds.weijia.activity.MainActivity;

public class LaunchActivity extends Activity {

    /**
     * Milliseconds from onCreate or onRestart to routing.
     */
    private static final int DELAY_MILLIS = 3000;

    private Handler handle = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        startActivity();
    }

    private void startActivity() {
        handle.postDelayed(new Runnable() {
            @Override
            public void run() {
                if(UserCache.getInstance(LaunchActivity.this).getIsFirstLogin()){
                    Intent intent = new Intent(LaunchActivity.this, Activity_login.class);
                    startActivity(intent);
                    finish();
                }else {
                    Intent mainIntent = new Intent(LaunchActivity.this, MainActivity.class);
                    startActivity(mainIntent);
                    finish();
                }
                // Runs after the login or main screen was already started, so when needed the
                // guide is started after it and opens in front of it.
                if(SPHelp.needGuide()){
                    SPHelp.cancleGuide();
                    Intent guideIntent = new Intent(LaunchActivity.this, GuideActivity.class);
                    startActivity(guideIntent);
                    finish();
                }
            }
        }, DELAY_MILLIS);
    }

    @Override
    protected void onStop() {
        // Leaving within 3 s cancels the pending route. onRestart posts it again if the
        // activity returns.
        if(handle != null){
            handle.removeCallbacksAndMessages(null);
            handle = null;
        }
        super.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if(handle == null){
            handle = new Handler();
        }
        startActivity();
    }
}
