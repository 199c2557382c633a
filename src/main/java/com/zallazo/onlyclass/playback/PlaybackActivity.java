/*
 * Shows the lesson title from the intent, passes the recording url to the player view and then
 * seeks to the start offset, so playback begins partway into the recording. On destroy the player
 * is released and reset before the activity itself is torn down.
 */
package com.zallazo.onlyclass.playback;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tencent.liteav.demo.play.SuperPlayerModel;
import com.tencent.liteav.demo.play.SuperPlayerView;
import com.zallazo.onlyclass.R;

/**
 * Plays a finished lesson's recording (play_back_urls) in the super player, from its start time
 * (play_back_start_time, milliseconds).
 */
public class PlaybackActivity extends AppCompatActivity {
    private SuperPlayerView mPlayerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.playback_main_layout);
        ((TextView) findViewById(R.id.playback_title)).setText(getIntent().getStringExtra("play_back_title"));
        mPlayerView = findViewById(R.id.playback_player_view);
        SuperPlayerModel model = new SuperPlayerModel();
        model.url = getIntent().getStringExtra("play_back_urls");
        mPlayerView.playWithModel(model);
        // The extra is in milliseconds and the division leaves whole seconds, so 90500 becomes 90.
        // A missing extra seeks to 0.
        mPlayerView.seek((int) (getIntent().getLongExtra("play_back_start_time", 0) / 1000));
    }

    public void onExitClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        mPlayerView.release();
        mPlayerView.resetPlayer();
        super.onDestroy();
    }
}
