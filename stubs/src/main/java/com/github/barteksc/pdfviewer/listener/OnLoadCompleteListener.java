/* Stand-in for the AndroidPdfViewer library, a renderer: told when the document is loaded. */
package com.github.barteksc.pdfviewer.listener;

public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
