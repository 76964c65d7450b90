// Stand-in for AndroidPdfViewer's DefaultScrollHandle: when set, PDFView shows a "page / count" label.
package com.github.barteksc.pdfviewer.scroll;

import android.content.Context;

public class DefaultScrollHandle implements ScrollHandle {

    public DefaultScrollHandle(Context context) {
    }
}
