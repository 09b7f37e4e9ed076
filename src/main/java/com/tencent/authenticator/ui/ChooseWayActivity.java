/*
 * Lets the user choose how to add a token from a two-row list. The first row starts camera QR
 * scanning, and the second asks for a code received by mail or text message. Scanning needs the
 * CAMERA permission; if it is missing, an explanation panel is shown while the system request runs
 * and hidden when an answer arrives. The typed code is trimmed and passed to checkAndActivate with
 * MainActivity as the target.
 */
package com.tencent.authenticator.ui;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.quarevia.mobiletoken.helper.LogHelper;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.authenticator.R;
import com.tencent.authenticator.ui.basic.BasicActivity;
import com.tencent.authenticator.ui.component.RecycleViewForTableHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 显示提示信息，用户可选择添加方式，扫码还是输入获取码
 */

public class ChooseWayActivity extends BasicActivity {
    @BindView(R.id.btn_back)
    protected QMUIAlphaImageButton mBackBtn;
    @BindView(R.id.list_container)
    protected RecyclerView mListContainer;

    private List<RecycleViewForTableHelper.CommonCellItemData> mMyItems;

    private View permissionLayout;

    @Override
    protected int getContentLayoutResId() {
        return R.layout.activity_choose_way;
    }

    @OnClick(R.id.btn_back)
    public void onBackBtnClick(View view) {
        finish();
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Layout variants may carry either id for the permission panel, so the second id is tried
        // when the first is absent.
        permissionLayout = findViewById(R.id.layout_permission_desc);
        if (permissionLayout == null) {
            permissionLayout = findViewById(R.id.layout_permission_desc2);
        }

        // Row order matters: the click handler below maps position 0 to scanning and position 1 to
        // code entry.
        mMyItems = new ArrayList<>();
        mMyItems.add(new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_IMAGE_DOUBLE_TEXT_SPEC,
                "二维码激活",
                "打开摄像头扫描令牌二维码",
                R.drawable.ic_qrcode_colorful, -1));
        mMyItems.add(new RecycleViewForTableHelper.CommonCellItemData(RecycleViewForTableHelper.CellViewType.LEFT_IMAGE_DOUBLE_TEXT_SPEC,
                "短信/邮件激活码",
                "输入激活码，激活令牌",
                R.drawable.ic_message_colorful, -1));
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mListContainer.setLayoutManager(layoutManager);
        // Uses 24 dp of spacing between cells, converted to pixels.
        mListContainer.addItemDecoration(new RecycleViewForTableHelper.CellItemSpaceDecoration(QMUIDisplayHelper.dp2px(this, 24)));
        mListContainer.setAdapter(
                new RecycleViewForTableHelper.CommonTableAdapter(mMyItems, (v, pos) -> {
                    if (pos == 0) {
                        checkPermissionsAndStartQrCodeScan();
                    } else if (pos == 1) {
                        showCodeInputDialog();
                    }
                }));
    }

    void checkPermissionsAndStartQrCodeScan() {
        //Android 6.0以后需要为Camera申请权限
        RxPermissions rxPermissions = RxPermissions.getInstance(this);
        // If the permission is already granted, the scanner opens at once and the panel is never
        // shown.
        boolean isCameraPermissionGranted = rxPermissions.isGranted(Manifest.permission.CAMERA);
        if (isCameraPermissionGranted) {
            startActivity(new Intent(ChooseWayActivity.this, QRCodeScanActivity.class));
        } else {
            // The request is delayed 200 ms through mHandler. The panel becomes visible first, so
            // it is on screen while the system dialog asks.
            mHandler.postDelayed(() -> {
                permissionLayout.setVisibility(View.VISIBLE);
                String[] requestPermission = {Manifest.permission.CAMERA};
                // requestEach emits one result per requested name, here only CAMERA. The panel is
                // hidden on that result, and a denial shows a toast instead of opening the
                // scanner.
                RxPermissions.getInstance(mContext)
                        .requestEach(requestPermission)
                        .subscribe(permission -> {
                            permissionLayout.setVisibility(View.GONE);
                            if (!permission.granted) {
                                showSimpleToast(R.string.msg_error_can_not_get_permissions);
                            } else {
                                startActivity(new Intent(ChooseWayActivity.this, QRCodeScanActivity.class));
                            }
                        }, throwable -> {
                            // Errors from the permission request are only logged.
                            LogHelper.e(throwable.getMessage());
                        });
            }, 200);
        }
    }

    void showCodeInputDialog() {
        showSingleInputDialog("请输入您邮件/短信中激活码", "", "", null,
                "", "激活", true, null,
                (dialog, editText) -> {
                    dialog.dismiss();
                    // The input view arrives untyped and is cast to EditText. The dialog is
                    // already dismissed, and surrounding whitespace is trimmed before activation.
                    String secCode = ((EditText)editText).getText().toString().trim();
                    checkAndActivate(secCode, MainActivity.class);
                });
    }

}
