// Stand-in for AndroidPdfViewer's PDFView: checks a PDF file, counts its pages and draws a blank numbered placeholder per page (no renderer).
package com.github.barteksc.pdfviewer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.barteksc.pdfviewer.listener.OnLoadCompleteListener;
import com.github.barteksc.pdfviewer.listener.OnPageChangeListener;
import com.github.barteksc.pdfviewer.listener.OnPageErrorListener;
import com.github.barteksc.pdfviewer.scroll.ScrollHandle;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PDFView extends View {
    // A page object; "/Type /Pages" (the page tree) is not matched.
    private static final Pattern PAGE = Pattern.compile("/Type\\s*/Page(?![A-Za-z])");

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int pageCount;
    private int currentPage;
    private int spacingPx;
    private boolean showPageLabel;

    public PDFView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.LTGRAY);
    }

    /** Pages of the loaded file; 0 before a load or after a failed one. */
    public int getPageCount() {
        return pageCount;
    }

    public Configurator fromFile(File file) {
        return new Configurator(file);
    }

    public class Configurator {
        private final File file;
        private int defaultPage;
        private int spacing;
        private boolean annotationRendering;
        private ScrollHandle scrollHandle;
        private OnPageChangeListener onPageChangeListener;
        private OnLoadCompleteListener onLoadCompleteListener;
        private OnPageErrorListener onPageErrorListener;

        private Configurator(File file) {
            this.file = file;
        }

        public Configurator defaultPage(int page) {
            defaultPage = page;
            return this;
        }

        public Configurator onPageChange(OnPageChangeListener listener) {
            onPageChangeListener = listener;
            return this;
        }

        // Kept; there is no rendering, so annotations are never drawn.
        public Configurator enableAnnotationRendering(boolean enable) {
            annotationRendering = enable;
            return this;
        }

        public Configurator onLoad(OnLoadCompleteListener listener) {
            onLoadCompleteListener = listener;
            return this;
        }

        public Configurator scrollHandle(ScrollHandle handle) {
            scrollHandle = handle;
            return this;
        }

        /** Gap between pages in dp. */
        public Configurator spacing(int dp) {
            spacing = dp;
            return this;
        }

        public Configurator onPageError(OnPageErrorListener listener) {
            onPageErrorListener = listener;
            return this;
        }

        /**
         * Runs synchronously here, so the listeners fire before load returns; the real library
         * decodes on a background task and reports afterwards.
         */
        public void load() {
            int count;
            try {
                String text = read(file);
                if (!text.startsWith("%PDF")) {
                    throw new IOException("not a PDF file: " + file);
                }
                count = 0;
                // Page objects are counted as plain text, so pages stored in compressed object
                // streams are missed, unlike the real viewer's Pdfium count.
                Matcher m = PAGE.matcher(text);
                while (m.find()) {
                    count++;
                }
            } catch (IOException e) {
                pageCount = 0;
                invalidate();
                if (onPageErrorListener != null) {
                    // A file that cannot be read goes to onPageError with page 0; the real library
                    // reports load failures through its onError listener instead.
                    onPageErrorListener.onPageError(0, e);
                }
                return;
            }
            pageCount = count;
            currentPage = defaultPage;
            spacingPx = (int) (spacing * getResources().getDisplayMetrics().density);
            showPageLabel = scrollHandle != null;
            invalidate();
            if (onLoadCompleteListener != null) {
                onLoadCompleteListener.loadComplete(count);
            }
            if (onPageChangeListener != null) {
                onPageChangeListener.onPageChanged(defaultPage, count);
            }
        }
    }

    // Bytes as ISO-8859-1 text: one char per byte, so the ASCII keywords can be matched.
    private static String read(File file) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream in = new FileInputStream(file);
        try {
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toString("ISO-8859-1");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // No page content is rendered: each page is a blank A4-proportioned sheet showing its
        // number, where the real view draws the page itself.
        int pageHeight = width * 297 / 210;
        paint.setTextSize(16 * getResources().getDisplayMetrics().scaledDensity);
        paint.setTextAlign(Paint.Align.CENTER);
        // Pages are stacked from the default page down; only those within the view get drawn.
        for (int i = currentPage, top = 0; i < pageCount && top < getHeight(); i++, top += pageHeight + spacingPx) {
            paint.setColor(Color.WHITE);
            canvas.drawRect(0, top, width, top + pageHeight, paint);
            paint.setColor(Color.DKGRAY);
            canvas.drawText("第 " + (i + 1) + " 页", width / 2f, top + pageHeight / 2f, paint);
        }
        if (showPageLabel && pageCount > 0) {
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText((currentPage + 1) + " / " + pageCount, width - 8, getHeight() - 8, paint);
        }
    }
}
