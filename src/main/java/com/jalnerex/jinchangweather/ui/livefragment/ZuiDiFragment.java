/*
 * Fetches a list of image frames for request code 2202, sorts the frames by their get发布时间 string,
 * and shows one frame at a time with its time label. Each frame is also saved under a local
 * directory, and later displays prefer that file when it decodes. Otherwise they fall back to
 * loading the URL through Glide. The fields shiKuangBean and curPos are shared by the fetch
 * callback, the left/right buttons and the Handler-driven autoplay, which advances one frame every
 * 500 ms while isPlaying is set. onCreateView triggers the fetch through initView, onPause halts
 * autoplay, and onDestroy cancels the list request.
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
 * Each button press arrives through onClick. Only the play/pause button is allowed before the list
 * has loaded, because both arrow branches check shiKuangBean first.
 */
public class ZuiDiFragment extends Fragment implements View.OnClickListener {

    private LinearLayout ll_empty_view;
    private RelativeLayout rl_content;
    private ImageView iv_content;
    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_start_stop;
    private TextView tv_time;
    /**
     * This holds null until a response with code 1 parses. play and both arrow buttons do nothing
     * while it is null.
     */
    private ShiKuangBean shiKuangBean;
    /**
     * isPlaying tracks what the user asked for, not whether a message is pending, so the fetch
     * callback can start playback that was requested before the data existed.
     */
    private boolean isPlaying = false;
    /**
     * The no-argument Handler binds to the Looper of the thread that builds the fragment, so
     * play() runs there. Every message, whatever its what value, advances one frame.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            play();
            super.handleMessage(msg);
        }
    };

    private String url = "http://203.0.113.10:8008/API_JCQX/API_Product/";
    /**
     * This directory is the frame cache used by downLoadPic, play, onClick and the fetch callback.
     * A frame's file name is the last URL segment, so two URLs ending in the same name share one
     * file.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture/" + "2202";
    /**
     * curPos indexes shiKuangBean.getData(). It is reset to 0 on each successful fetch and wrapped
     * at both ends by the navigation code.
     */
    private int curPos = 0;

    public ZuiDiFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_jiang_shui, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        // Stopping here and deselecting the button keeps the icon in step with isPlaying, so the
        // next tap starts playback again rather than stopping it.
        stopPlay();
        iv_start_stop.setSelected(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // This cancels only requests tagged with this fragment, which means the list request.
        // Image downloads carry the tag "pic".
        OkHttpUtils.getInstance().cancelTag(this);
    }

    private void sortInfo(List<ShiKuangBean.DataBean> beans) {
        Comparator<ShiKuangBean.DataBean> itemComparator = new Comparator<ShiKuangBean.DataBean>() {
            @Override
            public int compare(ShiKuangBean.DataBean info1, ShiKuangBean.DataBean info2) {
                // Times compare as plain strings, so the order is lexicographic. For example,
                // "2020-01-02 08:00" sorts before "2020-01-02 10:00" only because both strings
                // have the same width and field order.
                return info1.get发布时间().compareTo(info2.get发布时间());
            }
        };
        Collections.sort(beans, itemComparator);
    }

    /**
     * BitmapFactory.decodeFile returns null when a file cannot be decoded. Calling getWidth on
     * null then throws, so a null bitmap yields true and any real bitmap yields false.
     */
    public boolean isBadBitmap(Bitmap bitmap) {
        boolean b = false;
        try {
            bitmap.getWidth();
        } catch (Exception e) {
            b = true;
        }
        return b;
    }


    public String getNameFromUrl(String url) {
        // Everything after the last slash is returned. For "a/b/c.png" the result is "c.png". With
        // no slash, lastIndexOf gives -1, the start becomes 0, and the whole string is returned.
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    /**
     * This fills the cache for one URL. A file that decodes is left alone, an undecodable file is
     * deleted and fetched again, and a missing file is fetched. FileCallback writes the download
     * into path under the same name that the readers compute.
     */
    public void downLoadPic(String url) {
        File file = new File(path, getNameFromUrl(url));
        if (file.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (isBadBitmap(bmp)) {
                file.delete();

                OkHttpUtils.get(url)//
                        .tag("pic")//
                        .execute(new FileCallback(path, getNameFromUrl(url)) {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                            }
                        });
            }
        } else {
            OkHttpUtils.get(url)//
                    .tag("pic")//
                    .execute(new FileCallback(path, getNameFromUrl(url)) {
                        @Override
                        public void onSuccess(File file, Call call, Response response) {
                        }
                    });
        }
    }

    /**
     * Message 1 is sent with no delay, so play() runs on the next Handler turn and then
     * reschedules itself.
     */
    public void startPlay() {
        isPlaying = true;
        mHandler.sendEmptyMessage(1);
    }
    /**
     * Removing pending message 1 breaks the self-rescheduling chain in play(). A play() call that
     * is already running still posts one more message.
     */
    public void stopPlay() {
        isPlaying = false;
        mHandler.removeMessages(1);
    }

