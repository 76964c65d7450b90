/*
 * Each row shows the city's getTianName in the tv_time view of the dialog list item layout.
 * convert is called for each shown row, and its position is not used.
 */
package com.jalnerex.jinchangweather.ui.dapter;

import android.content.Context;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.tianjiabean.MyTianJianBean;
import com.jalnerex.jinchangweather.utils.CommonAdapter;
import com.jalnerex.jinchangweather.utils.ViewHolder;

import java.util.List;

/**
 * City rows of the 短临监测 region popup: one name per row.
 */
public class MyTuCityAdapter extends CommonAdapter<MyTianJianBean> {

    public MyTuCityAdapter(Context context, List<MyTianJianBean> list) {
        super(context, list, R.layout.duanlin_dialog_list_itme_layout);
    }

    @Override
    public void convert(ViewHolder holder, MyTianJianBean item, int position) {
        holder.setText(R.id.tv_time, item.getTianName());
    }
}
