/*
 * Shows a time-ordered sequence of product images as a flip-book. One request fetches the frame
 * list, which is sorted by publish time and held in shiKuangBean, while each frame's image is
 * cached as a file under path. The left and right buttons step curPos back and forward with
 * wrap-around. The start/stop button drives play(), which advances one frame and reposts itself
 * through mHandler every 500 ms until stopPlay() removes the pending message. Each frame is shown
 * from its cached file when that file decodes; otherwise Glide loads it from its URL while a
 * FileCallback download refreshes the cache.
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

/**
 * Implements OnClickListener so the three control images share one onClick, which switches on the
 * view id.
 */
public class HuiBoFragment extends Fragment implements View.OnClickListener {


    private LinearLayout ll_empty_view;
    private RelativeLayout rl_content;
    private ImageView iv_content, iv_left, iv_right, iv_start_stop;
    private TextView tv_time;

    /**
     * Parsed frame list, replaced on each response with code 1; it stays null until then, and
     * every navigation path checks it before indexing.
     */
    private ShiKuangBean shiKuangBean;

    /**
     * True between startPlay and stopPlay; the list callback reads it to start the loop when
     * playback was requested before the data arrived.
     */
    private boolean isPlaying = false;

    //播放动画
    private Handler mHandler = new Handler() {
        // Each message with what 1 shows the next frame; play() posts the following message
        // itself, so one pending message keeps the loop alive and removeMessages(1) ends it.
        @Override
        public void handleMessage(Message msg) {
            play();
            super.handleMessage(msg);
        }
    };

    /**
     * get回波顶高 appends a JSON object to this base, giving a URL like base + {"FCode":"2302"}.
     */
    private String url = "http://203.0.113.10:8008/API_JCQX/API_Product/";
    /**
     * The folder name matches the FCode sent in get回波顶高. Cached files are named by the last URL
     * segment, so two frames with the same file name share one file.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture/" + "2302";
    /**
     * Index of the frame on screen in the sorted list; reset to 0 when a new list arrives and
     * wrapped at both ends by the navigation code.
     */
    private int curPos = 0;

