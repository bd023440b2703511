/*
 * Stand-in for Huawei ScanKit's RemoteView, which no registry here serves: only the members this
 * app calls. There is no camera here: camera frames come in as Bitmaps through onPreviewFrame, and
 * while the view is resumed zxing decodes the QR code in each one and hands its text to the result
 * callback.
 */
package com.huawei.hms.hmsscankit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.huawei.hms.ml.scan.HmsScan;

public class RemoteView extends FrameLayout {
    public interface OnResultCallback {
        void onResult(HmsScan[] result);
    }

    private OnResultCallback callback;
    private boolean resumed;

    private RemoteView(Context context) {
        super(context);
    }

    public void setOnResultCallback(OnResultCallback callback) {
        this.callback = callback;
    }

    public void onResume() {
        resumed = true;
    }

    public void onPause() {
        resumed = false;
    }

    public void onDestroy() {
        callback = null;
    }

    /** One camera frame; a frame without a readable QR code gives no result. */
    public void onPreviewFrame(Bitmap frame) {
        if (!resumed || callback == null) {
            return;
        }
        int width = frame.getWidth();
        int height = frame.getHeight();
        int[] pixels = new int[width * height];
        frame.getPixels(pixels, 0, width, 0, 0, width, height);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(width, height, pixels)))).getText();
            callback.onResult(new HmsScan[]{new HmsScan(text)});
        } catch (ReaderException e) {
            // nothing readable in this frame
        }
    }

    public static class Builder {
        private Activity context;

        public Builder setContext(Activity context) {
            this.context = context;
            return this;
        }

        public RemoteView build() {
            return new RemoteView(context);
        }
    }
}
