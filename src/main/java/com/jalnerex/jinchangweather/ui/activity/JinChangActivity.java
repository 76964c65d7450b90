/*
 * Shows one product image and its release time. onCreate colours the status bar, sets the title
 * from the "cha" extra, and then requests the product for a fixed FCode. When the response code is
 * 1 and the data list is not empty, the first item's FileName is loaded into iv_content with
 * Glide, showing the quesheng placeholder until then, and its 发布时间 goes into tv_time. A failing
 * code shows the server's msg, and a network error shows the exception message.
 */
package com.jalnerex.jinchangweather.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.ShiKuangBean;
import com.jalnerex.jinchangweather.ui.base.BaseActivity;
import com.jalnerex.jinchangweather.utils.DebugUtil;
import com.jalnerex.jinchangweather.utils.StatusBarUtil;
import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这是金昌雷达页面
 */
public class JinChangActivity extends BaseActivity {


    private LinearLayout finsh1;
    private TextView tvAppBarTop;
    private String title;
    /**
     * The query JSON from get金昌雷达 is appended directly after this path.
     */
    private String url = "http://203.0.113.21:8008/API_JCQX/API_Product/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jin_chang);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#4E7CFF"));//设置状态栏颜色
        // initView runs before the request so the title is already set. The callback looks up its
        // own views by id.
        initView();
        get金昌雷达();
    }



    public void get金昌雷达() {
        JSONObject job = new JSONObject();
        try {
            job.put("FCode", "2401");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils
                .get(url + job.toString())
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        DebugUtil.error("get金昌雷达" + s);

                        try {
                            JSONObject job = new JSONObject(s);
                            // There is no has("code") check here: a response without code throws
                            // JSONException, which is only printed.
                            if (job.getInt("code") == 1) {
                                List<ShiKuangBean.DataBean> data = new Gson().fromJson(s, ShiKuangBean.class).getData();
                                // An empty data list leaves the image and time views untouched.
                                if (data.size() > 0) {
                                    // Glide.with(activity) ties the image load to this activity's
                                    // lifecycle.
                                    Glide.with(JinChangActivity.this).load(data.get(0).getFileName()).placeholder(R.mipmap.quesheng).into((ImageView) findViewById(R.id.iv_content));
                                    ((TextView) findViewById(R.id.tv_time)).setText(data.get(0).get发布时间());
                                }
                            } else {
                                ToastUtils.showShortToast(job.getString("msg"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }


    /**
     * 初始化控件及点击事件
     */
    private void initView() {
        title = getIntent().getStringExtra("cha");
        tvAppBarTop = (TextView) findViewById(R.id.tv_app_bar_top);
        finsh1 = (LinearLayout) findViewById(R.id.lyout_finsh);
        finsh1.setOnClickListener(new View.OnClickListener() {
                                      @Override
                                      public void onClick(View v) {
                                          finish();
                                      }
                                  }
        );
        tvAppBarTop.setText(title);
    }


}
