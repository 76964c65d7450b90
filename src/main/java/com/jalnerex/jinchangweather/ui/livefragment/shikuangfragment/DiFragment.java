/*
 * Fetches a list of timed image entries from a web API, sorts it by publish time, shows the first
 * entry and prefetches every image into a folder on external storage. The user steps back and
 * forth with the left and right buttons, or toggles playback, which moves forward one entry every
 * 500 ms through the Handler. The shared fields shiKuangBean (the sorted list) and curPos (the
 * shown index) are set by the response callback and read by play and onClick. Each step shows a
 * cached file when it decodes; otherwise Glide loads the URL, and a cached file that fails to
 * decode is deleted and downloaded again.
 */
package com.jalnerex.jinchangweather.ui.livefragment.shikuangfragment;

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

public class DiFragment extends Fragment implements View.OnClickListener {

    private LinearLayout ll_empty_view;
    private RelativeLayout rl_content;
    private ImageView iv_content;
    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_start_stop;
    private TextView tv_time;
    /**
     * True while playback is on; it is flipped only by startPlay and stopPlay, and the response
     * callback reads it to start a loop that was requested before data arrived.
     */
    private boolean isPlaying = false;
    /**
     * Every message runs play, and play posts message 1 again after 500 ms, so the loop keeps
     * going until stopPlay removes the pending message.
     */
    private Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            play();
            super.handleMessage(msg);
        }
    };
    /**
     * The request URL is this base with a JSON object's text appended directly after it.
     */
    private String url = "http://203.0.113.21:8008/API_JCQX/API_Product/";
    /**
     * Cache folder for downloaded images; each file is named by the last path segment of its URL.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() +"/picture/2503";
    /**
     * Stays null until the first successful response, and play and the arrow buttons do nothing
     * while it is null.
     */
    private ShiKuangBean shiKuangBean;
    /**
     * Index of the entry on screen, shared by playback and both arrow buttons, so a button press
     * during playback changes where the next tick continues.
     */
    private int curPos = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_jiang_shui, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        // Stopping here and clearing the selected state keeps the button's look matching
        // isPlaying=false when the fragment comes back.
        stopPlay();
        iv_start_stop.setSelected(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the list request, which is tagged with this fragment; image downloads use
        // the tag "pic" and are not cancelled here.
        OkHttpUtils.getInstance().cancelTag(this);
    }
    /**
     * Sorts the list in place, ascending, by comparing publish-time strings character by
     * character, so the order is chronological only when every string has the same fixed-width
     * layout: "09:00" sorts before "10:00", but "9:00" sorts after it.
     */
    private void sortInfo(List<ShiKuangBean.DataBean> infos){
        Comparator<ShiKuangBean.DataBean> itemComparator = new Comparator<ShiKuangBean.DataBean>() {

            @Override
            public int compare(ShiKuangBean.DataBean info1, ShiKuangBean.DataBean info2) {
                return info1.get发布时间().compareTo(info2.get发布时间());
            }
        };
        Collections.sort(infos, itemComparator);
    }
    /**
     * BitmapFactory.decodeFile returns null when the file cannot be decoded; calling getWidth on
     * null throws, the catch sets the flag, so a null bitmap counts as bad.
     */
    public boolean isBadBitmap(Bitmap bitmap) {
        boolean is = false;
        try {
            bitmap.getWidth();
        } catch (Exception e) {
            is = true;
        }
        return is;
    }
    /**
     * Returns the text after the last slash, e.g. "a/b/c.png" gives "c.png"; with no slash,
     * lastIndexOf gives -1 and the whole string is returned.
     */
    public String getNameFromUrl(String fileUrl) {
        return fileUrl.substring(fileUrl.lastIndexOf("/") + 1, fileUrl.length());
    }
    /**
     * Downloads only when the cached file is missing or fails to decode; a good cached file is
     * left as is. The empty onSuccess means a finished download changes nothing on screen; it is
     * only picked up on a later step.
     */
    public void downLoadPic(String url){
        File file = new File(path, getNameFromUrl(url));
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
        }else{
            OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                @Override
                public void onSuccess(File file, Call call, Response response) {
                }
            });
        }
    }

    /**
     * Sends the message at once, so the first step happens immediately instead of after 500 ms.
     */
    public void startPlay(){
        isPlaying = true;
        mHandler.sendEmptyMessage(1);
    }
    public void stopPlay(){
        isPlaying = false;
        mHandler.removeMessages(1);
    }
    /**
     * Advances one entry, shows it and schedules the next tick; with shiKuangBean null it neither
     * shows nor reschedules, so the loop simply stops.
     */
    public void play(){
        if(shiKuangBean != null) {
            List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
            // Past the last index the position wraps to 0; an index inside the range shows the
            // cached file when it decodes, otherwise the image from its URL.
            curPos++;
            // Example: with 3 entries and curPos at 2, the increment gives 3, which exceeds 2, so
            // the else branch wraps to 0.
            if (curPos <= lists2.size() - 1) {
                String url = lists2.get(curPos).getFileName();
                File file = new File(path, getNameFromUrl(url));
                if (file.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // A bad file is removed before downloading again, so the FileCallback writes a
                    // fresh copy; meanwhile Glide shows the image from the network.
                    if (isBadBitmap(bmp)) {
                        file.delete();
                        OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                            }
                        });
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                    } else {
                        // Clearing Glide first stops a pending network load for an earlier entry
                        // from replacing this bitmap when it finishes.
                        Glide.clear(iv_content);
                        iv_content.setImageBitmap(bmp);
                    }
                } else {
                    Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                }
            } else {
                // The wrap branch always loads index 0 from the network and downloads it again,
                // even when a good cached copy exists.
                curPos = 0;
                String url = lists2.get(curPos).getFileName();
                File file = new File(path, getNameFromUrl(url));
                Glide
                        .with(getActivity())
                        .load(url)
                        .placeholder(R.mipmap.quesheng)
                        .into(iv_content);
                OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {
                    }
                });
            }
            tv_time.setText(lists2.get(curPos).get发布时间());
            // Rescheduling from inside play is what keeps playback running; stopPlay removes this
            // pending message.
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
    }
    /**
     * Requests the entry list; the query object carries one field, FCode, whose text is appended
     * to the base URL. CacheMode.DEFAULT with a fixed cache key leaves caching to the library
     * under that single key.
     */
    public void get最低温度(){
        JSONObject job = new JSONObject();
        try {
            job.put("FCode","2503");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.get(url + job.toString()).tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("结果" + s);
                        try {
                            JSONObject job = new JSONObject(s);
                            // A response with no "code" field changes nothing, and the views keep
                            // their previous state.
                            if (job.has("code")) {
                                if(job.getInt("code") == 1) {
                                    ll_empty_view.setVisibility(View.GONE);
                                    rl_content.setVisibility(View.VISIBLE);
                                    // The whole body is parsed again into the bean only after the
                                    // code check passes.
                                    shiKuangBean = new Gson().fromJson(s, ShiKuangBean.class);
                                    if (shiKuangBean != null && shiKuangBean.getData().size() > 0) {
                                        List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                                        // sortInfo reorders the same list object, and setting it
                                        // back keeps the bean holding the sorted order that play
                                        // and onClick index into.
                                        sortInfo(lists);
                                        shiKuangBean.setData(lists);
                                        File file = new File(path, getNameFromUrl(shiKuangBean.getData().get(0).getFileName()));
                                        // The first entry is shown from its cached file only when
                                        // that file decodes; otherwise its URL is loaded.
                                        if (file.exists() && !isBadBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()))) {
                                            Glide
                                                    .with(getActivity())
                                                    .load(file)
                                                    .placeholder(R.mipmap.quesheng)
                                                    .into(iv_content);
                                        } else {
                                            Glide
                                                    .with(getActivity())
                                                    .load(shiKuangBean.getData().get(0).getFileName())
                                                    .placeholder(R.mipmap.quesheng)
                                                    .into(iv_content);
                                        }
                                        // Resets the position so stepping and playback start over
                                        // from the first sorted entry after a new response.
                                        curPos = 0;
                                        tv_time.setText(shiKuangBean.getData().get(0).get发布时间());
                                        // Playback started before the list arrived begins here.
                                        if (isPlaying && !mHandler.hasMessages(1)) {
                                            mHandler.sendEmptyMessageDelayed(1, 500);
                                        }
                                        // Prefetches every entry's image so later steps find cache
                                        // files; the downloads run side by side and nothing tracks
                                        // when they finish.
                                        for (int i = 0; i < shiKuangBean.getData().size(); i++) {
                                            ShiKuangBean.DataBean dataBean = shiKuangBean.getData().get(i);
                                            downLoadPic(dataBean.getFileName());
                                        }
                                    }else{
                                        ll_empty_view.setVisibility(View.VISIBLE);
                                        rl_content.setVisibility(View.GONE);
                                    }
                                }else {
                                    // Any code other than 1 shows the server's "msg" text and
                                    // switches to the empty view.
                                    ToastUtils.showShortToast(job.getString("msg"));
                                    ll_empty_view.setVisibility(View.VISIBLE);
                                    rl_content.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body, or a "code" or "msg" field of the wrong type, ends
                            // up here and switches to the empty view.
                            e.printStackTrace();
                            ll_empty_view.setVisibility(View.VISIBLE);
                            rl_content.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }
    /**
     * Views must be bound before the request is sent, because the response callback writes to
     * them.
     */
    private void initView(View rootView) {
        ll_empty_view = (LinearLayout) rootView.findViewById(R.id.ll_empty_view);
        rl_content = (RelativeLayout) rootView.findViewById(R.id.rl_content);
        iv_content = (ImageView) rootView.findViewById(R.id.iv_content);
        iv_left = (ImageView) rootView.findViewById(R.id.iv_left);
        iv_right = (ImageView) rootView.findViewById(R.id.iv_right);
        iv_start_stop = (ImageView) rootView.findViewById(R.id.iv_start_stop);
        tv_time = (TextView) rootView.findViewById(R.id.tv_time);

        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_start_stop.setOnClickListener(this);

        get最低温度();
        DebugUtil.error("paht:" + path);
    }

    @Override
    public void onClick(View v) {
        // Each arrow press shows one entry with the same cache-or-network rule as play, but
        // schedules nothing.
        switch (v.getId()){
            case R.id.iv_left:
                if(shiKuangBean != null) {
                    List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                    // Example: at curPos 0 the decrement gives -1, so the else branch wraps to the
                    // last index, e.g. 4 for a list of 5.
                    curPos--;
                    if (curPos >= 0) {
                        String url = lists.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        if (file.exists()) {
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (isBadBitmap(bmp)) {
                                file.delete();
                                OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {
                                    }
                                });
                                Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                            } else {
                                Glide.clear(iv_content);
                                iv_content.setImageBitmap(bmp);
                            }
                        } else {
                            Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                        }
                    } else {
                        // Like the forward wrap, this branch loads the last entry from the network
                        // and downloads it again whatever the cache holds.
                        curPos = lists.size() - 1;
                        String url = lists.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        Glide
                                .with(getActivity())
                                .load(url)
                                .placeholder(R.mipmap.quesheng)
                                .into(iv_content);
                        OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                            }
                        });
                    }
                    tv_time.setText(lists.get(curPos).get发布时间());
                }
                break;
            case R.id.iv_right:
                if(shiKuangBean != null){
                    List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
                    DebugUtil.error("SLH","lists2:" + lists2.size());
                    // Stepping forward does not stop playback; the next tick moves on from the
                    // index set here.
                    curPos++;
                    if(curPos <= lists2.size() - 1){
                        String url = lists2.get(curPos).getFileName();
                        File file = new File(path,getNameFromUrl(url));
                        if(file.exists()) {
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
                    }else{
                        curPos = 0;
                        String url = lists2.get(curPos).getFileName();
                        File file = new File(path,getNameFromUrl(url));
                        Glide
                                .with(getActivity())
                                .load(url)
                                .placeholder(R.mipmap.quesheng)
                                .into(iv_content);
                        OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                            }
                        });
                    }
                    tv_time.setText(lists2.get(curPos).get发布时间());
                }
                break;
            case R.id.iv_start_stop:
                // Toggles playback and marks the button selected while it runs, so its drawable
                // shows the current state.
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
