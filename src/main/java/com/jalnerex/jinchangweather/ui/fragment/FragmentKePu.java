/*
 * Loads a list of articles from the server and shows them in a ListView, each row with a title,
 * publish time and remote image. Tapping a row opens ShowKePuDetailsActivity with that item's ID
 * and title. initView sets the title bar and the empty view, then initDate builds the adapter,
 * wires the item click and sends one request. The response is copied into list on the main thread
 * and the adapter is notified; the subscription is passed to BaseFragment through addSubscription.
 */
package com.jalnerex.jinchangweather.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.kepu.KePu;
import com.jalnerex.jinchangweather.http.HttpClient;
import com.jalnerex.jinchangweather.http.retrofit.HttpResultSubscriber;
import com.jalnerex.jinchangweather.ui.activity.ShowKePuDetailsActivity;
import com.jalnerex.jinchangweather.ui.dapter.MyKePuBean;
import com.jalnerex.jinchangweather.utils.CommonAdapter;
import com.jalnerex.jinchangweather.utils.StatusBarUtil;
import com.jalnerex.jinchangweather.utils.ViewHolder;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class FragmentKePu extends BaseFragment {
    private ListView listview;
    private TextView tvAppBarTop;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kepu, null);
        initView(view);
        return view;
    }

    private void initView(View view) {
        View vid = view.findViewById(R.id.vid);
        StatusBarUtil.setView2StatusBarHeight(getActivity(), vid);
        tvAppBarTop = (TextView) view.findViewById(R.id.tv_app_bar_top);
        tvAppBarTop.setText(R.string.kepu1);
        listview = (ListView) view.findViewById(R.id.listview);
        LinearLayout empty_view = (LinearLayout) view.findViewById(R.id.empty_view);

        // The ListView shows empty_view whenever its adapter reports no items, which covers the
        // time before the response arrives and the case where the request fails.
        listview.setEmptyView(empty_view);
        initDate();
    }

    private CommonAdapter<MyKePuBean> adapter;
    /**
     * list is what the click handler indexes by position and what the response is copied into; it
     * is never reassigned, only cleared and refilled.
     */
    private List<MyKePuBean> list = new ArrayList<>();

    private void initDate() {
        // The adapter is created before the request is subscribed, so adapter is already set when
        // onSuccess calls notifyDataSetChanged.
        adapter = new CommonAdapter<MyKePuBean>(getActivity(), list, R.layout.kepu_itme_layout) {

            @Override
            public void convert(ViewHolder holder, MyKePuBean item, int pos) {
                holder.setText(R.id.tv_title, item.get标题());
                holder.setText(R.id.tv_time, item.get发布时间());
                // Row views are reused, so the image is loaded into iv_img on every convert call,
                // not just once per view.
                Glide.with(getActivity())
                        .load(item.get图片())
                        .into((ImageView) holder.getView(R.id.iv_img));
            }
        };
        listview.setAdapter(adapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position is used as an index into list, which is correct only while list stays
                // in the same order as the rows the adapter shows.
                String ID = list.get(position).getID();
                Intent intent = new Intent(getActivity(), ShowKePuDetailsActivity.class);
                intent.putExtra("ID", ID);
                intent.putExtra("title", list.get(position).get标题());
                startActivity(intent);
            }
        });

        KePu kePu = new KePu();
        // The request body is this object serialized by Gson to a JSON string, with FCode sent as
        // the string "5101" rather than as a number.
        kePu.FCode = "5101";
        // The network call runs on the io scheduler, and results are delivered on the Android main
        // thread because onSuccess changes list and the adapter.
        Subscription subscribe = HttpClient.Builder.getIP().getKePuData(new Gson().toJson(kePu))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultSubscriber<List<MyKePuBean>>() {
                    @Override
                    public void onSuccess(List<MyKePuBean> myKePuBeans) {
                        // A null or empty response keeps whatever is already shown, so an empty
                        // reply never blanks a filled list.
                        if (myKePuBeans != null && myKePuBeans.size() > 0) {
                            list.clear();
                            list.addAll(myKePuBeans);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void _onError(String msg, int code) {
                        // Failures are only logged, with tag SLH; the list and the empty view stay
                        // as they were.
                        Log.e("SLH", msg);
                    }
                });
        // The subscription is handed to BaseFragment. Since initDate runs once per onCreateView,
        // each new view adds another subscription.
        addSubscription(subscribe);
    }
}
