/*
 * Shows a fixed remote PDF inside a WebView by loading it through an embedded online document
 * viewer. The "pro_File" intent extra is read but its value is not used.
 */
package com.jalnerex.jinchangweather.ui.productactivity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.webkit.WebView;

import com.jalnerex.jinchangweather.R;

public class ProFileActivity extends AppCompatActivity {

    private WebView pro_web;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_file);
        initDate();
    }

    private void initDate() {
        getIntent().getStringExtra("pro_File");

        pro_web = (WebView) findViewById(R.id.pro_web);
       String pdf="http://203.0.113.10/APP_JC/product/11035/2016/08/22/20160822慈善募捐活动.pdf";
        // The PDF address is appended as the url query parameter of the viewer page, and the
        // WebView loads that viewer page.
        pro_web.loadUrl("http://docs.google.com/gview?embedded=true&url="+pdf);

    }
}
