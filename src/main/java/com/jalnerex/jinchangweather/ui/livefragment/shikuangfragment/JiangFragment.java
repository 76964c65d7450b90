/*
 * Fetches a list of image entries from a server API, sorts them by their get发布时间 strings, shows
 * the first image in iv_content with its time in tv_time, and caches every image file under a
 * folder on external storage. The left and right buttons and a Handler-driven timer all step one
 * shared index, curPos, through that list and wrap at either end. Each step shows the cached file
 * if it decodes, and otherwise loads the URL with Glide and downloads the file again. Playback
 * state is held in isPlaying and in a pending message 1 on mHandler, and onPause turns it off.
 * initView binds every view before it starts the list request, and the response callback writes to
 * those views.
 */
package com.jalnerex.jinchangweather.ui.livefragment.shikuangfragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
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

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class JiangFragment extends android.support.v4.app.Fragment implements View.OnClickListener {
    /**
     * Parsed response. It stays null until a response with code 1 arrives, and play() and both
     * arrow buttons do nothing while it is null.
     */
    private ShiKuangBean shiKuangBean;
    private LinearLayout ll_empty_view;
    private RelativeLayout rl_content;
    private ImageView iv_content, iv_left, iv_right, iv_start_stop;
    private TextView tv_time;
    /**
     * True from startPlay until stopPlay. The response callback reads it so that playback
     * requested before the list arrived still starts.
     */
    private boolean isPlaying = false;
    /**
     * Each message runs play(), and play() posts message 1 again after 500 ms, so one message
     * keeps the slideshow going until removeMessages(1) drops the pending one. The no-argument
     * Handler binds to the looper of the thread that constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            play();
            super.handleMessage(msg);
        }
    };
    /**
     * Base of the list request. get降水 appends the query JSON's toString() to it directly.
     */
    private String url = "http://203.0.113.10:8008/API_JCQX/API_Product/";
    /**
     * Cache folder. Each image is stored under the last path segment of its URL, so two URLs
     * ending in the same segment share one file.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture" + "/2501";
    /**
     * Index into shiKuangBean.getData(), shared by play() and the arrow buttons. Each successful
     * list load resets it to 0.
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
        // Stopping the timer and clearing the button's selected state keeps the toggle in line
        // with isPlaying. Playback does not restart on resume.
        stopPlay();
        iv_start_stop.setSelected(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only requests tagged with this fragment, which is the list request. Image
        // downloads are tagged "pic" and keep running.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 根据时间排序
     */
    private void sortInfo(List<ShiKuangBean.DataBean> beans) {
        Comparator<ShiKuangBean.DataBean> itemComparator = new Comparator<ShiKuangBean.DataBean>() {
            @Override
            public int compare(ShiKuangBean.DataBean info1, ShiKuangBean.DataBean info2) {
                // Compares get发布时间 strings lexicographically, so the order is chronological only
                // for fixed-width text; "9:00" sorts after "10:00" because '9' > '1'. A null value
                // on either side throws NullPointerException.
                return info1.get发布时间().compareTo(info2.get发布时间());
            }
        };
        // Sorts the list in place. The sort is stable, so entries with equal times keep their
        // server order.
        Collections.sort(beans, itemComparator);

    }

    /**
     * 图片可能会下载不全，可以根据bitmap.getWidth()来防止bitmap出错
     */
    public boolean isBadBitmap(Bitmap bitmap) {
        boolean b = false;
        try {
            // BitmapFactory.decodeFile returns null for a missing or undecodable file, and
            // getWidth() on null throws, so a null bitmap is reported as bad.
            bitmap.getWidth();
        } catch (Exception e) {
            b = true;
        }
        return b;
    }

    /**
     * 从url中获取文件名
     *
     * @param url 下载文件链接
     */
    public String getNameFromUrl(String url) {
        // Keeps everything after the last '/'; "a/b/c.png" gives "c.png". With no '/' the index is
        // -1, so the start is 0 and the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    public void downLoadPic(String url) {
        // Downloads only when the cached file is missing or fails to decode; a file that decodes
        // is left as it is. FileCallback writes the body under path with the same name, and the
        // success handlers are empty.
        File file = new File(path, getNameFromUrl(url));
        if (file.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (isBadBitmap(bmp)) {
                // Removing the bad file first means the download writes a fresh copy instead of
                // leaving the broken one in place.
                file.delete();
                OkHttpUtils.get(url)
                        .tag("pic")
                        .execute(new FileCallback(path, getNameFromUrl(url)) {

                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                            }
                        });
            }
        } else {
            OkHttpUtils.get(url)
                    .tag("pic")
                    .execute(new FileCallback(path, getNameFromUrl(url)) {

                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                        }
                    });
        }
    }

    public void startPlay() {
        isPlaying = true;
        // Sends with no delay, so the first advance happens at once. The button only calls this
        // while isPlaying is false, which keeps a single message chain.
        mHandler.sendEmptyMessage(1);

    }

    public void stopPlay() {
        isPlaying = false;
        // Dropping the pending message ends the chain, because only play() posts the next one.
        mHandler.removeMessages(1);
    }

    /**
     * Advances curPos by one, wraps to 0 past the end, shows that entry and its time, then
     * schedules the next frame. When shiKuangBean is null nothing is posted, so the chain stops
     * until the response callback restarts it.
     */
    public void play() {
        if (shiKuangBean != null) {
            final List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
            // If the file at the new position is missing or bad, the image is loaded from its URL.
            curPos++;
            // With 3 entries and curPos at 2, curPos becomes 3, and 3 <= 2 fails, so control goes
            // to the wrap branch.
            if (curPos <= lists2.size() - 1) {
                final String url = lists2.get(curPos).getFileName();
                File file = new File(path, getNameFromUrl(url));
                if (file.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (isBadBitmap(bmp)) {
                        file.delete();
                        OkHttpUtils.get(url)
                                .tag("pic")
                                .execute(new FileCallback(path, getNameFromUrl(url)) {

                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {
                                    }
                                });
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                    } else {
                        // Cancels any Glide load still pending on the view, so a late URL load
                        // cannot overwrite the local bitmap set next.
                        Glide.clear(iv_content);
                        iv_content.setImageBitmap(bmp);
                    }
                } else {
                    Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                }
            } else {
                // On wrap, the first entry is always loaded from its URL and downloaded again
                // without checking the cached file.
                curPos = 0;
                final String url = lists2.get(curPos).getFileName();
                File file = new File(path, getNameFromUrl(url));
                Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                OkHttpUtils.get(url)
                        .tag("pic")
                        .execute(new FileCallback(path, getNameFromUrl(url)) {

                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                            }
                        });
            }
            tv_time.setText(lists2.get(curPos).get发布时间());
            // The 500 ms delay sets the frame interval of playback.
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Builds the query as a JSON object and appends it to the base URL. CacheMode.DEFAULT uses a
     * fixed cache key, so every request with that key shares one cache entry.
     */
    public void get降水() {
        JSONObject job = new JSONObject();
        try {
            job.put("FCode", "2501");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.get(url + job.toString())
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("降水结果" + s);
                        try {
                            JSONObject job = new JSONObject(s);
                            // A response without "code" leaves the views as they were.
                            if (job.has("code")) {
                                if (job.getInt("code") == 1) {
                                    ll_empty_view.setVisibility(View.GONE);
                                    rl_content.setVisibility(View.VISIBLE);
                                    // shiKuangBean is assigned before the size check, so an empty
                                    // data list still leaves it non-null.
                                    shiKuangBean = new Gson().fromJson(s, ShiKuangBean.class);
                                    if (shiKuangBean != null && shiKuangBean.getData().size() > 0) {
                                        List<ShiKuangBean.DataBean> beans = shiKuangBean.getData();
                                        sortInfo(beans);
                                        shiKuangBean.setData(beans);
                                    // After sorting, index 0 holds the smallest time string. The
                                    // cached file is preferred when it decodes, and the URL is
                                    // used otherwise.
                                    File file = new File(path, getNameFromUrl(shiKuangBean.getData().get(0).getFileName())
                                    );
                                        if (file.exists() && !isBadBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()))) {
                                            Glide.with(getActivity()).load(file).placeholder(R.mipmap.quesheng).into(iv_content);
                                    } else {
                                        Glide.with(getActivity()).load(shiKuangBean.getData().get(0).getFileName()).placeholder(R.mipmap.quesheng).into(iv_content);
                                    }
                                        // Resetting curPos matches the index to the image just
                                        // shown, so the next arrow or timer step starts from entry
                                        // 0.
                                        curPos = 0;
                                        tv_time.setText(shiKuangBean.getData().get(0).get发布时间());
                                        // Playback started before the list arrived begins here.
                                        if (isPlaying && !mHandler.hasMessages(1)) {
                                            mHandler.sendEmptyMessageDelayed(1, 500);
                                        }
                                        //开始下载
                                        for (int i = 0; i < shiKuangBean.getData().size(); i++) {
                                            ShiKuangBean.DataBean bean = shiKuangBean.getData().get(i);
                                            downLoadPic(bean.getFileName());
                                        }
                                    } else {
                                        ll_empty_view.setVisibility(View.VISIBLE);
                                        rl_content.setVisibility(View.GONE);
                                    }
                                } else {
                                    // Any code other than 1 shows the empty view and toasts "msg".
                                    // If "msg" is missing, getString throws, and the catch below
                                    // shows the empty view again.
                                    ll_empty_view.setVisibility(View.VISIBLE);
                                    rl_content.setVisibility(View.GONE);
                                    ToastUtils.showShortToast(job.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ll_empty_view.setVisibility(View.VISIBLE);
                            rl_content.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // On a network error the views keep their current visibility and only a
                        // toast appears.
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * Views must be bound before get降水 runs, because its callback writes to ll_empty_view,
     * rl_content, iv_content and tv_time.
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
        get降水();
        DebugUtil.error("paht:" + path);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                if (shiKuangBean != null) {
                    final List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                    DebugUtil.error("SLH", "lists:" + lists.size());
                    // Steps back one entry and wraps to the last one below 0; with 4 entries,
                    // curPos 0 becomes -1, then 3.
                    curPos--;
                    if (curPos >= 0) {
                        DebugUtil.error("SLH", "curPos:" + curPos);
                        final String url = lists.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        if (file.exists()) {
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            // A cached file that fails to decode is deleted, downloaded again and
                            // shown from its URL in the meantime, as in play().
                            if (isBadBitmap(bmp)) {
                                file.delete();
                                OkHttpUtils.get(url)
                                        .tag("pic")
                                        .execute(new FileCallback(path, getNameFromUrl(url)) {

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
                        // On wrap, the last entry is always loaded from its URL and downloaded
                        // again without checking the cached file.
                        curPos = lists.size() - 1;
                        DebugUtil.error("SLH", "curPos:" + curPos);
                        final String url = lists.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                        OkHttpUtils.get(url)
                                .tag("pic")
                                .execute(new FileCallback(path, getNameFromUrl(url)) {

                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {
                                    }
                                });
                    }
                    tv_time.setText(lists.get(curPos).get发布时间());

                }
                break;
            case R.id.iv_right:
                if (shiKuangBean != null) {
                    final List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
                    DebugUtil.error("SLH", "lists2:" + lists2.size());
                    // Same advance and wrap as play(), but no message is posted. Because curPos is
                    // shared, stepping by hand during playback shifts where the slideshow
                    // continues.
                    curPos++;
                    if (curPos <= lists2.size() - 1) {
                        DebugUtil.error("SLH", "curPos:" + curPos);
                        final String url = lists2.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        if (file.exists()) {
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (isBadBitmap(bmp)) {
                                file.delete();
                                OkHttpUtils.get(url)
                                        .tag("pic")
                                        .execute(new FileCallback(path, getNameFromUrl(url)) {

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
                        curPos = 0;
                        DebugUtil.error("SLH", "curPos:" + curPos);
                        final String url = lists2.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                        OkHttpUtils.get(url)
                                .tag("pic")
                                .execute(new FileCallback(path, getNameFromUrl(url)) {

                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {
                                    }
                                });
                    }
                    tv_time.setText(lists2.get(curPos).get发布时间());
                }

                break;
            case R.id.iv_start_stop:
                // The selected state of the button mirrors isPlaying so its drawable can show play
                // or pause.
                if (isPlaying) {
                    stopPlay();
                    iv_start_stop.setSelected(false);
                } else {
                    startPlay();
                    iv_start_stop.setSelected(true);
                }
                break;
            default:
                break;
        }
    }

}
