/*
 * Shows an FAQ page in a WebView, loaded from the first configured server with alias and channel
 * as query parameters. A non-cancelable progress dialog shows meanwhile, and FaqWebViewClient is
 * given this activity. dismissLoading closes the dialog and clears the field, so later calls, such
 * as the one in onDestroy, do nothing.
 */
package org.galvovel.core.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.a;
import android.view.MenuItem;
import android.webkit.WebView;

import com.bornehltd.keyvpn.R;

import org.galvovel.core.util.DeviceInfo;
import org.galvovel.core.model.AppSettings;

public class FaqActivity extends BaseActivity {

    private ProgressDialog loadingDialog = null;

    private WebView webView;

    final void dismissLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.faq);

        // enable upper back button
        a actionBar = c().a();
        if (actionBar != null)
            actionBar.a(true);

        // The last argument, false, makes the dialog non-cancelable, so the back key does not
        // close it.
        loadingDialog = ProgressDialog.show(this, getString(R.string.loading), getString(R.string.loading_msg), true, false);

        webView = findViewById(R.id.webview);
        AppSettings config = AppSettings.getInstance(this);
        // The server list must hold at least one entry, because only the first one is used.
        String host = config.getServers().get(0);
        String url = "http://" + host + "/api/faq.html?alias=" + DeviceInfo.getAlias(this) + "&channel=" + DeviceInfo.getChannel(this);
        webView.loadUrl(url);

        webView.setWebViewClient(new FaqWebViewClient(this));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoading();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean ret;

        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                ret = true;
                break;
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }

        return ret;
    }
}
