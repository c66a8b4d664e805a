/*
 * The start button launches the system camera. The photo comes back in onActivityResult, is
 * compressed to Base64 JPEG and is passed to the SDK's compare on a worker thread. Every outcome
 * is turned into a Bundle and handed to the hosting activity, which swaps to the result page with
 * it. Outcomes are the comparison answer, an exception, or a local failure such as no camera or no
 * picture.
 */
package com.webank.facelight.ui.fragment;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import com.webank.facelight.R;
import com.webank.facelight.api.WbCloudFaceVerifySdk;
import com.webank.facelight.net.model.result.RiskInfo;
import com.webank.facelight.ui.FaceVerifyActivity;

import java.io.ByteArrayOutputStream;

import org.json.JSONObject;

/**
 * The face page: takes the user's face with the camera, sends it to be compared and opens the
 * result page with the answer.
 */
public class FaceLiveFragment extends BaseFaceFragment {
    /**
     * Request code checked in onActivityResult, so results for other requests fall through
     * untouched.
     */
    private static final int REQUEST_FACE = 7001;
    private TextView tipText;

    @Override
    public void setupViews() {
        setContentLayout(R.layout.wbcf_face_live_layout);
        initBaseViews();
        tipText = (TextView) findView(R.id.wbcf_live_tip);
        findClickView(R.id.wbcf_live_start);
    }

    @Override
    public void onClick(View view) {
        // Only the start button is registered with this listener in setupViews; any other id is
        // ignored.
        if (view.getId() != R.id.wbcf_live_start) {
            return;
        }
        try {
            startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_FACE);
        } catch (ActivityNotFoundException e) {
            // When no app can handle the capture intent, the flow ends at once with local error
            // 41001 instead of crashing on the exception.
            showResult(localError("41001", getStringValue(R.string.wbcf_no_camera)));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_FACE) {
            return;
        }
        // The capture intent names no output location, so the picture is expected as a Bitmap in
        // the "data" extra. A cancelled capture, a missing intent and a missing extra all end as
        // local error 41000.
        Bitmap face = resultCode == Activity.RESULT_OK && data != null ? (Bitmap) data.getParcelableExtra("data") : null;
        if (face == null) {
            showResult(localError("41000", getStringValue(R.string.wbcf_no_face)));
            return;
        }
        tipText.setText(R.string.wbcf_comparing);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        face.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // NO_WRAP keeps the Base64 text on one line, without the newline Base64.DEFAULT inserts
        // every 76 characters.
        final String image = Base64.encodeToString(jpeg.toByteArray(), Base64.NO_WRAP);
        // Both are taken here on the main thread. The worker then posts back through a handler
        // bound to the main looper and calls compare with the application context, never the
        // fragment's own context.
        final Handler main = new Handler(Looper.getMainLooper());
        final android.content.Context context = requireContext().getApplicationContext();
        // kept across a rotation, so the answer reaches the recreated activity
        setRetainInstance(true);
        // compare runs off the main thread. Its answer, or the failure, is always posted back so
        // the page switch happens on the main thread.
        new Thread(() -> {
            Bundle result;
            try {
                result = compareResult(WbCloudFaceVerifySdk.getInstance().compare(context, image));
            } catch (Exception e) {
                // Any exception from compare or from building the bundle becomes failure 51100
                // with retry "1". A null exception message is stored as the text "null".
                result = new Bundle();
                result.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", false);
                result.putString("faceCode", "51100");
                result.putString("faceMsg", String.valueOf(e.getMessage()));
                result.putString("isRetry", "1");
            }
            final Bundle answer = result;
            main.post(() -> showResult(answer));
        }, "wbcf-compare").start();
    }

    private static Bundle compareResult(JSONObject rsp) {
        Bundle bundle = new Bundle();
        // Success only when code is exactly "0". optString returns "" for a missing code, which
        // counts as failure.
        boolean success = "0".equals(rsp.optString("code"));
        bundle.putBoolean("FACE_UPLOAD_VERIFY_SUCCESS", success);
        bundle.putString("faceCode", rsp.optString("code"));
        bundle.putString("faceMsg", rsp.optString("msg"));
        bundle.putString("sign", rsp.optString("sign"));
        bundle.putString("liveRate", rsp.optString("liveRate"));
        bundle.putString("similiraty", rsp.optString("similarity"));
        // A response without a retry field defaults to "1".
        bundle.putString("isRetry", rsp.optString("retry", "1"));
        // riskInfo is put only when the response holds that object, so the result page may find no
        // such key.
        JSONObject risk = rsp.optJSONObject("riskInfo");
        if (risk != null) {
            RiskInfo info = new RiskInfo();
            info.deviceInfoLevel = risk.optString("deviceInfoLevel");
            info.riskInfoLevel = risk.optString("riskInfoLevel");
            bundle.putSerializable("riskInfo", info);
        }
        return bundle;
    }

    /**
     * Builds a failure raised on the device. It is flagged with faceLocalError, the message serves
     * as both faceMsg and faceShowMsg, and retry is "1". No FACE_UPLOAD_VERIFY_SUCCESS key is put.
     */
    private static Bundle localError(String code, String message) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("faceLocalError", true);
        bundle.putString("faceCode", code);
        bundle.putString("faceMsg", message);
        bundle.putString("faceShowMsg", message);
        bundle.putString("isRetry", "1");
        return bundle;
    }

    private void showResult(Bundle bundle) {
        // If the fragment is detached or hosted by another activity, this check fails and the
        // result is dropped without a page switch.
        if (getActivity() instanceof FaceVerifyActivity) {
            ((FaceVerifyActivity) getActivity()).switchFragment(FaceVerifyActivity.PageType.FaceResultFragment, bundle);
        }
    }
}
