/*
 * Fetches a list of image frames for product code 2203 from a JSON web API and shows them one at a
 * time with their get发布时间 value. Each frame's image is cached under an external-storage folder.
 * initView starts get可见光; a successful response sorts the list, shows item 0, resets curPos and
 * starts a download for every item. The left and right buttons step through frames with
 * wraparound. The play button drives a Handler loop in which each message runs play(), which
 * advances one frame and posts the next message 500 ms later. shiKuangBean, curPos and isPlaying
 * are shared by the response callback, play() and onClick; onPause stops the loop.
 */
package com.jalnerex.jinchangweather.ui.livefragment;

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
import com.jalnerex.jinchangweather.ui.fragment.BaseFragment;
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

public class ZuiGaoFragment extends BaseFragment implements View.OnClickListener {

    /**
     * ll_empty_view and rl_content are toggled as a pair, so one is visible and the other gone;
     * the empty view shows for empty data, a non-1 code or unparseable JSON.
     */
    private LinearLayout ll_empty_view;
    private RelativeLayout rl_content;
    private ImageView iv_content, iv_left, iv_right, iv_start_stop;
    private TextView tv_time;
    /**
     * True between startPlay and stopPlay; the response callback also reads it, so pressing play
     * before the list arrives still starts the loop once data is loaded.
     */
    private boolean isPlaying = false;
    /**
     * Every message advances one frame; msg.what is not checked. The loop keeps going because
     * play() posts the next message itself, until stopPlay removes the pending ones.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            play();
            super.handleMessage(msg);
        }
    };
    /**
     * Base address of the list request; get可见光 appends the text of a JSON query object directly
     * after the trailing slash.
     */
    private String url = "http://203.0.113.10:8008/API_JCQX/API_Product/";
    /**
     * Folder for cached frames. A frame's file is named after the last path segment of its URL, so
     * two URLs ending in the same name share one file.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture/2203";
    private ShiKuangBean shiKuangBean;
    /**
     * Index into shiKuangBean.getData() of the frame on screen; reset to 0 on each successful list
     * load.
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
        // Stopping here keeps the Handler from changing frames while the fragment is paused, and
        // deselecting the button keeps its state matching isPlaying.
        stopPlay();
        iv_start_stop.setSelected(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only requests tagged with this fragment, which is the list request; picture
        // downloads use the tag "pic" and are not covered by this call.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 排序
     */
    private void sortInfo(List<ShiKuangBean.DataBean> beans) {
        // Sorts the list in place, ascending by comparing the get发布时间 strings. The order is
        // chronological only when every string uses the same fixed-width format, and a null value
        // would throw.
        Comparator<ShiKuangBean.DataBean> itemComparator = new Comparator<ShiKuangBean.DataBean>() {
            @Override
            public int compare(ShiKuangBean.DataBean info1, ShiKuangBean.DataBean info2) {
                return info1.get发布时间().compareTo(info2.get发布时间());
            }
        };
        Collections.sort(beans, itemComparator);
    }

    /**
     * Callers pass the result of BitmapFactory.decodeFile, and a true result makes them delete the
     * cached file and fetch it again.
     */
    public boolean isBadBitmap(Bitmap bitmap) {
        boolean isbad = false;
        try {
            // a null bitmap (failed decode) throws here
            bitmap.getWidth();
        } catch (Exception e) {
            isbad = true;
        }
        return isbad;
    }

    /**
     * Returns the text after the last slash; e.g. "a/b/img_01.png" gives "img_01.png". With no
     * slash, lastIndexOf is -1, so the whole string is returned; a trailing slash gives an empty
     * name.
     */
    public String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    /**
     * A cached file that decodes is left alone, a broken one is deleted and downloaded again, and
     * a missing one is downloaded. The FileCallback writes to path under the same name, and its
     * empty onSuccess means a finished download does not refresh the view.
     */
    public void downLoadPic(String url) {
        File file = new File(path, getNameFromUrl(url));
        if (file.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (isBadBitmap(bmp)) {
                file.delete();
                OkHttpUtils
                        .get(url)
                        .tag("pic")
                        .execute(new FileCallback(path, getNameFromUrl(url)) {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {

                            }
                        });
            }
        } else {
            OkHttpUtils
                    .get(url)
                    .tag("pic")
                    .execute(new FileCallback(path, getNameFromUrl(url)) {
                        @Override
                        public void onSuccess(File file, Call call, Response response) {

                        }
                    });
        }
    }


