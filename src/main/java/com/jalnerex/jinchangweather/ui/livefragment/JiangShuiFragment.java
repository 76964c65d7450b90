/*
 * Fetches a time series of picture frames for one fixed product code, sorts them by publish time,
 * caches each picture as a file under external storage, and lets the user step through them or
 * animate them. get长红, started from initView, fills shiKuangBean. play and the left and right
 * buttons share that list and the curPos index. Each uses the cached file when it decodes and
 * otherwise loads the frame's URL through Glide and downloads the file again. Playback is a
 * self-rescheduling Handler loop that startPlay begins and stopPlay ends. Picture downloads carry
 * the "pic" tag, so the cancel in onDestroy, which targets the fragment's own tag, leaves them
 * running.
 */
package com.jalnerex.jinchangweather.ui.livefragment;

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

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the left, right and start/stop buttons, which all share the
 * single onClick below.
 */
public class JiangShuiFragment extends Fragment implements View.OnClickListener {

    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_start_stop;
    private LinearLayout ll_empty_view;
    private ImageView iv_content;
    private RelativeLayout rl_content;
    private TextView tv_time;
    /**
     * Null until a response with code 1 arrives; from then on play and onClick work on its data
     * list, already sorted ascending by publish time.
     */
    private ShiKuangBean shiKuangBean;
    /**
     * Set only by startPlay and stopPlay; onClick reads it to toggle, and the list callback reads
     * it to begin a loop requested before data existed.
     */
    private boolean isPlaying = false;
    //播放的消息
    private Handler mHandler = new Handler() {
        @Override

        public void handleMessage(Message msg) {
            play();
            super.handleMessage(msg);
        }

    };
    /**
     * Base address; the JSON request object's text is appended to it directly with no separator or
     * encoding.
     */
    private String url = "http://203.0.113.10:8008/API_JCQX/API_Product/";
    /**
     * Cache folder for pictures; each file is named by the last path segment of its URL, so two
     * URLs ending in the same name share one file.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture/2201";
    /**
     * Index into the sorted data list of the frame on screen; get长红 sets it back to 0.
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
        // Stops the loop and unselects the button, so the control shows the paused state when the
        // fragment resumes.
        stopPlay();
        iv_start_stop.setSelected(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only the list request tagged with this fragment; downloads tagged "pic" are
        // unaffected.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    //    排序规则
    private void sortInfo(List<ShiKuangBean.DataBean> infoList) {
        Comparator<ShiKuangBean.DataBean> itemComparator = new Comparator<ShiKuangBean.DataBean>() {
            @Override
            public int compare(ShiKuangBean.DataBean info1, ShiKuangBean.DataBean info2) {
                // Times are compared as plain strings, so the order is chronological only for
                // fixed-width, zero-padded formats; a null time throws NullPointerException.
                return info1.get发布时间().compareTo(info2.get发布时间());
            }
        };
        // Sorts in place, so the caller's list object itself is reordered.
        Collections.sort(infoList, itemComparator);
    }

    // A null or unusable bitmap makes getWidth() throw
    public boolean isBadBitmap(Bitmap bitmap) {
        boolean flag = false;
        try {
            // BitmapFactory.decodeFile returns null for a missing or undecodable file, so a null
            // bitmap reaches here and the resulting exception sets the flag to true.
            bitmap.getWidth();
        } catch (Exception e) {
            flag = true;
        }

        return flag;
    }

    public String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    /**
     * Makes sure a decodable local copy exists: a valid file is left alone, a corrupt one is
     * deleted and fetched again, and a missing one is fetched. FileCallback writes the file into
     * path itself, so onSuccess has nothing to do.
     */
    public void downLoadPic(String url) {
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
        // Sent with no delay, so the first play runs at once and advances curPos by one before
        // anything is drawn.
        mHandler.sendEmptyMessage(1);
    }

    public void stopPlay() {
        isPlaying = false;
        // Removing the pending delayed message ends the loop, because play is the only place that
        // schedules the next one.
        mHandler.removeMessages(1);
    }

