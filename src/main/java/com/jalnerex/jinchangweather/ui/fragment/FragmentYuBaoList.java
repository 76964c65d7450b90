/*
 * Hosts a swipeable set of FragmentYuBao forecast pages inside a ViewPager with a row of indicator
 * dots: first the current-location page, then one page per saved forecast city. fragmentList,
 * titleList and map are kept in step. initFragmentList fills them from ForcastCityDataUtils,
 * addFragment and deletFragment change them, and each change redraws the dots and notifies the
 * BasePagerAdapter. When a page is selected, the title bar shows its county, the shared background
 * iv_bg gets an image chosen from that page's weather text, and the matching dot lights up. Every
 * FragmentYuBao is created with the same iv_bg view.
 */
package com.jalnerex.jinchangweather.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.jalnerex.jinchangweather.MainActivity;
import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.LocalParams;
import com.jalnerex.jinchangweather.ui.base.BasePagerAdapter;
import com.jalnerex.jinchangweather.ui.shujuku.ForcastCityDataUtils;
import com.jalnerex.jinchangweather.utils.DensityUtil;
import com.jalnerex.jinchangweather.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

/**
 * 预报详情
 */
public class FragmentYuBaoList extends BaseFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private ViewPager viePagerYuBao;
    public BasePagerAdapter adapter;
    /**
     * Keys are "location" for the current-location page and getID() for each saved city;
     * LinkedHashMap keeps insertion order, so deletFragment can rebuild the lists in page order.
     */
    public Map<String, Fragment> map = new LinkedHashMap<>();
    /**
     * Index-aligned with titleList; page i of the pager is fragmentList.get(i) and its tab title
     * is titleList.get(i).
     */
    public List<Fragment> fragmentList = new ArrayList<>();
    public List<String> titleList = new ArrayList<>();
    private ImageView ivMenu;
    private ImageView iv_bg;
    private TextView tvLocation;
    private View status_bar_height;
    private ImageView chaxun1;
    private LinearLayout llDots;
    /**
     * One dot per page, in page order; dot i is enabled (highlighted) only while page i is
     * selected.
     */
    private List<View> viewList = new ArrayList<>();
    /**
     * Last selected page index, so initDots can relight the correct dot after the dots are
     * rebuilt.
     */
    private int currentPosition = 0;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_yubao_list, container, false);
        initView(view);
        ButterKnife.bind(this, view);
        return view;
    }
    private GifImageView gifImageView;
    private GifDrawable gifFromResource;
    /**
     * Order matters here: iv_bg, tvLocation (found in initAppBarView) and llDots must exist before
     * initFragmentList runs, because it hands iv_bg to each page, writes the first county into
     * tvLocation and draws the dots; the adapter is built only after the lists are filled.
     */
    private void initView(View view) {
        iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
        iv_bg.setImageResource(R.mipmap.qingtian);
        status_bar_height = view.findViewById(R.id.status_bar_height);
        ViewGroup.LayoutParams lp = status_bar_height.getLayoutParams();
        //高度设为状态栏高度
        lp.height = StatusBarUtil.getStatusBarHeight(getActivity());
        status_bar_height.setLayoutParams(lp);
        llDots = (LinearLayout) view.findViewById(R.id.ll_dots);
        initAppBarView(view);
        Log.d("czc", "initView");
        viePagerYuBao = (ViewPager) view.findViewById(R.id.view_pager_yubao);
        initFragmentList();
        // The child fragment manager is used because the pages are nested inside this fragment.
        adapter = new BasePagerAdapter(getChildFragmentManager(), fragmentList, titleList);
        viePagerYuBao.setAdapter(adapter);
        //预加载两侧的页面
        viePagerYuBao.setOffscreenPageLimit(10);
        viePagerYuBao.addOnPageChangeListener(this);
        viePagerYuBao.setCurrentItem(0);
    }

    /**
     * 显示当前区域fragment
     * @param localParams 当前的区域
     */
    public void setCurrFragment(LocalParams localParams) {
        // Compares each page's "intent_key_district" argument with LocalParams.equals; the loop
        // does not stop at a match, so if several pages match the last one is shown, and with no
        // match the current page stays.
        for (int i = 0; i < fragmentList.size(); i++) {
            LocalParams  localParams1 = (LocalParams) fragmentList.get(i).getArguments().getSerializable("intent_key_district");
            if (localParams1.equals(localParams)) {
                viePagerYuBao.setCurrentItem(i);
            }
        }
    }


    /**
     * 创建底部指示点
     */
    public void initDots() {
        if (viewList != null) {
            viewList.clear();
        }
        llDots.removeAllViews(); // 清除所有的小点
        // 有多少个fragment, 创建多少个小点
        for (int i = 0; i < fragmentList.size(); i++) {
            View dot = new View(getActivity());
            dot.setBackgroundResource(R.drawable.dot_selector);
            // Each dot is 5dp square with 5dp left/right and 10dp top/bottom margins, all
            // converted to pixels by DensityUtil.dip2px.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(DensityUtil.dip2px(5), DensityUtil.dip2px(5));
            //根据密度,动态转化为像素(px)单位.
            lp.setMargins(DensityUtil.dip2px(5), DensityUtil.dip2px(10), DensityUtil.dip2px(5), DensityUtil.dip2px(10));
            dot.setLayoutParams(lp);
            dot.setEnabled(false); // 设置指示点默认为false, 就是灰色

            // 保存当前的小点, 可以根据viewpager的页面,设置对应的小点成高亮
            viewList.add(dot);
            // 添加到线性布局
            llDots.addView(dot);
            Log.d("czc", "llDots add view dot");
        }

        // currentPosition is whatever onPageSelected last stored, or 0 before any selection.
        if (viewList != null && viewList.size() > 0) {
            // 高亮当前页的小点
            viewList.get(currentPosition).setEnabled(true);
        }
    }

    private void initAppBarView(View view) {
        ivMenu = (ImageView) view.findViewById(R.id.iv_title_menu);
        ivMenu.setOnClickListener(this);
        tvLocation = (TextView) view.findViewById(R.id.tv_title_location);
        chaxun1 = (ImageView) view.findViewById(R.id.tv_title_cahxun);

    }

    /**
     * 添加Fragment
     *
     * @param localParams localparams
     */
    public void addFragment(LocalParams localParams) {
        // Appends at the end: the page, its map entry under the city ID and its county title are
        // added together, then the dots are redrawn before the adapter is notified.
        Fragment fragment = FragmentYuBao.getInstance(localParams, iv_bg);
        map.put(localParams.getID(), fragment);
        fragmentList.add(fragment);
        titleList.add(localParams.getCounty());
        initDots();
        adapter.notifyDataSetChanged();
    }

    /**
     * 根据id删除一个城市
     *
     * @param id id
     */
    public void deletFragment(String id) {

        // An id not in the map leaves the map as it was, but the lists below are still cleared and
        // rebuilt from it.
        if (map != null && map.containsKey(id)) {
            map.remove(id);
        }
        if (fragmentList != null) {
            fragmentList.clear();
        }
        if (titleList != null) {
            titleList.clear();
        }
        //  遍歷map, 重建fragment列表與標題列表
        for (Map.Entry<String, Fragment> entry : map.entrySet()) {
            String key = entry.getKey().toString();
            Fragment fragment = entry.getValue();
            fragmentList.add(fragment);
            // The title is read back from the page's own arguments, because the map holds only the
            // fragments.
            LocalParams localParams = (LocalParams) fragment.getArguments().getSerializable("intent_key_district");
            titleList.add(localParams.getCounty());
            adapter.notifyDataSetChanged();

        }
        initDots();

    }

    /**
     * 初始化ViewPager数据
     */
    public void initFragmentList() {
        // Resets all three collections so that the location page is always index 0, followed by
        // the saved cities in getAllForcastCity order.
        if (fragmentList != null) {
            fragmentList.clear();
        }
        if (titleList != null) {
            titleList.clear();
        }
        if (map != null) {
            map.clear();
        }
        LocalParams localParams = ForcastCityDataUtils.getCurrLocation();
        // With no current location nothing is added and the dots are not redrawn, so the pager
        // stays empty.
        if (localParams != null) {
            Fragment fragment = FragmentYuBao.getInstance(localParams, iv_bg);
            fragmentList.add(fragment);
            map.put("location", fragment);
            titleList.add(localParams.getCounty());
            // The title bar starts on the first page's county because the pager opens at item 0.
            tvLocation.setText(localParams.getCounty());
            List<LocalParams> localParamsList = ForcastCityDataUtils.getAllForcastCity();
            if (localParamsList.size() > 0) {
                for (int i = 0; i < localParamsList.size(); i++) {
                    LocalParams localParams1 = localParamsList.get(i);
                    titleList.add(localParams1.getCounty());
                    fragment = FragmentYuBao.getInstance(localParams1, iv_bg);
                    fragmentList.add(fragment);
                    map.put(localParams1.getID(), fragment);
                }
            }
            initDots();
        } else {
            Log.e("SLH", "定位数据为空");
        }
    }

    /**
     * 調用該方法刷新fragment列表
     */
    public void refreshFragments() {
        // adapter is null until onCreateView has run initView, so a call before the view exists
        // does nothing.
        if (adapter != null) {
            initFragmentList();
            // 調用PagerAdapter的recreateItems方法,進行頁面添加(fragment)
            adapter.recreateItems(fragmentList, titleList);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_title_menu:
                ((MainActivity) getActivity()).setNavagationViewStart();
                break;

        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (titleList != null && titleList.size() > 0) {
            // The title text comes from the selected page's own arguments rather than from
            // titleList.
            LocalParams  localParams1 = (LocalParams) fragmentList.get(position).getArguments().getSerializable("intent_key_district");
            tvLocation.setText(localParams1.getCounty());
            // Reads widgets from the selected page's fragment view to learn its current weather
            // text.
            TextView tv_weather = (TextView)  fragmentList.get(position).getView().findViewById(R.id.tv_weather);
            View img   = fragmentList.get(position).getView().findViewById(R.id.weather_view);
            View weather2 =  fragmentList.get(position).getView().findViewById(R.id.weather2);
           // invalidate asks these two views to redraw now that their page is visible.
           img.invalidate();
            weather2.invalidate();
            String weater = tv_weather.getText().toString();
            // If tv_weather is empty, the text in tv_today_weather is used instead.
            if (TextUtils.isEmpty(weater)){
                TextView view = fragmentList.get(position).getView().findViewById(R.id.tv_today_weather);
                weater = view.getText().toString();
            }

            // The first keyword that matches wins, checked in this order: "雨夹雪" contains "雨" and
            // gets the rain image, "晴转多云" gets the clear image, and text with no keyword,
            // including empty text, also falls back to the clear image.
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
        if (viewList != null && viewList.size() > 0) {
            // 当页面滑动的过程中, 对应的setEnabled为true, 实现现在的小点为高亮的,以前的为灰色的
            for (int i = 0; i < viewList.size(); i++) {
                if (i == position) {
                    viewList.get(i).setEnabled(true);
                } else {
                    viewList.get(i).setEnabled(false);
                }
            }
        }
        // Stored so that a later initDots highlights this page's dot.
        currentPosition = position;
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }
}
