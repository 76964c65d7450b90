/*
 * Displays a time-ordered sequence of images from a remote product list, which the user can step
 * through backward and forward or auto-play. initView binds the views and requests the list. On a
 * reply with code 1, the list is sorted by 发布时间, the first frame is shown, and each image not
 * already cached and decodable is downloaded into the folder at path. curPos is the shared frame
 * index: play, both arrow branches of onClick and the list reply all read or reset it. Each frame
 * uses a decodable cached file when one exists and otherwise loads the URL with Glide. Auto-play
 * runs through mHandler: each message calls play, which posts the next one after 500 ms until
 * stopPlay removes it.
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

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BingBaoFragment extends Fragment implements View.OnClickListener {

    private ImageView iv_content;
    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_start_stop;
    private TextView tv_time;

    /**
     * Set by startPlay's toggle; onClick calls startPlay only when this is false, so the toggle
     * turns it on there.
     */
    private boolean isPlaying = false;
    private LinearLayout ll_empty_view;
    private RelativeLayout rl_content;

    /**
     * Every message runs one play step whatever its what value; play posts what 1, the id stopPlay
     * removes and the list reply checks. Bound to the Looper of the thread that constructs the
     * fragment.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            play();
            super.handleMessage(msg);
        }
    };
    /**
     * The request appends the JSON query text directly to this base, for example base +
     * {"FCode":"2303"}, to form the full GET URL.
     */
    private String url = "http://203.0.113.21:8008/API_JCQX/API_Product/";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // initView also starts the list request, so the views are bound before any response
        // callback touches them.
        View rootView = inflater.inflate(R.layout.fragment_jiang_shui,
                container, false);
        initView(rootView);

        return rootView;
    }

    @Override
    public void onPause() {
        // Removing the pending message keeps play from running while paused, and clearing the
        // selected state makes the button show stopped on return.
        stopPlay();
        iv_start_stop.setSelected(false);
        super.onPause();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels only requests tagged with this fragment, which is the list request; image
        // downloads are tagged "pic".
        OkHttpUtils.getInstance().cancelTag(this);
    }

    /**
     * Sorts the list in place, ascending, by plain string comparison of 发布时间. The order is
     * therefore lexicographic: "09:30" sorts before "10:00", but "9:30" would sort after it
     * because '9' > '1'.
     */
    private void sortInfo(List<ShiKuangBean.DataBean> datas) {
        //排序
        Comparator<ShiKuangBean.DataBean> itemComparator = new Comparator<ShiKuangBean.DataBean>() {

            @Override
            public int compare(ShiKuangBean.DataBean info1, ShiKuangBean.DataBean info2) {
                return info1.get发布时间().compareTo(info2.get发布时间());
            }
        };
        Collections.sort(datas, itemComparator);
    }

    /**
     * BitmapFactory.decodeFile returns null for a missing or undecodable file, and getWidth on
     * null throws, so the result is true. Any non-null bitmap counts as good.
     */
    public boolean isBadBitmap(Bitmap photo) {
        try {
            photo.getWidth();
        } catch (Exception e) {
            return true;
        }

        return false;
    }

    /**
     * Folder where downloads are saved. The file name is the URL's last segment, so two URLs
     * ending in the same name share one file.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture/2303";

    /**
     * Takes the text after the last slash: "a/b/c.png" gives "c.png". With no slash, lastIndexOf
     * returns -1 and the whole string is returned.
     */
    public String getNameFromUrl(String url) {

        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }

    /**
     * 下载图片   如果图片存在，校验下载，如果不全，则从新下载   如果图片不存在，直接下载
     *
     * @param url
     */
    public void downLoadPic(final String url) {
        // Both download callbacks leave onSuccess empty, so nothing is shown when a file finishes;
        // it is used only when that frame is shown later.
        final File file = new File(path, getNameFromUrl(url));
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (isBadBitmap(bitmap)) {
                file.delete();
                OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {

                    @Override
                    public void onSuccess(File file1, Call call, Response response) {
                    }
                });
            }
        } else {
            OkHttpUtils.get(url).tag("pic").execute(new FileCallback(path, getNameFromUrl(url)) {

                @Override
                public void onSuccess(File file1, Call call, Response response) {

                }
            });
        }
    }

    /**
     * Posts message 1 at once, so the first step advances from the current curPos. If the list has
     * not arrived, play does nothing and posts nothing, and the list reply starts the ticking
     * later.
     */
    public void startPlay() {
        isPlaying = !isPlaying;
        mHandler.sendEmptyMessage(1);
    }

    public void stopPlay() {
        isPlaying = false;
        mHandler.removeMessages(1);
    }

    /**
     * Index into shiKuangBean's data. play, the arrow buttons and the list reply all move or reset
     * it.
     */
    private int curPos = 0;

    public void play() {
        if (shiKuangBean != null) {
            List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
            // Moves to the next frame. If the cached file is absent, the image is loaded from its
            // URL. A broken file is deleted and fetched again, and that tick loads the image from
            // its URL too.
            curPos++;
            // Past the last index, the position wraps. With 3 frames and curPos 2, it becomes 3,
            // which is greater than 2, so it resets to 0.
            if (curPos <= lists2.size() - 1) {
                String imgurl = lists2.get(curPos).getFileName();
                File file = new File(path, getNameFromUrl(imgurl));
                if (file.exists()) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    if (isBadBitmap(bitmap)) {
                        file.delete();
                        OkHttpUtils.get(imgurl).tag("pic").execute(new FileCallback(path, getNameFromUrl(imgurl)) {

                            @Override
                            public void onSuccess(File file1, Call call, Response response) {

                            }
                        });
                        // The deleted file is being fetched again asynchronously, so this frame
                        // comes from the URL.
                        Glide.with(getActivity()).load(imgurl).placeholder(R.mipmap.quesheng).into(iv_content);
                    } else {
                        // Clearing the Glide request first stops an earlier pending load from
                        // overwriting the bitmap set directly.
                        Glide.clear(iv_content);
                        iv_content.setImageBitmap(bitmap);
                    }
                } else {
                    Glide.with(getActivity()).load(imgurl).placeholder(R.mipmap.quesheng).into(iv_content);
                }

            } else {
                // The wrap branch always loads the first frame from its URL and downloads it
                // again, even when a good cached copy exists.
                curPos = 0;
                String imgurl = lists2.get(curPos).getFileName();
                File file = new File(path, getNameFromUrl(imgurl));
                Glide.with(getActivity()).load(imgurl).placeholder(R.mipmap.quesheng).into(iv_content);

                OkHttpUtils.get(imgurl).tag("pic").execute(new FileCallback(path, getNameFromUrl(imgurl)) {

                    @Override
                    public void onSuccess(File file1, Call call, Response response) {
                    }
                });
            }
            tv_time.setText(lists2.get(curPos).get发布时间());
            // Rescheduling here is what keeps playback going; stopPlay breaks the loop by removing
            // this message.
            mHandler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Null until the first successful reply; play and both arrow buttons do nothing while it is
     * null.
     */
    private ShiKuangBean shiKuangBean;

    public void get冰雹指数() {
        JSONObject job = new JSONObject();
        try {
            job.put("FCode", "2303");

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The response is cached under the fixed key "cacheKey", and the fragment tag lets
        // onDestroy cancel the request.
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
                            // A reply without "code" changes nothing, so the views keep their
                            // inflated visibility.
                            if (job.has("code")) {
                                if (job.getInt("code") == 1) {
                                    ll_empty_view.setVisibility(View.GONE);
                                    rl_content.setVisibility(View.VISIBLE);
                                    shiKuangBean = new Gson().fromJson(s, ShiKuangBean.class);
                                    if (shiKuangBean != null && shiKuangBean.getData().size() > 0) {
                                        List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                                        // The list is sorted in place, and setData stores the same
                                        // list back.
                                        sortInfo(lists);
                                        shiKuangBean.setData(lists);
                                        // The first frame prefers a decodable cached file and
                                        // falls back to its URL.
                                        File file = new File(path, getNameFromUrl(shiKuangBean.getData().get(0).getFileName()));
                                        if (file.exists() && !isBadBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()))) {
                                            Glide.with(getActivity()).load(file).placeholder(R.mipmap.quesheng).into(iv_content);
                                        } else {
                                            Glide.with(getActivity()).load(shiKuangBean.getData().get(0).getFileName()).placeholder(R.mipmap.quesheng).into(iv_content);
                                        }
                                        // The list has just been replaced, so the index restarts
                                        // at the first frame.
                                        curPos = 0;
                                        tv_time.setText(shiKuangBean.getData().get(0).get发布时间());
                                        // Playback started before the list arrived begins here.
                                        if (isPlaying && !mHandler.hasMessages(1)) {
                                            mHandler.sendEmptyMessageDelayed(1, 500);
                                        }
                                        // downLoadPic skips files that already exist and decode,
                                        // so only missing or broken images are fetched.
                                        for (int i = 0; i < shiKuangBean.getData().size(); i++) {
                                            ShiKuangBean.DataBean dataBean = shiKuangBean.getData().get(i);
                                            downLoadPic(dataBean.getFileName());
                                        }
                                    } else {
                                        ll_empty_view.setVisibility(View.VISIBLE);
                                        rl_content.setVisibility(View.GONE);
                                    }
                                } else {
                                    // getString throws if "msg" is absent, and the catch below
                                    // then shows the empty view.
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
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });

    }

    /**
     * 初始化View
     *
     * @param rootView
     */
    private void initView(View rootView) {
        // The request is started last, after every view and listener it depends on is bound.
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

        get冰雹指数();
        DebugUtil.error("paht:" + path);


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_left:
                if (shiKuangBean != null) {
                    List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                    // Steps back one frame and wraps below 0 to the last frame. With 3 frames and
                    // curPos 0, it becomes -1 and is set to 2.
                    curPos--;
                    if (curPos >= 0) {
                        String imgurl = lists.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(imgurl));
                        if (file.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (isBadBitmap(bitmap)) {
                                file.delete();
                                OkHttpUtils.get(imgurl).tag("pic").execute(new FileCallback(path, getNameFromUrl(imgurl)) {

                                    @Override
                                    public void onSuccess(File file1, Call call, Response response) {

                                    }
                                });
                                Glide.with(getActivity()).load(imgurl).placeholder(R.mipmap.quesheng).into(iv_content);
                            } else {
                                Glide.clear(iv_content);
                                iv_content.setImageBitmap(bitmap);
                            }
                        } else {
                            Glide.with(getActivity()).load(imgurl).placeholder(R.mipmap.quesheng).into(iv_content);
                        }
                    } else {
                        // Like the forward wrap, this always loads from the URL and downloads the
                        // file again.
                        curPos = lists.size() - 1;
                        String imgurl = lists.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(imgurl));
                        Glide.with(getActivity()).load(imgurl).placeholder(R.mipmap.quesheng).into(iv_content);

                        OkHttpUtils.get(imgurl).tag("pic").execute(new FileCallback(path, getNameFromUrl(imgurl)) {

                            @Override
                            public void onSuccess(File file1, Call call, Response response) {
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
                    // Same steps as play but with no rescheduling. During playback a tap moves
                    // curPos, and the next tick continues from there.
                    curPos++;
                    if (curPos <= lists2.size() - 1) {
                        String imgurl = lists2.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(imgurl));
                        if (file.exists()) {
                            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (isBadBitmap(bitmap)) {
                                file.delete();
                                OkHttpUtils.get(imgurl).tag("pic").execute(new FileCallback(path, getNameFromUrl(imgurl)) {

                                    @Override
                                    public void onSuccess(File file1, Call call, Response response) {

                                    }
                                });
                                Glide.with(getActivity()).load(imgurl).placeholder(R.mipmap.quesheng).into(iv_content);
                            } else {
                                Glide.clear(iv_content);
                                iv_content.setImageBitmap(bitmap);
                            }
                        } else {
                            Glide.with(getActivity()).load(imgurl).placeholder(R.mipmap.quesheng).into(iv_content);
                        }

                    } else {
                        curPos = 0;
                        String imgurl = lists2.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(imgurl));
                        Glide.with(getActivity()).load(imgurl).placeholder(R.mipmap.quesheng).into(iv_content);

                        OkHttpUtils.get(imgurl).tag("pic").execute(new FileCallback(path, getNameFromUrl(imgurl)) {

                            @Override
                            public void onSuccess(File file1, Call call, Response response) {
                            }
                        });
                    }
                    tv_time.setText(lists2.get(curPos).get发布时间());
                }
                break;
            case R.id.iv_start_stop:
                // Toggles playback and mirrors the state in the button's selected flag.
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
