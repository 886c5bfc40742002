/* Stand-in for the YouTube Android Player API, which no registry serves: a plain ImageView. */
package com.google.android.youtube.player;

import android.content.Context;
import android.widget.ImageView;

public class YouTubeThumbnailView extends ImageView {
    public YouTubeThumbnailView(Context context) {
        super(context);
    }
}
