/*
 * Runs the main weather screen: a five-page ViewPager driven by a bottom tab bar, plus a
 * navigation drawer that lists saved forecast cities and a header row for the device's own
 * location. Drawer rows, the header row and new intents all end in yubaoFragment.setCurrFragment,
 * so the forecast page is the single place a chosen city is shown. A one-shot AMap fix is turned
 * into a LocalParams, stored as JSON under "current_location" in SPUtils and pushed into
 * yubaoFragment. The drawer list is built from "key_all_forcast_city" minus that current location,
 * and EventBus messages later refresh its icons or rebuild it. yubaoFragment is assigned only in
 * initContentFragment, which runs after the drawer is set up, so the handlers that use it rely on
 * it being set by the time they fire.
 */
package com.jalnerex.jinchangweather;

import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jalnerex.jinchangweather.bean.LocalParams;
import com.jalnerex.jinchangweather.bean.livebean.LiveBean;
import com.jalnerex.jinchangweather.ui.base.BaseActivity;
import com.jalnerex.jinchangweather.ui.cehua.CitySearchActivity;
import com.jalnerex.jinchangweather.ui.fragment.FragmentChanPin;
import com.jalnerex.jinchangweather.ui.fragment.FragmentJiangShui;
import com.jalnerex.jinchangweather.ui.fragment.FragmentKePu;
import com.jalnerex.jinchangweather.ui.fragment.FragmentShiKuang;
import com.jalnerex.jinchangweather.ui.fragment.FragmentYuBaoList;
import com.jalnerex.jinchangweather.ui.shujuku.ForcastCityDataUtils;
import com.jalnerex.jinchangweather.ui.view.MyFragmentPagerAdapter;
import com.jalnerex.jinchangweather.utils.CommonAdapter;
import com.jalnerex.jinchangweather.utils.EventBusBean;
import com.jalnerex.jinchangweather.utils.SPUtils;
import com.jalnerex.jinchangweather.utils.StatusBarUtil;
import com.jalnerex.jinchangweather.utils.UrlImgUtils;
import com.jalnerex.jinchangweather.utils.ViewHolder;
import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Implements both listeners so that page swipes (onPageSelected) and tab taps (onClick) go through
 * the same setXSelect helpers, which keeps the tab highlight in step with the pager.
 */
public class MainActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener {

    /**
     * Holds five pages in a fixed order: 0 forecast list, 1 FragmentShiKuang, 2 FragmentJiangShui,
     * 3 FragmentChanPin, 4 FragmentKePu; the indexes in onPageSelected and onClick must match this
     * order.
     */
    private ViewPager vpMain;

    /**
     * The layout, icon and label of each tab are kept as one triple per tab and are always passed
     * to viewSelect together.
     */
    private LinearLayout llYuBao, llShiKuang, lljiangshui, llChanPin, llKePu;
    private ImageView ivYuBao, ivShiKuang, ivjiangshui, ivChanPin, ivKepu;
    private TextView tvYuBao, tvShiKuang, tvjiangshui, tvChanPin, tvKepu;

