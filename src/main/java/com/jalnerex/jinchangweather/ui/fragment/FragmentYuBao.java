/*
 * Shows the weather page for one location: current conditions, an active warning, a 24-hour chart,
 * a 7-day chart with a today/tomorrow summary, a grid of living indexes, and traffic route
 * forecasts on demand. On every resume it finds its views again, builds a new living-index
 * adapter, serializes the location into one JSON string and appends that string to five endpoint
 * URLs, then fires the five GET requests without waiting between them. Each callback parses its
 * JSON into a raw bean, copies it into a display bean and fills its own section. Most sections are
 * hidden when the response is empty or fails to parse. The live and daily callbacks can both set
 * the host's background image, and all requests are tagged with the fragment so onDestroy can
 * cancel them.
 */
package com.jalnerex.jinchangweather.ui.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jalnerex.jinchangweather.MainActivity;
import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.LocalParams;
import com.jalnerex.jinchangweather.bean.TrafficBean;
import com.jalnerex.jinchangweather.bean.base.BaseDataObject;
import com.jalnerex.jinchangweather.bean.daybean.DayBean;
import com.jalnerex.jinchangweather.bean.daybean.MyDayBean;
import com.jalnerex.jinchangweather.bean.dialog.DialogTraffic;
import com.jalnerex.jinchangweather.bean.forcastHourbean.HourBean;
import com.jalnerex.jinchangweather.bean.forcastHourbean.MyHourBean;
import com.jalnerex.jinchangweather.bean.livebean.LiveBean;
import com.jalnerex.jinchangweather.bean.livebean.MLiveBean;
import com.jalnerex.jinchangweather.bean.livingbean.LivingBean;
import com.jalnerex.jinchangweather.bean.livingbean.MyLivingBean;
import com.jalnerex.jinchangweather.bean.request.HomeDataRequestBean;
import com.jalnerex.jinchangweather.bean.warning.MWargBean;
import com.jalnerex.jinchangweather.bean.warning.WargBean;
import com.jalnerex.jinchangweather.ui.shujuku.ForcastCityDataUtils;
import com.jalnerex.jinchangweather.ui.view.WeatherItemView2;
import com.jalnerex.jinchangweather.ui.view.WeatherView2;
import com.jalnerex.jinchangweather.ui.weatherview.model.AirLevel;
import com.jalnerex.jinchangweather.ui.weatherview.model.WeatherModel;
import com.jalnerex.jinchangweather.ui.weatherview.utills.DisplayUtil;
import com.jalnerex.jinchangweather.ui.weatherview.view.WeatherItemView;
import com.jalnerex.jinchangweather.ui.weatherview.view.WeatherView;
import com.jalnerex.jinchangweather.utils.CommonAdapter;
import com.jalnerex.jinchangweather.utils.CommonRCAdapter;
import com.jalnerex.jinchangweather.utils.CommonRCViewHolder;
import com.jalnerex.jinchangweather.utils.DebugUtil;
import com.jalnerex.jinchangweather.utils.DensityUtil;
import com.jalnerex.jinchangweather.utils.DialogUtil;
import com.jalnerex.jinchangweather.utils.EventBusBean;
import com.jalnerex.jinchangweather.utils.GridDivider;
import com.jalnerex.jinchangweather.utils.UrlImgUtils;
import com.blankj.utilcode.utils.BarUtils;
import com.blankj.utilcode.utils.ScreenUtils;
import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Also serves as the click listener for the two traffic rows, the warning strip and the
 * temperature text; onClick dispatches on the view id.
 */
public class FragmentYuBao extends BaseFragment implements View.OnClickListener {


    /**
     * Root view inflated in onCreateView. onResume looks every child up from it again, so it must
     * be set before the first resume.
     */
    private View view;
    private SmartRefreshLayout refreshLayout;
    private ImageView ivDisaster;
    private TextView tv_today_temperature,
            tv_today_weather,
            tv_tomorrow_temperature,
            tv_tomorrow_weather,
            tv_disaster,
            tv_disaster_level,
            tvWindDirection,
            tvWindLevel,
            tvHumidityLevel,
            tvVisibilityLevel,
            tvPrecipitationLevel,
            tvAirQulityLevel,
            tvWeather,
            tv_divider,
            tv_temperaturre;
    private ImageView iv_today_weather;
    /**
     * Read by setllTodayTomorrowLocation for its window position and measured size, so it must be
     * assigned before that method is called.
     */
    public RelativeLayout llTodayTomorrow;
    private ImageView iv_tomorrow_weather;
    /**
     * Seven-day rows rebuilt by setDay from each daily response. generateData reads this field
     * rather than a parameter, so it must be filled before drawWeatherView runs.
     */
    private ArrayList<MyDayBean> listday;
    private List<MyHourBean> listhour;
    private ScrollView scrollView;
    private WeatherView weatherView;
    private WeatherView2 weatherView2;
    private LinearLayout ll_traffic_1;
    private LinearLayout ll_traffic_2;
    private LinearLayout yujing;
    private LinearLayout ll_24_hours;
    private LinearLayout ll_7_day;
    private LinearLayout ll_living_index;
    private LinearLayout yujing_layout;

    /**
     * Endpoint bases. Each request appends a JSON object as raw text right after the trailing
     * slash: the location JSON for five of them, and an ID object for traffic.
     */
    private String url_traffic = "http://203.0.113.10:8008/API_JCQX/API_Traffic/";
    private String url_live = "http://203.0.113.10:8008/API_JCQX/API_HP_Live/";
    private String url_warning = "http://203.0.113.10:8008/API_JCQX/API_HP_Warning/";
    private String url_hour = "http://203.0.113.10:8008/API_JCQX/API_HP_ForcastHour/";
    private String url_day = "http://203.0.113.10:8008/API_JCQX/API_HP_ForcastDay/";
    private String url_living_idx = "http://203.0.113.10:8008/API_JCQX/API_HP_LivingIdx/";



    /**
     * Location this page shows. It comes from the arguments and is replaced by the current
     * location in initParam when it is null or has an empty ID. A null ID is what lets the live
     * and daily callbacks change the shared background.
     */
    private LocalParams localParams;
    private YuBaoAadaper yuBaoAadaper;
    private CommonAdapter<MyLivingBean> adapter = null;
    /**
     * JSON of the location request, empty until initParam runs. Every location request appends it,
     * so initParam has to run before GetDataFromNet.
     */
    private String homedataRequestParam = "";
    /**
     * Warning currently shown. It is set only in setMWargBean, which is also where the click that
     * opens the warning dialog is registered, so that dialog finds it set.
     */
    private MWargBean mWargBean;


