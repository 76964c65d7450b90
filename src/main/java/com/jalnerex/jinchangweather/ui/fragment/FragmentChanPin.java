/*
 * Shows a menu of service products: a title bar and nine tappable rows, each of which opens the
 * same ProductActivity. Each row sends a different int FCode extra and a title string.
 * onCreateView inflates the layout and hands it to initView, which looks up the rows and registers
 * the fragment itself as their single click listener. onClick then maps the clicked view's id to
 * that row's pair of extras.
 */
package com.jalnerex.jinchangweather.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.ui.productactivity.ProductActivity;
import com.jalnerex.jinchangweather.utils.StatusBarUtil;

public class FragmentChanPin extends Fragment implements View.OnClickListener {

    private TextView tvAppBarTop;

    /**
     * The row containers are kept only for wiring: each is bound once per view creation in
     * initView and used solely as a click target.
     */
    private LinearLayout llQiHouGaiKuang;
    private LinearLayout llQiXiangZaiHai;
    private LinearLayout llZhongyaoTianqi;
    private LinearLayout llShehuiHuodong;
    private LinearLayout llJiariFuwu;
    private LinearLayout llWeinongFuwu;
    private LinearLayout llYuqingKuaibao;
    private LinearLayout llQihouYuce;
    private LinearLayout llZhuanyeFuwu;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A new view is inflated on every call, so initView binds the fields and listeners again
        // each time the fragment's view is recreated.
        View view = inflater.inflate(R.layout.fragment_chanpin, null);

        initView(view);
        return view;
    }

    private void initView(View view) {
        // vid is handed to StatusBarUtil together with the host activity; this needs the inflated
        // view, so it runs inside initView and not earlier.
        View vid = view.findViewById(R.id.vid);
        StatusBarUtil.setView2StatusBarHeight(getActivity(), vid);

        tvAppBarTop = (TextView) view.findViewById(R.id.tv_app_bar_top);
        tvAppBarTop.setText(R.string.fuwu_chanpin);

        // Each id bound here has a matching case in onClick. Adding a row means adding both the
        // lookup with its listener and a case; otherwise taps on it fall through the switch and do
        // nothing.
        llQiHouGaiKuang = (LinearLayout) view.findViewById(R.id.ll_qihou_gaikuang);
        llQiXiangZaiHai = (LinearLayout) view.findViewById(R.id.ll_qixiang_zaihai);
        llZhongyaoTianqi = (LinearLayout) view.findViewById(R.id.ll_zhongyao_tianqi);
        llShehuiHuodong = (LinearLayout) view.findViewById(R.id.ll_shehui_huodong);
        llJiariFuwu = (LinearLayout) view.findViewById(R.id.ll_jiejiari_fuwu);
        llWeinongFuwu = (LinearLayout) view.findViewById(R.id.ll_weinong_fuwu);
        llYuqingKuaibao = (LinearLayout) view.findViewById(R.id.ll_yuqing_kuaibao);
        llQihouYuce = (LinearLayout) view.findViewById(R.id.ll_qihou_yuce);
        llZhuanyeFuwu = (LinearLayout) view.findViewById(R.id.ll_zhuanye_fuwu);

        // All nine rows share one listener, the fragment itself, which tells them apart by view
        // id.
        llQiHouGaiKuang.setOnClickListener(this);
        llQiXiangZaiHai.setOnClickListener(this);
        llZhongyaoTianqi.setOnClickListener(this);
        llShehuiHuodong.setOnClickListener(this);
        llJiariFuwu.setOnClickListener(this);
        llWeinongFuwu.setOnClickListener(this);
        llYuqingKuaibao.setOnClickListener(this);
        llQihouYuce.setOnClickListener(this);
        llZhuanyeFuwu.setOnClickListener(this);



    }

    @Override
    public void onClick(View v) {
        // Switching on getId() with R.id values as case labels requires those ids to be
        // compile-time constants, as they are in an application module's R class.
        switch (v.getId()) {

            // Every case builds an explicit intent for ProductActivity with an int FCode and a
            // title string, and only those two values differ between cases. This row, for example,
            // sends FCode 4107 with its own title.
            case R.id.ll_qihou_gaikuang: {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                // FCode is stored as an int, so it must be read back with getIntExtra;
                // getStringExtra on this key would return null rather than the number.
                intent.putExtra("FCode", 4107);
                intent.putExtra("title", "气候概况");
                getActivity().startActivity(intent);
            }
            // The break sits outside the braces, which scope intent to the case so every case can
            // reuse the same variable name.
            break;
            case R.id.ll_qixiang_zaihai: {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("FCode", 4108);
                intent.putExtra("title", "气象灾害分布");
                getActivity().startActivity(intent);
            }
            break;
            case R.id.ll_zhongyao_tianqi: {

                Intent intent = new Intent(getActivity(), ProductActivity.class);
                // Extras are looked up by key, so putting title before FCode here changes nothing
                // for the receiver.
                intent.putExtra("title", "重要天气");
                intent.putExtra("FCode", 4104);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.ll_shehui_huodong: {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("title", "重大社会活动");
                intent.putExtra("FCode", 4105);
                getActivity().startActivity(intent);
            }
            break;

            case R.id.ll_jiejiari_fuwu: {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("title", "节假日服务");
                intent.putExtra("FCode", 4106);
                getActivity().startActivity(intent);
            }
            break;

            case R.id.ll_weinong_fuwu: {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("title", "农业气象");
                intent.putExtra("FCode", 4102);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.ll_yuqing_kuaibao: {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("title", "雨情快报");
                intent.putExtra("FCode", 4101);
                getActivity().startActivity(intent);
            }
            break;
            case R.id.ll_qihou_yuce: {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("title", "短期气候预测");
                intent.putExtra("FCode", 4109);
                getActivity().startActivity(intent);
            }
            break;
            // There is no default branch, so any id other than these nine is ignored.
            case R.id.ll_zhuanye_fuwu: {
                Intent intent = new Intent(getActivity(), ProductActivity.class);
                intent.putExtra("title", "专业服务");
                intent.putExtra("FCode", 4103);
                getActivity().startActivity(intent);
            }
            break;


        }
    }
}
