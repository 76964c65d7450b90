// Stand-in for AndroidPdfViewer's ScrollHandle: marks a page indicator handed to PDFView.
package com.github.barteksc.pdfviewer.scroll;

public interface ScrollHandle {
}
