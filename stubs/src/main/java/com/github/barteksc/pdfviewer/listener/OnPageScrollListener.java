/* Stand-in for the AndroidPdfViewer library, a renderer: told of page scrolling. */
package com.github.barteksc.pdfviewer.listener;

public interface OnPageScrollListener {
    void onPageScrolled(int page, float positionOffset);
}
