/*
 * Shows the bundled privacy policy HTML asset in a WebView with JavaScript enabled. A back image
 * in the toolbar routes to the same back handling as the system button.
 */
package com.kl.nightvisioncameraphotovideo;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;

public class PrivacyPolicyActivity extends AppCompatActivity {

    ImageView privacyback;
    WebView privacywebview;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_privacy_policy);
        setSupportActionBar(findViewById(R.id.privacytoolbar));

        privacyback=findViewById(R.id.privacyback);
        privacywebview=findViewById(R.id.offlineprivacy);
        privacywebview.getSettings().setJavaScriptEnabled(true);
        // The page loads from the app's own assets, so no network is needed.
        privacywebview.loadUrl("file:///android_asset/pp_policy.html");

        privacyback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PrivacyPolicyActivity.this.onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
