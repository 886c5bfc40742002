/*
 * Stand-in for the YouTube Android Player API, which no registry serves. It plays nothing: the
 * player it hands out records the video that is cued and shows its id.
 */
package com.google.android.youtube.player;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class YouTubePlayerView extends TextView implements YouTubePlayer.Provider {

    private String cuedVideo;

    public YouTubePlayerView(Context context) {
        super(context);
        setBackgroundColor(Color.BLACK);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setMinHeight(200);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        listener.onInitializationSuccess(this, new YouTubePlayer() {
            @Override
            public void setShowFullscreenButton(boolean show) {
            }

            @Override
            public void cueVideo(String videoId) {
                cuedVideo = videoId;
                setText("YouTube video " + videoId);
            }
        }, false);
    }

    public String getCuedVideo() {
        return cuedVideo;
    }
}
