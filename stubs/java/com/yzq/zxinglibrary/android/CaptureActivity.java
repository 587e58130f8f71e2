// Stand-in for yzq zxing's CaptureActivity (not served; the camera is a device), started by
// ProjectPatrol and UserFragment for a QR scan. A plain screen that says no camera is at hand;
// tapping it or going back closes it with RESULT_CANCELED and no "codedContent", so nothing is scanned.
package com.yzq.zxinglibrary.android;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

public class CaptureActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText("没有可用的相机，无法扫码");
        text.setOnClickListener(v -> finish());
        setContentView(text);
        setResult(RESULT_CANCELED);
    }
}
