/*
 * Covers activation by QR scan from the first row of ChooseWay and Welcome. askCamera taps row 0
 * and takes the permission request made 200 ms later. answer returns a granted or denied result as
 * an activity result. When granted, the scanner screen must start; the test builds it with a
 * camera reported and feeds ZXingView a greyscale frame of a generated QR code, so the decoded
 * otpauth URI is activated. When denied, only a tip shows and nothing starts.
 */
package com.tencent.authenticator.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import cn.bingoogolapple.qrcode.zxing.ZXingView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.quarevia.mobiletoken.bean.MobileToken;
import com.quarevia.mobiletoken.helper.SQLiteHelper;
import com.tencent.authenticator.AppTestBase;
import com.tencent.authenticator.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Job 5: row 1 asks for the camera, then a scanned QR code is activated. */
public class ActivateByQrCodeTest extends AppTestBase {

    @Test
    public void grantedCameraOpensScannerAndScannedCodeIsActivated() throws Exception {
        ChooseWayActivity chooser = Robolectric.buildActivity(ChooseWayActivity.class).setup().get();
        // The permission explanation panel must show while the request is pending and hide once it
        // is answered.
        View panel = chooser.findViewById(R.id.layout_permission_desc);
        Intent request = askCamera(chooser);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Grants the permission in the shadow application as well, so checks made after the result
        // also pass.
        shadowOf(chooser.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        answer(chooser, request, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.GONE, panel.getVisibility());
        Intent scan = shadowOf(chooser).getNextStartedActivity();
        assertEquals(QRCodeScanActivity.class.getName(), scan.getComponent().getClassName());

        // Reports a camera before the scanner screen is built.
        shadowOf(chooser.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_ANY, true);
        QRCodeScanActivity scanner = Robolectric.buildActivity(QRCodeScanActivity.class, scan).setup().get();
        // The URI uses the same secret as the code tests, and the seed assert at the end expects
        // the same 20 bytes.
        BitMatrix qr = new QRCodeWriter().encode("otpauth://totp/bob?secret=GEZDGNBVGY3TQOJQGEZDGNBVGY3TQOJQ",
                BarcodeFormat.QR_CODE, 240, 240);
        // One luminance byte per pixel, row by row: pixel (3, 2) lands at 2*240+3 = 483; dark
        // modules are 0 and light ones 255.
        byte[] frame = new byte[qr.getWidth() * qr.getHeight()];
        for (int y = 0; y < qr.getHeight(); y++) {
            for (int x = 0; x < qr.getWidth(); x++) {
                frame[y * qr.getWidth() + x] = qr.get(x, y) ? 0 : (byte) 255;
            }
        }
        ((ZXingView) scanner.findViewById(R.id.zxingview)).onPreviewFrame(frame, qr.getWidth(), qr.getHeight());
        // Decoding and activation finish later, so this waits for the tip.
        await(() -> !tip().isEmpty());
        assertEquals(scanner.getString(R.string.msg_operation_success), tip());
        // Moves past the 1500 ms delay before MainActivity starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(MainActivity.class.getName(),
                shadowOf(scanner).getNextStartedActivity().getComponent().getClassName());
        List<MobileToken> tokens = SQLiteHelper.getInstance(scanner).getAllMobileTokens();
        assertEquals(1, tokens.size());
        assertTrue(tokens.get(0).isFavoriteToken());
        assertArrayEquals("12345678901234567890".getBytes(StandardCharsets.US_ASCII), tokens.get(0).getSeed());
    }

    @Test
    public void refusedCameraShowsItsTip() {
        // WelcomeActivity uses its own panel id, layout_permission_desc2.
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        View panel = welcome.findViewById(R.id.layout_permission_desc2);
        Intent request = askCamera(welcome);
        assertEquals(View.VISIBLE, panel.getVisibility());
        // Denied: the panel hides, the refusal tip shows and no scanner starts.
        answer(welcome, request, PackageManager.PERMISSION_DENIED);
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(welcome.getString(R.string.msg_error_can_not_get_permissions), tip());
        assertNull(shadowOf(welcome).getNextStartedActivity());
    }

    /** Taps the first row and returns the permission request made 200 ms later. */
    private static Intent askCamera(ChooseWayActivity activity) {
        idle();
        ((RecyclerView) activity.findViewById(R.id.list_container))
                .findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // Robolectric records the permission request as a started activity for result; reading it
        // from getNextStartedActivity too checks that it is the same intent and clears it, so the
        // scanner check later sees the next intent.
        Intent request = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(request, shadowOf(activity).getNextStartedActivity());
        return request;
    }

    private static void answer(Activity activity, Intent request, int result) {
        // Mimics the platform's permission answer: RESULT_OK with parallel name and result arrays
        // under the package manager's extra keys.
        shadowOf(activity).receiveResult(request, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES",
                        new String[]{Manifest.permission.CAMERA})
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[]{result}));
        idle();
    }

    /** The text of the tip dialog on screen, or "" when the latest dialog is not a showing tip. */}
