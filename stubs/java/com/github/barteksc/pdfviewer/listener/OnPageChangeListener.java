// Stand-in for AndroidPdfViewer's OnPageChangeListener: told which page is current.
package com.github.barteksc.pdfviewer.listener;

public interface OnPageChangeListener {

    void onPageChanged(int page, int pageCount);
}