    /**
     * Moves curPos forward one frame and shows it, wrapping to the first frame after the last.
     * Example with three frames: curPos 2 becomes 3, fails 3 <= 2, and resets to 0.
     */
    public void play() {
        if (shiKuangBean != null) {
            List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
            curPos++;
            if (curPos <= lists2.size() - 1) {
                String url = lists2.get(curPos).getFileName();
                File file = new File(path, getNameFromUrl(url));
                // A frame with no local file is loaded by Glide from its URL.
                if (file.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // A cached file that fails to decode is deleted and fetched again; for this
                    // step the picture is loaded by Glide from its URL.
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
                        // Cancels any pending Glide request on the view, so a slower URL load
                        // cannot replace the bitmap set on the next line.
                        Glide.clear(iv_content);
                        iv_content.setImageBitmap(bmp);
                    }
                } else {
                    Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                }
            } else {
                // The wrapped-to first frame is always loaded from its URL and downloaded again,
                // even when a valid cached copy exists.
                curPos = 0;
                String url = lists2.get(curPos).getFileName();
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
            // Schedules the next frame, so frames advance every 500 ms; ten frames take five
            // seconds per cycle.
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Requests the frame list for code "2201", the same name used for the cache folder, and
     * rebuilds the view state from the reply. All such requests share the fixed cache key
     * "cacheKey".
     */
    public void get长红() {
        JSONObject job = new JSONObject();
        try {
            // With a constant key and value this put cannot fail; the catch only satisfies the
            // checked exception.
            job.put("FCode", "2201");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        OkHttpUtils.get(url + job.toString())//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("降水结果" + s);
                        try {
                            JSONObject job = new JSONObject(s);
                            // A body without "code" changes nothing on screen.
                            if (job.has("code")) {
                                int code = job.getInt("code");
                                if (code == 1) {
                                    ll_empty_view.setVisibility(View.GONE);
                                    rl_content.setVisibility(View.VISIBLE);
                                    // The same body is parsed a second time by Gson; the
                                    // JSONObject above is used only for code and msg.
                                    shiKuangBean = new Gson().fromJson(s, ShiKuangBean.class);
                                    // A successful reply with an empty list still shows the empty
                                    // view.
                                    if (shiKuangBean != null && shiKuangBean.getData().size() > 0) {
                                        List<ShiKuangBean.DataBean> beans = shiKuangBean.getData();
                                        sortInfo(beans);
                                        shiKuangBean.setData(beans);
                                        File file = new File(path, getNameFromUrl(shiKuangBean.getData().get(0).getFileName()));
                                        // The first frame comes from the cached file only if it
                                        // decodes; otherwise it comes from its URL.
                                        if (file.exists() && !isBadBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()))) {
                                            Glide.with(getActivity()).load(file).placeholder(R.mipmap.quesheng).into(iv_content);
                                        } else {
                                            Glide.with(getActivity()).load(shiKuangBean.getData().get(0).getFileName()).placeholder(R.mipmap.quesheng).into(iv_content);
                                        }
                                        // Restarts navigation at the earliest sorted frame, since
                                        // a new list may differ from the previous one.
                                        curPos = 0;
                                        tv_time.setText(shiKuangBean.getData().get(0).get发布时间());
                                        // Playback started before the list arrived begins here.
                                        if (isPlaying && !mHandler.hasMessages(1)) {
                                            mHandler.sendEmptyMessageDelayed(1, 500);
                                        }
                                        // Requests every frame on each successful fetch;
                                        // downLoadPic skips files that already decode.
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
                                    // getString throws JSONException when msg is absent, which the
                                    // catch below handles.
                                    ToastUtils.showShortToast(job.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            // A malformed body, or a failure without msg, shows the empty view.
                            e.printStackTrace();
                            ll_empty_view.setVisibility(View.VISIBLE);
                            rl_content.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        // Network errors only show a toast; the views keep whatever state they
                        // had.
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }

    /**
     * The view fields must be assigned before get长红 runs, because its callback writes to them.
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

        get长红();
        DebugUtil.error("paht:" + path);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                if (shiKuangBean != null) {
                    List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                    // Steps back one frame; going below 0 wraps to the last index. Example with
                    // five frames: curPos 0 becomes -1 and then 4.
                    curPos--;
                    if (curPos >= 0) {
                        String url = lists.get(curPos).getFileName();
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
                        // As in play's wrap branch, the wrapped-to frame is loaded from its URL
                        // and downloaded again regardless of the cache.
                        curPos = lists.size() - 1;
                        DebugUtil.error("SLH", "curPos:" + curPos);
                        String url = lists.get(curPos).getFileName();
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
                    // The time label always follows curPos, whichever branch chose the frame.
                    tv_time.setText(lists.get(curPos).get发布时间());
                }
                break;
            case R.id.iv_right:
                if (shiKuangBean != null) {
                    List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
                    // Mirrors play without scheduling another message; during playback this shifts
                    // the loop's position, and the loop continues from the new frame.
                    curPos++;
                    if (curPos <= lists2.size() - 1) {
                        String url = lists2.get(curPos).getFileName();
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
                        String url = lists2.get(curPos).getFileName();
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
                // The button's selected state is kept equal to isPlaying after every tap.
                if (isPlaying) {
//播放过程中点击了暂停
                    stopPlay();
                    iv_start_stop.setSelected(false);
                } else {
//播放暂停过程中点击了开始播放
                    startPlay();
                    iv_start_stop.setSelected(true);
                }
                break;
            default:
                break;
        }
    }
}
