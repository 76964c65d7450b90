/*
 * Fills one station row of the shared header item layout for each position that convert is called
 * with. The row's colours are set on every call, before its text. Setting them each time makes a
 * reused row view get its colours from its own position.
 */
package com.jalnerex.jinchangweather.bean.jiancebean;

import android.content.Context;
import android.graphics.Color;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.WindBean;
import com.jalnerex.jinchangweather.utils.CommonAdapter;
import com.jalnerex.jinchangweather.utils.ViewHolder;

import java.util.List;

/**
 * Station rows of the 短临监测 list mode: station name, county and value, filled like the
 * ChaXunActivity rows (yellow name and value, alternating row colours).
 */
public class JIanCeAdapter extends CommonAdapter<WindBean.DataBean.实况数据Bean> {

    public JIanCeAdapter(Context context, List<WindBean.DataBean.实况数据Bean> list) {
        super(context, list, R.layout.header_item_layout);
    }

    @Override
    public void convert(ViewHolder holder, WindBean.DataBean.实况数据Bean item, int position) {
        int yellow = mContext.getResources().getColor(R.color.yellow);
        TextView tv_zan_name = holder.getView(R.id.tv_zan_name);
        TextView tv_name = holder.getView(R.id.tv_name);
        tv_zan_name.setTextColor(yellow);
        tv_name.setTextColor(yellow);
        // Even positions get blue_light and odd positions get white, so position 0 is blue, 1 is
        // white and 2 is blue again.
        if (position % 2 == 0) {
            holder.getConvertView().setBackgroundColor(mContext.getResources().getColor(R.color.blue_light));
        } else {
            holder.getConvertView().setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        holder.setText(R.id.tv_zan_name, item.get站名());
        // The station's value is shown in tv_name, and its name in tv_zan_name.
        holder.setText(R.id.tv_name, item.get值());
        holder.setText(R.id.tv_address, item.get县区());
    }
}
