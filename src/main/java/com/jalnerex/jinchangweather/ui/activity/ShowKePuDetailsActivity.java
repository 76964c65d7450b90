/*
 * Builds a request object holding only the article ID and sends it as a JSON string through
 * getKePuDataDetails. The reply is read as a raw body and parsed here with Gson, not by a
 * converter. The call succeeds only when the parsed code equals the text "1"; data is then loaded
 * into the WebView as an HTML string. Each failure path ends in a short toast: no body, another
 * code, bad JSON, a read error or a network failure.
 */
package com.jalnerex.jinchangweather.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.kepu.KePu;
import com.jalnerex.jinchangweather.http.HttpClient;
import com.jalnerex.jinchangweather.ui.base.BaseActivity;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 科普详情: the article with extra "ID", titled with extra "title", shown in a WebView.
 */
public class ShowKePuDetailsActivity extends BaseActivity {

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_ke_pu_details);
        TextView tvAppBarTop = (TextView) findViewById(R.id.tv_app_bar_top);
        tvAppBarTop.setText(getIntent().getStringExtra("title"));
        LinearLayout finsh1 = (LinearLayout) findViewById(R.id.lyout_finsh);
        finsh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        webView = (WebView) findViewById(R.id.kepu_web);
        // The "ID" extra is passed on even if it is null; a default Gson then leaves ID out of the
        // JSON.
        getDetails(getIntent().getStringExtra("ID"));
    }

    private void getDetails(String id) {
        KePu.KePuDetails details = new KePu.KePuDetails();
        details.ID = id;
        // enqueue runs the call off the main thread. Retrofit on Android delivers the callbacks on
        // the main thread, which the WebView and the toasts require.
        HttpClient.Builder.getIP().getKePuDataDetails(new Gson().toJson(details))
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            ResponseBody body = response.body();
                            // Retrofit gives a null body for a non-2xx response, so a 404 shows
                            // the toast "HTTP 404".
                            if (body == null) {
                                ToastUtils.showShortToast("HTTP " + response.code());
                                return;
                            }
                            // string() reads the whole body once and can throw IOException. Gson
                            // returns null for an empty body, which is why bean is checked for
                            // null next.
                            KePu.KePuDetailsBean bean = new Gson().fromJson(body.string(), KePu.KePuDetailsBean.class);
                            // Comparing from the literal side means a null code counts as failure
                            // instead of throwing.
                            if (bean != null && "1".equals(bean.code)) {
                                // With a null base URL, the HTML loads as about:blank, so relative
                                // links or images in data have no base to resolve against.
                                webView.loadDataWithBaseURL(null, bean.data, "text/html", "utf-8", null);
                            } else {
                                // A null bean shows an empty toast; otherwise the server's msg is
                                // shown.
                                ToastUtils.showShortToast(bean == null ? "" : bean.msg);
                            }
                        } catch (IOException | JsonSyntaxException e) {
                            ToastUtils.showShortToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToastUtils.showShortToast(t.getMessage());
                    }
                });
    }
}
