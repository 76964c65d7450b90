/*
 * Binds a list of MyLivingBean items to RecyclerView rows, each showing an icon that Glide loads
 * from an encoded URL, plus a trimmed name and grade. Row clicks are passed, with their position,
 * to the Itemdianji callback registered through onclickItem.
 */
package com.jalnerex.jinchangweather.ui.fragment;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.livingbean.MyLivingBean;
import com.jalnerex.jinchangweather.utils.UrlImgUtils;
import com.bumptech.glide.Glide;

import java.util.List;

/**
 * 预报adaper
 */
public class YuBaoAadaper extends RecyclerView.Adapter<YuBaoAadaper.Holder> {
    private Context context;
    private List<MyLivingBean> list;

    public YuBaoAadaper(Context context, List<MyLivingBean> list) {
        this.context = context;
        this.list = list;
    }

    /**
     * Swaps in the new list reference and redraws every row; the list must be non-null because
     * getItemCount calls size().
     */
    public void setList(List<MyLivingBean> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(context).inflate(R.layout.item, parent, false);
        Holder holder = new Holder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(final Holder holder, final int position) {
        String url = list.get(position).getIndexIcon();
        String newUrl = UrlImgUtils.encodeUrl(url);
        //加载编码后的图标地址, 失败时显示默认图标
        Glide.with(context).load(newUrl).error(R.mipmap.ic_launcher).into(holder.tupian);
        // trim() removes surrounding whitespace; getIndexName and getIndexGrade must return
        // non-null strings.
        holder.name.setText(list.get(position).getIndexName().trim());
        holder.dengji.setText(list.get(position).getIndexGrade().trim());

        // position is captured when the row is bound; a callback must be registered through
        // onclickItem before any row is tapped, because onClick calls itemdianji directly.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                itemdianji.dianji(v, position);

            }
        });
    }

    private Itemdianji itemdianji;

    //写一个接口将事件暴露出去
    public void onclickItem(Itemdianji itemdianji) {
        this.itemdianji = itemdianji;
    }

    /**
     * Receives the tapped row view and the adapter position it had when it was last bound.
     */
    interface Itemdianji {
        void dianji(View v, int position);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the icon, name and grade views once per inflated row so that binding can reuse
     * them.
     */
    public class Holder extends RecyclerView.ViewHolder {

        private ImageView tupian;
        private TextView name;
        private TextView dengji;

        public Holder(View itemView) {
            super(itemView);

            tupian = itemView.findViewById(R.id.tuoian);
            name = itemView.findViewById(R.id.name);
            dengji = itemView.findViewById(R.id.dengji);

        }
    }
}
