/*
 * Shows a camera QR scanner from ScanKit inside the rim frame. It returns the first result whose
 * text is not empty to the caller with RESULT_OK, then finishes. The back image finishes without a
 * result, and the activity forwards its resume, pause and destroy calls to the RemoteView.
 */
package utils;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.example.myapplication.R;
import com.huawei.hms.hmsscankit.RemoteView;

/**
 * Scans the pile's QR code in ScanKit's customised view and returns the first result with text,
 * as an HmsScan in extra "scanResult".
 */
public class ScaningActivity extends AppCompatActivity {
    private RemoteView remoteView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scaning);
        remoteView = new RemoteView.Builder().setContext(this).build();
        remoteView.setOnResultCallback(result -> {
            // Results with no entries or an empty first value are ignored, so the scanner keeps
            // running until a code with text is read.
            if (result != null && result.length > 0 && !TextUtils.isEmpty(result[0].getOriginalValue())) {
                Intent intent = new Intent();
                intent.putExtra("scanResult", result[0]);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        FrameLayout rim = findViewById(R.id.rim);
        // The scanner view fills the rim frame completely; the layout supplies the frame and the
        // back image around it.
        rim.addView(remoteView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        findViewById(R.id.back_img).setOnClickListener(v -> finish());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The scanner view follows the activity's lifecycle only through these forwarded calls.
        remoteView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        remoteView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        remoteView.onDestroy();
    }
}
