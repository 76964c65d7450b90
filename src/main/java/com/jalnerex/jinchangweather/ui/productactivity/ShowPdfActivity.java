/*
 * Downloads a PDF from a URL passed in the intent, saves it to a "JINCHANG" folder in external
 * storage, and renders it in a PDFView. onCreate sets the title bar from the "cha" extra, then
 * reads the "intent_key_pdf_url" extra into pdfUrl, then binds the view and starts the download.
 * getIntentData must run before initView, because initView only downloads when pdfUrl is
 * non-empty. A progress dialog stays up while the request runs. On success, the saved file is
 * handed to loadPdfFile.
 */
package com.jalnerex.jinchangweather.ui.productactivity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalnerex.jinchangweather.R;
import com.jalnerex.jinchangweather.ui.base.BaseActivity;
import com.jalnerex.jinchangweather.utils.CommonUtils;
import com.jalnerex.jinchangweather.utils.DialogUtil;
import com.github.barteksc.pdfviewer.PDFView;
import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.DefaultScrollHandle;
import com.lzy.okhttputils.OkHttpUtils;
import com.lzy.okhttputils.callback.FileCallback;
import com.lzy.okhttputils.request.GetRequest;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

public class ShowPdfActivity extends BaseActivity implements OnPageChangeListener, OnLoadCompleteListener, OnPageErrorListener {
    private PDFView pdfView;
    /**
     * This stays null unless the intent carries "intent_key_pdf_url". A null or empty value skips
     * the download and leaves the PDF view blank.
     */
    private String pdfUrl;
    private LinearLayout llAppbar;
    private LinearLayout finsh1;
    private TextView tvAppBarTop;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_pdf);
        initTitle();
        getIntentData();
        initView();
    }

    private void initTitle() {
        tvAppBarTop = (TextView) findViewById(R.id.tv_app_bar_top);
        tvAppBarTop.setText(getIntent().getStringExtra("cha"));

        finsh1 = (LinearLayout) findViewById(R.id.lyout_finsh);
        finsh1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * 获取intent数据，PDF网址
     */
    private void getIntentData() {
        Intent intent = getIntent();
        // The null and hasExtra checks let the activity open without a URL instead of failing at
        // this point.
        if (intent != null && intent.hasExtra("intent_key_pdf_url")) {
            pdfUrl = intent.getStringExtra("intent_key_pdf_url");
        }
    }

    private void initView() {
        pdfView = (PDFView) findViewById(R.id.pdfView);
        // TextUtils.isEmpty treats both null and "" as empty, so neither one starts a request.
        if (!TextUtils.isEmpty(pdfUrl)) {
            downLoadPdf(pdfUrl);
        }
    }

    /**
     * 下载pdf文件，缓存到本地
     */
    private void downLoadPdf(String pdfUrl) {
        // The target folder is "JINCHANG" directly under the external storage root.
        String fileStoreDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "JINCHANG";// 文件目录
        String fileStoreName = CommonUtils.getSubStr(pdfUrl, 1);

        Log.e("SLH", fileStoreDir + "," + fileStoreName);

        // The dialog is created before the request starts and is dismissed in both the success and
        // the error callbacks.
        final Dialog dialog = DialogUtil.getInstance().showDialog(this, "加载中...");
        GetRequest request = OkHttpUtils.get(pdfUrl).tag("pic");
        // FileCallback writes the response body to the given folder and file name, then passes the
        // saved File to onSuccess.
        request.execute(new FileCallback(fileStoreDir, fileStoreName) {
            @Override
            public void onSuccess(File file, Call call, Response response) {
                // Rendering starts before the dialog is dismissed. An error only dismisses the
                // dialog, so the user sees no message.
                loadPdfFile(file);    // 开始加载PDF
                dialog.dismiss();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                dialog.dismiss();
            }

        });
    }

    /**
     * 加载pdf文件，必要的操作
     */
    private void loadPdfFile(File file) {
        // The null check skips rendering if the PDFView was not bound.
        if (pdfView != null) {
            // The document opens at the first page with 10 dp between pages and a scroll handle.
            // Page changes, load completion and page errors are routed to this activity's listener
            // methods.
            pdfView.fromFile(file)
                    .defaultPage(0)
                    .onPageChange(ShowPdfActivity.this)
                    .enableAnnotationRendering(true)
                    .onLoad(ShowPdfActivity.this)
                    .scrollHandle(new DefaultScrollHandle(this))
                    .spacing(10)  // in dp
                    .onPageError(ShowPdfActivity.this)
                    .load();
        }
    }

    /**
     * The three callbacks below are registered in loadPdfFile to satisfy the listener interfaces,
     * and they take no action.
     */
    @Override
    public void onPageChanged(int page, int pageCount) {

    }

    @Override
    public void loadComplete(int nbPages) {

    }

    @Override
    public void onPageError(int page, Throwable t) {

    }
}