    /**
     * Backing list shared with the living-index adapter. setMyLiving clears and refills this same
     * instance, and the item-click dialog indexes into it by grid position.
     */
    private List<MyLivingBean> myLivingBeanList = new ArrayList<>();
    /**
     * Background image owned by the host. It is passed through getInstance as a field rather than
     * in the arguments bundle, so it is null on an instance the system recreates from arguments;
     * each use below checks it for null.
     */
    public ImageView iv_bg;
    /**
     * Living-index grid, bound by ButterKnife in onCreateView; the other views are found by hand.
     */
    @BindView(R.id.recycler)
    RecyclerView recycler;


    /**
     * Creates the fragment for one location. The LocalParams goes into the arguments under the key
     * onCreate reads, while the background view is stored directly on the instance.
     */
    public static FragmentYuBao getInstance(LocalParams district, ImageView iv) {
        //通过bundle传值过去
        FragmentYuBao fragment = new FragmentYuBao();
        fragment.iv_bg = iv;
        Bundle bundle = new Bundle();
        bundle.putSerializable("intent_key_district", district);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Yields null when no district was stored; initParam covers that case by falling back to
        // the current location.
        localParams = (LocalParams) getArguments().getSerializable("intent_key_district");

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_yubao, container, false);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onResume() {
        // All setup runs on every resume, not once: views are found again, listeners registered
        // again, a fresh adapter built and all five requests fired. Returning to the page
        // therefore reloads it.
        initView(view);
        initViewVisiableGone(view);
        initAdapter();
        initData();

        super.onResume();

    }

    /**
     * Finds the four section containers whose visibility the request callbacks switch.
     * yujing_layout is the same view that initView also stores as yujing.
     */
    private void initViewVisiableGone(View view) {
        yujing_layout = (LinearLayout) view.findViewById(R.id.yujing_layout);
        ll_24_hours = (LinearLayout) view.findViewById(R.id.ll_24_hours);
        ll_7_day = (LinearLayout) view.findViewById(R.id.ll_7_day);
        ll_living_index = (LinearLayout) view.findViewById(R.id.ll_living_index);
    }

    /**
     * Finds the header and summary views, wires the traffic and temperature clicks, sizes the
     * spacer and resets today and tomorrow to placeholders before any forecast arrives, then sets
     * up pull-to-refresh.
     */
    private void initView(View view) {
        weatherView = (WeatherView) view.findViewById(R.id.weather_view);
        weatherView2 = (WeatherView2) view.findViewById(R.id.weather2);
        scrollView = (ScrollView) view.findViewById(R.id.scroll_view);
        tv_temperaturre = (TextView) view.findViewById(R.id.tv_temperaturre);
        tvWeather = (TextView) view.findViewById(R.id.tv_weather);
        yujing = (LinearLayout) view.findViewById(R.id.yujing_layout);
        ll_traffic_1 = (LinearLayout) view.findViewById(R.id.ll_traffic_1);
        ll_traffic_2 = (LinearLayout) view.findViewById(R.id.ll_traffic_2);
        ll_traffic_1.setOnClickListener(this);
        ll_traffic_2.setOnClickListener(this);
        ivDisaster = (ImageView) view.findViewById(R.id.iv_disaster);
        tv_disaster = (TextView) view.findViewById(R.id.tv_disaster);
        tv_disaster_level = (TextView) view.findViewById(R.id.tv_disaster_level);
        tvWindDirection = (TextView) view.findViewById(R.id.tv_wind_direction);
        tvWindLevel = (TextView) view.findViewById(R.id.tv_wind_level);
        tvHumidityLevel = (TextView) view.findViewById(R.id.tv_humidity_level);
        tvVisibilityLevel = (TextView) view.findViewById(R.id.tv_visibility_level);
        tvAirQulityLevel = (TextView) view.findViewById(R.id.tv_air_qulity_level);
        tvPrecipitationLevel = (TextView) view.findViewById(R.id.tv_precipitation_level);
        tv_divider = (TextView) view.findViewById(R.id.tv_divider);

        // The spacer's height is the screen height minus 606dp of fixed content and the status
        // bar; in the branch where hasNavBar reports false, the navigation bar height is
        // subtracted too. Example: a 1920px screen at density 3 with a 72px status bar gives 1920
        // - 1818 - 72 = 30px in the first branch.
        ViewGroup.LayoutParams params = tv_divider.getLayoutParams();

        if (DensityUtil.hasNavBar(getActivity())) {
            params.height = ScreenUtils.getScreenHeight() - DensityUtil.dip2px(606.0F) - BarUtils.getStatusBarHeight(getActivity());
        } else {
            params.height = ScreenUtils.getScreenHeight() - DensityUtil.dip2px(606.0F) - BarUtils.getStatusBarHeight(getActivity()) - DensityUtil.getNavigationBarHeight(getActivity());
        }

        tv_divider.setLayoutParams(params);


        tv_today_temperature = (TextView) view.findViewById(R.id.tv_today_temperature);
        tv_today_weather = (TextView) view.findViewById(R.id.tv_today_weather);
        iv_today_weather = (ImageView) view.findViewById(R.id.iv_today_weather);
        tv_tomorrow_temperature = (TextView) view.findViewById(R.id.tv_tomorrow_temperature);
        tv_tomorrow_weather = (TextView) view.findViewById(R.id.tv_tomorrow_weather);
        iv_tomorrow_weather = (ImageView) view.findViewById(R.id.iv_tomorrow_weather);

        // Placeholder text and icons that stay until setTodayTomorrow fills them from the daily
        // response.
        tv_today_temperature.setText("/℃");
        tv_today_weather.setText("");
        Glide.with(getActivity()).load("").placeholder(R.mipmap.icon_qihou).into(iv_today_weather);
        tv_tomorrow_temperature.setText("/℃");
        tv_tomorrow_weather.setText("");

        Glide.with(getActivity()).load("").placeholder(R.mipmap.icon_qihou).into(iv_tomorrow_weather);

        tv_temperaturre.setOnClickListener(this);

        initRefreshlayout(view);
    }

    public void setChatData(List<HourBean> per_hour) {
    }

