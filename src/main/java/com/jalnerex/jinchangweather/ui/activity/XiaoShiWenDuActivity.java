/*
 * Shows a list of station readings for one of four query modes chosen by the "name" intent extra:
 * hourly temperature, 24-hour temperature over an 08 or 20 window, or peak wind speed. The shiduan
 * text view holds the query time. Any change to its text cancels this activity's pending requests
 * and calls the request method for the mode. That covers both the initial value set in initview
 * and the plus and minus buttons through addTime. Each request method appends its parameters as a
 * JSON string to a base URL, and its success callback refills the shared mList and refreshes the
 * header adapter. For the two 24-hour modes, a sort popup sets the OrderBy value and reruns the
 * current query.
 */
package com.jalnerex.jinchangweather.ui.activity;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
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

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One onClick switch handles the two time-step buttons, the back layout and the sort label.
 */
public class XiaoShiWenDuActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout finsh1;
    private TextView shiduan,tv_sort,tv_center;
    private ImageView zengjia,jianshao;
    /**
     * Chosen in initview from the mode: hour precision for hourly temperature, day precision
     * otherwise. addTime parses and formats with this same pattern, so it must match the text held
     * in shiduan.
     */
    private SimpleDateFormat simpleDateFormat;

    private ListView listView;
    private TextView tvAppBarTop;

    /**
     * Bound to mList. The request callbacks clear and refill that same list object and then
     * notify, so the adapter sees their rows only while mList stays the object passed to it.
     */
    private HeaderCommonAdapter<SearchBean.DataBean> adapter2;
    private View headerview;
    private List<SearchBean.DataBean> mList;


    /**
     * Shown instead of the list when a successful response has no rows; it is also registered as
     * the ListView's empty view.
     */
    private View empty;
    private String title;

    /**
     * Parallel arrays: the label at index i here is shown to the user, and the value at the same
     * index in sortValue2 is sent as OrderBy. For example, picking index 1 sends MAX, and index 0
     * sends an empty string.
     */
    private String[] sortValue = new String[]{"自动", "高温", "低温"};
    private String[] sortValue2 = new String[]{"", "MAX", "MIN"};
    private List<String> sortValues = new ArrayList<>();
    /**
     * Index of the selected sort option, used by the popup adapter to colour that row blue; it
     * starts at 0, the first option.
     */
    private int currItme = 0;
    /**
     * The intent title is compared against these to pick the mode. If it matches none exactly, no
     * request branch runs.
     */
    private String[] titles = new String[]{"小时温度", "24小时温度(08-08)", "24小时温度(20-20)", "极大风速"};
    /**
     * Current OrderBy value, copied from sortValue2 when a sort option is chosen; empty until
     * then.
     */
    private String type_temperature = "";
    /**
     * Query time string in simpleDateFormat's pattern, kept equal to shiduan's text by the text
     * watcher.
     */
    private String currTime = "";


    /**
     * Each request appends the JSON parameter text directly after the trailing slash of these base
     * paths.
     */
    private String url_temperature_type = "http://203.0.113.10:8008/API_JCQX/API_Temperature08_20/";
    private String url_temperature_hours="http://203.0.113.10:8008/API_JCQX/API_TemperatureHour/";
    private String url_wind="http://203.0.113.10:8008/API_JCQX/API_Wind/" ;
    private WheelMain wheelMainDate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xiaoshiwendu);
        title = getIntent().getStringExtra("name");

        // Copies the labels into a List because the popup's CommonAdapter takes a list.
        for (int i = 0; i < sortValue.length; i++) {
            sortValues.add(sortValue[i]);
        }
        // Must run before the title checks below, which use tv_sort as looked up here. Setting the
        // initial time text inside it also fires the first request.
        initview();



        // Only the two 24-hour modes make the sort label visible; the hourly and wind modes leave
        // it as the layout defines it.
        if(title.equals(titles[0])){

        }else if(title.equals(titles[1])){
            tv_sort.setVisibility(View.VISIBLE);

        }else if(title.equals(titles[2])){
            tv_sort.setVisibility(View.VISIBLE);

        }else if(title.equals(titles[3])){

        }


    }

    /**
     * Loads peak wind data for one day. The callers in this class pass "1" as EleType, so the path
     * ends in JSON text such as {"DDate":"<day>","EleType":"1"}.
     */
    public void getWind(String DDate,String EleType) {
        JSONObject job = new JSONObject();
        try {
            job.put("DDate", DDate);
            job.put("EleType", EleType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The activity tag lets afterTextChanged cancel this request when the time changes. The
        // token header is read from shared preferences and falls back to an empty string.
        OkHttpUtils.get(url_wind + job.toString())//
                .tag(this)//
                .headers("token", SPUtils.getString("key_token",""))//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("url_wind结果"+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            // A body without a code field does nothing. Code 1 means success, and
                            // any other code shows the server's msg text as a toast.
                            if(jsonObject.has("code")){
                                int code=jsonObject.getInt("code");
                                if(code==1){
                                    // Rows come from the array under the shown key inside data and
                                    // are mapped by Gson onto DataBean objects.
                                    JSONObject objectData=jsonObject.getJSONObject("data");
                                    JSONArray array=objectData.getJSONArray("实况数据");

                                    Type type = new TypeToken<List<SearchBean.DataBean>>() {}.getType();
                                    List<SearchBean.DataBean> list = new Gson().fromJson(array.toString(), type);


                                    // Clearing and refilling keeps the adapter's list reference.
                                    // An empty array hides the list and shows the empty view.
                                    mList.clear();
                                    mList.addAll(list);
                                    Log.e("SLH", "Size:" + mList.size());
                                    adapter2.notifyDataSetChanged();
                                    if (mList.size() == 0) {
                                        empty.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        empty.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }

                                }else{
                                    String msg=jsonObject.getString("msg");
                                    ToastUtils.showShortToast(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(e.getMessage());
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
     * Same response handling as getWind, but the request is keyed by a single hour-precision
     * DDateTime in the form the hourly mode keeps in shiduan.
     */
    public void getHoursTemperature(String DDateTime) {
        JSONObject job = new JSONObject();
        try {
            job.put("DDateTime", DDateTime);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.get(url_temperature_hours + job.toString())//
                .tag(this)//
                .headers("token", SPUtils.getString("key_token",""))//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("url_temperature_hours结果"+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);
                            if(jsonObject.has("code")){
                                int code=jsonObject.getInt("code");
                                if(code==1){
                                    JSONObject objectData=jsonObject.getJSONObject("data");
                                    JSONArray array=objectData.getJSONArray("实况数据");

                                    Type type = new TypeToken<List<SearchBean.DataBean>>() {}.getType();
                                    List<SearchBean.DataBean> list = new Gson().fromJson(array.toString(), type);


                                    // Replaces all rows with this hour's readings and toggles the
                                    // empty view the same way as the other two callbacks.
                                    mList.clear();
                                    mList.addAll(list);
                                    Log.e("SLH", "Size:" + mList.size());
                                    adapter2.notifyDataSetChanged();
                                    if (mList.size() == 0) {
                                        empty.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        empty.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }

                                }else{
                                    String msg=jsonObject.getString("msg");
                                    ToastUtils.showShortToast(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(e.getMessage());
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
     * The callers pass "08" or "20" as EleType to pick the 24-hour window. OrderBy is "", "MAX" or
     * "MIN", taken from sortValue2.
     */
    public void getTemperatureType(String DDate, String EleType, String OrderBy) {
        JSONObject job = new JSONObject();
        try {
            job.put("DDate", DDate);
            job.put("EleType", EleType);
            job.put("OrderBy", OrderBy);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("SLH",url_temperature_type + job.toString());

        // Carries the activity tag for cancellation but adds no token header, unlike the other two
        // requests.
        OkHttpUtils.get(url_temperature_type + job.toString())//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("url_temperature_type结果"+s);
                        try {
                            JSONObject jsonObject = new JSONObject(s);

                            if(jsonObject.has("code")){
                                int code=jsonObject.getInt("code");
                                if(code==1){
                                    JSONObject objectData=jsonObject.getJSONObject("data");
                                    JSONArray array=objectData.getJSONArray("实况数据");

                                    Type type = new TypeToken<List<SearchBean.DataBean>>() {}.getType();
                                    List<SearchBean.DataBean> list = new Gson().fromJson(array.toString(), type);


                                    // Gson keeps the server's order, so with MAX or MIN the rows
                                    // appear in whatever order the server sorted them.
                                    mList.clear();
                                    mList.addAll(list);
                                    Log.e("SLH", "Size:" + mList.size());
                                    adapter2.notifyDataSetChanged();
                                    if (mList.size() == 0) {
                                        empty.setVisibility(View.VISIBLE);
                                        listView.setVisibility(View.GONE);
                                    } else {
                                        empty.setVisibility(View.GONE);
                                        listView.setVisibility(View.VISIBLE);
                                    }

                                }else{
                                    String msg=jsonObject.getString("msg");
                                    ToastUtils.showShortToast(msg);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastUtils.showShortToast(e.getMessage());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }


    private void initview() {

        empty = findViewById(R.id.ll_empty_view);
        tv_sort = (TextView) findViewById(R.id.tv_sort);
        shiduan = (TextView) findViewById(R.id.cha_shiduan);
        // The watcher is attached before the initial setText below, so setting the start time also
        // triggers the first load.
        shiduan.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Drops in-flight requests tagged with this activity, so a reply for the previous
                // time does not replace the rows for the new one.
                OkHttpUtils.getInstance().cancelTag(XiaoShiWenDuActivity.this);
                // currTime follows every text change, so the sort popup reloads with the time
                // currently on screen.
                currTime = s.toString();
                if(title.equals(titles[0])) {
                    Log.e("SLH","小时温度");
                    getHoursTemperature(currTime);
                }else if(title.equals(titles[1])){
                    Log.e("SLH","24小时温度08");
                    tv_sort.setVisibility(View.VISIBLE);
                    getTemperatureType(currTime,"08",type_temperature);
                }else if(title.equals(titles[2])){
                    Log.e("SLH","24小时温度20");
                    tv_sort.setVisibility(View.VISIBLE);
                    getTemperatureType(currTime,"20",type_temperature);
                }else if(title.equals(titles[3])){
                    Log.e("SLH","极大风速");
                    getWind(currTime,"1");
                }


            }
        });
        tvAppBarTop = (TextView) findViewById(R.id.tv_app_bar_top);

        finsh1 = (LinearLayout) findViewById(R.id.lyout_finsh);
        tv_center = (TextView) findViewById(R.id.tv_center);
        zengjia = (ImageView) findViewById(R.id.shiduan_zengjia);
        jianshao = (ImageView) findViewById(R.id.shiduan_jianshao);
        zengjia.setOnClickListener(this);
        jianshao.setOnClickListener(this);
        finsh1.setOnClickListener(this);
        shiduan.setOnClickListener(this);
        tv_sort.setOnClickListener(this);
        tvAppBarTop.setText(title);

        // Hourly mode always shows minutes as 00, so the plus and minus buttons step between whole
        // hours.
        if (title.equals(titles[0])) {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:00");
            Date date=new Date(System.currentTimeMillis());
            shiduan.setText(simpleDateFormat.format(date));
            currTime = simpleDateFormat.format(date);

        } else {
            simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date=new Date(System.currentTimeMillis());
            shiduan.setText(simpleDateFormat.format(date));
            currTime = simpleDateFormat.format(date);
        }





        listView = (ListView) findViewById(R.id.lv_list);


        // Lets the ListView itself switch to the empty view when the adapter has no rows,
        // alongside the explicit toggling in the callbacks.
        listView.setEmptyView(empty);

        // Inflated with the list as parent but not attached, so its layout params suit the
        // ListView. The header shows the mode title.
        headerview = LayoutInflater.from(this).inflate(R.layout.header_layout, listView, false);
        TextView tv_name = (TextView) headerview.findViewById(R.id.tv_name);
        tv_name.setText(title);

        // The header is added before setAdapter, so the list wraps adapter2 together with the
        // header.
        listView.addHeaderView(headerview);


        mList = new ArrayList<SearchBean.DataBean>();


        // Each row shows the value, station name and county. The value and name are in yellow,
        // with even positions on light blue and odd ones on white so the rows alternate.
        adapter2 = new HeaderCommonAdapter<SearchBean.DataBean>(this, mList, R.layout.header_item_layout) {
            @Override
            public void convert(ViewHolder holder, SearchBean.DataBean item, int pos) {
                Log.e("SLH", pos + "");
                TextView tv_zan_name = holder.getView(R.id.tv_zan_name);
                holder.setText(R.id.tv_name, item.get值());

                TextView tv_name = holder.getView(R.id.tv_name);
                tv_zan_name.setTextColor(getResources().getColor(R.color.yellow));
                tv_name.setTextColor(getResources().getColor(R.color.yellow));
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


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Minus steps back one hour in hourly mode and 24 hours (one day) otherwise; plus goes
            // forward by the same amount. The new text then passes through the watcher, which
            // reloads.
            case R.id.shiduan_jianshao:
                if(title.equals(titles[0])){
                    addTime(shiduan,-1);
                }else{
                    addTime(shiduan,-24);
                }
                break;
            case R.id.shiduan_zengjia:
                if(title.equals(titles[0])){
                    addTime(shiduan,1);
                }else{
                    addTime(shiduan,24);
                }
                break;

            case R.id.lyout_finsh:
                finish();
                break;
            case R.id.tv_sort:

                showBottoPopupWindow();
                break;

        }
    }
    /**
     * Parses the current text with simpleDateFormat, adds value hours and writes the result back,
     * and the text change then triggers the reload. For example, hourly text at 00:00 with value
     * -1 becomes 23:00 on the previous day. Day text parses to midnight, so value 24 gives the
     * next day.
     */
    public void addTime(TextView tv,int value){

        String time=tv.getText().toString().trim();
        Date date = null;
        try {
            date = simpleDateFormat.parse(time);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar instance = Calendar.getInstance();
        instance.setTime(date);
        // Adding whole hours rolls over into the day, month and year fields as needed.
        instance.add(Calendar.HOUR, value);
        String dateStr = simpleDateFormat.format(instance.getTimeInMillis());

        tv.setText(dateStr);
    }
    /**
     * 排序选项弹框PopWindow
     */
    public void showBottoPopupWindow() {

        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = manager.getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        // Screen width in pixels, used only to place the popup horizontally.
        int width = outMetrics.widthPixels;
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.chaxun_dialog_right_top_layout, null);
        // The fixed width of 280 pixels matches the 280 subtracted from the screen width in the
        // offset below.
        final PopupWindow mPopupWindow = new PopupWindow(dialog_view, 280, ViewGroup.LayoutParams.WRAP_CONTENT);

        mPopupWindow.setTouchable(true);
        // Being focusable, together with the background set next, lets a touch outside or the back
        // key dismiss the popup. Either way the dismiss listener runs.
        mPopupWindow.setFocusable(true);

        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());//点击空白处时，隐藏掉pop窗口
        findViewById(R.id.ll_chaxun_shiduan);
        //在tv_sort下方弹出，横向偏移width - 280
        mPopupWindow.showAsDropDown(tv_sort, width - 280, 0);
        //设置弹框关闭监听，改变背景透明度
        mPopupWindow.setOnDismissListener(new poponDismissListener());
        //设置背景色，比如半透明度效果
        backgroundAlpha(0.6f);

        final ListView lv_dialog = (ListView) dialog_view.findViewById(R.id.lv_chaxun_dialog_list);

      // Lists the sort labels, with the row at currItme in blue and the rest in light grey.
      final  CommonAdapter<String> adapter = new CommonAdapter<String>(this, sortValues, R.layout.chaxun_dialog_list_itme_layout) {
            @Override
            public void convert(ViewHolder holder, String item, int pos) {
                TextView tv = (TextView) holder.getView(R.id.tv_time);
                if (currItme == pos) {
                    tv.setTextColor(Color.BLUE);
                    holder.setText(R.id.tv_time, item);
                } else {
                    tv.setTextColor(Color.parseColor("#D0D0D0"));
                    holder.setText(R.id.tv_time, item);
                }
            }
        };
        lv_dialog.setAdapter(adapter);

        lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                // Stores the choice and repaints the highlight before reloading, so the popup
                // reflects the new option even though it is dismissed right after.
                currItme = position;
                adapter.notifyDataSetChanged();
                type_temperature = sortValue2[position];
                Log.e("czc", sortValue2[position]);
                // The label on tv_sort shows the chosen option's text, for example the
                // high-temperature label for index 1.
                tv_sort.setText(sortValues.get(position));

                // Reloads with the unchanged currTime. Only the two 24-hour branches send the new
                // OrderBy value; the hourly and wind requests do not include it.
                if(title.equals(titles[0])){
                    getHoursTemperature(currTime);
                }else if(title.equals(titles[1])){
                    tv_sort.setVisibility(View.VISIBLE);
                    getTemperatureType(currTime,"08",type_temperature);
                }else if(title.equals(titles[2])){
                    tv_sort.setVisibility(View.VISIBLE);
                    getTemperatureType(currTime,"20",type_temperature);
                }else if(title.equals(titles[3])){
                    getWind(currTime,"1");
                }

                // dismiss also fires poponDismissListener, which restores the alpha as well, so
                // the next line sets the same value again.
                mPopupWindow.dismiss();
                backgroundAlpha(1f);
            }
        });

    }



    /**
     * 设置背景透明度的方法
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    // popup窗口关闭监听
    class poponDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {

            backgroundAlpha(1f);

        }
    }

}
