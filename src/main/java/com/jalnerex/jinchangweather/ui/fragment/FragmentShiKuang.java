/*
 * Shows a live-monitoring menu: five tappable tiles under a title bar, each opening a different
 * activity. Every launch carries a "cha" extra holding the tile's label, and the target screen is
 * chosen by activity class. initView binds the tiles and registers the fragment as their shared
 * click listener, and onClick maps the clicked id to the activity to start.
 */
package com.jalnerex.jinchangweather.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.ui.activity.DuanLingActivity;
import com.jalnerex.jinchangweather.ui.activity.JinChangActivity;
import com.jalnerex.jinchangweather.ui.activity.LeiDaActivity;
import com.jalnerex.jinchangweather.ui.activity.LiveActivity;
import com.jalnerex.jinchangweather.ui.activity.ShiKuangActivity;
import com.jalnerex.jinchangweather.utils.StatusBarUtil;

public class FragmentShiKuang extends Fragment implements View.OnClickListener {
    private TextView tvAppBarTop;

    /**
     * The tiles are RelativeLayouts despite the iv prefix. The casts in initView must match the
     * view types in the layout, or they throw ClassCastException.
     */
    private RelativeLayout ivDuanLin;
    private RelativeLayout ivWeixing;
    private RelativeLayout ivLeidaPintu;
    private RelativeLayout ivJinchangLeida;
    private RelativeLayout ivShiKuang;
    private TextView ce;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shikuang, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        View vid = view.findViewById(R.id.vid);
        StatusBarUtil.setView2StatusBarHeight(getActivity(), vid);

        tvAppBarTop = (TextView) view.findViewById(R.id.tv_app_bar_top);
        tvAppBarTop.setText(R.string.shikuang_jiance);
        ivDuanLin = (RelativeLayout) view.findViewById(R.id.iv_duanlin);
        ivWeixing = (RelativeLayout) view.findViewById(R.id.iv_weixing);
        ivLeidaPintu = (RelativeLayout) view.findViewById(R.id.iv_leida_pintu);
        ivJinchangLeida = (RelativeLayout) view.findViewById(R.id.iv_jinchang_leida);
        ivShiKuang = (RelativeLayout) view.findViewById(R.id.iv_shikuang);

        // Each tile registered here has a case in onClick; the order of registration has no
        // effect.
        ivDuanLin.setOnClickListener(this);
        ivWeixing.setOnClickListener(this);
        ivLeidaPintu.setOnClickListener(this);
        ivJinchangLeida.setOnClickListener(this);
        ivShiKuang.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            // Each case picks the activity class and sets cha to that tile's label as a String.
            case R.id.iv_shikuang: {
                Intent intent = new Intent(getActivity(), ShiKuangActivity.class);
                intent.putExtra("cha", "实况分析");
                getActivity().startActivity(intent);
            }
            break;
            case R.id.iv_duanlin: {
                Intent intent = new Intent(getActivity(), DuanLingActivity.class);
                intent.putExtra("cha", "短临监测");
                getActivity().startActivity(intent);
            }
            break;
            case R.id.iv_weixing: {
                Intent intent = new Intent(getActivity(), LiveActivity.class);
                intent.putExtra("cha", "卫星云图");
                getActivity().startActivity(intent);
            }
            break;
            // Without braces, intent here is scoped to the rest of the switch block, which is why
            // the next case must use a different name, intent1.
            case R.id.iv_leida_pintu:
                Intent intent = new Intent(getActivity(), LeiDaActivity.class);
                intent.putExtra("cha", "雷达拼图");
                getActivity().startActivity(intent);
                break;
            case R.id.iv_jinchang_leida:
                Intent intent1 = new Intent(getActivity(), JinChangActivity.class);
                intent1.putExtra("cha", "金昌雷达");
                getActivity().startActivity(intent1);
                break;
        }
    }
}
