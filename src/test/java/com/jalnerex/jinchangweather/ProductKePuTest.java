/*
 * Drives the product and article tabs through Robolectric against the local WeatherServer and
 * compares what the screens show with the JSON from weatherData(). Product tests follow a card to
 * the ProductActivity list, then to ShowPdfActivity, which downloads the file and renders it.
 * Article tests follow the FragmentKePu list to ShowKePuDetailsActivity's WebView. Error tests use
 * unknown codes or IDs and a stopped server. DATA is shared by all tests, and the test that stops
 * the shared server restarts it on the same port so that later tests can still reach it.
 */
package com.jalnerex.jinchangweather;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.jalnerex.jinchangweather.ui.activity.ShowKePuDetailsActivity;
import com.jalnerex.jinchangweather.ui.fragment.FragmentKePu;
import com.jalnerex.jinchangweather.ui.productactivity.ProFileActivity;
import com.jalnerex.jinchangweather.ui.productactivity.ProductActivity;
import com.jalnerex.jinchangweather.ui.productactivity.ShowPdfActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import weatherserver.WeatherServer;

/** 产品 and 科普 tabs: product cards and lists, the PDF viewer, articles, ProFileActivity. */
public class ProductKePuTest extends StandInTest {
    /**
     * Loaded once for the class; product() and the article test take their expected titles, times
     * and bodies from it.
     */
    private static final JsonObject DATA = weatherData();
    /**
     * The nine cards of the 产品 tab; the card test reads each card's first child as the TextView
     * whose label becomes the list title.
     */
    private static final int[] CARDS = {R.id.ll_yuqing_kuaibao, R.id.ll_weinong_fuwu, R.id.ll_zhuanye_fuwu,
            R.id.ll_zhongyao_tianqi, R.id.ll_shehui_huodong, R.id.ll_jiejiari_fuwu, R.id.ll_qihou_gaikuang,
            R.id.ll_qixiang_zaihai, R.id.ll_qihou_yuce};


