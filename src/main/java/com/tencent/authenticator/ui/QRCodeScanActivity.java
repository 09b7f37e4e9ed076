package com.tencent.authenticator.ui;

import android.os.Bundle;

import butterknife.BindView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.BasicActivity;

/**
 * 扫描令牌二维码，识别出的文字按输入的激活码激活
 */
public class QRCodeScanActivity extends BasicActivity implements ZXingView.Delegate {

    @BindView(R.id.zxingview)
    protected ZXingView mZXingView;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_qrcode_scan;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        mZXingView.setDelegate(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 打开摄像头并开始识别
        mZXingView.startCamera();
        mZXingView.startSpotAndShowRect();
    }

    @Override
    protected void onStop() {
        mZXingView.stopSpot();
        mZXingView.stopCamera();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        mZXingView.onDestroy();
        super.onDestroy();
    }

    @Override
    public void onScanQRCodeSuccess(String result) {
        checkAndActivate(result, MainActivity.class);
    }

    @Override
    public void onScanQRCodeOpenCameraError() {
        finishAfterShowFailedTipDialog("打开摄像头失败", 1500);
    }
}
