/*
 * Shows live station readings on an AMap map that starts centered on a fixed coordinate. Four tabs
 * each fetch one element type and draw one text marker per station, and a list view shows the same
 * stations. Startup first loads the rain periods; on success they go into times, the first RainID
 * becomes defaultRainId, and the rain tab is clicked, which requests rain data for that id. Every
 * data request appends a JSON object to the base URL. A code-1 reply sets the time label and
 * passes the 实况数据 array to addWindowInfo, which builds the markers and the list adapter. Popups
 * let the user pick another rain period or move the camera to a city loaded through HttpClient,
 * and the diqiu and bianji buttons switch between map and list.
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
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.RainType;
import com.jalnerex.jinchangweather.bean.WindBean;
import com.jalnerex.jinchangweather.bean.jiancebean.JIanCeAdapter;
import com.jalnerex.jinchangweather.bean.request.HomePreIdBean;
import com.jalnerex.jinchangweather.bean.tianjiabean.MyTianJianBean;
import com.jalnerex.jinchangweather.bean.tianjiabean.TianJiaBean;
import com.jalnerex.jinchangweather.http.HttpClient;
import com.jalnerex.jinchangweather.http.retrofit.HttpResultSubscriber;
import com.jalnerex.jinchangweather.ui.base.BaseActivity;
import com.jalnerex.jinchangweather.ui.dapter.MyTuCityAdapter;
import com.jalnerex.jinchangweather.ui.dibukuang.PopupWindowHelper;
import com.jalnerex.jinchangweather.ui.weatherview.utills.DisplayUtil;
import com.jalnerex.jinchangweather.utils.CommonAdapter;
import com.jalnerex.jinchangweather.utils.DebugUtil;
import com.jalnerex.jinchangweather.utils.SPUtils;
import com.jalnerex.jinchangweather.utils.StatusBarUtil;
import com.jalnerex.jinchangweather.utils.ViewHolder;
import com.blankj.utilcode.utils.ToastUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * All view clicks except the back buttons, the refresh button and list items go through the single
 * onClick switch below; those others use their own anonymous listeners.
 */
