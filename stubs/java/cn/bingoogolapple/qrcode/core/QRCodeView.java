// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode.core.QRCodeView): no camera. handleDecode(text)
// hands the given text to the delegate, as a scan would; that is how a run "scans". As with the
// library, a code is handed on only while the camera is open and spotting, and one code per
// startSpot().
package cn.bingoogolapple.qrcode.core;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public abstract class QRCodeView extends RelativeLayout {

    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private Delegate delegate;
    private boolean spotting;
    private boolean cameraOn;

    public QRCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public QRCodeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setResultHandler(Delegate delegate) {
        this.delegate = delegate;
    }

    public void startCamera() {
        cameraOn = true;
    }

    public void stopCamera() {
        cameraOn = false;
    }

    public void startSpot() {
        spotting = true;
    }

    public void stopSpot() {
        spotting = false;
    }

    /** Hands a decoded text to the delegate (stand-in only). */
    public void handleDecode(String text) {
        if (delegate != null && cameraOn && spotting) {
            spotting = false;
            delegate.onScanQRCodeSuccess(text);
        }
    }
}
