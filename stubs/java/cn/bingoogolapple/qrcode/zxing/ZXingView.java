package cn.bingoogolapple.qrcode.zxing;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.View;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Stand-in for the QR code scanner view of the scanner library (not available here), written from
 * QRCodeScanActivity's use of it. There is no camera driver: whatever plays the camera feeds the
 * preview frames through {@link #onPreviewFrame(byte[], int, int)} on the main thread, and while
 * spotting each frame is decoded with ZXing. The decoded text goes to the delegate once, after
 * which spotting stops until it is started again.
 */
public class ZXingView extends View {

    /**
     * 扫码结果回调
     */
    public interface Delegate {
        void onScanQRCodeSuccess(String result);

        void onScanQRCodeOpenCameraError();
    }

    private final QRCodeReader mReader = new QRCodeReader();
    private Delegate mDelegate;
    private boolean mCameraOpened;
    private boolean mSpotting;

    public ZXingView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDelegate(Delegate delegate) {
        mDelegate = delegate;
    }

    /**
     * 打开摄像头；设备没有摄像头时回调 onScanQRCodeOpenCameraError
     */
    public void startCamera() {
        PackageManager pm = getContext().getPackageManager();
        mCameraOpened = pm.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY);
        if (!mCameraOpened && mDelegate != null) {
            mDelegate.onScanQRCodeOpenCameraError();
        }
    }

    /**
     * 开始识别并显示扫描框
     */
    public void startSpotAndShowRect() {
        mSpotting = true;
    }

    public void stopSpot() {
        mSpotting = false;
    }

    public void stopCamera() {
        stopSpot();
        mCameraOpened = false;
    }

    public void onDestroy() {
        stopCamera();
        mDelegate = null;
    }

    /**
     * 摄像头的一帧预览数据
     *
     * @param luminance 亮度数据（Y 平面），每像素一个字节，按行排列
     */
    public void onPreviewFrame(byte[] luminance, int width, int height) {
        if (!mCameraOpened || !mSpotting || mDelegate == null) {
            return;
        }
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(luminance, width, height,
                0, 0, width, height, false);
        String text;
        try {
            text = mReader.decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            // 这一帧没有可识别的二维码
            return;
        }
        mSpotting = false;
        mDelegate.onScanQRCodeSuccess(text);
    }
}
