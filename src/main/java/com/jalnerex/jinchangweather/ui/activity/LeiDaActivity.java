/*
 * Shows three radar fragments (组合反射率, 回波顶高, 冰雹指数) behind tabs in a NoScrollViewPager. onCreate
 * colours the status bar, then initview finds the views, sets the title from the "cha" extra and
 * wires the back layout, and then initDate fills the parallel fragments and list and attaches the
 * adapter. Pages and tab titles are paired by index in those two lists, and MyAdper reads both
 * lists directly.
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
import com.jalnerex.jinchangweather.ui.livefragment.leidafragment.BingBaoFragment;
import com.jalnerex.jinchangweather.ui.livefragment.leidafragment.HuiBoFragment;
import com.jalnerex.jinchangweather.ui.livefragment.leidafragment.ZuHeFragment;
import com.jalnerex.jinchangweather.ui.wheelview.NoScrollViewPager;
import com.jalnerex.jinchangweather.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 雷达查询
 */
public class LeiDaActivity extends BaseActivity implements View.OnClickListener {


    private TabLayout tablayout;
    private NoScrollViewPager viewPager;
    /**
     * Tab titles, matched by index with fragments; getPageTitle reads this list.
     */
    private List<String> list = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    private String title;
    private LinearLayout finsh1;
    private TextView tvAppBarTop;

    int i = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        StatusBarUtil.setStatusBarColor(this, Color.parseColor("#4E7CFF"));//设置状态栏颜色
        initview();
        initDate();

    }

    private void initDate() {


        fragments.add(new ZuHeFragment());
        fragments.add(new HuiBoFragment());
        fragments.add(new BingBaoFragment());

        list.add("组合反射率");
        list.add("回波顶高");
        list.add("冰雹指数");
        // Tabs are added by hand and then tied to the pager. getPageTitle returns the same strings
        // from list, so the labels match either way.
        tablayout.addTab(tablayout.newTab().setText(list.get(0)));//添加tab选项
        tablayout.addTab(tablayout.newTab().setText(list.get(1)));
        tablayout.addTab(tablayout.newTab().setText(list.get(2)));
        tablayout.setupWithViewPager(viewPager);
        // The adapter is attached only after both lists are filled, because getCount reads
        // fragments.size().
        MyAdper myAdper = new MyAdper(getSupportFragmentManager(), fragments);
        viewPager.setScroll(false);//禁止用户手动滑动
        viewPager.setAdapter(myAdper);
    }

    /**
     * 初始化控件及点击事件
     */
    private void initview() {
        viewPager = (NoScrollViewPager) findViewById(R.id.pager);
        tablayout = (TabLayout) findViewById(R.id.tablayout);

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


        // A limit of 2 on each side keeps all three pages alive, so switching tabs does not
        // destroy fragment views.
        viewPager.setOffscreenPageLimit(2);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case 0:

                viewPager.setCurrentItem(0);


                break;
            case 1:
                viewPager.setCurrentItem(2);

                break;
            case 2:

                viewPager.setCurrentItem(3);
                break;
        }
    }


    /**
     * The constructor does not store its fragments argument. getItem, getCount and getPageTitle
     * read the outer fields, so initDate's order defines the pages. FragmentPagerAdapter calls
     * getItem only for positions that have no fragment in the manager yet.
     */
    private class MyAdper extends FragmentPagerAdapter {


        public MyAdper(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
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
