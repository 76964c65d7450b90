/*
 * Lists the products for one category and opens the chosen product's PDF. onCreate reads the
 * category code and title from the intent, initView binds the ListView to mList through an
 * adapter, and initData fetches the list from the API. A successful response refills mList in
 * place and notifies the adapter. A row click sends that row's file name and title to
 * ShowPdfActivity. initView must run before initData, because the network callback writes into the
 * list and adapter that initView creates.
 */
package com.jalnerex.jinchangweather.ui.productactivity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.ProductNew;
import com.jalnerex.jinchangweather.bean.monitorBean.FCodeBean;
import com.jalnerex.jinchangweather.ui.base.BaseActivity;
import com.jalnerex.jinchangweather.utils.CommonAdapter;
import com.jalnerex.jinchangweather.utils.DebugUtil;
import com.jalnerex.jinchangweather.utils.SPUtils;
import com.jalnerex.jinchangweather.utils.ViewHolder;
import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductActivity extends BaseActivity {

    private String url = "http://203.0.113.20:8008/API_JCQX/API_Product/";

    /**
     * This is the category code from the "FCode" extra, or 0 when the extra is absent. It is sent
     * in the request and also makes up part of the cache key.
     */
    private int FCode;

    private LinearLayout finsh1;
    private String pro_title;
    private TextView tvAppBarTop;
    private ListView pro_list;

    private CommonAdapter<ProductNew.DataBean> adapter;
    /**
     * The adapter, the click handler and the network callback all share this one list instance. It
     * is only cleared and refilled, never reassigned, so the adapter keeps showing the current
     * data.
     */
    private List<ProductNew.DataBean> mList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        FCode = getIntent().getIntExtra("FCode", 0);
        pro_title = getIntent().getStringExtra("title");
        initView();
        initData();
    }

    private void initView() {
        pro_list = (ListView) findViewById(R.id.pro_listview);
        mList = new ArrayList<>();
        adapter = new CommonAdapter<ProductNew.DataBean>(this, mList, R.layout.oroitem) {
            @Override
            public void convert(ViewHolder holder, ProductNew.DataBean item, int pos) {
                // Each row shows the item's title and its publish time.
                holder.setText(R.id.pro_title, item.get标题());
                holder.setText(R.id.pro_time, item.get发布时间());
            }
        };
        pro_list.setAdapter(adapter);

        tvAppBarTop = (TextView) findViewById(R.id.tv_app_bar_top);
        finsh1 = (LinearLayout) findViewById(R.id.lyout_finsh);
        finsh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAppBarTop.setText(pro_title);

        pro_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The click position indexes mList directly. This works because the adapter
                // displays exactly this list and the ListView has no header rows.
                ProductNew.DataBean product = mList.get(position);

                Intent intent = new Intent(ProductActivity.this, ShowPdfActivity.class);
                // These keys must match the ones ShowPdfActivity reads. "intent_key_pdf_url" holds
                // the download address and "cha" holds the app bar title.
                intent.putExtra("intent_key_pdf_url", product.getFileName());
                intent.putExtra("cha", product.get标题());
                startActivity(intent);


            }
        });

    }

    private void initData() {

        // The code is wrapped in an FCodeBean as a string, serialized to JSON, and appended
        // straight onto the base URL path as the request parameter.
        FCodeBean fCodeBean = new FCodeBean();
        fCodeBean.setFCode(FCode + "");
        String params = new Gson().toJson(fCodeBean);

        // The saved "key_token" value goes in a header, or an empty string if none was saved. The
        // cache key includes the code, so FCode 11035 caches under "cacheKey11035" and each
        // category keeps its own cached response.
        OkHttpUtils.get(url + params)
                .tag(this)
                .headers("token", SPUtils.getString("key_token", ""))
                .cacheKey("cacheKey" + FCode)
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("结果" + s);
                        try {
                            JSONObject job = new JSONObject(s);
                            // A body with no "code" field is ignored without any message. Code 1
                            // parses the whole body into ProductNew. Any other code shows the
                            // server's "msg" as a toast.
                            if (job.has("code")) {
                                if (job.getInt("code") == 1) {
                                    ProductNew productNew = new Gson().fromJson(s, ProductNew.class);
                                    // Clearing before adding replaces the old rows instead of
                                    // adding to them.
                                    mList.clear();
                                    mList.addAll(productNew.getData());
                                    adapter.notifyDataSetChanged();
                                } else {
                                    ToastUtils.showShortToast(job.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            // If the body is not valid JSON, the exception is only printed and the
                            // current list stays as it is.
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // A failed request leaves the list unchanged and shows the exception
                        // message as a toast.
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

}
