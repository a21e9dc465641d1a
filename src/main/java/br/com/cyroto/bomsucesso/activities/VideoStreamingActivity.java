/*
 * Full-screen VideoView that plays the address passed as the URL_VIDEO extra, with the standard
 * media controls, starting as soon as the screen is created.
 */
package br.com.cyroto.bomsucesso.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plays the live video (an .m3u8 address, "URL_VIDEO").
 */
public class VideoStreamingActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        VideoView videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        // The URL_VIDEO extra must be set: Uri.parse throws on null.
        videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("URL_VIDEO")));
        videoView.start();
    }
}
