/*
 * Splash screen that goes full screen and starts a SplashThread. When its handler receives message
 * 1, it routes a logged-in user to the main tabs and anyone else to the login screen. The handler
 * is created with the activity, so its callbacks run on the main thread.
 */
package cn.pelvora.chat;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.WindowManager;

import cn.pelvora.xy.util.AppPreferences;

public class Welcome extends Activity implements Handler.Callback {
    protected boolean keepSplash = true;
    protected int delayMillis = 2000;
    Handler handler = new Handler(this);

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1: {
                AppPreferences userSession = AppPreferences.getInstance(this);
                // The main tabs need all three conditions: the login flag, a positive uid and a
                // non-empty app secret. Missing any one of them sends the user to LoginActivity.
                // Both paths finish the splash, so pressing back does not return to it.
                if (userSession.isHasLogin()
                        && userSession.getUid() > 0
                        && !TextUtils.isEmpty(userSession.getAppSecret())) {
                    Intent i = new Intent();
                    i.setClass(this, MainTabActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.activity_open_enter,
                            R.anim.activity_open_exit);
                } else {
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setClass(this, LoginActivity.class);
                    startActivity(i);
                    finish();
                    overridePendingTransition(R.anim.activity_open_enter,
                            R.anim.activity_open_exit);
                }
                break;
            }
        }
        // Returning false lets the Handler's own handleMessage run after this callback.
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        Thread splashThread = new SplashThread(this);
        splashThread.start();
    }
}
