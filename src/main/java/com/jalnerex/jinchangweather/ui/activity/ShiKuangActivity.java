/*
 * Builds a three-page pager whose pages change only when a tab is tapped. onCreate calls initview
 * first to find the views. initDate then fills the fragment and title lists, and only after that
 * attaches the adapter and the tabs. MyAdper reads both lists by index, so they must stay the same
 * length and in the same order: page i shows fragments[i] under the title list[i].
 */
package com.jalnerex.jinchangweather.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.ui.base.BaseActivity;
import com.jalnerex.jinchangweather.ui.livefragment.shikuangfragment.DiFragment;
import com.jalnerex.jinchangweather.ui.livefragment.shikuangfragment.GaoFragment;
import com.jalnerex.jinchangweather.ui.livefragment.shikuangfragment.JiangFragment;
import com.jalnerex.jinchangweather.ui.wheelview.NoScrollViewPager;
import com.jalnerex.jinchangweather.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 实况分析: tabs 降水/高温/低温 over the three image-loop fragments.
 */
public class ShiKuangActivity extends BaseActivity {

    private TabLayout tablayout;
    private NoScrollViewPager viewPager;
    /**
     * Tab titles by page index; this list must line up with fragments.
     */
    private List<String> list = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#4E7CFF"));//设置状态栏颜色
        // initview must run first, because initDate uses viewPager and tablayout, which are null
        // until they are found.
        initview();
        initDate();
    }

    private void initDate() {
        fragments.add(new JiangFragment());
        fragments.add(new GaoFragment());
        fragments.add(new DiFragment());

        list.add("降水");
        list.add("高温");
        list.add("低温");
        viewPager.setScroll(false);//禁止用户手动滑动
        viewPager.setAdapter(new MyAdper(getSupportFragmentManager()));
        // setupWithViewPager builds the tabs from the adapter's getPageTitle, so it has to come
        // after setAdapter.
        tablayout.setupWithViewPager(viewPager);
    }

    /**
     * 初始化控件及点击事件
     */
    private void initview() {
        viewPager = (NoScrollViewPager) findViewById(R.id.pager);
        tablayout = (TabLayout) findViewById(R.id.tablayout);

        TextView tvAppBarTop = (TextView) findViewById(R.id.tv_app_bar_top);
        // A missing "cha" extra gives null, and setText(null) leaves the title empty.
        tvAppBarTop.setText(getIntent().getStringExtra("cha"));
        LinearLayout finsh1 = (LinearLayout) findViewById(R.id.lyout_finsh);
        finsh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // With three pages, a limit of 2 keeps both of the other pages alive from any position, so
        // switching tabs never rebuilds a fragment's view.
        viewPager.setOffscreenPageLimit(2);
    }

    private class MyAdper extends FragmentPagerAdapter {

        public MyAdper(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when the FragmentManager holds no fragment
            // for that position yet; otherwise it reuses the existing one.
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return list.get(position);
        }
    }
}