public class DuanLingActivity extends BaseActivity implements
        View.OnClickListener {
    public AMapLocationClient mLocationClient = null;
    private AMap aMap;
    private MapView mapView;
    private TextView weixing, biaozhun;
    /**
     * Set to the same fixed coordinate by onLocationChanged and biaozhun before each camera move.
     */
    private double lat, lon;
    private String title;
    private ImageView shuaxin;
    private LinearLayout biaoweilayout;
    private LinearLayout root, llTimeCity;
    private ListView jiancelist, poptwolistview;
    private TextView tvAppBarTop, tvAppBarTop1;
    private ImageView ivjiangshui, ivfeng, ivwendu, ivshidu, bianji,
            diqiu, img_city, img_time;
    private View diqiutitle, bianjititle;
    private TextView tvjiangshui, tvfeng, tvwendu, tvshidu, time;
    private LinearLayout finsh1, finsh2, yeerlayout, jiangshui, feng, wendu,
            shidu;

    private String[] strs = {"30分钟", "1小时", "3小时", "6小时", "12小时", "24小时"};

    private PopupWindowHelper popupWindowHelper;// 弹出窗口
    /**
     * 时间选择按钮 数据集合
     */
    private List<RainType.DataBean> times = new ArrayList<>();
    /**
     * RainID of the first entry in times, set when the rain-period list loads. Picking another
     * period in the time popup does not change it, so the refresh button and the rain tab always
     * request the first period.
     */
    private String defaultRainId = "";

    /**
     * Returns the rain-period list; it is requested once, from onCreate, with the saved key_token
     * value as a header.
     */
    private String url_rain_type = "http://203.0.113.10:8008/API_JCQX/API_RainCfg";
    /**
     * Base for every live-data request. The JSON object's text is appended straight onto the path,
     * e.g. the tu_feng tab requests this base followed by {"ele_type":"3"}.
     */
    private String url = "http://203.0.113.10:8008/API_JCQX/API_LiveII/";
    /**
     * Index in times of the period drawn in blue in the time popup. It starts at 0, matching
     * defaultRainId, and keeps its value between popup openings because each new adapter reads it.
     */
    private int currItme = 0;

    private AMapLocationClientOption mLocationOption;
    private RelativeLayout layout;
    private View popView;

    /**
     * Order matters here: the rain-period request is sent before the views are bound, and its
     * callback later clicks jiangshui. mapView.onCreate must get the saved state before init asks
     * mapView for its map.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#4E7CFF"));
        setContentView(R.layout.activity_duan_ling);
        get降水类型();
        root = (LinearLayout) findViewById(R.id.activity_duan_ling);
        mapView = (MapView) findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
        initView();
    }
    /**
     * Requests live rain data for one period. The JSON holds ele_type 1 and the given rain_id, and
     * its text is appended to url. On a code-1 reply it shows the 时次 label and draws markers
     * through addWindowInfo. A null rain_id sends nothing.
     */
    public void get降水(String rain_id) {
        if (rain_id != null) {
            JSONObject job = new JSONObject();
            try {
                job.put("ele_type", "1");
                job.put("rain_id", rain_id);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // tag(this) lets onDestroy cancel this request through cancelTag(this).
            OkHttpUtils
                    .get(url + job.toString())
                    .tag(this)
                    .cacheKey("cacheKey")
                    .cacheMode(CacheMode.DEFAULT)
                    .execute(
                            new StringCallback() {
                                @Override
                                public void onSuccess(String body, Call call,
                                                      Response response) {
                                    DebugUtil.error("结果" + body);
                                    try {
                                        JSONObject job = new JSONObject(body);
                                        // A reply with no code field is ignored with no message; a
                                        // code other than 1 shows the server's msg as a toast.
                                        if (job.has("code")) {
                                            int code = job.getInt("code");
                                            if (code == 1) {
                                                JSONObject jobj = job.getJSONObject("data");
                                                String timeStr = jobj.getString("时次");
                                                time.setText(timeStr);
                                                JSONArray data = jobj.getJSONArray("实况数据");
                                                // With an empty 实况数据 array no markers are drawn and
                                                // the list keeps its old adapter.
                                                if (data.length() > 0) {
                                                    Gson gson = new Gson();
                                                    // The whole data object is mapped, not just the
                                                    // array, so addWindowInfo gets both 时次 and 实况数据.
                                                    WindBean.DataBean dataBean = gson.fromJson(jobj.toString(), WindBean.DataBean.class);
                                                    addWindowInfo(dataBean);
                                                    if (dataBean.get实况数据().size() == 0) {
                                                        biaozhun();
                                                    }
                                                }
                                            } else {
                                                ToastUtils.showShortToast(job
                                                        .getString("msg"));
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Missing keys or malformed JSON end up here, and the
                                        // parser's message is shown as a toast.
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
    }

    /**
     * Loads the rain periods used by the time popup. On code 1 with at least one entry, it
     * replaces times, takes defaultRainId from entry 0, and calls jiangshui.performClick(). That
     * click goes through onClick to select the rain tab and request data, so initView must already
     * have bound jiangshui and the tab views.
     */
    public void get降水类型() {
        OkHttpUtils
                .get(url_rain_type)
                .tag(this)
                .headers("token",
                        SPUtils.getString("key_token", ""))
                .cacheKey("cacheKey").cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String body, Call call,
                                          Response response) {
                        DebugUtil.error("结果" + body);
                        try {
                            JSONObject job = new JSONObject(body);
                            if (job.has("code")) {
                                int code = job.getInt("code");
                                if (code == 1) {
                                    // Gson maps the full body; getData() holds the period list.
                                    RainType rainType = new Gson().fromJson(body, RainType.class);
                                    if (rainType != null) {
                                        if (rainType.getData().size() > 0) {
                                            // times is cleared before the refill, so a repeated
                                            // success does not duplicate entries.
                                            times.clear();
                                            times.addAll(rainType.getData());
                                            defaultRainId = times.get(0).getRainID();
                                            jiangshui.performClick();
                                        } else {
                                            ToastUtils.showShortToast("降雨类型为空");
                                        }
                                    }
                                } else {
                                    ToastUtils.showShortToast(job
                                            .getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            // Parse errors here are only printed, with no toast, unlike in the two
                            // data requests.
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
     * Binds views and listeners. It must run before any click or network callback uses time,
     * jiangshui, img_time or the other fields it sets.
     */
    private void initView() {
        // 卫星
        weixing = (TextView) findViewById(R.id.weixing);
        // 标准
        biaozhun = (TextView) findViewById(R.id.biaozhun);
        time = (TextView) findViewById(R.id.time);
        // 选时间
        img_time = (ImageView) findViewById(R.id.img_time);
        // 选城市
        img_city = (ImageView) findViewById(R.id.img_city);
        // 刷新
        shuaxin = (ImageView) findViewById(R.id.img_shuaxin);
        // Refresh recenters the camera, clears all markers, selects the rain tab and requests
        // defaultRainId again, whichever tab was active before.
        shuaxin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                biaozhun();
                mapView.getMap().clear();
                setjiangshuiSelect();
                get降水(defaultRainId);
            }
        });
        llTimeCity = (LinearLayout) findViewById(R.id.ll_time_city);

        jiancelist = (ListView) findViewById(R.id.jiance_listview);

        ivjiangshui = (ImageView) findViewById(R.id.iv_jiangshui);
        ivfeng = (ImageView) findViewById(R.id.iv_feng);
        ivwendu = (ImageView) findViewById(R.id.iv_wendu1);
        ivshidu = (ImageView) findViewById(R.id.iv_wendu2);

        tvjiangshui = (TextView) findViewById(R.id.tv_jiangshui);
        tvfeng = (TextView) findViewById(R.id.tv_feng);
        tvwendu = (TextView) findViewById(R.id.tv_wendu1);
        tvshidu = (TextView) findViewById(R.id.tv_wendu2);
        jiangshui = (LinearLayout) findViewById(R.id.tu_jiangshui);
        feng = (LinearLayout) findViewById(R.id.tu_feng);
        wendu = (LinearLayout) findViewById(R.id.tu_wendu1);
        shidu = (LinearLayout) findViewById(R.id.tu_wendu2);
        jiangshui.setOnClickListener(this);
        feng.setOnClickListener(this);
        wendu.setOnClickListener(this);
        shidu.setOnClickListener(this);
        // The standard button starts with a transparent background and the blue inactive text
        // color; its onClick case applies the highlighted look and switches the map type.
        biaozhun.setBackgroundResource(R.color.transparent);

        biaoweilayout = (LinearLayout) findViewById(R.id.biaoweilayout);
        biaozhun.setTextColor(Color.parseColor("#303F9F"));

        // The title comes from the launching intent's cha extra and is shown in both app bars, the
        // map one and the list one.
        title = getIntent().getStringExtra("cha");
        tvAppBarTop = (TextView) findViewById(R.id.tv_app_bar_top);
        finsh1 = (LinearLayout) findViewById(R.id.lyout_finsh);
        finsh2 = (LinearLayout) findViewById(R.id.lyout_finsh1);
        tvAppBarTop1 = (TextView) findViewById(R.id.tv_app_bar_top1);
        tvAppBarTop1.setText(title);
        diqiu = (ImageView) findViewById(R.id.diqiu);
        bianji = (ImageView) findViewById(R.id.bianji);
        diqiutitle = findViewById(R.id.diqiutitle);
        bianjititle = findViewById(R.id.bianjititle);
        yeerlayout = (LinearLayout) findViewById(R.id.bianji_layout);
        layout = (RelativeLayout) findViewById(R.id.layout_mask);
        // Both back containers, one per title bar, simply finish the activity.
        finsh1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        finsh2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tvAppBarTop.setText(title);
        img_time.setOnClickListener(this);
        img_city.setOnClickListener(this);
        biaozhun.setOnClickListener(this);
        weixing.setOnClickListener(this);
        bianji.setOnClickListener(this);
        diqiu.setOnClickListener(this);
    }

    /**
     * Takes the map from mapView only once, hides the built-in zoom controls and sets the starting
     * view.
     */
    private void init() {
        if (aMap == null) {
            aMap = mapView.getMap();
        }
        //默认不显示地图自带的 缩放按钮
        aMap.getUiSettings().setZoomControlsEnabled(false);
        onLocationChanged();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();// 重写此方法
    }

    /**
     * Uses no location fix. It sets the fixed coordinate and moves the camera there, then zooms to
     * 11.5 as a second, separate camera move.
     */
    public void onLocationChanged() {
        lat = 38.53;
        lon = 102.2;
        Log.v("=====pcw", "lat : " + lat + " lon : " + lon);
        LatLng marker1 = new LatLng(lat, lon);
        // 将版图移动到指定的区域
        aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));// marker点更改
        aMap.moveCamera(CameraUpdateFactory.zoomTo((float) 11.5));// 地图初始化 放大倍数
    }

    /**
     * Adds a draggable default-pin marker with hue 210 at the given point, with name as its title,
     * opens its info window, and moves the camera there at zoom 18. The float arguments are
     * widened to double for LatLng.
     */
    public void marker(float lat, float lon, String name) {
        CameraPosition cameraPostion = new CameraPosition(new LatLng(lat, lon), 18, 0, 30);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPostion);
        MarkerOptions markerOptions = new MarkerOptions();
        // 设置marker坐标
        markerOptions.position(new LatLng(lat, lon));
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(210.0f)); //设置标点图标
        markerOptions.draggable(true);  // 设置Marker可拖动
        markerOptions.title(name);
        markerOptions.visible(true); //设置marker 可见
        Marker marker = aMap.addMarker(markerOptions);
        // 点在中心位置
        marker.showInfoWindow();
        aMap.moveCamera(cameraUpdate);
    }

    /**
     * Cancels every OkHttp request tagged with this activity, so no callback writes to views after
     * destroy. It stops the city-list subscription if a city popup ever started one, then releases
     * the map.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        OkHttpUtils.getInstance().cancelTag(this);
        if (tianjiaSubscription != null) {
            tianjiaSubscription.unsubscribe();
        }
        mapView.onDestroy();// 重写此方法
    }

    /**
     * Recenters the camera on the fixed coordinate at zoom 18, much closer than the 11.5 used at
     * startup. It leaves the map type alone; only the biaozhun and weixing click cases change
     * that.
     */
    public void biaozhun() {
        lat = 38.53;
        lon = 102.2;
        Log.v("=====pcw", "lat : " + lat + " lon : " + lon);
        CameraPosition cameraPostion = new CameraPosition(new LatLng(lat, lon), 18, 0, 30);
        CameraUpdate cameraUpdate = CameraUpdateFactory.newCameraPosition(cameraPostion);
        aMap.moveCamera(cameraUpdate);
    }

    @Override
    public void onClick(View v) {
        // Each element tab requests its type, updates the tab highlight and clears the map. The
        // codes sent are 1 for tu_jiangshui (with a rain id), 2 for tu_wendu1, 3 for tu_feng and 4
        // for tu_wendu2.
        switch (v.getId()) {
            case R.id.biaozhun:
                weixing.setTextColor(Color.parseColor("#303F9F"));
                biaozhun.setTextColor(Color.WHITE);
                biaozhun.setBackgroundResource(R.drawable.tuotuan2);
                weixing.setBackgroundResource(R.color.transparent);
                aMap.setMapType(AMap.MAP_TYPE_NORMAL);
                break;
            case R.id.weixing:
                weixing.setBackgroundResource(R.drawable.tuotuan2);
                biaozhun.setBackgroundResource(R.color.transparent);
                weixing.setTextColor(Color.WHITE);
                biaozhun.setTextColor(Color.parseColor("#303F9F"));
                aMap.setMapType(AMap.MAP_TYPE_SATELLITE);// 设置高清卫星地图
                break;
            case R.id.tu_jiangshui:
                // The rain tab also recenters first. New markers are added only in the request's
                // response callback, while clear() here removes the markers of the previous tab.
                biaozhun();
                setjiangshuiSelect();
                get降水(defaultRainId);
                //清除地图上的点
                mapView.getMap().clear();
                break;
            case R.id.tu_wendu1:
                // The non-rain select helpers hide img_time, so the period popup is only offered
                // on the rain tab. Opening the city popup shows it again but leaves it unclickable
                // until that popup closes.
                getData("2");
                setwenduSelect();
                //清除地图上的点
                mapView.getMap().clear();
                break;
            case R.id.tu_feng:
                getData("3");
                setfengSelect();
                //清除地图上的点
                mapView.getMap().clear();
                break;
            case R.id.tu_wendu2:
                getData("4");
                setshiduSelect();
                //清除地图上的点
                mapView.getMap().clear();
                break;
            case R.id.img_time:
                showBottoPopupWindow();
                break;
            case R.id.img_city:
                // A new popup view and list are inflated on every open. The city-list response
                // fills whichever list poptwolistview holds when it arrives.
                popView = LayoutInflater.from(this).inflate(
                        R.layout.region, null);
                poptwolistview = (ListView) popView
                        .findViewById(R.id.tu_listview);
                poptwolistview.measure(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                queding = (Button) findViewById(R.id.queding);
                quxiao = (Button) findViewById(R.id.quxiao);
                // initIdParam must run before getTianjia, because getTianjia sends homePreIdParam.
                initIdParam();
                getTianjia();

                // The helper and its dismiss listener are created once and reused. Later opens
                // only swap in the new popView, and the dismiss hides the mask and makes img_time
                // clickable again.
                if (popupWindowHelper == null) {
                    popupWindowHelper = new PopupWindowHelper(popView);
                    popupWindowHelper.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        public void onDismiss() {
                            layout.setVisibility(View.GONE);
                            img_time.setClickable(true);
                        }
                    });
                }
                poptwolistview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The camera centers on the city's 纬度 and 经度 strings parsed as doubles,
                        // then zooms to 8.5. parseDouble throws NumberFormatException if either
                        // string is not numeric.
                        MyTianJianBean city = (MyTianJianBean) parent.getItemAtPosition(position);
                        popupWindowHelper.dismiss();
                        aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                                Double.parseDouble(city.getTianWeidu()), Double.parseDouble(city.getTianJingdu()))));
                        aMap.moveCamera(CameraUpdateFactory.zoomTo((float) 8.5));
                    }
                });
                popupWindowHelper.setPopupView(popView);// 设置弹出窗口视图
                popupWindowHelper.showAsPopUp(img_city);// 显示弹出窗口
                // The half-transparent mask covers the screen until the popup's dismiss listener
                // hides it.
                layout.setVisibility(View.VISIBLE);
                layout.setBackgroundColor(Color.parseColor("#80000000"));
                img_time.setVisibility(View.VISIBLE); //查一查的时间图标
                img_time.setClickable(false);
                shuaxin.setVisibility(View.VISIBLE);// 查一查刷新
                break;
            case R.id.diqiu:
                // The globe button switches to list mode: the map and its selector bar hide, and
                // the list layout and edit title show. The bianji case below reverses each of
                // these visibility changes.
                diqiutitle.setVisibility(View.GONE);
                bianjititle.setVisibility(View.VISIBLE);
                yeerlayout.setVisibility(View.VISIBLE);
                mapView.setVisibility(View.GONE);
                biaoweilayout.setVisibility(View.GONE);
                jiancelist.setFocusable(true);
                break;
            case R.id.bianji:
                diqiutitle.setVisibility(View.VISIBLE);
                bianjititle.setVisibility(View.GONE);
                yeerlayout.setVisibility(View.GONE);
                mapView.setVisibility(View.VISIBLE);
                biaoweilayout.setVisibility(View.VISIBLE);
                break;

        }

    }

    /**
     * Opens the rain-period chooser as a 110 dp wide popup over img_time. It dims the activity
     * window to alpha 0.5 and restores 1.0 when the popup closes. Rows come from times, and the
     * row at currItme is drawn in blue.
     */
    public void showBottoPopupWindow() {
        WindowManager manager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = manager.getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        defaultDisplay.getMetrics(outMetrics);
        int width1 = outMetrics.widthPixels;
        View dialog_view = LayoutInflater.from(this).inflate(R.layout.duanlin_dialog_layout, null);
        final PopupWindow mPopupWindow = new PopupWindow(dialog_view, DisplayUtil.dp2px(this, 110), WindowManager.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setFocusable(true);

        // With a background drawable set, touches outside the focusable popup dismiss it, which
        // fires the listener that restores the window alpha.
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

        int[] location = new int[2];
        img_time.getLocationInWindow(location); //获取在当前窗口内的绝对坐标，
        int x = location[0];
        int y = location[1];
        // 弹出窗口显示在按钮上方
        int height = DisplayUtil.dp2px(this, 318);
        // showAsDropDown places the popup below its anchor; the negative 318 dp y offset moves it
        // up so it opens above img_time.
        mPopupWindow.showAsDropDown(img_time, 0, -height);
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            // 在dismiss中恢复透明度
            public void onDismiss() {
                backgroundAlpha(1.0f);
            }
        });
        backgroundAlpha(0.5f);
        ListView lv_dialog = (ListView) dialog_view.findViewById(R.id.lv_chaxun_dialog_list);
        // Every row shows the period's 名称; only the text color depends on whether the row position
        // equals currItme.
        CommonAdapter<RainType.DataBean> adapter = new CommonAdapter<RainType.DataBean>(this, times, R.layout.duanlin_dialog_list_itme_layout) {

            @Override
            public void convert(ViewHolder holder, RainType.DataBean item, int pos) {
                TextView tv = (TextView) holder.getView(R.id.tv_time);
                if (currItme == pos) {
                    tv.setTextColor(Color.BLUE);
                    holder.setText(R.id.tv_time, item.get名称());
                } else {
                    tv.setTextColor(Color.parseColor("#000000"));
                    holder.setText(R.id.tv_time, item.get名称());
                }
            }
        };
        lv_dialog.setAdapter(adapter);
        lv_dialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stores the pick and redraws the rows so the blue highlight moves. Then it closes
                // the popup, clears the markers and requests that period. The size check skips the
                // request if the position is not inside times.
                currItme = position;
                adapter.notifyDataSetChanged();
                mPopupWindow.dismiss();
                mapView.getMap().clear();
                if (times.size() > position) {
                    get降水(times.get(position).getRainID());
                }
                backgroundAlpha(1.0f);
            }
        });


    }
    /**
     * Selects the rain tab and deselects the other three through viewSelect, then shows img_time
     * so a period can be chosen.
     */
    private void setjiangshuiSelect() {
        // 降水
        viewSelect(true, jiangshui, ivjiangshui, tvjiangshui);

        viewSelect(false, wendu, ivwendu, tvwendu);
        // 风速
        viewSelect(false, feng, ivfeng, tvfeng);

        // 湿度
        viewSelect(false, shidu, ivshidu, tvshidu);
        img_time.setVisibility(View.VISIBLE);
    }

    /**
     * Same pattern as setjiangshuiSelect with tu_wendu1 selected; it hides img_time.
     */
    private void setwenduSelect() {
        // 降水
        viewSelect(false, jiangshui, ivjiangshui, tvjiangshui);

        viewSelect(true, wendu, ivwendu, tvwendu);
        // 风速
        viewSelect(false, feng, ivfeng, tvfeng);

        // 湿度
        viewSelect(false, shidu, ivshidu, tvshidu);
        img_time.setVisibility(View.GONE);
    }

    /**
     * Same pattern with tu_feng selected; it hides img_time.
     */
    private void setfengSelect() {
        // 降水
        viewSelect(false, jiangshui, ivjiangshui, tvjiangshui);

        viewSelect(false, wendu, ivwendu, tvwendu);
        // 风速
        viewSelect(true, feng, ivfeng, tvfeng);

        // 湿度
        viewSelect(false, shidu, ivshidu, tvshidu);
        img_time.setVisibility(View.GONE);
    }

    /**
     * Same pattern with tu_wendu2 selected; it hides img_time.
     */
    private void setshiduSelect() {
        // 降水
        viewSelect(false, jiangshui, ivjiangshui, tvjiangshui);

        viewSelect(false, wendu, ivwendu, tvwendu);
        // 风速
        viewSelect(false, feng, ivfeng, tvfeng);

        // 湿度
        viewSelect(true, shidu, ivshidu, tvshidu);
        img_time.setVisibility(View.GONE);
    }

    // 选中未选中状态
    private void viewSelect(boolean isSelect, LinearLayout linearLayout,
                            ImageView imageView, TextView textView) {
        // Gives container, icon and label the same selected flag so all three change state
        // together.
        linearLayout.setSelected(isSelect);
        imageView.setSelected(isSelect);
        textView.setSelected(isSelect);
    }


    // 确定取消蒙婆
    private Button queding, quxiao;

    /**
     * Dims or restores the whole activity window by writing alpha into its layout params. The time
     * popup uses 0.5 while it is open and 1.0 afterwards.
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }

    // 城市列表
    private String homePreIdParam = "";

    /**
     * Serializes, with Gson, a HomePreIdBean whose PreID is set to "" into homePreIdParam, the
     * argument getTianjia sends.
     */
    private void initIdParam() {
        HomePreIdBean preIdBean = new HomePreIdBean();
        preIdBean.setPreID("");
        Gson gson = new Gson();
        homePreIdParam = gson.toJson(preIdBean);
    }

    /**
     * Kept so onDestroy can unsubscribe. Each city popup open replaces it with a new subscription.
     */
    private Subscription tianjiaSubscription;

    /**
     * Fetches the city list on the io scheduler and delivers it on the main thread. A null or
     * empty result leaves the list as it is, and an error shows its message as a toast.
     */
    private void getTianjia() {
        tianjiaSubscription = HttpClient.Builder.getCitySearchServer().getTianjia(homePreIdParam)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultSubscriber<List<TianJiaBean>>() {
                    @Override
                    public void onSuccess(List<TianJiaBean> tianJiaBeen) {
                        if (tianJiaBeen != null) {
                            if (tianJiaBeen.size() > 0) {
                                setTianjia(tianJiaBeen);
                            }
                        }
                    }

                    @Override
                    public void _onError(String msg, int code) {
                        ToastUtils.showShortToast(msg);
                    }
                });
    }

    /**
     * Copies each TianJiaBean's ID, StationNum, 名称 and both coordinate strings into a
     * MyTianJianBean, then shows the result in poptwolistview. The coordinates stay strings until
     * an item is clicked.
     */
    public void setTianjia(List<TianJiaBean> tianjia) {
        List<MyTianJianBean> list = new ArrayList<MyTianJianBean>();
        for (int i = 0; i < tianjia.size(); i++) {
            MyTianJianBean myTianJianBean = new MyTianJianBean();
            myTianJianBean.setTianId(tianjia.get(i).getID());
            myTianJianBean.setTianStationNum(tianjia.get(i).getStationNum());
            myTianJianBean.setTianName(tianjia.get(i).get名称());
            myTianJianBean.setTianWeidu(tianjia.get(i).get纬度());
            myTianJianBean.setTianJingdu(tianjia.get(i).get经度());
            list.add(myTianJianBean);
        }
        MyTuCityAdapter cityAdapter = new MyTuCityAdapter(this, list);
        poptwolistview.setAdapter(cityAdapter);

    }

    /**
     * Requests live data for a non-rain element, e.g. type "4" from tu_wendu2 gives url followed
     * by {"ele_type":"4"}. On code 1 it shows 时次 and draws markers, or calls biaozhun to recenter
     * when there are no stations.
     */
    private void getData(String type) {
        JSONObject job = new JSONObject();
        try {
            job.put("ele_type", type);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils
                .get(url + job.toString())
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(
                        new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call,
                                                  Response response) {
                                DebugUtil.error("结果" + body);
                                try {
                                    JSONObject job = new JSONObject(body);
                                    if (job.has("code")) {
                                        int code = job.getInt("code");
                                        if (code == 1) {
                                            // Unlike get降水, this maps the whole body to WindBean
                                            // and takes the data object from it.
                                            WindBean windBean = new Gson().fromJson(body, WindBean.class);
                                            WindBean.DataBean data = windBean.getData();
                                            String strTime = data.get时次();
                                            time.setText(strTime);
                                            if (data.get实况数据().size() > 0) {
                                                addWindowInfo(data);
                                            } else {
                                                biaozhun();
                                            }
                                        } else {
                                            ToastUtils.showShortToast(job
                                                    .getString("msg"));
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
     * Replaced with a new adapter over the latest stations each time addWindowInfo runs.
     */
    private JIanCeAdapter jIanCeAdapter;

    /**
     * Adds one marker per station, then shows the same stations in jiancelist. Each icon is a
     * layout rendered to a bitmap, with station name and value joined with no separator. The
     * camera moves to every station in turn at zoom 8.5, so it ends on the last one. Markers are
     * added on top of any already on the map; the tab, refresh and period paths clear it.
     */
    private void addWindowInfo(WindBean.DataBean data) {
        if (data.get实况数据().size() >= 0) {
            for (int i = 0; i < data.get实况数据().size(); i++) {
                WindBean.DataBean.实况数据Bean bean = data.get实况数据().get(i);
                // parseDouble throws NumberFormatException on a non-numeric coordinate, which
                // leaves this method before the list adapter is set.
                double weidu = Double.parseDouble(bean.get纬度());
                double jingdu = Double.parseDouble(bean.get经度());
                MarkerOptions markerOptions = new MarkerOptions();
                markerOptions.position(new LatLng(weidu, jingdu));

                //支持view转化为BitmapDescriptor
                View infoView = LayoutInflater.from(this).inflate(R.layout.map_marker_infowindow_layout, null);
                TextView tv_info = (TextView) infoView.findViewById(R.id.tv_info);
                tv_info.setText(bean.get站名() + bean.get值());
                markerOptions.icon(BitmapDescriptorFactory.fromView(infoView));
                markerOptions.draggable(true);  // 设置Marker可拖动
                markerOptions.title(bean.get站名() + bean.get值());
                markerOptions.visible(true); //设置marker 可见
                aMap.addMarker(markerOptions);
                // 点在中心位置

                LatLng marker1 = new LatLng(weidu, jingdu);
                // 将版图移动到指定的区域
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(marker1));
                aMap.moveCamera(CameraUpdateFactory.zoomTo((float) 8.5));// 放大倍数

            }
            jIanCeAdapter = new JIanCeAdapter(this, data.get实况数据());
            jiancelist.setAdapter(jIanCeAdapter);
        }
    }

    /**
     * MapView needs each activity lifecycle call passed on to it, as onResume, onDestroy and
     * onSaveInstanceState also do.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();// 重写此方法
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The bundle saved here is the one onCreate later passes to mapView.onCreate.
        mapView.onSaveInstanceState(outState);// 重写此方法
    }

}
