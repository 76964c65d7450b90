/*
 * Fetches a list of maximum-temperature image records from the product API, sorts them by publish
 * time, and shows one image at a time with its time label. Previous and next buttons step through
 * the list, and a play button starts a slideshow. initView binds the views and starts the request.
 * The success callback stores the parsed bean, resets curPos to 0, shows the first image and
 * queues a download of every image into a folder on external storage. onClick, play and the
 * handler share curPos and shiKuangBean: each step moves curPos, wraps it at either end, and shows
 * a decodable cached file when one exists, falling back to a Glide network load.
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

import java.io.File;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 最高温度
 */

public class GaoFragment extends Fragment implements View.OnClickListener {


    /**
     * Shown when there is no data, the server reports a failure, or the response cannot be parsed;
     * it is always toggled together with rl_content, so exactly one of the two is visible.
     */
    private LinearLayout ll_empty_view;
    private RelativeLayout rl_content;
    private ImageView iv_content;
    private ImageView iv_left;
    private ImageView iv_right;
    private ImageView iv_start_stop;
    private TextView tv_time;
    /**
     * Set only by startPlay and stopPlay; read by the play button toggle and by the success
     * callback to decide whether to begin stepping once data arrives.
     */
    private boolean isPlaying=false;
    /**
     * Stays null until a response with code 1 arrives; its data list is sorted in place, and
     * curPos indexes into that sorted order.
     */
    private ShiKuangBean shiKuangBean;
    /**
     * Each message 1 runs one play step, and play posts the next message itself, so the slideshow
     * continues until stopPlay removes the pending message. The no-argument constructor binds to
     * the Looper of the thread that creates the fragment.
     */
    private Handler mHandler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            play();
            super.handleMessage(msg);
        }
    };
    /**
     * The JSON query object is appended to this base as raw text, with no parameter name or
     * encoding.
     */
    private String url = "http://203.0.113.10:8008/API_JCQX/API_Product/";// 接口
    /**
     * Cache folder for downloaded images; each file is named by the last path segment of its image
     * URL. It is the same folder for every record, so two URLs ending in the same name share one
     * file.
     */
    private String path = Environment.getExternalStorageDirectory().getAbsolutePath() + "/picture/" + "2502";//缓存路径为SD卡路径




    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView=inflater.inflate(R.layout.fragment_jiang_shui,container,false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        // Stops the handler chain and clears the button's selected state, so after resuming the
        // button matches isPlaying being false.
        stopPlay();
        iv_start_stop.setSelected(false);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only requests tagged with this fragment are cancelled, which covers the list request;
        // image downloads use the tag "pic" and are not included.
        OkHttpUtils.getInstance().cancelTag(this);//取消所有设置了标签的请求
    }
    /**
     * Sorts ascending by comparing the publish-time strings character by character. This gives
     * chronological order only when every string uses the same fixed-width, most-significant-first
     * layout.
     */
    private void sortInfo(List<ShiKuangBean.DataBean> beans) {
        Comparator<ShiKuangBean.DataBean> itemComparator = new Comparator<ShiKuangBean.DataBean>() {
            @Override
            public int compare(ShiKuangBean.DataBean info1, ShiKuangBean.DataBean info2) {
                return info1.get发布时间().compareTo(info2.get发布时间());
            }
        };
        Collections.sort(beans, itemComparator);
    }
    /**
     * Detects a failed decode: BitmapFactory.decodeFile returns null for a missing or undecodable
     * file, so getWidth throws and the catch turns that into true.
     */
    public boolean isBadBitmap(Bitmap bitmap) {
        boolean error = false;
        try {
            bitmap.getWidth();
        } catch (Exception e) {
            error = true;
        }
        return error;
    }

    /**
     * Returns the text after the last slash. For example, "a/b/c.jpg" gives "c.jpg"; with no
     * slash, lastIndexOf gives -1, so the start index is 0 and the whole string is returned.
     */
    public String getNameFromUrl(String url) {
        return url.substring(url.lastIndexOf("/") + 1, url.length());
    }


    /**
     * Makes sure a valid cached copy exists or is on its way. A decodable file is left alone, an
     * undecodable one is deleted and fetched again, and a missing one is fetched. The empty
     * onSuccess means the file is just written to disk for later steps to find.
     */
    public void downLoadPic(String url) {
        File file = new File(path, getNameFromUrl(url));
        if (file.exists()) {
            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (isBadBitmap(bmp)) {
                file.delete();
                OkHttpUtils.get(url)
                        .tag("pic")
                        .execute(new FileCallback(path, getNameFromUrl(url)) {  //文件下载时，需要指定下载的文件目录和文件名
                            @Override
                            public void onSuccess(File file, Call call, Response response) {


                            }


                        });
            }
        } else {
            OkHttpUtils.get(url)
                    .tag("pic")
                    .execute(new FileCallback(path, getNameFromUrl(url)) {  //文件下载时，需要指定下载的文件目录和文件名
                        @Override
                        public void onSuccess(File file, Call call, Response response) {

                        }


                    });

        }
    }



    /**
     * Sends the first message with no delay, so the first step happens right away and later steps
     * follow every 500 ms.
     */
    public void startPlay(){
        isPlaying=true;
        mHandler.sendEmptyMessage(1);
    }
    /**
     * Removing the pending message breaks the self-rescheduling chain; a step already running
     * still completes.
     */
    public void stopPlay(){
        isPlaying=false;
        mHandler.removeMessages(1);
    }
  /**
   * Index of the record currently shown; reset to 0 on every successful load and wrapped by each
   * step.
   */
  private int  curPos=0;
    /**
     * Advances one record and wraps to 0 past the end. For example, with 3 records curPos goes 2
     * to 3, fails the bound check, and becomes 0. When shiKuangBean is null nothing is posted, so
     * the chain ends until the success callback posts again.
     */
    public  void play(){
        if (shiKuangBean!=null){
            List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
            curPos++;
           if(curPos<=lists2.size()-1){
               String url = lists2.get(curPos).getFileName();
               File file = new File(path, getNameFromUrl(url));
               if (file.exists()) {
                   Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                   // A corrupt cached file is deleted and downloaded again for later steps, while
                   // this step shows the image from the network.
                   if (isBadBitmap(bmp)) {
                       file.delete();
                       OkHttpUtils.get(url)
                               .tag("pic")
                               .execute(new FileCallback(path, getNameFromUrl(url)) {  //文件下载时，需要指定下载的文件目录和文件名
                                   @Override
                                   public void onSuccess(File file, Call call, Response response) {


                                   }


                               });
                       Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                   } else {
                       // Clears any pending Glide request on the view so a late network load
                       // cannot overwrite the bitmap set directly on the next line.
                       Glide.clear(iv_content);
                       iv_content.setImageBitmap(bmp);
                   }
               } else {
                   Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
               }
           }else {
               // The wrap case skips the cache check: it always loads the first image from the
               // network and downloads it again.
               curPos=0;
               String url = lists2.get(curPos).getFileName();
               File file = new File(path, getNameFromUrl(url));
               Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
               OkHttpUtils.get(url)
                       .tag("pic")
                       .execute(new FileCallback(path, getNameFromUrl(url)) {  //文件下载时，需要指定下载的文件目录和文件名
                           @Override
                           public void onSuccess(File file, Call call, Response response) {


                           }


                       });
           }
          tv_time.setText(lists2.get(curPos).get发布时间());
            // Queues the next step; this runs only inside the non-null branch, which is what keeps
            // the loop going.
            mHandler.sendEmptyMessageDelayed(1,500);
        }
    }

    /**
     * Requests the list with the query object {"FCode":"2502"} appended to the base URL. The same
     * code names the cache folder. A fixed cacheKey means every call shares one cache entry.
     */
    public void get最高温度(){
        JSONObject job=new JSONObject();
        try {
            job.put("FCode","2502");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        OkHttpUtils.get(url+job.toString())
                .tag(this)
                .cacheKey("cacheKey")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        DebugUtil.error("结果"+s);
                        try {
                          JSONObject job=  new JSONObject(s);
                            // A response without a "code" key leaves both views as they were.
                            if (job.has("code")){
                                if (job.getInt("code")==1){
                                    ll_empty_view.setVisibility(View.GONE);
                                    rl_content.setVisibility(View.VISIBLE);
                                    // The same response string is parsed a second time, with Gson,
                                    // into the bean; the JSONObject above is used only for the
                                    // status check.
                                    shiKuangBean = new Gson().fromJson(s,ShiKuangBean.class);
                                    if (shiKuangBean != null && shiKuangBean.getData().size() > 0) {
                                        List<ShiKuangBean.DataBean> beans=shiKuangBean.getData();
                                        // The sort reorders the list in place; setData stores the
                                        // same list back.
                                        sortInfo(beans);
                                        shiKuangBean.setData(beans);
                                        File file = new File(path, getNameFromUrl(shiKuangBean.getData().get(0).getFileName()));
                                        // Uses the cached first image only if it exists and
                                        // decodes; otherwise it loads the network URL.
                                        if (file.exists()&&!isBadBitmap(BitmapFactory.decodeFile(file.getAbsolutePath()))) {
                                            Glide.with(getActivity()).load(file).placeholder(R.mipmap.quesheng).into(iv_content);
                                        }else{
                                            Glide.with(getActivity()).load(shiKuangBean.getData().get(0).getFileName()).placeholder(R.mipmap.quesheng).into(iv_content);

                                        }
                                        // Restarts stepping from the first record, so after a
                                        // reload next moves to index 1 and previous wraps to the
                                        // last record.
                                        curPos=0;
                                        tv_time.setText(shiKuangBean.getData().get(0).get发布时间());
                                        // Playback started before the list arrived begins here.
                                        if(isPlaying&&!mHandler.hasMessages(1)){
                                            mHandler.sendEmptyMessageDelayed(1,500);
                                        }
                                        // Queues a cache check or download for every record, so
                                        // later steps can show local files instead of network
                                        // loads.
                                        for (int i = 0; i < shiKuangBean.getData().size(); i++) {
                                            ShiKuangBean.DataBean bean = shiKuangBean.getData().get(i);
                                            downLoadPic(bean.getFileName());
                                        }

                                    } else {
                                        ll_empty_view.setVisibility(View.VISIBLE);
                                        rl_content.setVisibility(View.GONE);
                                    }
                                }else {
                                    // Any code other than 1 shows the server's msg text and
                                    // switches to the empty view.
                                    ToastUtils.showShortToast(job.getString("msg"));
                                    ll_empty_view.setVisibility(View.VISIBLE);
                                    rl_content.setVisibility(View.GONE);
                                }
                            }
                        } catch (JSONException e) {
                            // Unparseable JSON, or a missing msg field, is treated like an empty
                            // result.
                            e.printStackTrace();
                            ll_empty_view.setVisibility(View.VISIBLE);
                            rl_content.setVisibility(View.GONE);
                        }

                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        // Network failure only shows a toast; the visibility of both views is left
                        // unchanged.
                        super.onError(call, response, e);
                        ToastUtils.showShortToast(e.getMessage());
                    }
                });
    }
    /**
     * Runs on every onCreateView, so each new view binds its widgets, registers this fragment as
     * the click listener, and requests the list again.
     */
    private void initView(View rootView){
        ll_empty_view= (LinearLayout) rootView.findViewById(R.id.ll_empty_view);
        rl_content= (RelativeLayout) rootView.findViewById(R.id.rl_content);
        iv_content= (ImageView) rootView.findViewById(R.id.iv_content);
        iv_left= (ImageView) rootView.findViewById(R.id.iv_left);
        iv_right= (ImageView) rootView.findViewById(R.id.iv_right);
        iv_start_stop= (ImageView) rootView.findViewById(R.id.iv_start_stop);
        tv_time= (TextView) rootView.findViewById(R.id.tv_time);
        iv_left.setOnClickListener(this);
        iv_right.setOnClickListener(this);
        iv_start_stop.setOnClickListener(this);
        // The request starts only after the views are bound, because the success callback writes
        // to them directly.
        get最高温度();
        DebugUtil.error("paht:"+path);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Steps back one record and wraps to the last one. For example, with 3 records curPos
            // goes 0 to -1 and becomes 2. The cached-file handling matches play.
            case R.id.iv_left:
                if (shiKuangBean!=null){
                    List<ShiKuangBean.DataBean> lists = shiKuangBean.getData();
                    curPos--;
                   if(curPos>=0){
                       String url = lists.get(curPos).getFileName();
                       File file = new File(path, getNameFromUrl(url));
                       if (file.exists()) {
                           Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                           if (isBadBitmap(bmp)) {
                               file.delete();
                               OkHttpUtils.get(url)
                                       .tag("pic")
                                       .execute(new FileCallback(path, getNameFromUrl(url)) {  //文件下载时，需要指定下载的文件目录和文件名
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
                   }else {
                       // The wrap case always loads the last image from the network and downloads
                       // it again, as play does at the other end.
                       curPos=lists.size()-1;
                       String url = lists.get(curPos).getFileName();
                       File file = new File(path, getNameFromUrl(url));
                       Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                       OkHttpUtils.get(url)
                               .tag("pic")
                               .execute(new FileCallback(path, getNameFromUrl(url)) {  //文件下载时，需要指定下载的文件目录和文件名
                                   @Override
                                   public void onSuccess(File file, Call call, Response response) {


                                   }


                               });
                   }
                    tv_time.setText(lists.get(curPos).get发布时间());
                }
                break;
            // Same forward step and wrap as play, but it posts no handler message, so it does not
            // start or extend the slideshow.
            case R.id.iv_right:
                if (shiKuangBean!=null){
                    List<ShiKuangBean.DataBean> lists2 = shiKuangBean.getData();
                    DebugUtil.error("SLH","lists2:"+lists2.size());
                    curPos++;
                    if(curPos<=lists2.size()-1){
                        String url = lists2.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        if (file.exists()) {
                            Bitmap bmp = BitmapFactory.decodeFile(file.getAbsolutePath());
                            if (isBadBitmap(bmp)) {
                                file.delete();
                                OkHttpUtils.get(url)
                                        .tag("pic")
                                        .execute(new FileCallback(path, getNameFromUrl(url)) {  //文件下载时，需要指定下载的文件目录和文件名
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
                    }else {
                        curPos=0;
                        String url = lists2.get(curPos).getFileName();
                        File file = new File(path, getNameFromUrl(url));
                        Glide.with(getActivity()).load(url).placeholder(R.mipmap.quesheng).into(iv_content);
                        OkHttpUtils.get(url)
                                .tag("pic")
                                .execute(new FileCallback(path, getNameFromUrl(url)) {  //文件下载时，需要指定下载的文件目录和文件名
                                    @Override
                                    public void onSuccess(File file, Call call, Response response) {


                                    }


                                });
                    }
                    tv_time.setText(lists2.get(curPos).get发布时间());
                }
                break;
            // Toggles playback; the button's selected state is kept equal to isPlaying.
            case R.id.iv_start_stop:
                if (isPlaying){
                    stopPlay();
                    iv_start_stop.setSelected(false);
                }else{
                    startPlay();
                    iv_start_stop.setSelected(true);
                }
                break;

        }

    }
}
