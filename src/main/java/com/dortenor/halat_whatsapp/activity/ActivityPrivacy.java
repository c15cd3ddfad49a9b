/*
 * Displays the app's privacy policy from a bundled HTML asset inside a WebView. The page sits
 * under a toolbar whose title comes from the policy string resource and whose up button closes the
 * screen.
 */
package com.dortenor.halat_whatsapp.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.dortenor.halat_whatsapp.R;

public class ActivityPrivacy extends AppCompatActivity {

    TextView ToolbarTitle;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        setupToolbar();

        // Full screen on Android 5.1 and older
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        WebView webView = (WebView) findViewById(R.id.webView);
        // Enabled so that any script in the bundled page can run.
        webView.getSettings().setJavaScriptEnabled(true);
        // The android_asset path reads from the app's packaged assets, so the page loads without a
        // network.
        webView.loadUrl("file:///android_asset/privacy/index.html");
        webView.setHorizontalScrollBarEnabled(false);

    }

    private void setupToolbar() {
        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        ToolbarTitle = (TextView) findViewById(R.id.toolbar_title);

        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setHomeButtonEnabled(true);
        ab.setDisplayShowTitleEnabled(false);
        // The built-in title is hidden just above, so this separate TextView carries the title.
        ToolbarTitle.setText(getResources().getString(R.string.policy));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        // True is returned for every item, so no selection falls through to the default handling.
        return true;
    }
}
