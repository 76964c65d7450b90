/*
 * Shows live observation rows for a rainfall period picked from a list the server supplies. On
 * creation it builds a list whose header shows the intent's "name" extra, then requests the period
 * list. The first period's name goes into the period label, and its RainID drives the observation
 * query, whose rows replace mList and refresh adapter2. Tapping the label opens a popup over the
 * same `times` list with the entry at currItme highlighted; picking an entry runs the query again
 * and closes the popup. While the popup is open, backgroundAlpha dims the window, and the popup's
 * dismissal restores it.
 */
package com.jalnerex.jinchangweather.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.RainType;
import com.jalnerex.jinchangweather.bean.SearchBean;
import com.jalnerex.jinchangweather.ui.base.BaseActivity;
import com.jalnerex.jinchangweather.ui.wheelview.WheelMain;
import com.jalnerex.jinchangweather.utils.CommonAdapter;
import com.jalnerex.jinchangweather.utils.DebugUtil;
import com.jalnerex.jinchangweather.utils.HeaderCommonAdapter;
import com.jalnerex.jinchangweather.utils.SPUtils;
import com.jalnerex.jinchangweather.utils.ViewHolder;
import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 进行数据的查询
 */
public class ChaXunActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private String title;
    private LinearLayout finsh1;
    private TextView tvAppBarTop;
    private ImageView zengjia;
    private ImageView jianshao;
    private WheelMain wheelMainDate;
    private TextView shiduan;
    private View empty;
    private CommonAdapter<RainType.DataBean> adapter;
    private String beginTime;
    private TextView tv_center;
    private HeaderCommonAdapter<SearchBean.DataBean> adapter2;
    /**
     * Backing list of adapter2. It is cleared and refilled in place, so the adapter always keeps
     * the same reference.
     */
    private List<SearchBean.DataBean> mList;
    /**
     * Filled by get降水类型, and read by the popup adapter and its item click by position, so both see
     * the same order of periods.
     */
    private List<RainType.DataBean> times = new ArrayList<>();
    /**
     * Index into times that the popup shows in blue. It starts at 0, which matches the first
     * period that get降水类型 loads on its own.
     */
    private int currItme = 0;
    private TextView lastTxt = null;
    private String url_rain_type = "http://203.0.113.21:8008/API_JCQX/API_RainCfg";
    /**
     * The query JSON is appended directly after this path by get固定降水.
     */
    private String url_rain_1 = "http://203.0.113.21:8008/API_JCQX/API_LiveII/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cha_xun);
        // The same title is written to the app bar and to the list header in initview.
        title = getIntent().getStringExtra("name");
        initview();
    }

    private void initview() {
        empty = findViewById(R.id.ll_empty_view);
        shiduan = (TextView) findViewById(R.id.cha_shiduan);
        tvAppBarTop = (TextView) findViewById(R.id.tv_app_bar_top);
        finsh1 = (LinearLayout) findViewById(R.id.lyout_finsh);
        tv_center = (TextView) findViewById(R.id.tv_center);
        zengjia = (ImageView) findViewById(R.id.shiduan_zengjia);
        jianshao = (ImageView) findViewById(R.id.shiduan_jianshao);
        zengjia.setOnClickListener(this);
        jianshao.setOnClickListener(this);
        finsh1.setOnClickListener(this);
        shiduan.setOnClickListener(this);


        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00");
        Date curDate = new Date(System.currentTimeMillis());
        tvAppBarTop.setText(title);
        get降水类型();
        listView = (ListView) findViewById(R.id.lv_list);
        listView.setEmptyView(empty);
        View headerview = LayoutInflater.from(this).inflate(R.layout.header_layout, listView, false);
        TextView tv_name = (TextView) headerview.findViewById(R.id.tv_name);
        tv_name.setText(title);
        // The header is added before setAdapter, as older ListView versions require.
        listView.addHeaderView(headerview);
        mList = new ArrayList<>();
        adapter2 = new HeaderCommonAdapter<SearchBean.DataBean>(ChaXunActivity.this, mList, R.layout.header_item_layout) {

            @Override
            public void convert(ViewHolder holder, SearchBean.DataBean item, int pos) {
                Log.e("SLH", "" + pos);
                TextView tv_zan_name = (TextView) holder.getView(R.id.tv_zan_name);
                holder.setText(R.id.tv_name, item.get值());
                TextView tv_name = (TextView) holder.getView(R.id.tv_name);
                tv_zan_name.setTextColor(getResources().getColor(R.color.yellow));
                tv_name.setTextColor(getResources().getColor(R.color.yellow));
                // Rows alternate colours: pos 0, 2, 4 get blue_light and pos 1, 3 get white.
                if (pos % 2 == 0) {
                    holder.getConvertView().setBackgroundColor(getResources().getColor(R.color.blue_light));
                } else {
                    holder.getConvertView().setBackgroundColor(Color.parseColor("#FFFFFF"));
                }
                holder.setText(R.id.tv_zan_name, item.get站名());
                holder.setText(R.id.tv_address, item.get县区());

            }
        };
        listView.setAdapter(adapter2);
    }

    /**
     * Requests the list of rain periods. When code is 1, it replaces times, labels the first entry
     * and queries that entry's RainID. If the "code" key is missing, it returns silently. Any
     * other code shows the server's msg, and JSON parse errors are only printed.
     */
    public void get降水类型() {
        GetRequest request = OkHttpUtils
                .get(url_rain_type)
                .tag(this)
                .headers("token", SPUtils.getString("key_token", ""))
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DebugUtil.error("结果" + s);

                try {
                    JSONObject job = new JSONObject(s);
                    if (!job.has("code")) return;
                    // Gson reads the whole response again into RainType, while the JSONObject
                    // above is used only to check code and msg.
                    if (job.getInt("code") == 1) {
                        RainType rainType = new Gson().fromJson(s, RainType.class);
                        times.clear();
                        times.addAll(rainType.getData());
                        shiduan.setText("最近:" + rainType.getData().get(0).get名称());
                        get固定降水(rainType.getData().get(0).getRainID());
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
     * 按降水时段查询实况数据
     *
     * @param rain_id
     */
    public void get固定降水(String rain_id) {
        // Builds the query object that is appended to the path. For example, rain_id "5" gives a
        // path ending in a JSON object that holds ele_type "1" and rain_id "5".
        JSONObject job = new JSONObject();
        try {
            job.put("ele_type", "1");
            job.put("rain_id", rain_id);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        GetRequest request = OkHttpUtils
                .get(url_rain_1 + job.toString())
                .tag(this)
                .headers("token", SPUtils.getString("key_token", ""))
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT);

        request.execute(new StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                DebugUtil.error("结果" + s);

                try {
                    JSONObject job = new JSONObject(s);
                    if (!job.has("code")) return;
                    if (job.getInt("code") == 1) {
                        // 成功
                        JSONArray data = job.getJSONObject("data").getJSONArray("实况数据");
                        // The rows sit under data.实况数据. The TypeToken carries the generic List
                        // type, so Gson builds DataBean elements instead of plain maps.
                        Type type = new TypeToken<List<SearchBean.DataBean>>() {
                        }.getType();
                        List<SearchBean.DataBean> lists = new Gson().fromJson(data.toString(), type);
                        mList.clear();
                        mList.addAll(lists);
                        adapter2.notifyDataSetChanged();
                        // With zero rows, the whole ListView, its header included, is hidden and
                        // the empty view is shown; otherwise this is reversed.
                        if (mList.size() == 0) {
                            empty.setVisibility(View.VISIBLE);
                            listView.setVisibility(View.GONE);
                        } else {
                            empty.setVisibility(View.GONE);
                            listView.setVisibility(View.VISIBLE);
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
     * 点击事件
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.cha_shiduan:
                showBottoPopupWindow();
                break;
            case R.id.shiduan_zengjia:
                // Each click starts from a local i, so nothing builds up between clicks. i becomes
                // 1001, so the offset is 60*1001/2 = 30030 ms, about 30 seconds ahead of now. With
                // the HH:00 format, the label moves to the next hour only when clicked within
                // about 30 seconds of it.
                long i = 1000;
                i += 1;
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:00");
                long l = 60 * i / 2 + System.currentTimeMillis();
                Date date = new Date(l);
                System.out.println("---------------" + date.getTime());
                System.out.println("===============" + System.currentTimeMillis());
                shiduan.setText("时段:" + sdf.format(date));
                break;
            case R.id.lyout_finsh:
                finish();
                break;
        }
    }

    /**
     * 点击事件出现下面的弹出框
     */
    public void showBottoPopupWindow() {
        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        d.getMetrics(displayMetrics);
        int width = displayMetrics.widthPixels;
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.chaxun_dialog_layout, null);
        final PopupWindow mPopupWindow = new PopupWindow(dialog_view, (int) (width * 0.7), LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setAnimationStyle(R.style.AnimationPreview); //动画效果
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);
        // On older platform versions, a non-null background is what lets a focusable popup close
        // on an outside touch or on back.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        View ll = findViewById(R.id.ll_chaxun_shiduan);
        mPopupWindow.showAsDropDown(ll, width / 2 - (int) (width * 0.7 / 2), 0);//位置出现
        // The listener runs on every dismissal, outside taps included, so the 0.6 dim set next is
        // undone however the popup closes.
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        backgroundAlpha(0.6f);
        ListView lv_dialog = (ListView) dialog_view.findViewById(R.id.lv_chaxun_dialog_list);
        // A new adapter is built each time the popup opens and replaces the field. It reads times
        // directly, so it shows whatever the last period request loaded.
        adapter = new CommonAdapter<RainType.DataBean>(ChaXunActivity.this, times, R.layout.chaxun_dialog_list_itme_layout) {

            @Override
            public void convert(ViewHolder holder, RainType.DataBean item, int pos) {
                TextView tv = (TextView) holder.getView(R.id.tv_time);
                if (currItme == pos) {
                    tv.setTextColor(Color.BLUE);
                    holder.setText(R.id.tv_time, item.get名称());
                } else {
                    tv.setTextColor(Color.parseColor("#D0D0D0"));
                    holder.setText(R.id.tv_time, item.get名称());
                }
            }
        };
        lv_dialog.setAdapter(adapter);
        lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The query is asynchronous, so updating currItme after it is sent still
                // highlights the choice at once. The rows arrive later through get固定降水's callback.
                get固定降水(times.get(position).getRainID());
                currItme = position;
                adapter.notifyDataSetChanged();
                shiduan.setText("最近：" + times.get(position).get名称());
                mPopupWindow.dismiss();
                // dismiss() has already triggered poponDismissListener, which also sets the alpha
                // to 1.0.
                backgroundAlpha(1.0f);
            }
        });
    }

    /**
     * 此方法用于改变背景的透明度，从而达到“变暗”的效果
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        //0.0-1.0
        lp.alpha = bgAlpha;
        // The edited params object has to be set back on the window for the new alpha to apply.
        getWindow().setAttributes(lp);
    }

    //添加pop窗口关闭事件
    class poponDismissListener implements PopupWindow.OnDismissListener {
        @Override
        public void onDismiss() {
            backgroundAlpha(1f);
        }
    }
}