    @Test
    public void nineCardsOpenProductListsWithTheirTitleAndFCode() {
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ll_chanpin).performClick();
        Set<Integer> codes = new HashSet<>();
        for (int id : CARDS) {
            View card = main.findViewById(id);
            card.performClick();
            // Each click records one started intent and getNextStartedActivity takes it off the
            // queue, so every iteration checks the intent of its own card.
            Intent intent = shadowOf(main).getNextStartedActivity();
            assertEquals(ProductActivity.class.getName(), intent.getComponent().getClassName());
            String label = ((TextView) ((ViewGroup) card).getChildAt(0)).getText().toString();
            assertEquals(label, intent.getStringExtra("title"));
            // The label must equal the 标题 of the product stored under the sent FCode; a missing
            // extra reads as 0, for which product() yields null and the chained get throws.
            assertEquals(label, product(intent.getIntExtra("FCode", 0)).get("标题").getAsString());
            codes.add(intent.getIntExtra("FCode", 0));
        }
        // Nine distinct codes in the set prove that no two cards send the same FCode.
        assertEquals(9, codes.size());
    }

    @Test
    public void productListShowsIssuesAndTapDownloadsAndShowsThePdf() throws IOException {
        Activity list = start(new Intent().setClassName(PKG, ProductActivity.class.getName())
                .putExtra("FCode", 4101).putExtra("title", "雨情快报"));
        assertEquals("雨情快报", text(list, R.id.tv_app_bar_top));
        ListView lv = list.findViewById(R.id.pro_listview);
        // The list is filled from an asynchronous request, so the test polls until the adapter
        // holds both issues.
        waitFor(() -> lv.getAdapter().getCount() == 2);
        // 4101 is issued daily at 00:00, newest first: 4101_2.pdf today, 4101_1.pdf yesterday
        for (int i = 0; i < 2; i++) {
            // Index 0 is today and index 1 is yesterday, so the rows are expected newest first.
            LocalDate day = LocalDate.now().minusDays(i);
            View row = lv.getAdapter().getView(i, null, lv);
            // The title is the product name, a space and the issue day in yyyy年MM月dd日 form; the
            // time is the ISO date followed by " 00:00".
            assertEquals("雨情快报 " + day.format(DateTimeFormatter.ofPattern("yyyy年MM月dd日")), text(row, R.id.pro_title));
            assertEquals(day + " 00:00", text(row, R.id.pro_time));
        }
        // Tapping row 0 must pass exactly that row's title as the "cha" extra, which the PDF
        // screen then shows in its top bar.
        shadowOf(lv).performItemClick(0);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(text(lv.getAdapter().getView(0, null, lv), R.id.pro_title), intent.getStringExtra("cha"));

        // Starting the captured intent shows a loading dialog; its closing is the signal that
        // download and rendering have ended.
        Activity pdf = start(intent);
        assertEquals(intent.getStringExtra("cha"), text(pdf, R.id.tv_app_bar_top));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("loading dialog", dialog);
        PDFView view = pdf.findViewById(R.id.pdfView);
        waitFor(() -> !dialog.isShowing());
        // The download must be written under JINCHANG in external storage with the server's file
        // name, byte for byte equal to the served file.
        File saved = new File(Environment.getExternalStorageDirectory(), "JINCHANG/4101_2.pdf");
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/data/files/4101_2.pdf")), Files.readAllBytes(saved.toPath()));
        assertEquals(3, view.getPageCount());   // 4101_2.pdf holds three page objects
    }

    @Test
    public void productErrorsShowMsgOrLeaveThePageBlank() {
        // Without an FCode extra the code sent is 0; the server's message is toasted and the list
        // stays empty.
        Activity list = start(new Intent().setClassName(PKG, ProductActivity.class.getName()));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无此产品: 0", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((ListView) list.findViewById(R.id.pro_listview)).getAdapter().getCount());

        // An unknown file name still closes the dialog, but the viewer holds no pages and nothing
        // is written to storage.
        Activity pdf = start(new Intent().setClassName(PKG, ShowPdfActivity.class.getName())
                .putExtra("intent_key_pdf_url", "http://203.0.113.20:8008/files/4101_9.pdf").putExtra("cha", "雨情快报"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(() -> !dialog.isShowing());
        assertEquals("雨情快报", text(pdf, R.id.tv_app_bar_top));
        assertEquals(0, ((PDFView) pdf.findViewById(R.id.pdfView)).getPageCount());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "JINCHANG/4101_9.pdf").exists());
    }

    @Test
    public void kePuTabListsArticlesAndTapShowsTheArticle() {
        // The tab's rows are compared, in order, with the 5101 article array of the data.
        JsonArray arts = DATA.getAsJsonObject("科普").getAsJsonArray("5101");
        MainActivity main = Robolectric.setupActivity(MainActivity.class);
        main.findViewById(R.id.ll_kepu).performClick();
        View page = kePuPage(main);
        ListView lv = page.findViewById(R.id.listview);
        waitFor(() -> lv.getAdapter().getCount() == arts.size());
        // Once the rows have arrived the empty view is hidden.
        assertEquals(View.GONE, page.findViewById(R.id.empty_view).getVisibility());
        for (int i = 0; i < arts.size(); i++) {
            View row = lv.getAdapter().getView(i, null, lv);
            assertEquals(arts.get(i).getAsJsonObject().get("标题").getAsString(), text(row, R.id.tv_title));
            assertEquals(arts.get(i).getAsJsonObject().get("发布时间").getAsString(), text(row, R.id.tv_time));
        }
        // Images load after the text, so the test waits until the first attached row's ImageView
        // has a drawable.
        waitFor(() -> lv.getChildCount() > 0 && ((ImageView) lv.getChildAt(0).findViewById(R.id.iv_img)).getDrawable() != null);

        JsonObject art = arts.get(1).getAsJsonObject();
        // Tapping position 1 must pass the ID of the article at that index.
        shadowOf(lv).performItemClick(1);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(art.get("ID").getAsString(), intent.getStringExtra("ID"));
        Activity details = start(intent);
        assertEquals(art.get("标题").getAsString(), text(details, R.id.tv_app_bar_top));
        ShadowWebView web = shadowOf((WebView) details.findViewById(R.id.kepu_web));
        // The details screen fetches the article and then calls loadDataWithBaseURL; after that
        // call the body must contain the article's 正文 and be loaded as text/html.
        waitFor(() -> web.getLastLoadDataWithBaseURL() != null);
        assertTrue(web.getLastLoadDataWithBaseURL().data.contains(art.get("正文").getAsString()));
        assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
        // The back area in the top bar finishes the screen.
        details.findViewById(R.id.lyout_finsh).performClick();
        assertTrue(details.isFinishing());
    }

    @Test
    public void kePuErrorsKeepTheEmptyViewOrShowMsg() {
        // ID "0" matches no article: a message is toasted and the WebView is never loaded.
        Activity details = start(new Intent().setClassName(PKG, ShowKePuDetailsActivity.class.getName())
                .putExtra("ID", "0").putExtra("title", "x"));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("无此文章: 0", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf((WebView) details.findViewById(R.id.kepu_web)).getLastLoadDataWithBaseURL());

        // The port is kept so the server can be started again on it; while stopped, the article
        // request fails.
        int port = server.port();
        server.stop();
        try {
            MainActivity main = Robolectric.setupActivity(MainActivity.class);
            main.findViewById(R.id.ll_kepu).performClick();
            View page = kePuPage(main);
            // A log entry under tag SLH is taken as the sign that the failed request was handled;
            // after it the list must be empty and the empty view shown.
            waitFor(() -> !ShadowLog.getLogsForTag("SLH").isEmpty());
            assertEquals(0, ((ListView) page.findViewById(R.id.listview)).getAdapter().getCount());
            assertEquals(View.VISIBLE, page.findViewById(R.id.empty_view).getVisibility());
        } finally {
            // Restarting in finally keeps the shared server up for later tests even when an
            // assertion above fails.
            server = WeatherServer.start(port);
        }
    }

    @Test
    public void proFileActivityLoadsItsViewerAddress() {
        // ProFileActivity needs no extras; it loads a fixed document-viewer address that wraps a
        // PDF address.
        Activity a = Robolectric.setupActivity(ProFileActivity.class);
        assertEquals("http://docs.google.com/gview?embedded=true&url=http://203.0.113.10/APP_JC/product/11035/2016/08/22/20160822慈善募捐活动.pdf",
                shadowOf((WebView) a.findViewById(R.id.pro_web)).getLastLoadedUrl());
    }

    /**
     * Package name used with setClassName to build explicit intents for the app's screens.
     */
    private static final String PKG = "com.jalnerex.jinchangweather";

    /**
     * Returns the 产品 entry for the code, or null when the data has none.
     */
    private static JsonObject product(int code) {
        return DATA.getAsJsonObject("产品").getAsJsonObject(String.valueOf(code));
    }

    private static View kePuPage(MainActivity main) {
        // Scans the support fragments for FragmentKePu and returns its root view, so a test fails
        // with a clear message if the tab never added it.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentKePu) {
                return f.getView();
            }
        }
        throw new AssertionError("no FragmentKePu");
    }

}
