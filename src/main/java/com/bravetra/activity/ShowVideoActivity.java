/*
 * Shows one VideoView with a MediaController whose next and previous buttons step
 * AlbumCache.nowVideoIndex by one and replay. Only play writes the index here, so it stays the
 * position of the video on screen.
 */
package com.bravetra.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.bravetra.utils.AlbumCache;

/** Plays AlbumCache's video full screen; previous and next move through its list. */
public class ShowVideoActivity extends Activity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        videoView = new VideoView(this);
        setContentView(videoView);
        MediaController mediaController = new MediaController(this);
        // setPrevNextListeners takes the next listener first, then the previous one, hence +1
        // before -1.
        mediaController.setPrevNextListeners(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(AlbumCache.nowVideoIndex + 1);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play(AlbumCache.nowVideoIndex - 1);
            }
        });
        videoView.setMediaController(mediaController);
        play(AlbumCache.nowVideoIndex);
    }

    private void play(int index) {
        // Out-of-range steps are ignored: with four videos, a next press at index 3 keeps playing
        // index 3 and leaves the index unchanged, and an empty list plays nothing.
        if (index < 0 || index >= AlbumCache.VIDEO_LIST.size()) {
            return;
        }
        AlbumCache.nowVideoIndex = index;
        videoView.setVideoPath(AlbumCache.VIDEO_LIST.get(index).getFile().getAbsolutePath());
        videoView.start();
    }
}