    //侧滑
    private NavigationView navigationView;
    private DrawerLayout drawerLayout;
    private LinearLayout ll_location;
    private ListView mLv;
    /**
     * Kept as a field because drawer taps, new intents, location results and EventBus messages all
     * drive this page directly.
     */
    private FragmentYuBaoList yubaoFragment;
    private View navig;
    //侧滑数据
    ImageView iv_weather;
    private TextView dingwei;
    ImageView tianjia;
    TextView bianji;
    /**
     * Edit mode of the drawer list; convert reads it on each redraw, so every toggle must be
     * followed by notifyDataSetChanged.
     */
    private boolean isShow = false;
    private boolean isCityAdapterEdite;
    private String chengqu;
    private CommonAdapter<LocalParams> adapterDrawerLayout;
    /**
     * Saved cities shown in the drawer, excluding the current location; it is cleared and refilled
     * but never reassigned, and its indexes double as row positions for clicks and deletes.
     */
    private List<LocalParams> mList_Drawer = new ArrayList<>();
    TextView shezhi;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        StatusBarUtil.translucentStatusBar(this);
        // Registered here and unregistered in onDestroy, so getMessage receives events for the
        // whole life of the activity.
        EventBus.getDefault().register(this);
        initView();
        Log.e("on", "onCreate");
    }

    @Override
    protected void onNewIntent(Intent intent) {
        Log.e("on", "onNewIntent");
        // The "pos" extra carries the city to show; an intent without it leaves the forecast page
        // unchanged.
        LocalParams params = (LocalParams) intent.getSerializableExtra("pos");
        if (params != null) {
            yubaoFragment.setCurrFragment(params);
        }
        super.onNewIntent(intent);
    }

    @Override
    protected void onResume() {
        Log.e("on", "onResume");
        super.onResume();
    }

    public void initView() {
        ActionBar mActionBar = getSupportActionBar();
        if (mActionBar != null) {
            mActionBar.setDisplayShowTitleEnabled(false);
        }
        // initBottomBar must run before initContentFragment, because the latter marks llYuBao as
        // selected; the drawer is set up before the pages exist.
        vpMain = (ViewPager) findViewById(R.id.vp_main);
        initBottomBar();
        initDrawerLayout();
        initContentFragment();
    }

    private void initContentFragment() {
        ArrayList<Fragment> mFragmentList = new ArrayList<>();
        yubaoFragment = new FragmentYuBaoList();
        mFragmentList.add(yubaoFragment);
        mFragmentList.add(new FragmentShiKuang());
        mFragmentList.add(new FragmentJiangShui());
        mFragmentList.add(new FragmentChanPin());
        mFragmentList.add(new FragmentKePu());

        MyFragmentPagerAdapter adapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
        vpMain.setAdapter(adapter);
        // A limit of 4 keeps the current page plus the other four alive, so no page fragment is
        // destroyed when switching tabs.
        vpMain.setOffscreenPageLimit(4);
        vpMain.addOnPageChangeListener(this);
        // Sets the first tab's highlight directly instead of relying on a page-change callback for
        // the starting item.
        llYuBao.setSelected(true);
        vpMain.setCurrentItem(0);

    }

    private void initBottomBar() {
        llYuBao = (LinearLayout) findViewById(R.id.ll_yubao);
        llShiKuang = (LinearLayout) findViewById(R.id.ll_shikuang);
        lljiangshui = (LinearLayout) findViewById(R.id.ll_jianshui);
        llChanPin = (LinearLayout) findViewById(R.id.ll_chanpin);
        llKePu = (LinearLayout) findViewById(R.id.ll_kepu);

        ivYuBao = (ImageView) findViewById(R.id.iv_yubao);
        ivShiKuang = (ImageView) findViewById(R.id.iv_shikuang);
        ivjiangshui = (ImageView) findViewById(R.id.iv_jiangshui);
        ivChanPin = (ImageView) findViewById(R.id.iv_chanpin);
        ivKepu = (ImageView) findViewById(R.id.iv_kepu);

        tvYuBao = (TextView) findViewById(R.id.tv_yubao);
        tvShiKuang = (TextView) findViewById(R.id.tv_shikuang);
        tvjiangshui = (TextView) findViewById(R.id.tv_jiangshui);
        tvChanPin = (TextView) findViewById(R.id.tv_chanpin);
        tvKepu = (TextView) findViewById(R.id.tv_kepu);

        llYuBao.setOnClickListener(this);
        llShiKuang.setOnClickListener(this);
        lljiangshui.setOnClickListener(this);
        llChanPin.setOnClickListener(this);
        llKePu.setOnClickListener(this);
    }

    /**
     * 侧滑初始化
     */
    private void initDrawerLayout() {
        navigationView = (NavigationView) findViewById(R.id.nav_view);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);

        // The header is inflated without a parent and added to the NavigationView by hand, so
        // every drawer view below is looked up on navig rather than on the activity.
        navig = View.inflate(this, R.layout.nav_header_main, null);
        navigationView.addView(navig);
        mLv = (ListView) navig.findViewById(R.id.lv);
        ll_location = (LinearLayout) navig.findViewById(R.id.ll_location);
        ll_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Shows the forecast for the stored current location, then closes the drawer if it
                // is open.
                yubaoFragment.setCurrFragment(ForcastCityDataUtils.getCurrLocation());
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
            }
        });
        iv_weather = (ImageView) navig.findViewById(R.id.iv_weather);
        dingwei = (TextView) navig.findViewById(R.id.cehua_dingwei);

        //右上角加号
        tianjia = (ImageView) navig.findViewById(R.id.tv_tianjia);
        //右上角编辑
        bianji = (TextView) navig.findViewById(R.id.tv_bianji);
        tianjia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes the drawer before opening the city search screen, so the drawer is
                // already shut when the user comes back.
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }
                Intent intent = new Intent(MainActivity.this, CitySearchActivity.class);
                startActivity(intent);

            }
        });
        bianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between the "编辑" and "完成" labels and redraws the list, so that convert
                // shows or hides the delete icons to match.
                if (isShow) {
                    isShow = false;
                    bianji.setText("编辑");
                    adapterDrawerLayout.notifyDataSetChanged();
                } else {
                    isShow = true;
                    bianji.setText("完成");
                    adapterDrawerLayout.notifyDataSetChanged();
                }

            }
        });

        // Built with the application context rather than the activity; setUpMap both applies the
        // options and starts the first fix.
        mLocationClient = new AMapLocationClient(getApplicationContext());
        setUpMap();
        //设置定位回调监听
        mLocationClient.setLocationListener(mLocationListener);
        initDrawerListView();
    }

    private void initDrawerListView() {
        // Clearing first lets this method be called again without duplicating rows.
        if (mList_Drawer.size() > 0) {
            mList_Drawer.clear();
        }

        // The stored current location is read only to set the header label and to exclude it from
        // the list; the label is updated only when something has been stored.
        String currCityJson = SPUtils.getString("current_location", "");
        final LocalParams itemCityBean = new Gson().fromJson(currCityJson, LocalParams.class);
        if (!TextUtils.isEmpty(currCityJson)) {
            dingwei.setText(itemCityBean.getCounty());
        }
        String allCityJson = SPUtils.getString("key_all_forcast_city", "");

        if (!TextUtils.isEmpty(allCityJson)) {
            List<LocalParams> localParams = new Gson().fromJson(allCityJson, new TypeToken<List<LocalParams>>() {
            }.getType());
            // Drops the current location from the saved cities so it appears only in the header
            // row and not twice; the match relies on LocalParams equality, and remove takes out
            // only the first equal entry.
            if (localParams.size() > 0){
                if (localParams.contains(itemCityBean)) {
                    localParams.remove(itemCityBean);
                }
            }
            mList_Drawer.addAll(localParams);
        }
        // Runs convert for each visible row; every redraw rebinds the row's views and listeners
        // from the current isShow and item data.
        adapterDrawerLayout = new CommonAdapter<LocalParams>(this, mList_Drawer, R.layout.tainjia_item) {
            @Override
            public void convert(ViewHolder holder, LocalParams localParams, final int pos) {
                final ImageView iv_left_delete = holder.getView(R.id.iv_left_delete);
                ImageView iv_right_menu = holder.getView(R.id.iv_right_menu);
                ImageView iv_left_weather = holder.getView(R.id.iv_left_weather);

                // The right-hand menu icon is hidden in both modes, so only the delete icon
                // changes with edit mode.
                if (isShow) {
                    iv_left_delete.setVisibility(View.VISIBLE);
                    iv_right_menu.setVisibility(View.GONE);
                } else {
                    iv_left_delete.setVisibility(View.GONE);
                    iv_right_menu.setVisibility(View.GONE);
                }
                // pos is captured at bind time; the city is removed from the list and from the
                // forecast pages only after the storage delete succeeds, and the list is redrawn
                // either way.
                iv_left_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        try {
                            LocalParams itemBean = mList_Drawer.get(pos);
                            if (ForcastCityDataUtils.deleteForcastCity(itemBean)) {

                                mList_Drawer.remove(itemBean);
                                yubaoFragment.deletFragment(itemBean.getID());

                            } else {
                                ToastUtils.showShortToast("删除失败");
                            }
                            adapterDrawerLayout.notifyDataSetChanged();
                        } catch (Exception e) {
                            Log.e("删除", "IndexOutOfBoundsException");
                        }

                    }
                });
                iv_right_menu.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                    }
                });
                // The icon URL is encoded before loading, and icon_qihou is shown until the load
                // finishes or while no image has been set yet, for example before a "weather"
                // event has filled it in.
                String img_url = UrlImgUtils.encodeUrl(localParams.getWeatherImg());

                Glide.with(MainActivity.this).load(img_url)
                        .placeholder(R.mipmap.icon_qihou)
                        .into(iv_left_weather);

                holder.setText(R.id.tv_sheng,
                        localParams.getCounty());
            }
        };
        mLv.setAdapter(adapterDrawerLayout);
        // position indexes mList_Drawer directly, which works only while the list has no header or
        // footer rows.
        mLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                yubaoFragment.setCurrFragment(mList_Drawer.get(position));
                if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
                    drawerLayout.closeDrawer(GravityCompat.START);
                }

            }
        });

    }

    /**
     * 声明AMapLocationClient类对象
     */
    private AMapLocationClient mLocationClient;

    /**
     * 声明定位回调监听器
     */
    public AMapLocationListener mLocationListener = new AMapLocationListener() {
        // Field initializers run at construction, before onCreate, so this listener already exists
        // when initDrawerLayout registers it.
        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            if (amapLocation != null) {
                // An error code of 0 means a valid fix; only then is the data saved and the header
                // updated.
                if (amapLocation.getErrorCode() == 0) {
                    Log.e("Amap", "location Success" + amapLocation.getAddress());
                    saveLocationData(amapLocation);
                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                    Log.e("Amap", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                    // The client is set to one-shot mode, so a failed fix starts a new attempt
                    // here, at most three times in a row; a null result ends locating without a
                    // retry.
                    if (locationRetries++ < 3) {
                        mLocationClient.startLocation();
                    }
                }
            }
        }
    };
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Counts failed fixes for the retry check; the post-increment test passes for 0, 1 and 2, so
     * after a first failure at most three more attempts are started.
     */
    private int locationRetries = 0;

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // Options for a single high-accuracy fix with address fields filled, because
        // saveLocationData reads province, city and district.
        mLocationOption = new AMapLocationClientOption();

        // 设置定位模式为高精度模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        // 设置是否需要显示地址信息
        mLocationOption.setNeedAddress(true);
        // 设置是否单次定位
        mLocationOption.setOnceLocation(true);

        // Turns off active Wi-Fi scanning for the fix.
        mLocationOption.setWifiActiveScan(false);

        // Rejects mock locations, so a simulated position is not saved as the current location.
        mLocationOption.setMockEnable(false);
        // 给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        // 启动定位
        mLocationClient.startLocation();


    }

    /**
     * Converts a successful fix into the same LocalParams shape used for saved cities, so the
     * forecast page and the drawer can treat it like any other city.
     */
    private void saveLocationData(AMapLocation amapLocation) {

        LocalParams localParams = new LocalParams();
        localParams.setProvince(amapLocation.getProvince());
        localParams.setCity(amapLocation.getCity());
        localParams.setCounty(amapLocation.getDistrict());
        // Joins the three names with no separator, e.g. "A" + "B" + "C" becomes "ABC".
        localParams.setAddress(amapLocation.getProvince() + amapLocation.getCity() + amapLocation.getDistrict());
        // Coordinates are stored as strings through concatenation, e.g. a longitude of 1.5 becomes
        // "1.5".
        localParams.setLon("" + amapLocation.getLongitude());
        localParams.setLat("" + amapLocation.getLatitude());

        // Request fields that the fix cannot supply are set to empty strings, with a fixed client
        // type and source tag.
        localParams.setStation_num("");
        localParams.setMobile("");
        localParams.setClient_type("android");
        localParams.setUser_nick("");
        localParams.setManufacturer("");
        localParams.setFrom("app-jcqx");

        dingwei.setText(amapLocation.getDistrict());
        // Written under the same key that initDrawerListView reads, so later launches show this
        // district and keep it out of the saved-city list.
        SPUtils.putString("current_location", new Gson().toJson(localParams));

        // Rebuilds the forecast page's list from the new location first, then notifies its
        // adapter; notifying before the rebuild would redraw stale data.
        yubaoFragment.initFragmentList();
        yubaoFragment.adapter.notifyDataSetChanged();

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open drawer, otherwise it finishes the activity; both cases return true
        // so the key is consumed, while all other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && drawerLayout.isDrawerOpen(GravityCompat.START)) {//如果当前侧滑状态，点击返回键，取消
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Maps each page index to its tab highlight; any index outside 0..4 changes nothing.
        switch (position) {
            case 0:
                setYuBaoSelect();
                break;
            case 1:
                setShiKuangSelect();
                break;
            case 2:
                setJiangShuiSelect();
                break;
            case 3:
                setChanpinSelect();
                break;
            case 4:
                setKepuSelect();
                break;
            default:
                break;
        }
    }

    private void setKepuSelect() {
        viewSelect(false, llYuBao, ivYuBao, tvYuBao);
        viewSelect(false, llShiKuang, ivShiKuang, tvShiKuang);
        viewSelect(false, lljiangshui, ivjiangshui, tvjiangshui);
        viewSelect(false, llChanPin, ivChanPin, tvChanPin);
        viewSelect(true, llKePu, ivKepu, tvKepu);
    }

    private void setChanpinSelect() {
        viewSelect(false, llYuBao, ivYuBao, tvYuBao);
        viewSelect(false, llShiKuang, ivShiKuang, tvShiKuang);
        viewSelect(false, lljiangshui, ivjiangshui, tvjiangshui);
        viewSelect(true, llChanPin, ivChanPin, tvChanPin);
        viewSelect(false, llKePu, ivKepu, tvKepu);
    }

    private void setShiKuangSelect() {
        viewSelect(false, llYuBao, ivYuBao, tvYuBao);
        viewSelect(true, llShiKuang, ivShiKuang, tvShiKuang);
        viewSelect(false, lljiangshui, ivjiangshui, tvjiangshui);
        viewSelect(false, llChanPin, ivChanPin, tvChanPin);
        viewSelect(false, llKePu, ivKepu, tvKepu);
    }

    private void setJiangShuiSelect() {
        viewSelect(false, llYuBao, ivYuBao, tvYuBao);
        viewSelect(false, llShiKuang, ivShiKuang, tvShiKuang);
        viewSelect(true, lljiangshui, ivjiangshui, tvjiangshui);
        viewSelect(false, llChanPin, ivChanPin, tvChanPin);
        viewSelect(false, llKePu, ivKepu, tvKepu);
    }

    private void setYuBaoSelect() {
        viewSelect(true, llYuBao, ivYuBao, tvYuBao);
        viewSelect(false, llShiKuang, ivShiKuang, tvShiKuang);
        viewSelect(false, lljiangshui, ivjiangshui, tvjiangshui);
        viewSelect(false, llChanPin, ivChanPin, tvChanPin);
        viewSelect(false, llKePu, ivKepu, tvKepu);
    }

    /**
     * Sets the selected state on all three views so that the background, icon and text change
     * together, presumably through selector resources.
     */
    private void viewSelect(boolean selected, LinearLayout llView, ImageView ivView, TextView tvView) {
        llView.setSelected(selected);
        ivView.setSelected(selected);
        tvView.setSelected(selected);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ll_yubao:
                // Does nothing when the tab is already current; otherwise the highlight is set at
                // once, and the page change also fires onPageSelected, which applies the same
                // highlight again with no further effect.
                if (vpMain.getCurrentItem() != 0) {
                    setYuBaoSelect();
                    vpMain.setCurrentItem(0);
                }
                break;
            case R.id.ll_shikuang:


                if (vpMain.getCurrentItem() != 1) {
                    setShiKuangSelect();
                    vpMain.setCurrentItem(1);
                }
                break;
            case R.id.ll_jianshui:
                if (vpMain.getCurrentItem() != 2) {
                    setJiangShuiSelect();
                    vpMain.setCurrentItem(2);
                }
                break;
            case R.id.ll_chanpin:
                if (vpMain.getCurrentItem() != 3) {
                    setChanpinSelect();
                    vpMain.setCurrentItem(3);
                }
                break;
            case R.id.ll_kepu:
                if (vpMain.getCurrentItem() != 4) {
                    setKepuSelect();
                    vpMain.setCurrentItem(4);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Public entry point for opening the drawer; the null check covers a call made before
     * initDrawerLayout has run.
     */
    public void setNavagationViewStart() {
        if (drawerLayout != null) {
            drawerLayout.openDrawer(GravityCompat.START);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getMessage(EventBusBean event) {
        // For "weather", obj1 is the city and obj2 its live data; a city found in the drawer list
        // gets its icon stored and the list redrawn, while any other city, such as the current
        // location kept out of the list, gets its icon loaded into the header instead.
        if (event.type.equals("weather")) {
            LocalParams localParams = (LocalParams) event.obj1;
            LiveBean liveBean = (LiveBean) event.obj2;
            // 首页fragment天气滑动 侧滑天气图片刷新

            int index = mList_Drawer.indexOf(localParams);
            if (index != -1) {
                mList_Drawer.get(index).setWeatherImg(liveBean.get天气现象图标());
                adapterDrawerLayout.notifyDataSetChanged();
            } else {
                String imgUrl = UrlImgUtils.encodeUrl(liveBean.get天气现象图标());
                Glide.with(this).load(imgUrl)
                        .placeholder(R.mipmap.icon_qihou)
                        .into(iv_weather);
            }
        } else if ("key_refresh_fragments".equals(event.type)) {
            // 添加或删除后刷新侧滑列表
            refreshTianjiaAdapter();
            // Rebuilds the drawer list from storage first, then adds a forecast page for the city
            // carried in obj1.
            yubaoFragment.addFragment((LocalParams) event.obj1);
        }
    }

    private void refreshTianjiaAdapter() {
        // Rebuilds only when the adapter exists and storage holds at least one city; if storage is
        // empty the drawer list is left as it was, and the current location is excluded just as in
        // initDrawerListView.
        if (adapterDrawerLayout != null && ForcastCityDataUtils.getAllForcastCity().size() > 0) {
            List<LocalParams> localParamsList = ForcastCityDataUtils.getAllForcastCity();
            LocalParams localParams = ForcastCityDataUtils.getCurrLocation();
            if (localParams != null && localParamsList.contains(localParams)) {
                localParamsList.remove(localParams);
            }
            mList_Drawer.clear();
            mList_Drawer.addAll(localParamsList);
            adapterDrawerLayout.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // Unregisters so the bus no longer holds this activity after it is destroyed, and ends
        // locating.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        mLocationClient.onDestroy();
    }

}
