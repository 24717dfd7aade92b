/*
 * Opens a full-screen video view, points it at the file path passed in the "path" extra, attaches
 * the platform media controller and starts playing at once.
 */
package com.valdelix.baselibrary.activity;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.valdelix.baselibrary.base.BaseActivity;
import com.valdelix.macrochip.sj.gps.pro.R;

/** Plays the mp4 file named by the "path" extra. */
public class VideoPlayMp4Activity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setFullscreen();
        setContentView(R.layout.activity_video_play_mp4);
        VideoView videoView = findViewById(R.id.video_vv);
        videoView.setVideoPath(getIntent().getStringExtra("path"));
        // Attached before start, so the play, pause and seek controls are there from the first
        // touch.
        videoView.setMediaController(new MediaController(this));
        videoView.start();
    }
}