    /**
     * Builds a new adapter over myLivingBeanList and a three-column grid on each resume. The click
     * handler opens a dialog for the tapped index, reading the list at the tapped position.
     */
    private void initAdapter() {

        yuBaoAadaper = new YuBaoAadaper(getActivity(), myLivingBeanList);
        recycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));

        // Guard so repeated resumes do not stack another divider on the same RecyclerView each
        // time.
        if (recycler.getItemDecorationCount() == 0) {
            recycler.addItemDecoration(new GridDivider(getActivity()));
        }
        recycler.setAdapter(yuBaoAadaper);
        yuBaoAadaper.onclickItem(new YuBaoAadaper.Itemdianji() {
            @Override
            @SuppressLint("RestrictedApi")
            public void dianji(View view, int position) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View layout = inflater.inflate(R.layout.a_dialog_loginerror,
                        null);
                ImageView tu = (ImageView) layout.findViewById(R.id.lv_tu);
                TextView zhishu = (TextView) layout.findViewById(R.id.lv_zhishu);
                TextView jianyi = (TextView) layout.findViewById(R.id.lv_jianyi);
                TextView bt = (TextView) layout.findViewById(R.id.lv_bt);

                // Zero spacing around the custom view so the layout fills the dialog frame.
                builder.setView(layout, 0, 0, 0, 0);
                final AlertDialog dlg = builder.create();
                // Artwork repeats every three positions: 0 and 3 share one image pair, 1 and 4
                // another, 2 and 5 the third. A position above 5 keeps whatever images the dialog
                // layout declares.
                switch (position) {
                    case 0:
                        tu.setImageResource(R.mipmap.a1);
                        bt.setBackgroundResource(R.mipmap.a2);
                        break;
                    case 1:
                        tu.setImageResource(R.mipmap.a3);
                        bt.setBackgroundResource(R.mipmap.a4);
                        break;
                    case 2:
                        tu.setImageResource(R.mipmap.a5);
                        bt.setBackgroundResource(R.mipmap.a6);
                        break;
                    case 3:
                        tu.setImageResource(R.mipmap.a1);
                        bt.setBackgroundResource(R.mipmap.a2);
                        break;
                    case 4:
                        tu.setImageResource(R.mipmap.a3);
                        bt.setBackgroundResource(R.mipmap.a4);
                        break;
                    case 5:
                        tu.setImageResource(R.mipmap.a5);
                        bt.setBackgroundResource(R.mipmap.a6);
                        break;
                }

                // Name and advice come from the shared list at the tapped position, which matches
                // the grid because the adapter was handed that same list.
                jianyi.setText(myLivingBeanList.get(position).getAdviceOnLife());
                zhishu.setText(myLivingBeanList.get(position).getIndexName());
                // The window is adjusted after show(): a fixed 680-pixel width (pixels, not dp)
                // and a transparent background so the layout's own shape shows through.
                dlg.show();
                dlg.getWindow().setLayout(680, ViewGroup.LayoutParams.WRAP_CONTENT);
                dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });
            }


        });
    }

    private void initRefreshlayout(View view) {
        refreshLayout = (SmartRefreshLayout) view.findViewById(R.id.refresh_layout);
        // The header draws over the content instead of pushing it down, and load-more is off, so a
        // pull-down refresh is the only gesture handled.
        refreshLayout.setEnableHeaderTranslationContent(false);
        refreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        refreshLayout.setEnableLoadmore(false);//是否启用上拉加载功能
        refreshLayout.setEnableAutoLoadmore(false);//是否启用列表惯性滑动到底部时自动加载更多
        refreshLayout.setFooterHeightPx(2);

        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(final RefreshLayout refreshlayout) {
                // The reload starts 2000 ms after the pull. The spinner closes as soon as the
                // requests are sent, not when their responses arrive.
                refreshlayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        initData();
                        refreshlayout.finishRefresh();
                    }
                }, 2000);
            }
        });
    }


    /**
     * initParam must come first because every request in GetDataFromNet appends
     * homedataRequestParam.
     */
    private void initData() {
        initParam();
        GetDataFromNet();
    }

    /**
     * All five requests start without waiting on each other, so their callbacks may arrive in any
     * order. This is why the daily callback checks whether the live callback has already filled
     * the weather text.
     */
    private void GetDataFromNet() {
        //预警
        getUrl_warning();
        //实况
        getUrl_live();
        //24小时预报
        getHour();
        //7天预报
        getDay();
        //生活指数
        getUrl_living_idx();
    }


    /**
     * Builds the request JSON from localParams, first substituting the current location when
     * needed.
     */
    private void initParam() {

        // A missing location, or one with an empty ID, is replaced by the current location. The
        // later null-ID checks then test the replacement's ID.
        if (localParams == null || TextUtils.isEmpty(localParams.getID())) {
            localParams = ForcastCityDataUtils.getCurrLocation();
        }

        HomeDataRequestBean homeDataRequestBean = new HomeDataRequestBean();
        homeDataRequestBean.setProvince(localParams.getProvince());
        homeDataRequestBean.setCity(localParams.getCity());
        homeDataRequestBean.setCounty(localParams.getCounty());
        homeDataRequestBean.setAddress(localParams.getAddress());
        homeDataRequestBean.setLon(localParams.getLon());
        homeDataRequestBean.setLat(localParams.getLat());
        homeDataRequestBean.setStation_num(localParams.getStation_num());
        homeDataRequestBean.setMobile(localParams.getMobile());
        homeDataRequestBean.setClient_type(localParams.getClient_type());
        homeDataRequestBean.setUser_nick(localParams.getUser_nick());
        homeDataRequestBean.setManufacturer(localParams.getManufacturer());
        homeDataRequestBean.setFrom(localParams.getFrom());

        // The whole bean is serialized into one JSON string, which every location endpoint takes
        // as a path suffix.
        homedataRequestParam = new Gson().toJson(homeDataRequestBean);
        Log.e("SLH", "参数："+homedataRequestParam);
    }

    private void getUrl_live() {

        // URL is the live base followed directly by the location JSON text. The request is tagged
        // with the fragment so onDestroy can cancel it.
        OkHttpUtils.get(url_live + homedataRequestParam)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("getUrl_live结果"+s);

                        // Gson reads the envelope first only to check whether data is empty; the
                        // same text is then parsed again with org.json to get the code and the
                        // data object.
                        BaseDataObject<Object> baseDataObject = new Gson().fromJson(s, BaseDataObject.class);
                        // Empty data ends the callback here without touching any view.
                        if (TextUtils.isEmpty(baseDataObject.getData().toString())) {
                            return;
                        } else {
                            Log.e("SLH", "base:"+baseDataObject.getData());
                            try {
                                JSONObject job = new JSONObject(s);
                                // Code 1 marks success; the other branch only logs the server
                                // message.
                                if (job.getInt("code") == 1) {

                                    JSONObject jobj = job.getJSONObject("data");
                                    LiveBean liveBean = new Gson().fromJson(jobj.toString(), LiveBean.class);
                                    if (liveBean != null) {
                                        // Posts the raw bean and the location under the "weather"
                                        // tag before this page updates, for subscribers outside
                                        // this fragment.
                                        EventBus.getDefault().post(new EventBusBean("weather", localParams, liveBean));
                                        // Must run before the background choice below, because
                                        // that choice reads the phenomenon text this call writes
                                        // into tvWeather.
                                        wrapMLiveBean(liveBean);
                                        Log.e("SLH", "id"+localParams.getID());

                                        // Only a page whose location has a null ID changes the
                                        // host background. Keywords are tested in order, so a
                                        // phenomenon containing both the first keyword and a later
                                        // one, such as a clear-turning-cloudy text, takes the
                                        // first image. Text that matches none of them also falls
                                        // back to the first image.
                                        if (localParams.getID() == null && iv_bg != null) {
                                            String weater = tvWeather.getText().toString();

                                            if (weater.contains("晴")){
                                                iv_bg.setImageResource(R.mipmap.qingtian);
                                            }else if (weater.contains("多云")){
                                                iv_bg.setImageResource(R.mipmap.duoyun);
                                            }else if (weater.contains("雨")){
                                                iv_bg.setImageResource(R.mipmap.xiayu);
                                            }else if (weater.contains("雪")){
                                                iv_bg.setImageResource(R.mipmap.xiaxue);
                                            }else if (weater.contains("沙尘暴")){
                                                iv_bg.setImageResource(R.mipmap.shachen);
                                            }else if (weater.contains("雾")){
                                                iv_bg.setImageResource(R.mipmap.wu);
                                            }else {
                                                iv_bg.setImageResource(R.mipmap.qingtian);
                                            }
                                        }
                                    } else {
                                        Log.e("SLH", "liveBean==null");
                                    }
                                } else {
                                    // On a failure code the envelope is read again; empty data
                                    // returns quietly, otherwise the message is logged.
                                    BaseDataObject<Object> base = new Gson().fromJson(s, BaseDataObject.class);
                                    if (TextUtils.isEmpty(base.getData().toString())) {
                                        return;
                                    } else {
                                        Log.e("SLH", "getUrl_live"+job.getString("msg"));
                                    }

                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    // Transport errors show the exception message as a toast; the live views keep
                    // their previous text.
                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });

    }

    /**
     * Copies the response fields into the display bean and pushes it into the live views through
     * setLiveUIState.
     */
    private void wrapMLiveBean(LiveBean liveBean) {
        MLiveBean mLiveBean = new MLiveBean();
        mLiveBean.setTime(liveBean.get时次());
        mLiveBean.setWeek(liveBean.get星期());
        mLiveBean.setPhenomenon(liveBean.get天气现象());
        mLiveBean.setIcon(liveBean.get天气现象图标());
        mLiveBean.setTemperature(liveBean.get温度());
        mLiveBean.setPrecipitation(liveBean.get降水());
        mLiveBean.setWind(liveBean.get风());
        mLiveBean.setHumidity(liveBean.get湿度());
        mLiveBean.setVisibility(liveBean.get能见度());
        mLiveBean.setQualityAQI(liveBean.get空气质量AQI());
        mLiveBean.setQualityGrade(liveBean.get空气质量等级());
        setLiveUIState(mLiveBean);
    }

    /**
     * Fetches warnings for the location and shows the first one in the warning strip, or hides the
     * strip.
     */
    public void getUrl_warning() {

        OkHttpUtils.get(url_warning + homedataRequestParam)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("SLH", "getUrl_warning结果"+s);
                        // Strips every occurrence of the warning-signal key text from the raw body
                        // before parsing, so the value that key named sits where the key stood.
                        if (s.length() > 0) {
                            s = s.replace("\"预警信号\":", "");
                        }
                        try {
                            JSONObject job = new JSONObject(s);
                            if (job.getInt("code") == 1) {
                                JSONArray jrr = job.getJSONArray("data");
                                // Only the first warning in the array is displayed.
                                if (jrr.length() > 0) {
                                    Type type = new TypeToken<List<WargBean>>() {
                                    }.getType();
                                    List<WargBean> wargBeans = new Gson().fromJson(jrr.toString(), type);
                                    setMWargBean(wargBeans.get(0));

                                } else {
                                    Log.e("SLH", "getUrl_warning结果为空");
                                    // An empty list, a failure code, a parse error and a transport
                                    // error all hide the strip with INVISIBLE, which keeps its
                                    // space in the layout.
                                    yujing_layout.setVisibility(View.INVISIBLE);
                                }
                            } else {

                                Log.e("SLH", "getUrl_warning:"+job.getString("msg"));
                                yujing_layout.setVisibility(View.INVISIBLE);

                            }
                        } catch (JSONException e) {

                            yujing_layout.setVisibility(View.INVISIBLE);
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        yujing_layout.setVisibility(View.INVISIBLE);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });


    }

    /**
     * Copies the first warning into mWargBean, loads its icon, sets the type and level text, and
     * enables the tap that opens the detail dialog.
     */
    private void setMWargBean(WargBean bean) {
        mWargBean = new MWargBean();
        mWargBean.setContent(bean.get内容());
        mWargBean.setCompany(bean.get单位());
        mWargBean.setIcon(bean.get图标());
        mWargBean.setHour(bean.get时间());
        mWargBean.setType(bean.get种类());
        mWargBean.setGrade(bean.get等级());
        
        // The icon path goes through UrlImgUtils.encodeUrl before loading. The load is skipped
        // when the activity is gone or finishing, because Glide.with needs a live activity.
        String newUrl = UrlImgUtils.encodeUrl(mWargBean.getIcon());

        if (getActivity() != null && !getActivity().isFinishing()) {
            Glide.with(getActivity())
                    .load(newUrl)
                    .error(R.mipmap.ic_launcher)
                    .into(ivDisaster);
        }

        tv_disaster.setText(mWargBean.getType());
        // The level line is the grade text followed by the warning suffix.
        tv_disaster_level.setText(mWargBean.getGrade() + "预警");
        yujing.setOnClickListener(this);
        // The strip is hidden only when icon, type and grade are all empty; any one of them being
        // present makes it visible.
        if (TextUtils.isEmpty(mWargBean.getIcon()) && TextUtils.isEmpty(mWargBean.getType()) && TextUtils.isEmpty(mWargBean.getGrade())) {
            yujing_layout.setVisibility(View.INVISIBLE);
        } else {
            yujing_layout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the hourly forecast and draws it in the 24-hour chart, or hides that section.
     */
    private void getHour() {
        OkHttpUtils.get(url_hour + homedataRequestParam)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        Log.e("url_hour结果:",s);
                        // A body containing this failure message hides the 24-hour section before
                        // any JSON parsing.
                        if (s.contains("格点数据调用失败")) {
                            ll_24_hours.setVisibility(View.GONE);
                        } else {
                            try {
                                JSONObject job = new JSONObject(s);
                                if (job.getInt("code") == 1) {
                                    JSONArray jrr = job.getJSONArray("data");
                                    if (jrr.length() > 0) {
                                        Type type = new TypeToken<List<HourBean>>() {
                                        }.getType();
                                        List<HourBean> hourBeans = new Gson().fromJson(jrr.toString(), type);
                                        // The chart is drawn before the section is made visible.
                                        drawWeatherView2(hourBeans);
                                        ll_24_hours.setVisibility(View.VISIBLE);
                                    } else {
                                        ll_24_hours.setVisibility(View.GONE);
                                        Log.e("SLH", "url_hour结果为空");
                                    }
                                } else {

                                    // A failure code only logs; the section keeps its current
                                    // visibility.
                                    Log.e("SLH", "url_hour:"+job.getString("msg"));
                                }
                            } catch (JSONException e) {
                                ll_24_hours.setVisibility(View.GONE);
                                e.printStackTrace();
                            }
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
     * Fetches the daily forecast, fills the today/tomorrow summary and the 7-day chart, and may
     * set the background.
     */
    private void getDay() {
        OkHttpUtils.get(url_day + homedataRequestParam)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("url_day结果"+s);
                        try {
                            JSONObject job = new JSONObject(s);
                            if (job.getInt("code") == 1) {
                                JSONArray jrr = job.getJSONArray("data");
                                if (jrr.length() > 0) {
                                    Type type = new TypeToken<List<DayBean>>() {
                                    }.getType();
                                    List<DayBean> dayBeans = new Gson().fromJson(jrr.toString(), type);
                                    setDay(dayBeans);
                                    ll_7_day.setVisibility(View.VISIBLE);
                                    // Background fallback from the daily data. It applies only to
                                    // a null-ID location, and only while the live phenomenon text
                                    // is still empty, for example when the live response has not
                                    // arrived yet or carried no phenomenon. It then tests today's
                                    // forecast phenomenon in the same keyword order as the live
                                    // callback.
                                    if (localParams.getID() == null) {
                                        if (TextUtils.isEmpty(tvWeather.getText().toString())) {
                                            String weater = tv_today_weather.getText().toString();
                                            if (iv_bg != null) {
                                                if (weater.contains("晴")) {
                                                    iv_bg.setImageResource(R.mipmap.qingtian);
                                                } else if (weater.contains("多云")) {
                                                    iv_bg.setImageResource(R.mipmap.duoyun);
                                                } else if (weater.contains("雨")) {
                                                    iv_bg.setImageResource(R.mipmap.xiayu);
                                                } else if (weater.contains("雪")) {
                                                    iv_bg.setImageResource(R.mipmap.xiaxue);
                                                } else if (weater.contains("沙尘暴")) {
                                                    iv_bg.setImageResource(R.mipmap.shachen);
                                                } else if (weater.contains("雾")) {
                                                    iv_bg.setImageResource(R.mipmap.wu);
                                                } else {
                                                    iv_bg.setImageResource(R.mipmap.qingtian);
                                                }
                                            }

                                        }
                                    }
                                } else {
                                    ll_7_day.setVisibility(View.GONE);
                                    Log.e("SLH", "url_day结果为空");
                                }
                            } else {
                                Log.e("SLH", "url_day:"+job.getString("msg"));
                                // Unlike the other sections, a failure code from the daily
                                // endpoint is also shown to the user as a toast.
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
     * Rebuilds listday from the response in server order, then fills the today/tomorrow summary
     * and the 7-day chart from it.
     */
    public void setDay(List<DayBean> day) {
        listday = new ArrayList<>();
        for (int i = 0; i < day.size(); i++) {
            MyDayBean dayBea = new MyDayBean();
            dayBea.setData(day.get(i).get日期());
            dayBea.setWeek(day.get(i).get星期());
            dayBea.setPhenomenon_1(day.get(i).get天气现象1());
            dayBea.setPhenomenon_2(day.get(i).get天气现象2());
            dayBea.setIcon_1(day.get(i).get天气现象1图标());
            dayBea.setIcon_2(day.get(i).get天气现象2图标());
            dayBea.setMaximumTemperature(day.get(i).get最高温度());
            dayBea.setMinimumTemperature(day.get(i).get最低温度());
            listday.add(dayBea);
        }
        // Both calls read the new listday, so they must come after the loop.
        setTodayTomorrow(listday);
        drawWeatherView();
    }


    /**
     * Updates the summary only when the fragment is attached and at least three days arrived; with
     * two or fewer days the placeholders stay. Entry 0 is today and entry 1 is tomorrow, each
     * shown as max/min, so 25 and 12 display as 25/12℃.
     */
    private void setTodayTomorrow(ArrayList<MyDayBean> listday) {
        if (getActivity() != null && listday.size() > 2) {
            MyDayBean myDayBean = listday.get(0);
            tv_today_temperature.setText(myDayBean.getMaximumTemperature() + "/" + myDayBean.getMinimumTemperature() + "℃");
            tv_today_weather.setText(myDayBean.getPhenomenon_1());

            String newUrl = UrlImgUtils.encodeUrl(listday.get(0).getIcon_1());

            Glide.with(getActivity()).load(newUrl).placeholder(R.mipmap.icon_qihou).into(iv_today_weather);
            MyDayBean myDayBean1 = listday.get(1);
            tv_tomorrow_temperature.setText(myDayBean1.getMaximumTemperature() + "/" + myDayBean1.getMinimumTemperature() + "℃");
            tv_tomorrow_weather.setText(myDayBean1.getPhenomenon_1());
            String newUrl1 = UrlImgUtils.encodeUrl(listday.get(1).getIcon_1());

            Glide.with(getActivity()).load(newUrl1).placeholder(R.mipmap.icon_qihou).into(iv_tomorrow_weather);
        }

    }

    /**
     * Configures the 24-hour chart: a line type, a 6px line width, six visible columns, white day
     * and night lines, the hourly models and an item-click listener.
     */
    private void drawWeatherView2(List<HourBean> hourBeans) {

        /*
         * 设置 曲线类型。
         */
        weatherView2.setLineType(WeatherView.LINE_TYPE_DISCOUNT);

        /*
         * 设置 折线宽度。
         */
        weatherView2.setLineWidth(6.0F);

        /*
         * 可选的设置：改变列的个数
         */
        try {
            // A thrown exception is only logged, so the colours, data and click listener below are
            // still set.
            weatherView2.setColumnNumber(6);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         * 设置 黑夜与白天的 折线颜色
         */
        weatherView2.setDayAndNightLineColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));

        /*
         * 设置 模型列表数据。
         */
        weatherView2.setList(generateData2(hourBeans));

        /*
         * 设置 Item点击事件。
         */
        weatherView2.setOnWeatherItemClickListener2(new WeatherView2.OnWeatherItemClickListener2() {
            @Override
            public void onItemClick(WeatherItemView2 itemView, int position, WeatherModel weatherModel) {

                ToastUtils.showShortToast("11");
            }
        });
    }

    /**
     * Configures the 7-day chart the same way, with models built from listday.
     */
    private void drawWeatherView() {

        /*
         * 设置 曲线类型。
         */
        weatherView.setLineType(WeatherView.LINE_TYPE_DISCOUNT);

        /*
         * 设置 折线宽度。
         */
        weatherView.setLineWidth(6.0F);

        /*
         * 可选的设置：改变列的个数
         */
        try {
            // Caught like in drawWeatherView2, so a failure here does not stop the rest of the
            // setup.
            weatherView.setColumnNumber(6);
        } catch (Exception e) {
            e.printStackTrace();
        }

        /*
         * 设置 黑夜与白天的 折线颜色
         */
        weatherView.setDayAndNightLineColor(Color.parseColor("#FFFFFF"), Color.parseColor("#FFFFFF"));

        /*
         * 设置 模型列表数据。
         */
        weatherView.setList(generateData());

        /*
         * 设置 Item点击事件。
         */
        weatherView.setOnWeatherItemClickListener(new WeatherView.OnWeatherItemClickListener() {
            @Override
            public void onItemClick(WeatherItemView itemView, int position, WeatherModel weatherModel) {

            }
        });
    }

    /**
     * One model per day from listday. Phenomenon 1 and the maximum go to the day side, phenomenon
     * 2 and the minimum to the night side, and the two icons become the day and night images. The
     * air level is fixed to EXCELLENT for every day.
     */
    private List<WeatherModel> generateData() {
        List<WeatherModel> list = new ArrayList<>();
        for (int i = 0; i < listday.size(); i++) {
            WeatherModel model = new WeatherModel();
            model.setDate(listday.get(i).getData());
            model.setWeek(listday.get(i).getWeek());
            model.setDayWeather(listday.get(i).getPhenomenon_1());
            model.setDayTemp(listday.get(i).getMaximumTemperature());
            model.setNightTemp(listday.get(i).getMinimumTemperature());
            model.setNightWeather(listday.get(i).getPhenomenon_2());
            model.setAirLevel(AirLevel.EXCELLENT);
            model.setTu1(listday.get(i).getIcon_1());
            model.setTu2(listday.get(i).getIcon_2());
            list.add(model);
        }
        return list;
    }

    /**
     * Maps each hour onto WeatherModel slots: the time goes into the date field, precipitation
     * into the week field and temperature into the day temperature. The night fields stay unset.
     */
    private List<WeatherModel> generateData2(List<HourBean> hourBeans) {
        List<WeatherModel> list = new ArrayList<>();
        for (int i = 0; i < hourBeans.size(); i++) {
            WeatherModel model = new WeatherModel();
            model.setDate(hourBeans.get(i).get时次());
            model.setWeek(hourBeans.get(i).get降水());
            model.setDayTemp(hourBeans.get(i).get温度());
            list.add(model);
        }
        return list;
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the view id; views without a matching case are ignored.
        switch (v.getId()) {

            case R.id.iv_title_menu:

                ((MainActivity) getActivity()).setNavagationViewStart();
                break;
            case R.id.ll_traffic_1:  //始发交通预报
                // ID 1 requests the start-point route and ID 2 the end-point route.
                getTraffic_data("1");
                break;
            case R.id.ll_traffic_2:  //终点交通预报
                getTraffic_data("2");
                break;
            // The listener for this view is registered in setMWargBean, so mWargBean holds the
            // shown warning by the time this branch runs.
            case R.id.yujing_layout:  //预警详情
                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                LayoutInflater inflater = getActivity().getLayoutInflater();
                View layout = inflater.inflate(R.layout.a_dialog_loginerror1,
                        null);
                ImageView tu = (ImageView) layout.findViewById(R.id.lv_tu);
                TextView zhishu = (TextView) layout.findViewById(R.id.lv_zhishu);
                TextView jianyi = (TextView) layout.findViewById(R.id.lv_jianyi);
                TextView bt = (TextView) layout.findViewById(R.id.lv_bt);

                builder.setView(layout
                );
                final AlertDialog dlg = builder.create();


                // The title joins warning type and grade; the body lists time, issuing unit and
                // content on separate lines.
                zhishu.setText(mWargBean.getType() + mWargBean.getGrade());
                tu.setImageResource(R.mipmap.a7);
                bt.setBackgroundResource(R.mipmap.a8);

                jianyi.setText("时间：" + mWargBean.getHour() + "\n单位：" + mWargBean.getCompany() + "\n" + mWargBean.getContent());

                dlg.show();
                // Width is fixed at 630 pixels after show(), and the background is cleared so the
                // layout's own shape shows.
                dlg.getWindow().setLayout(630, ViewGroup.LayoutParams.WRAP_CONTENT);
                dlg.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


                bt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dlg.dismiss();
                    }
                });


                break;
        }
    }

    /**
     * Wires the close button and fills the route list of a dialog that is already showing. Each
     * row gets a start, middle or end marker according to its position.
     */
    private void initTrafficDialogData(View v, final Dialog dialog, final List<DialogTraffic> lists) {

        ImageView iv_close_dialog;
        iv_close_dialog = (ImageView) v.findViewById(R.id.iv_close_dialog);

        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismisses only when the dialog still exists and is showing.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
            }
        });

        TextView tvStartPlace;
        TextView tvEndPlace;
        tvStartPlace = (TextView) v.findViewById(R.id.tv_start_place);
        tvEndPlace = (TextView) v.findViewById(R.id.tv_end_place);

        RecyclerView recycler_view = (RecyclerView) v.findViewById(R.id.traffic_re_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_view.setLayoutManager(manager);
        CommonRCAdapter<DialogTraffic> tadapter = new CommonRCAdapter<DialogTraffic>(getContext(),
                lists,
                R.layout.dialog_traffic_item) {

            @Override
            public void convert(CommonRCViewHolder holder, int position, DialogTraffic dialogTraffic) {
                // Position 0 is tested first, so a single-stop route shows the start marker and
                // keeps its divider. On a longer route the last row gets the end marker and hides
                // its divider line. Every row uses the same sunshine weather icon.
                if (position == 0) {
                    holder.setImage(R.id.iv_start_place_icon, R.mipmap.dialog_traffic_start_place1);
                } else if (position == lists.size() - 1) {

                    holder.setImage(R.id.iv_start_place_icon, R.mipmap.dialog_traffic_end_place);

                    holder.getView(R.id.tv_divider).setVisibility(View.INVISIBLE);
                } else {
                    holder.setImage(R.id.iv_start_place_icon, R.mipmap.dialog_traffic_middle_place);
                }
                holder.setImage(R.id.iv_weather_icon, R.mipmap.icon_sunshine);
                holder.setText(R.id.tv_item_start_place, dialogTraffic.place);

                holder.setText(R.id.tv_content, dialogTraffic.desc);
            }
        };
        recycler_view.setAdapter(tadapter);
    }

    /**
     * Requests one traffic route by ID and shows its stops in a dialog.
     */
    private void getTraffic_data(String id) {
        // A progress dialog opens before the request and is dismissed on success, on a failure
        // code and on a transport error.
        final Dialog dialog = DialogUtil.getInstance().showDialog(getActivity(), "");
        // The request key is a JSON object with the single field ID, appended as text to the
        // traffic endpoint.
        JSONObject job = new JSONObject();
        try {
            job.put("ID", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.e("SLH", url_traffic + job.toString());
        OkHttpUtils.get(url_traffic + job.toString())
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        dialog.dismiss();
                        DebugUtil.error("traffic结果"+s);
                        BaseDataObject<Object> baseDataObject = new Gson().fromJson(s, BaseDataObject.class);
                        if (baseDataObject.getCode() == 1) {
                            // data is the route's array, or a string holding it
                            String obj = baseDataObject.getData() instanceof String ? (String) baseDataObject.getData() : new Gson().toJson(baseDataObject.getData());

                            // An empty data string skips the dialog; the progress dialog has
                            // already been dismissed above.
                            if (!TextUtils.isEmpty(obj.toString())) {
                                Type type = new TypeToken<List<TrafficBean>>() {
                                }.getType();
                                List<TrafficBean> trafficBeans = new Gson().fromJson(obj.toString(), type);

                                List<DialogTraffic> dialogTraffics = new ArrayList<>();

                                for (TrafficBean trafficBean : trafficBeans) {
                                    DialogTraffic dialogTraffic = new DialogTraffic();
                                    dialogTraffic.desc = trafficBean.get天气提醒();
                                    dialogTraffic.place = trafficBean.get站名();
                                    dialogTraffics.add(dialogTraffic);
                                }
                                // The fragment may have been detached while the request ran. In
                                // that case the stop list is built but no dialog is shown.
                                if (getActivity() == null) {
                                    return;
                                }
                                AlertDialog.Builder builder1 = new AlertDialog.Builder(getActivity());

                                LayoutInflater inflater1 = getActivity().getLayoutInflater();
                                View layout1 = inflater1.inflate(R.layout.a_dialog_traffic_forecast_layout,
                                        null);
                                builder1.setView(layout1);
                                final AlertDialog dlg1 = builder1.create();
                                // The window is sized after show() to two thirds of the screen
                                // height and four fifths of its width: a 1920x1080 screen gives
                                // 1280 by 864 pixels. Dimming behind it is turned off.
                                dlg1.show();
                                WindowManager.LayoutParams params = dlg1.getWindow().getAttributes();
                                params.height = DisplayUtil.getScreenHeightPixels(getActivity()) * 2 / 3;
                                params.width = DisplayUtil.getScreenWidthPixels(getActivity()) * 4 / 5;
                                dlg1.getWindow().setAttributes(params);
                                dlg1.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                                dlg1.getWindow().setDimAmount(0.0f);
                                
                                // Filled after showing; the dialog is passed in so the close
                                // button can dismiss it.
                                initTrafficDialogData(layout1,dlg1,dialogTraffics);
                            }

                        } else {
                            // On a failure code only the log gets the message; the user just sees
                            // the progress dialog close.
                            dialog.dismiss();
                            
                            Log.e("SLH", "traffic结果" + baseDataObject.getMsg());
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        dialog.dismiss();
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });

    }

    /**
     * 初始化llTodayTomorrow布局的显示位置
     */
    public void setllTodayTomorrowLocation(LinearLayout llTodayTomorrow) {
        // Position and size below come from the llTodayTomorrow field, so that field must be set
        // before this runs.
        if (llTodayTomorrow != null) {


            //获取location绝对坐标
            int[] location = new int[2];

            // Window coordinates of the block's top-left corner; x is only logged, and y feeds the
            // margin.
            this.llTodayTomorrow.getLocationInWindow(location);

            //获取控件绝对坐标
            int x = location[0];

            int y = location[1];

            DebugUtil.debug("------x:" + x);

            DebugUtil.debug("------y:" + y);

            //获取屏幕的宽高 px
            WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);

            // Screen size from the default display; only the height is used.
            int sceneWidth = wm.getDefaultDisplay().getWidth();

            int sceneHeight = wm.getDefaultDisplay().getHeight();

            DebugUtil.debug("------sceneWidth:" + sceneWidth);

            DebugUtil.debug("------sceneHeight:" + sceneHeight);

            // UNSPECIFIED specs let the block report its natural size regardless of any parent
            // limit.
            int w = View.MeasureSpec.makeMeasureSpec(0,

                    View.MeasureSpec.UNSPECIFIED);

            int h = View.MeasureSpec.makeMeasureSpec(0,

                    View.MeasureSpec.UNSPECIFIED);

            //获取控件高宽 px
            this.llTodayTomorrow.measure(w, h);

            int llTodayTomorrowMeasuredHeight = this.llTodayTomorrow.getMeasuredHeight();

            int llTodayTomorrowMeasuredWidth = this.llTodayTomorrow.getMeasuredWidth();

            DebugUtil.debug("------llTodayTomorrowMeasuredHeight:" + llTodayTomorrowMeasuredHeight);

            DebugUtil.debug("------llTodayTomorrowMeasuredWidth:" + llTodayTomorrowMeasuredWidth);

            //更改llTodayTomorrow布局的位置

            int bottombarHeight = dip2px(60.f);

            // Top margin = sceneHeight - y - 60dp - measuredHeight + navigation bar height. For a
            // 1920px-high display, y 1500, density 3 (60dp = 180px), a measured height of 200 and
            // no navigation bar, the margin is 1920 - 1500 - 180 - 200 = 40px. The left and right
            // margins carry over from the current params, and the bottom margin is set to zero.
            ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(this.llTodayTomorrow.getLayoutParams());

            params.setMargins(params.leftMargin, sceneHeight - y - bottombarHeight - llTodayTomorrowMeasuredHeight+getNavigationBarHeight(getContext()), params.rightMargin, 0);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(params);

            this.llTodayTomorrow.setLayoutParams(layoutParams);
        }
    }

    /**
     * dp转pix
     */
    public int dip2px(float dpValue) {
        // Needs an attached activity. The 0.5 rounds to the nearest pixel before truncation: 15dp
        // at density 1.5 gives 22.5 + 0.5 = 23.
        final float scale = getActivity().getApplication().getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
    /**
     * 获取底部虚拟按键高度
     */
    public static int getNavigationBarHeight(Context context) {
        // Returns 0 when hasNavBar reports no navigation bar or the framework dimension is not
        // found; otherwise returns the system navigation_bar_height in pixels.
        int result = 0;
        if (hasNavBar(context)) {
            Resources res = context.getResources();
            int resourceId = res.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                //获取NavigationBar的高度
                result = res.getDimensionPixelSize(resourceId);
            }
        }
        return result;
    }


    /**
     * Writes the live values into the header and detail rows. AQI and grade are joined without a
     * separator, so the grade text follows the number directly.
     */
    private void setLiveUIState(MLiveBean mLiveBean) {
        tv_temperaturre.setText(mLiveBean.getTemperature());
        tvWeather.setText(mLiveBean.getPhenomenon());
        tvWindLevel.setText(mLiveBean.getWind());
        tvHumidityLevel.setText(mLiveBean.getHumidity());
        tvVisibilityLevel.setText(mLiveBean.getVisibility());
        tvAirQulityLevel.setText(mLiveBean.getQualityAQI() + mLiveBean.getQualityGrade());
        tvPrecipitationLevel.setText(mLiveBean.getPrecipitation());
    }

    /**
     * Fetches the living indexes and refills the grid, or hides the grid section.
     */
    public void getUrl_living_idx() {
        OkHttpUtils.get(url_living_idx + homedataRequestParam)
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("url_living_idx结果"+s);
                        try {
                            JSONObject job = new JSONObject(s);
                            if (job.getInt("code") == 1) {
                                JSONArray jrr = job.getJSONArray("data");
                                if (jrr.length() > 0) {
                                    Type type = new TypeToken<List<LivingBean>>() {
                                    }.getType();
                                    List<LivingBean> livingBeans = new Gson().fromJson(jrr.toString(), type);
                                    Log.e("SLH", livingBeans.size()+"url_living_idx结果");
                                    setMyLiving(livingBeans);

                                    // Shown only after the shared list has been refilled.
                                    ll_living_index.setVisibility(View.VISIBLE);

                                } else {
                                    Log.e("SLH", "url_living_idx结果为空");
                                    ll_living_index.setVisibility(View.GONE);
                                }
                            } else {

                                // A failure code only logs; the grid keeps its last contents and
                                // visibility.
                                Log.e("SLH", "url_living_idx"+job.getString("msg"));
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
     * Refills the shared list in place rather than replacing it, so the adapter and the click
     * dialog keep the same instance, then hands the list to the adapter.
     */
    private void setMyLiving(List<LivingBean> livingBean) {
        if (myLivingBeanList == null) {
            myLivingBeanList = new ArrayList<>();
        } else {
            myLivingBeanList.clear();
        }
        for (int i = 0; i < livingBean.size(); i++) {
            MyLivingBean myLivingBean = new MyLivingBean();
            myLivingBean.setIndexName(livingBean.get(i).get指数名称());
            myLivingBean.setIndexIcon(livingBean.get(i).get指数图标());
            myLivingBean.setAdviceOnLife(livingBean.get(i).get生活建议());
            myLivingBean.setIndexGrade(livingBean.get(i).get指数等级());
            myLivingBean.setMaximumLevel(livingBean.get(i).get最大等级());
            myLivingBeanList.add(myLivingBean);
        }
        if (null != yuBaoAadaper) {
            yuBaoAadaper.setList(myLivingBeanList);

        }
    }

    /**
     * Starts from the framework's config_showNavigationBar flag and lets the qemu.hw.mainkeys
     * property override it: "1" means no navigation bar, "0" forces one. When the framework flag
     * is missing, a device without a permanent menu key counts as having a navigation bar.
     */
    @TargetApi(14)
    public static boolean hasNavBar(Context context) {
        Resources res = context.getResources();
        int resourceId = res.getIdentifier("config_showNavigationBar", "bool", "android");
        if (resourceId != 0) {
            boolean hasNav = res.getBoolean(resourceId);
            // check override flag
            String sNavBarOverride = getNavBarOverride();
            if ("1".equals(sNavBarOverride)) {
                hasNav = false;
            } else if ("0".equals(sNavBarOverride)) {
                hasNav = true;
            }
            return hasNav;
        } else { // fallback
            return !ViewConfiguration.get(context).hasPermanentMenuKey();
        }
    }
    /**
     * Reads the property through reflection on the hidden SystemProperties class, and only on
     * KitKat or later. Any failure is swallowed and yields null, which hasNavBar treats as no
     * override.
     */
    private static String getNavBarOverride() {
        String sNavBarOverride = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            try {
                Class c = Class.forName("android.os.SystemProperties");
                Method m = c.getDeclaredMethod("get", String.class);
                m.setAccessible(true);
                sNavBarOverride = (String) m.invoke(null, "qemu.hw.mainkeys");
            } catch (Throwable e) {
            }
        }
        return sNavBarOverride;
    }

    @Override
    public void onDestroy() {
        // Cancels every request tagged with this fragment, meaning the five page requests and any
        // pending traffic request, so pending network work stops together with the fragment.
        OkHttpUtils.getInstance().cancelTag(this);

        super.onDestroy();
    }
}
