package com.zallazo.onlyclass.network;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zallazo.onlyclass.R;

/**
 * Shown when the server is too busy to answer. For a failed schedule request (type 10001) retry
 * answers 1015, which asks the course tab to request it again.
 */
public class SystemBusyActivity extends AppCompatActivity {
    /**
     * The caller passes and checks these same numbers, so change them on both sides together.
     */
    public static final int TYPE_SYSTEM_BUSY_SCHEDULE = 10001;
    public static final int RESULT_CODE_RETRY = 1015;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.system_busy_main_layout);
    }

    public void onRetryClick(View view) {
        // Any other type, or none (0), finishes with no result set, which the caller sees as
        // RESULT_CANCELED.
        if (getIntent().getIntExtra("type", 0) == TYPE_SYSTEM_BUSY_SCHEDULE) {
            setResult(RESULT_CODE_RETRY);
        }
        finish();
    }
}
