/*
 * Shows a data-query menu: six rows under a title bar, each opening a query screen with a "name"
 * extra that holds the row's label. Two rows go to ChaXunActivity and four go to
 * XiaoShiWenDuActivity, so within each target the name string is what separates one query from
 * another. onCreateView inflates the layout and initView binds the rows, making the fragment their
 * shared click listener. onClick then dispatches on the view id.
 */
package com.jalnerex.jinchangweather.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.ui.activity.ChaXunActivity;
import com.jalnerex.jinchangweather.ui.activity.XiaoShiWenDuActivity;
import com.jalnerex.jinchangweather.utils.StatusBarUtil;

public class FragmentJiangShui extends Fragment implements View.OnClickListener {
    private TextView chaxun_title;
    private LinearLayout chaxun;
    private LinearLayout guding;
    private LinearLayout renyi;
    private LinearLayout xiaoshi;
    private LinearLayout cha;
    private LinearLayout fengsu;

    /**
     * The framework recreates fragments through this no-argument constructor, so it must stay
     * public and take no parameters.
     */
    public FragmentJiangShui() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing container with attachToRoot false gives the layout root its layout params from
        // the parent and leaves attaching the view to the fragment manager.
        View view = inflater.inflate(R.layout.fragment_fragment_jiang_shui, container, false);
        initView(view);
        return view;
    }

    private void  initView( View view ){

        View vid = view.findViewById(R.id.vid);
        StatusBarUtil.setView2StatusBarHeight(getActivity(),vid);
        chaxun_title = (TextView) view.findViewById(R.id.tv_app_bar_top);
        chaxun_title.setText(R.string.fragment_chaxun);


        // Field names do not match the targets one to one: chaxun is ll_chaxun, yet it opens
        // XiaoShiWenDuActivity, not ChaXunActivity.
        guding = (LinearLayout) view.findViewById(R.id.ll_guding);
        renyi = (LinearLayout) view.findViewById(R.id.ll_renyi);
        xiaoshi = (LinearLayout) view.findViewById(R.id.ll_xiaoshi);
        cha = (LinearLayout) view.findViewById(R.id.ll_cha);
        chaxun = (LinearLayout) view.findViewById(R.id.ll_chaxun);

        fengsu = (LinearLayout) view.findViewById(R.id.ll_fengsu);


        guding.setOnClickListener(this);
        renyi.setOnClickListener(this);
        xiaoshi.setOnClickListener(this);
        cha.setOnClickListener(this);
        chaxun.setOnClickListener(this);

        fengsu.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // These cases have no braces and share one switch scope, so each needs its own variable
        // name; declaring intent twice would not compile.
        switch (v.getId()) {
            case R.id.ll_guding:
                Intent intent = new Intent(getActivity(), ChaXunActivity.class);
                intent.putExtra("name", "固定时段降水");
                getActivity().startActivity(intent);
                break;
            // Same target as ll_guding; only the name string differs.
            case R.id.ll_renyi:
                Intent intents = new Intent(getActivity(), ChaXunActivity.class);
                intents.putExtra("name", "任意时段降水");
                getActivity().startActivity(intents);
                break;
            case R.id.ll_xiaoshi:
                Intent intent1 = new Intent(getActivity(), XiaoShiWenDuActivity.class);
                intent1.putExtra("name", "小时温度");
                getActivity().startActivity(intent1);
                break;
            // ll_cha and ll_chaxun open the same activity and differ only in the name string, so
            // that exact text is all that tells the two launches apart.
            case R.id.ll_cha:
                Intent intent2 = new Intent(getActivity(), XiaoShiWenDuActivity.class);
                intent2.putExtra("name", "24小时温度(08-08)");
                getActivity().startActivity(intent2);
                break;
            case R.id.ll_chaxun:
                Intent intent3 = new Intent(getActivity(), XiaoShiWenDuActivity.class);
                intent3.putExtra("name", "24小时温度(20-20)");
                getActivity().startActivity(intent3);
                break;
            // The last row follows the same pattern and needs yet another variable name, intent4.
            case R.id.ll_fengsu:
                Intent intent4= new Intent(getActivity(), XiaoShiWenDuActivity.class);
                intent4.putExtra("name", "极大风速");
                getActivity().startActivity(intent4);
                break;
        }
    }
}