    /**
     * Each call shows the next frame, updates the time label, and posts message 1 again after 500
     * ms. Playback therefore continues until stopPlay removes the message or shiKuangBean is null,
     * in which case nothing is rescheduled.
     */
    public void play(){
        if (shiKuangBean != null) {
            List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
            curPos++;
            // This is the wrap case. With 3 frames and curPos 2, the increment makes curPos 3,
            // which is greater than 2, so the else branch resets it to 0.
            if (curPos <= lists2.size() - 1) {
                String url = lists2.get(curPos).getFileName();
                File file = new File(path, getNameFromUrl(url));
                // A frame whose file is not cached yet, or does not decode, loads through Glide
                // from its URL.
                if (file.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (isBadBitmap(bmp)) {
                        file.delete();
                        OkHttpUtils.get(url)//
                                .tag("pic")
                                .execute(new FileCallback(path, getNameFromUrl(url)) {
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {
                                    }
                                });
                        // Glide shows the network copy while the deleted file downloads again, so
                        // the frame still appears this turn.
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                    } else {
                        // Clearing first cancels any Glide request still pending on this view, so
                        // it cannot later overwrite the bitmap set on the next line.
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
                // On wrap, frame 0 is always loaded from its URL and downloaded again without
                // checking the cache.
                Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                OkHttpUtils.get(url)//
                        .tag("pic")
                        .execute(new FileCallback(path, getNameFromUrl(url)) {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {
                            }
                        });
            }
            // The label is set after either branch, so it always matches the final curPos.
            tv_time.setText(lists2.get(curPos).get发布时间());
            mHandler.sendEmptyMessageDelayed(1,500);
        }
    }

    public void get水汽() {
        JSONObject job = new JSONObject();
        try {
            job.put("FCode", "2202");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The JSON object is appended as text to the base URL. The request therefore ends with
        // {"FCode":"2202"}, and the cache entry is stored under the fixed key "cacheKey".
        OkHttpUtils.get(url + job.toString())//
                .tag(this)//
                .cacheKey("cacheKey")//
                .cacheMode(CacheMode.DEFAULT)//
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("结果" + s);
                        try {
                            JSONObject job = new JSONObject(s);
                            // A reply without a "code" key changes nothing on screen.
                            if (job.has("code")) {
                                if (job.getInt("code") == 1) {
                                    ll_empty_view.setVisibility(View.GONE);
                                    rl_content.setVisibility(View.VISIBLE);
                                    // Any code other than 1 shows the empty view and toasts the
                                    // server's "msg". Code 1 switches to the content view before
                                    // parsing.
                                    shiKuangBean = new Gson().fromJson(s, ShiKuangBean.class);
                                    // An empty data list falls through to the empty view even
                                    // though the code was 1.
                                    if (shiKuangBean != null && shiKuangBean.getData().size() > 0) {
                                        List<ShiKuangBean.DataBean> beans = shiKuangBean.getData();
                                        // sortInfo sorts the list in place. setData on the next
                                        // line stores the same list back, so index 0 is the
                                        // earliest time.
                                        sortInfo(beans);
                                        shiKuangBean.setData(beans);
                                        File file = new File(path, getNameFromUrl(shiKuangBean.getData().get(0).getFileName()));
                                        if (file.exists()) {
                                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                                            // This checks the cached file for the first frame.
                                            // Glide reads the file only if it decodes; otherwise
                                            // Glide loads the URL, and the file is not deleted
                                            // here.
                                            if (isBadBitmap(bmp)) {
                                                Glide.with(getActivity()).load(shiKuangBean.getData().get(0).getFileName()).placeholder(R.mipmap.quesheng).into(iv_content);
                                            } else {
                                                Glide.with(getActivity()).load(file).placeholder(R.mipmap.quesheng).into(iv_content);
                                            }
                                        } else {
                                            Glide.with(getActivity()).load(shiKuangBean.getData().get(0).getFileName()).placeholder(R.mipmap.quesheng).into(iv_content);
                                        }
                                        // Resetting to 0 matches the frame just shown, so
                                        // navigation and autoplay continue from the start of the
                                        // new list.
                                        curPos = 0;
                                        tv_time.setText(shiKuangBean.getData().get(0).get发布时间());
                                        // Playback started before the list arrived begins here.
                                        if (isPlaying && !mHandler.hasMessages(1)) {
                                            mHandler.sendEmptyMessageDelayed(1, 500);
                                        }
                                        // Caching every frame now lets later steps read the local
                                        // file instead of the network. downLoadPic skips files
                                        // that already decode.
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
                                    ToastUtils.showShortToast(job.getString("msg"));
                                }
                            }
                        } catch (JSONException e) {
                            // Malformed JSON shows the empty view, the same as a failed code.
                            e.printStackTrace();
                            ll_empty_view.setVisibility(View.VISIBLE);
                            rl_content.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network or parse errors reported by the library only show a toast and
                        // leave the views as they are.
                        super.onError(call, response, e);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                })
        ;
    }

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

        // The fetch starts as soon as the views are bound, because its callback writes into these
        // fields.
        get水汽();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                if (shiKuangBean != null) {
                    List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                    // This steps back one frame. From index 0 it becomes -1, which wraps to the
                    // last index. For a list of 4 frames that is 3.
                    curPos--;
                    if (curPos >= 0) {
                        String url = lists.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        if (file.exists()) {
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (isBadBitmap(bmp)) {
                                file.delete();
                                OkHttpUtils.get(url)//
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
                        // As on the forward wrap, the wrapped frame loads from its URL and is
                        // downloaded again regardless of the cache.
                        curPos = lists.size() - 1;
                        String url = lists.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                        OkHttpUtils.get(url)//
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
                    List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
                    // This mirrors the step in play(), but it runs once and does not schedule
                    // another frame.
                    curPos++;
                    if (curPos <= lists2.size() - 1) {
                        String url = lists2.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        if (file.exists()) {
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (isBadBitmap(bmp)) {
                                file.delete();
                                OkHttpUtils.get(url)//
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
                        OkHttpUtils.get(url)//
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
                // The button's selected state mirrors isPlaying, and onPause resets both together.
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
