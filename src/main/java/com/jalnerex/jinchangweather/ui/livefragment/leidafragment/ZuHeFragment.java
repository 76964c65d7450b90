/*
 * Shows a time-ordered series of product images from a web API, with stepping and timed autoplay.
 * initView calls get组合 once; it fetches the list, sorts it by 发布时间, shows the first frame and
 * downloads every image into a local folder. play and the left and right buttons share
 * shiKuangBean and curPos, move with wraparound, and show each frame from its cached file when
 * that decodes, otherwise from its URL through Glide. Autoplay runs on message 1 of mHandler: each
 * play call posts the next one after 500 ms, and stopPlay removes the pending message, which
 * onPause also calls.
 */
package com.jalnerex.jinchangweather.ui.livefragment.leidafragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.bean.ShiKuangBean;
import com.jalnerex.jinchangweather.utils.DebugUtil;
import com.blankj.utilcode.utils.ToastUtils;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.cache.CacheMode;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.callback.StringCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class ZuHeFragment extends Fragment implements View.OnClickListener {

    private LinearLayout ll_empty_view;
    private RelativeLayout rl_content;
    private ImageView iv_content;
    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_start_stop;
    private TextView tv_time;
    private ShiKuangBean shiKuangBean;

    /**
     * True while autoplay is on. It can be set before any data exists, so get组合 can start the loop
     * once the list arrives.
     */
    private boolean isPlaying=false;
    /**
     * Any message runs play, and play posts message 1 again after 500 ms, so a single message
     * keeps the slideshow going until stopPlay removes it. The no-argument Handler binds to the
     * Looper of the thread that creates the fragment.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            play();
            super.handleMessage(msg);
        }
    };

    /**
     * Base of the query; get组合 appends the JSON request text directly after it.
     */
    private String url="http://203.0.113.10:8008/API_JCQX/API_Product/";
    /**
     * Each image is stored here under the last path segment of its URL, so two URLs ending in the
     * same name share one file.
     */
    private String path= Environment.getExternalStorageDirectory().getAbsolutePath()+"/picture/2301";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_jiang_shui, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        // Stops autoplay while hidden and clears the button's selected state, so the UI shows
        // paused on return.
        stopPlay();
        iv_start_stop.setSelected(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment, which is the data query; image downloads
        // carry the "pic" tag instead.
        OkHttpUtils.getInstance().cancelTag(this);
    }


    /**
     * 按发布时间升序排序
     *
     * @param list
     */
    private void sortInfo(List<ShiKuangBean.DataBean> list) {
        // Plain string comparison of 发布时间, so the order is chronological only when all values
        // share one fixed-width, most-significant-first format.
        Comparator<ShiKuangBean.DataBean> itemComparator = new Comparator<ShiKuangBean.DataBean>() {
            @Override
            public int compare(ShiKuangBean.DataBean info1, ShiKuangBean.DataBean info2) {
                return (info1.get发布时间().compareTo(info2.get发布时间()));

            }
        };
        Collections.sort(list, itemComparator);
    }

    /**
     * 判断bitmap图片是否完整
     * @param bitmap
     * @return
     */
    public boolean isBadBitmap(Bitmap bitmap) {
        // BitmapFactory.decodeFile returns null for a missing or undecodable file; getWidth on
        // null throws, the catch sets true, so a null bitmap counts as bad.
        boolean result = false;
        try {
            bitmap.getWidth();
        } catch (Exception e) {
            result = true;
        }
        return result;
    }

    public String getNameFromUrl(String url){
        // Keeps the text after the last slash, e.g. "a/b/img.png" gives "img.png"; with no slash
        // lastIndexOf is -1, so the whole string is returned.
        return url.substring(url.lastIndexOf("/")+1,url.length());
    }

    public void downLoadPic(String url){
        // A file that exists and decodes is left alone; an undecodable one is deleted and fetched
        // again, and a missing one is fetched. FileCallback writes the body to path under the same
        // name.
        File file=new File(path,getNameFromUrl(url));
        if(file.exists()){
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if(isBadBitmap(bmp)){
                file.delete();
                OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {

                    }
                });
            }
        }else {
            OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                @Override
                public void onSuccess(File file, Call call, Response response) {

                }
            });
        }
    }

    public void startPlay(){
        isPlaying=true;
        mHandler.sendEmptyMessage(1);
    }
    public void stopPlay(){
        isPlaying=false;
        mHandler.removeMessages(1);
    }

   private int curPos=0;//当前播放的图片位置
    public void play(){
        if(shiKuangBean!=null){
            List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
            // Advances before showing. With three items and curPos 2, curPos becomes 3, which is
            // past index 2, so it wraps to 0.
            curPos++;
            if(curPos>lists2.size()-1){
                curPos=0;
                // On wrap, the first frame is loaded from its URL and downloaded again without
                // checking the cached file.
                String url = lists2.get(curPos).getFileName();
                File file=new File(path,getNameFromUrl(url));
                Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                OkHttpUtils.get(url)
                        .tag("pic")
                        .execute(new FileCallback(path, getNameFromUrl(url)) {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {

                            }
                        });

            }else {
                String url = lists2.get(curPos).getFileName();
                File file=new File(path,getNameFromUrl(url));
                // The cached copy is shown when it decodes, otherwise the image from its URL. An
                // undecodable copy is deleted and fetched again for a later pass.
                if(file.exists()){
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if(isBadBitmap(bmp)){
                        file.delete();
                        OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {

                            }
                        });
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                    }else {
                        // Clears any Glide request on the view, so a late network load cannot
                        // replace the bitmap set next.
                        Glide.clear(iv_content);
                        iv_content.setImageBitmap(bmp);
                    }

                }else{
                    Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                }

            }

            tv_time.setText(lists2.get(curPos).get发布时间());
			// Schedules the next frame. This is reached only when shiKuangBean is set, so without
			// data the loop ends after one call.
			mHandler.sendEmptyMessageDelayed(1,500);
        }

    }
    /**
     * 查询组合产品数据
     */
    public void get组合() {
        // The request parameter travels as JSON text inside the URL, so the final address ends in
        // {"FCode":"2301"}.
        JSONObject job=new JSONObject();
        try {
            job.put("FCode","2301");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tagged with the fragment so onDestroy can cancel it; CacheMode.DEFAULT stores responses
        // under one fixed key for this query.
        OkHttpUtils
                .get(url + job.toString())
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {

                        DebugUtil.error("结果" + s);
                        try {
                            JSONObject job = new JSONObject(s);
                            // A reply without "code" changes no view, so both containers keep
                            // whatever visibility they had.
                            if (job.has("code")) {
                                if (job.getInt("code") == 1) {
                                    ll_empty_view.setVisibility(View.GONE);
                                    rl_content.setVisibility(View.VISIBLE);
                                    // Parsed only after the code check. An empty data list still
                                    // leaves shiKuangBean assigned while the empty view is shown.
                                    shiKuangBean = new Gson().fromJson(s, ShiKuangBean.class);
                                    if (shiKuangBean != null&&shiKuangBean.getData().size() > 0) {

                                        List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                                        // Sorted in place and set back, so index 0 is the earliest
                                        // 发布时间 and curPos counts from there.
                                        sortInfo(lists);
                                        shiKuangBean.setData(lists);
                                        File file=new File(path,getNameFromUrl(shiKuangBean.getData().get(0).getFileName()));
                                        // The first frame comes from the cached file only when it
                                        // exists and decodes; otherwise Glide loads it from its
                                        // URL.
                                        if(file.exists()&&!isBadBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()))){
                                            Glide.with(getActivity()).load(file).placeholder(R.mipmap.quesheng).into(iv_content);
                                        }else {
                                            Glide.with(getActivity()).load(shiKuangBean.getData().get(0).getFileName() ).placeholder(R.mipmap.quesheng).into(iv_content);

                                        }
                                        // Resets the position to the frame just shown, so the next
                                        // play call or right tap moves to index 1.
                                        curPos=0;
                                        tv_time.setText(shiKuangBean.getData().get(0).get发布时间());
                                        // Playback started before the list arrived begins here.
                                        if(isPlaying&&!mHandler.hasMessages(1)){
                                            mHandler.sendEmptyMessageDelayed(1,500);
                                        }

                                        // Queues a download for every frame so later steps can use
                                        // the cache; downLoadPic skips files that already decode.
                                        for (int i=0;i< shiKuangBean.getData().size();i++){
                                            ShiKuangBean.DataBean dataBean=shiKuangBean.getData().get(i);
                                            downLoadPic(dataBean.getFileName());
                                        }

                                    } else {
                                        ll_empty_view.setVisibility(View.VISIBLE);
                                        rl_content.setVisibility(View.GONE);
                                    }
                                } else {
                                    // A non-1 code shows the server's "msg" text and switches to
                                    // the empty view.
                                    ToastUtils.showShortToast(job.getString("msg"));
                                    ll_empty_view.setVisibility(View.VISIBLE);
                                    rl_content.setVisibility(View.GONE);
                                }
                            }

                        } catch (JSONException e) {
                            // Malformed JSON, or a missing or non-string field, lands here and
                            // shows the empty view.
                            e.printStackTrace();
                            ll_empty_view.setVisibility(View.VISIBLE);
                            rl_content.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network or HTTP failures only show a toast; the views keep their current
                        // state.
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });

    }

    private void initView(View rootView) {
        ll_empty_view =(LinearLayout) rootView.findViewById(R.id.ll_empty_view);
        rl_content =(RelativeLayout) rootView.findViewById(R.id.rl_content);
        iv_content =(ImageView) rootView.findViewById(R.id.iv_content);
        iv_left =(ImageView) rootView.findViewById(R.id.iv_left);
        iv_right =(ImageView) rootView.findViewById(R.id.iv_right);
        iv_start_stop =(ImageView) rootView.findViewById(R.id.iv_start_stop);
        tv_time =(TextView) rootView.findViewById(R.id.tv_time);

        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_start_stop.setOnClickListener(this);
        // The query starts only after every view is bound, since its success handler writes to
        // them.
        get组合();
        DebugUtil.error("paht:"+path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_left:
                if (shiKuangBean != null) {
                    List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                    // Steps back. From 0 it becomes -1 and wraps to the last index, e.g. 4 with
                    // five items.
                    curPos--;
                    if(curPos>=0){
                        String url = lists.get(curPos).getFileName();
                        File file=new File(path,getNameFromUrl(url));
                        // Same rule as play: the cached file is shown when it decodes, otherwise
                        // the URL; a bad file is deleted and fetched again.
                        if(file.exists()){
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if(isBadBitmap(bmp)){
                                file.delete();
                                OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {

                                    }
                                });
                                Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                            }else {
                                Glide.clear(iv_content);
                                iv_content.setImageBitmap(bmp);
                            }

                        }else{
                            Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                        }

                    }else {
                        // The wrapped-to last frame is shown from its URL and re-downloaded, as on
                        // wrap in play.
                        curPos=lists.size()-1;
                        String url = lists.get(curPos).getFileName();
                        File file=new File(path,getNameFromUrl(url));
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                        OkHttpUtils.get(url)
                                .tag("pic")
                                .execute(new FileCallback(path, getNameFromUrl(url)) {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {

                                    }
                                });

                    }

                    // The time label follows curPos after any branch, so it always matches the
                    // frame just requested.
                    tv_time.setText(lists.get(curPos).get发布时间());
                }
                break;
            case R.id.iv_right:
                if (shiKuangBean != null) {
                    List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
                    DebugUtil.error("SLH","lists2:"+lists2.size());
                    // Same stepping as play, without rescheduling, so a tap during autoplay moves
                    // one extra frame and the timer continues from there.
                    curPos++;
                    if(curPos>lists2.size()-1){
                        curPos=0;
                        String url = lists2.get(curPos).getFileName();
                        File file=new File(path,getNameFromUrl(url));
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                        OkHttpUtils.get(url)
                                .tag("pic")
                                .execute(new FileCallback(path, getNameFromUrl(url)) {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {

                                    }
                                });

                    }else {
                        String url = lists2.get(curPos).getFileName();
                        File file=new File(path,getNameFromUrl(url));
                        if(file.exists()){
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if(isBadBitmap(bmp)){
                                file.delete();
                                OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {

                                    }
                                });
                                Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                            }else {
                                Glide.clear(iv_content);
                                iv_content.setImageBitmap(bmp);
                            }

                        }else{
                            Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                        }

                    }
                    tv_time.setText(lists2.get(curPos).get发布时间());
                }
                break;
            case R.id.iv_start_stop:
                // Toggles autoplay; the selected state of the button mirrors isPlaying so its
                // drawable can show play or pause.
                if(isPlaying){
                    stopPlay();
                    iv_start_stop.setSelected(false);
                }else {
                    startPlay();
                    iv_start_stop.setSelected(true);
                }
                break;
        }
    }
}
