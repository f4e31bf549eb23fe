/*
 * Shows the splash layout and hands off to SplashRunnable after a 10 ms delay. The empty
 * onBackPressed ignores the back key meanwhile.
 */
package org.galvovel.core.activity;

import android.os.Bundle;
import android.os.Handler;

import com.bornehltd.keyvpn.R;

public class SplashActivity extends BaseActivity {

    private Handler handler = new Handler();
    private boolean launched = false;

    @Override
    public void onBackPressed() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);

        handler.postDelayed(new SplashRunnable(this), 10);
    }
}