    public HuiBoFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_jiang_shui, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        // Stopping here keeps the loop from changing frames while the fragment is paused; the
        // button is deselected so its look matches isPlaying being false.
        stopPlay();
        iv_start_stop.setSelected(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels requests tagged with this fragment, which is the list request; image downloads
        // carry the tag "pic" and are not matched by this call.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * 文件排序
     */
    private void sortInfo(List<ShiKuangBean.DataBean> infos) {
        Comparator<ShiKuangBean.DataBean> itemComparator = new Comparator<ShiKuangBean.DataBean>() {
            @Override
            public int compare(ShiKuangBean.DataBean info1, ShiKuangBean.DataBean info2) {
                // Ascending lexicographic order of the publish-time strings, so index 0 holds the
                // smallest string and is the frame shown first.
                return (info1.get发布时间().compareTo(info2.get发布时间()));
            }
        };
        // Sorts in place, so the caller's list object itself is reordered.
        Collections.sort(infos, itemComparator);
    }

    /**
     * 判断本地的图片是否有效
     */
    public boolean isBadBitmap(Bitmap bitmap) {
        // BitmapFactory.decodeFile returns null for a file it cannot decode; getWidth on null
        // throws, and the catch turns that into true. Any decoded bitmap has a width of zero or
        // more and yields false.
        try {
            int width = bitmap.getWidth();
            if (width > -1) {
                return false;
            }
        } catch (Exception e) {
            return true;
        }
        return false;
    }

    /**
     * 获取图片的名字
     */
    public String getNameFromUrl(String url) {
        String fileName = url;
        int slashIndex = fileName.lastIndexOf("/");
        // Keeps the text after the last slash, e.g. ".../img/a.png" gives "a.png"; with no slash
        // lastIndexOf returns -1 and the whole string is kept.
        String fileSubName = fileName.substring(slashIndex + 1, fileName.length());

        return fileSubName;
    }

    /**
     * 下载图片
     */
    public void downLoadPic(final String url) {
        // The cache file for a URL is path plus its last segment, the same name the FileCallback
        // below writes to.
        File file = new File(path, getNameFromUrl(url));

        // A readable existing file is left alone; an unreadable one is deleted and fetched again,
        // and a missing one is fetched.
        if (file.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (isBadBitmap(bmp)) {
                file.delete();
                // FileCallback saves the response body into path under that name; onSuccess is
                // empty because the file is only read on later frame changes.
                OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {

                    }
                });
            }
        } else {
            OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                @Override
                public void onSuccess(File file, Call call, Response response) {

                }
            });
        }
    }

    /**
     * 开始播放
     */
    public void startPlay() {
        isPlaying = true;
        // Posts what 1 at once, so play() runs on a later loop pass and shows the frame after
        // curPos, not curPos itself.
        mHandler.sendEmptyMessage(1);
    }

    /**
     * 结束播放
     */
    public void stopPlay() {
        isPlaying = false;
        // Removing the pending message breaks the chain, because play() is the only code that
        // posts the next one.
        mHandler.removeMessages(1);
    }

    /**
     * 进行播放
     */
    public void play() {
        if (shiKuangBean != null) {
            List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
            // Increments first, so the frame shown is the one after the current one; e.g. with
            // three frames and curPos 2 it becomes 3, fails 3 <= 2 and wraps to 0.
            curPos++;
            if (curPos <= lists2.size() - 1) {
                String url = lists2.get(curPos).getFileName();
                File file = new File(path, getNameFromUrl(url));
                // When the file is missing, or was just deleted as unreadable, the image is loaded
                // from its URL.
                if (file.exists()) {
                    Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                    // A decodable cache file is drawn directly from the bitmap; an unreadable one
                    // is also downloaded again so the next pass can use the file.
                    if (isBadBitmap(bmp)) {
                        //删除图片
                        file.delete();
                        OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                            @Override
                            public void onSuccess(File file, Call call, Response response) {

                            }
                        });
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                    } else {
                        // Clearing cancels any Glide request still bound to iv_content, so a
                        // slower URL load cannot replace this bitmap after it is set.
                        Glide.clear(iv_content);
                        iv_content.setImageBitmap(bmp);
                    }
                } else {
                    Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                }
            } else {
                // At the wrap, the first frame is loaded from its URL and downloaded again whether
                // or not its cached file exists.
                curPos = 0;
                String url = lists2.get(curPos).getFileName();
                File file = new File(path, getNameFromUrl(url));
                Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {
                    @Override
                    public void onSuccess(File file, Call call, Response response) {

                    }
                });
            }
            // Reads the time after any wrap, so the label always matches the final curPos.
            tv_time.setText(lists2.get(curPos).get发布时间());
            // Reposts itself 500 ms later; this is the only place the loop continues, so a null
            // shiKuangBean ends it.
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    public void get回波顶高() {
        JSONObject job = new JSONObject();
        try {
            job.put("FCode", "2302");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Tagged with this fragment so onDestroy can cancel it; the fixed cacheKey gives every
        // call the same cache entry.
        OkHttpUtils.get(url + job.toString())
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("结果1" + s);
                        JSONObject job = null;
                        try {
                            job = new JSONObject(s);
                            // With no "code" field the views are left as they were; a JSON parse
                            // error shows the empty view.
                            if (job.has("code")) {
                                // Only code 1 shows the content area; any other code toasts the
                                // server's msg and shows the empty view.
                                if (job.getInt("code") == 1) {

                                    ll_empty_view.setVisibility(View.GONE);
                                    rl_content.setVisibility(View.VISIBLE);

                                    Gson gson = new Gson();
                                    // shiKuangBean is assigned before the size check, so a code-1
                                    // response with no frames still replaces the previous list
                                    // while the empty view is shown.
                                    shiKuangBean = gson.fromJson(s, ShiKuangBean.class);
                                    if ((shiKuangBean != null) && (shiKuangBean.getData().size() > 0)) {
                                        List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                                        //正序
                                        sortInfo(lists);
                                        shiKuangBean.setData(lists);
                                        // Only the first frame's file is checked here. Unlike
                                        // play(), an unreadable file is not deleted, and a
                                        // readable one is handed to Glide as a File rather than
                                        // set as a bitmap.
                                        File file = new File(path, getNameFromUrl(shiKuangBean.getData().get(0).getFileName()));
                                        if (file.exists()) {
                                            //获取bitmap
                                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                                            if (isBadBitmap(bmp)) {
                                                Glide.with(getActivity()).load(shiKuangBean.getData().get(0).getFileName()).placeholder(R.mipmap.quesheng).into(iv_content);
                                            } else {
                                                Glide.with(getActivity()).load(file).placeholder(R.mipmap.quesheng).into(iv_content);
                                            }
                                        } else {
                                            Glide.with(getActivity()).load(shiKuangBean.getData().get(0).getFileName()).placeholder(R.mipmap.quesheng).into(iv_content);
                                        }
                                        // Resets the position so the next step, by button or by
                                        // play(), moves to index 1.
                                        curPos = 0;
                                        tv_time.setText(shiKuangBean.getData().get(0).get发布时间());
                                        // Playback started before the list arrived begins here.
                                        if (isPlaying && !mHandler.hasMessages(1)) {
                                            mHandler.sendEmptyMessageDelayed(1, 500);
                                        }
                                        //将所有图片下载并保存到本地
                                        for (int i = 0; i < shiKuangBean.getData().size(); i++) {
                                            ShiKuangBean.DataBean dataBean = shiKuangBean.getData().get(i);
                                            // Queues a download per frame; frames already cached
                                            // and readable are skipped inside downLoadPic.
                                            downLoadPic(dataBean.getFileName());
                                        }
                                    } else {
                                        ll_empty_view.setVisibility(View.VISIBLE);
                                        rl_content.setVisibility(View.GONE);
                                    }


                                } else {
                                    ToastUtils.showShortToast(job.getString("msg"));
                                    ll_empty_view.setVisibility(View.VISIBLE);
                                    rl_content.setVisibility(View.GONE);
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
                        // Shows the exception message; the empty and content views keep whatever
                        // visibility they had.
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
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

        // The list request starts as soon as the views are bound, so every onCreateView issues a
        // new one.
        get回波顶高();
        DebugUtil.error("paht:" + path);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                if (shiKuangBean != null) {
                    List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                    // Decrements first; stepping back from 0 gives -1 and wraps to the last index,
                    // e.g. size 3 gives 2.
                    curPos--;
                    if (curPos >= 0) {
                        String url = lists.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        if (file.exists()) {
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (isBadBitmap(bmp)) {
                                //删除图片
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
                        // As with the forward wrap, the last frame is loaded from its URL and
                        // downloaded again regardless of its cache file.
                        curPos = lists.size() - 1;
                        String url = lists.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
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
                if (shiKuangBean != null) {
                    List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
                    DebugUtil.error("SLH", "lists2:" + lists2.size());
                    // Same step as play() but with no next frame scheduled; pressing it during
                    // playback moves curPos, and the loop continues from the new position.
                    curPos++;
                    if (curPos <= lists2.size() - 1) {
                        String url = lists2.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        if (file.exists()) {
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (isBadBitmap(bmp)) {
                                //删除图片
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
                        curPos = 0;
                        String url = lists2.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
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
                // Toggles on isPlaying and mirrors it in the button's selected state, which
                // onPause also clears.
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