    /**
     * The first message is sent without delay, so the first frame change is immediate. If the list
     * hasn't loaded, play() does nothing and posts nothing; the response callback then restarts
     * the loop because isPlaying is still true.
     */
    public void startPlay() {
        isPlaying = true;
        mHandler.sendEmptyMessage(1);
    }

    public void stopPlay() {
        isPlaying = false;
        // Removing queued messages ends the loop, since play() only continues by posting a new
        // message.
        mHandler.removeMessages(1);
    }

    /**
     * Advances curPos by one with wraparound and shows that frame, then posts the next tick.
     * Example with 3 items: curPos 2 becomes 3, which is above size-1 = 2, so it wraps to 0.
     */
    public void play() {
        if (shiKuangBean != null) {
            List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
            curPos++;
            if (curPos <= (lists2.size() - 1)) {
                String url = lists2.get(curPos).getFileName();
                File file = new File(path, getNameFromUrl(url));
                if (file.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (isBadBitmap(bmp)) {
                        file.delete();
                        OkHttpUtils
                                .get(url)
                                .tag("pic")
                                .execute(new FileCallback(path, getNameFromUrl(url)) {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {

                                    }
                                });
                        // With a broken cached copy, the frame is loaded from the URL while the
                        // replacement file downloads.
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                    } else {
                        // Clearing cancels any pending Glide load into this view, so it cannot
                        // later overwrite the bitmap set directly on the next line.
                        Glide.clear(iv_content);
                        iv_content.setImageBitmap(bmp);
                    }
                } else {
                    Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                }
            } else {
                // In the wrap case, item 0 is always loaded from the URL and downloaded again,
                // whether or not a good local copy exists.
                curPos = 0;
                String url1 = lists2.get(curPos).getFileName();
                File file1 = new File(path, getNameFromUrl(url1));
                Glide.with(getActivity())
                        .load(url1)
                        .placeholder(R.mipmap.quesheng)
                        .into(iv_content);
                OkHttpUtils
                        .get(url1)
                        .tag("pic")
                        .execute(new FileCallback(path, getNameFromUrl(url1)) {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {

                            }
                        });
            }
            tv_time.setText(lists2.get(curPos).get发布时间());
            // Posted on every call, whatever isPlaying holds; the loop ends only when stopPlay
            // removes this message.
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * The query is a JSON object with FCode, appended as text to url. The response is cached under
     * a fixed key with CacheMode.DEFAULT, and tag(this) lets onDestroy cancel it.
     */
    public void get可见光() {
        JSONObject job = new JSONObject();
        try {
            job.put("FCode", "2203");
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
                            // A response without "code" leaves the screen unchanged. Code 1 means
                            // data follows; any other code shows the empty view and the server's
                            // "msg" as a toast.
                            if (job.has("code")) {
                                if (job.getInt("code") == 1) {
                                    ll_empty_view.setVisibility(View.GONE);
                                    rl_content.setVisibility(View.VISIBLE);
                                    shiKuangBean = new Gson().fromJson(s, ShiKuangBean.class);
                                    // The views were switched to content before this check, so an
                                    // empty data list switches them back to the empty view even
                                    // though code was 1.
                                    if (shiKuangBean != null && shiKuangBean.getData().size() > 0) {
                                        List<ShiKuangBean.DataBean> beans = shiKuangBean.getData();
                                        sortInfo(beans);
                                        shiKuangBean.setData(beans);
                                        // The first frame is shown from the cached file when it
                                        // exists and decodes, otherwise from its URL.
                                        File file = new File(path, getNameFromUrl(shiKuangBean.getData().get(0).getFileName()));
                                        if (file.exists() && !isBadBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()))) {
                                            Glide.with(getActivity())
                                                    .load(file)
                                                    .placeholder(R.mipmap.quesheng)
                                                    .into(iv_content);
                                        } else {
                                            Glide.with(getActivity())
                                                    .load(shiKuangBean.getData().get(0).getFileName())
                                                    .placeholder(R.mipmap.quesheng)
                                                    .into(iv_content);
                                        }
                                        // Resetting here makes stepping and playback start from
                                        // item 0, the earliest after sorting.
                                        curPos = 0;
                                        tv_time.setText(shiKuangBean.getData().get(0).get发布时间());
                                        // Playback started before the list arrived begins here.
                                        if (isPlaying && !mHandler.hasMessages(1)) {
                                            mHandler.sendEmptyMessageDelayed(1, 500);
                                        }
                                        // Each item goes through downLoadPic, so files already
                                        // cached and decodable are not fetched again.
                                        for (int i = 0; i < shiKuangBean.getData().size(); i++) {
                                            ShiKuangBean.DataBean bean = shiKuangBean.getData().get(i);
                                            downLoadPic(bean.getFileName());
                                        }
                                    } else {
                                        ll_empty_view.setVisibility(View.VISIBLE);
                                        rl_content.setVisibility(View.GONE);
                                    }
                                } else {
                                    ll_empty_view.setVisibility(View.VISIBLE);
                                    rl_content.setVisibility(View.GONE);
                                    // getString throws JSONException when "msg" is missing; the
                                    // catch below then shows the empty view without a toast.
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
                        // Only a toast is shown; the empty and content views keep whatever
                        // visibility they had.
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * Binds the views, registers this fragment as listener for the three buttons and then starts
     * the list request. Because onCreateView calls it, the request runs again each time the view
     * is recreated.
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
        get可见光();
    }


    @Override
    public void onClick(View v) {
        // The left and right buttons do nothing until the list has loaded. Stepping does not stop
        // playback, so a running loop continues from the new curPos on its next tick.
        switch (v.getId()) {
            case R.id.iv_left:
                if (shiKuangBean != null) {
                    List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                    // Example: curPos 0 becomes -1, which fails the check, so it wraps to size-1,
                    // the last frame. That frame is loaded from the URL and downloaded again.
                    curPos--;
                    if (curPos >= 0) {
                        String url = lists.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        if (file.exists()) {
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (isBadBitmap(bmp)) {
                                file.delete();
                                OkHttpUtils
                                        .get(url)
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
                        curPos = lists.size() - 1;
                        String url1 = lists.get(curPos).getFileName();
                        File file1 = new File(path, getNameFromUrl(url1));
                        Glide.with(getActivity())
                                .load(url1)
                                .placeholder(R.mipmap.quesheng)
                                .into(iv_content);
                        OkHttpUtils
                                .get(url1)
                                .tag("pic")
                                .execute(new FileCallback(path, getNameFromUrl(url1)) {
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
                    List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
                    // Same stepping as play(): past the last index it wraps to 0, and the wrapped
                    // frame is loaded from the URL and downloaded again.
                    curPos++;
                    if (curPos <= (lists2.size() - 1)) {
                        String url = lists2.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        if (file.exists()) {
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (isBadBitmap(bmp)) {
                                file.delete();
                                OkHttpUtils
                                        .get(url)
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
                        String url1 = lists2.get(curPos).getFileName();
                        File file1 = new File(path, getNameFromUrl(url1));
                        Glide.with(getActivity())
                                .load(url1)
                                .placeholder(R.mipmap.quesheng)
                                .into(iv_content);
                        OkHttpUtils
                                .get(url1)
                                .tag("pic")
                                .execute(new FileCallback(path, getNameFromUrl(url1)) {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {

                                    }
                                });
                    }
                    tv_time.setText(lists2.get(curPos).get发布时间());
                }
                break;
            case R.id.iv_start_stop:
                // Toggles playback, and the button's selected state is kept equal to isPlaying.
                if (isPlaying) {
                    stopPlay();
                    iv_start_stop.setSelected(false);
                } else {
                    startPlay();
                    iv_start_stop.setSelected(true);
                }
                break;
        }
    }
}
