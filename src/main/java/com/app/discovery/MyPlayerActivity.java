/*
 * Plays one video full screen: the "url" extra is parsed as a URI, given to a VideoView with
 * standard playback controls, and playback is started straight away in onCreate.
 */
package com.app.discovery;

import android.net.Uri;
import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

/**
 * Plays the video at the "url" extra.
 */
public class MyPlayerActivity extends BaseCompactActivity {
	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_player);
		setUpActionBar("Video");
		videoView = (VideoView) findViewById(R.id.videoView);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoURI(Uri.parse(getIntent().getStringExtra("url")));
		videoView.start();
	}
}
