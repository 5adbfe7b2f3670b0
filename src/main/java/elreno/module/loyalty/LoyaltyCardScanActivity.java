package elreno.module.loyalty;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.SparseArray;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.PermissionChecker;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.vision.CameraSource;
import com.google.android.gms.vision.Detector;
import com.google.android.gms.vision.barcode.Barcode;
import com.google.android.gms.vision.barcode.BarcodeDetector;
import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.CustomerLoyaltyCard;
import com.sportinginnovations.elreno.fan360.alias.LoyaltyAliasTypeCode;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BarcodeType;

import java.io.IOException;
import java.lang.reflect.Field;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.module.profile.ManualInputActivity;
import elreno.service.retrofit.RetrofitLoyaltyService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.PermissionsUtil;
import elreno.util.ResourceUtil;

public class LoyaltyCardScanActivity extends ModuleActivity implements Detector.Processor<Barcode>, Callback<CustomerLoyaltyCard> {

    /**
     * Request code for the Play services error dialog.
     */
    private static final int RC_HANDLE_GMS = 9001;
    /**
     * Request code matched in onActivityResult for the manual entry screen.
     */
    private static final int MANUAL_REQUEST = 7123;

    private static final String SCAN_TITLE = "scanTitle";
    private static final String SCAN_DESCRIPTION = "scanDescription";
    private static final String BARCODE_TYPE = "barcodeType";
    private static final String SCAN_LENGTH = "scanLength";
    private BarcodeType mBarcodeType;
    private CameraSourcePreview mPreview;
    private Camera mCamera;
    private GestureDetector mGestureDetector;
    private boolean mProcessingScan;
    private String mScanDescription;
    private String mScanTitle;
    private CameraSource mCameraSource;

    @Override
    public int getContentResourceID() {
        return R.layout.loyalty_card_scan_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        // Extras are read only if at least one scan key is present. A null or unknown barcode type
        // makes valueOf throw, which leaves mBarcodeType null, so all formats are used.
        if (extras != null && (extras.containsKey(SCAN_TITLE) || extras.containsKey(SCAN_DESCRIPTION) || extras.containsKey(BARCODE_TYPE) || extras.containsKey(SCAN_LENGTH))) {
            mScanTitle = extras.getString(SCAN_TITLE);
            mScanDescription = extras.getString(SCAN_DESCRIPTION);
            String barcodeType = extras.getString(BARCODE_TYPE);
            try {
                mBarcodeType = BarcodeType.valueOf(barcodeType);
            } catch (Exception e) {
                ElrenoLogger.showGenericError(this, "Unable to parse format " + barcodeType);
            }
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        mPreview = findViewById(R.id.preview);
        showProgress();
        asyncInitBarcodeScanner();
        mGestureDetector = new GestureDetector(this, new CaptureGestureListener());

        TextView tv = findViewById(R.id.loyaltyScanTitle);
        if (tv != null) {
            if (!TextUtils.isEmpty(mScanTitle)) {
                tv.setText(mScanTitle);
            } else {
                tv.setText(ResourceUtil.getBrandedStringByName(this, "loyalty_scan_title"));
            }
        }
        tv = findViewById(R.id.loyaltyScanBody);
        if (tv != null) {
            if (!TextUtils.isEmpty(mScanDescription)) {
                tv.setText(mScanDescription);
            } else {
                tv.setText(ResourceUtil.getBrandedStringByName(this, "loyalty_scan_body"));
            }
        }

        Button manualButton = findViewById(R.id.manualInputButton);
        if (manualButton != null) {
            manualButton.setOnClickListener(view -> {
                // send google analytics
                final FirebaseAnalyticsManager gaManager =
                        FirebaseAnalyticsManager.getInstance(this);
                gaManager.sendGAEvent(this, R.string.ga_add_loyalty_card_manual,
                        ElrenoGACategory.PROFILE, 0);
                Intent intent = new Intent(getApplicationContext(), ManualInputActivity.class).setData(getIntent().getData());
                startActivityForResult(intent, MANUAL_REQUEST);
            });
        }
    }

    private void asyncInitBarcodeScanner() {
        new AsyncTask<Void, Void, CameraSource>() {

            @Override
            protected CameraSource doInBackground(Void... voids) {
                createCameraSource();
                // The source is kept in the field; the returned value is not used by
                // onPostExecute.
                return mCameraSource;
            }

            @Override
            protected void onPostExecute(CameraSource cameraSource) {
                startCameraSource();
                hideProgress();
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        // The gesture detector gets the event first; unhandled touches fall through to the default
        // handling.
        return mGestureDetector.onTouchEvent(e) || super.onTouchEvent(e);
    }

    /**
     * Creates the camera source.  The preview size is requested at the largest screen dimension
     * so that the barcode detector can pick up small barcodes.
     */
    @SuppressLint("InlinedApi")
    private void createCameraSource() {
        // Without permission no source is built. Tapping the preview asks again, and a grant in
        // onRequestPermissionsResult reruns the initialisation.
        if (!checkCameraPermission()) {
            return;
        }
        Context context = getApplicationContext();

        // A barcode detector is created to track barcodes; this activity receives the detection results.
        BarcodeDetector.Builder builder = new BarcodeDetector.Builder(context);
        // With no configured type every format is detected.
        builder.setBarcodeFormats(mBarcodeType != null ? mBarcodeType.getBarcodeType() : Barcode.ALL_FORMATS);
        BarcodeDetector barcodeDetector = builder.build();
        barcodeDetector.setProcessor(this);

        // If the detector is not operational yet, tell the user whether low storage is blocking
        // the download of the native library or whether it is still being downloaded.
        if (!barcodeDetector.isOperational()) {
            final int messageId;
            IntentFilter lowstorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
            // A null receiver only returns the current sticky broadcast; a non-null result means
            // the low-storage state is in effect.
            boolean hasLowStorage = registerReceiver(null, lowstorageFilter) != null;
            if (hasLowStorage) {
                messageId = R.string.loyalty_low_storage_error;
            } else {
                messageId = R.string.loyalty_downloading_message;
            }
            // Posted to the main thread because this method runs inside doInBackground.
            new Handler(Looper.getMainLooper()).post(() -> ElrenoLogger.showInfo(this, messageId));
        }
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // A square size at the longest side is requested; for example, a 1080×1920 screen asks for
        // 1920×1920, and the camera picks the closest size it supports.
        int largestDimension = Math.max(metrics.widthPixels, metrics.heightPixels);

        // Creates the camera source on the back camera, feeding frames to the barcode detector.
        CameraSource.Builder cameraBuilder = new CameraSource.Builder(getApplicationContext(), barcodeDetector)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .setRequestedPreviewSize(largestDimension, largestDimension)
                .setRequestedFps(15.0f)
                .setAutoFocusEnabled(true);

        mCameraSource = cameraBuilder.build();
    }

    private boolean checkCameraPermission() {
        if (PermissionChecker.checkCallingOrSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            // Called from doInBackground, so the listener and the prompt are set up on the main thread.
            runOnUiThread(() -> {
                mPreview.setOnClickListener(v -> PermissionsUtil.showPermissionsRequestMessage(this, Manifest.permission.CAMERA, R.string.camera_permission_message_barcode_scanner, 1043));
                PermissionsUtil.showPermissionsRequestMessage(this, Manifest.permission.CAMERA, R.string.camera_permission_message_barcode_scanner, 1043);
            });
            return false;
        }
        return true;
    }

    /**
     * Restarts the camera.
     */
    @Override
    public void onResume() {
        super.onResume();

        startCameraSource();
    }

    /**
     * Stops the camera.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (mPreview != null) {
            // Pausing only stops the preview; onDestroy releases it.
            mPreview.stop();
        }
    }

    /**
     * Releases the resources associated with the camera source, the associated detectors, and the
     * rest of the processing pipeline.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mPreview != null) {
            mPreview.release();
        }
    }

    /**
     * Starts or restarts the camera source, if it exists.  If the camera source doesn't exist yet
     * (e.g., because onResume was called before the camera source was created), this will be called
     * again when the camera source is created.
     */
    private void startCameraSource() throws SecurityException {

        // check that the device has play services available.
        int code = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(
                getApplicationContext());
        // The error dialog does not stop the method; it still tries to start the camera.
        if (code != ConnectionResult.SUCCESS) {
            Dialog dlg =
                    GoogleApiAvailability.getInstance().getErrorDialog(this, code, RC_HANDLE_GMS);
            dlg.show();
        }

        // Called from both onPostExecute and onResume. Whichever runs while mCameraSource is still
        // null does nothing, so the camera starts once the source exists and the activity is
        // resumed.
        if (mCameraSource != null) {
            try {
                mPreview.start(mCameraSource);
                // Looked up only after the preview has started; before that the field may still be
                // null.
                mCamera = getCamera(mCameraSource);
                if (mCamera != null) {
                    Camera.Parameters cameraParams = mCamera.getParameters();
                    // If continuous video focus is unsupported, the mode falls back to single auto
                    // focus and the user is told to tap. CaptureGestureListener turns a tap into
                    // autoFocus().
                    if (cameraParams != null && !mCamera.getParameters().getSupportedFocusModes().contains(
                            Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)
                            ) {
                        cameraParams.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
                        mCamera.setParameters(cameraParams);
                        ElrenoLogger.showInfo(this, R.string.loyalty_scan_tap_focus_message);
                    }
                }
            } catch (IOException e) {
                // Once released and nulled, later calls from onResume skip the camera until
                // asyncInitBarcodeScanner builds a new source.
                mCameraSource.release();
                mCameraSource = null;
            }
        }
    }

    /**
     * Return Camera Object from a GoogleMobileVision CameraSource Object using Reflection
     *
     * @param cameraSource CameraSource
     * @return Camera
     */
    public static Camera getCamera(CameraSource cameraSource) {
        // Scans CameraSource's declared fields for the first one of type Camera. It returns null
        // if there is no such field, if its value is null, or if reading it fails, and it never
        // looks past that first field.
        Field[] declaredFields = CameraSource.class.getDeclaredFields();

        for (Field field : declaredFields) {
            if (field.getType() == Camera.class) {
                field.setAccessible(true);
                try {
                    Camera camera = (Camera) field.get(cameraSource);
                    if (camera != null) {
                        return camera;
                    }
                    break;
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                break;
            }
        }
        return null;
    }


    /**
     * Called by the detector to deliver detection results.
     * Only the first detected barcode is submitted, and only while no other scan is being processed.
     */
    @Override
    public void receiveDetections(Detector.Detections<Barcode> detections) {
        SparseArray<Barcode> barcodes = detections.getDetectedItems();
        // The detector calls this for many frames in a row. The flag is set before posting, so
        // later frames are dropped until restartScanning clears it; only one card request is in
        // flight at a time.
        if (barcodes.size() > 0 && !mProcessingScan) {
            mProcessingScan = true;
            // Takes whichever barcode sits at the first index of the sparse array, not a
            // particular tracking id.
            final Barcode thisCode = barcodes.get(barcodes.keyAt(0));
            // UI work and the request are posted to the main thread because detection results
            // arrive off it.
            new Handler(Looper.getMainLooper()).post(() -> {
                showProgress();
                ElrenoLogger.showInfo(this, R.string.loyalty_scan_processing);
                RetrofitLoyaltyService service = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitLoyaltyService.class);
                CustomerLoyaltyCard card = new CustomerLoyaltyCard(LoyaltyAliasTypeCode.CARD_NUMBER, null, thisCode.rawValue);
                // Retrofit delivers the result to onResponse or onFailure below, and each of those
                // either finishes the activity or clears mProcessingScan.
                service.createLoyaltyCard(AccountManager.getInstance().getAccount().id, card).enqueue(this);
            });
        }
    }

    @Override
    public void onResponse(Call<CustomerLoyaltyCard> call, Response<CustomerLoyaltyCard> response) {
        if (response.isSuccessful()) {
            cardSuccessfullyAdded(response.body());
        } else {
            // A conflict ends the activity. A not-found response offers a retry, and any other
            // error code takes the failure path so scanning resumes.
            if (response.code() == 409) { // 409 Conflict
                ElrenoLogger.showPrettyError(this, response, R.string.loyalty_scan_connections_exceeded);
                // close the activity
                finish();
            } else if (response.code() == 404) {  // 404 Not Found
                ElrenoLogger.showDebugMessage(this, response);
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                AlertDialog myAlert;
                builder.setMessage(R.string.loyalty_error_dialog_message);
                // The cancel listener also restarts scanning, so dismissing the dialog with back
                // never leaves mProcessingScan stuck at true.
                builder.setPositiveButton(R.string.loyalty_error_dialog_action_tryagain, (dialog, id) -> restartScanning()).setNegativeButton(R.string.loyalty_error_dialog_action_cancel, (dialog, id) -> {
                    // close the activity
                    finish();
                }).setOnCancelListener(dialog -> restartScanning());
                myAlert = builder.show();
                // Taps outside the dialog do not dismiss it; the user must pick an action or press
                // back.
                myAlert.setCanceledOnTouchOutside(false);
            } else {
                ElrenoLogger.showDebugMessage(this, response);
                // Reuses the failure path with no throwable so the progress is hidden and
                // detection resumes.
                onFailure(call, null);
            }
        }
    }

    private void cardSuccessfullyAdded(CustomerLoyaltyCard body) {
        ElrenoLogger.showSuccess(this, R.string.loyalty_connected_success);
        // The new card is appended to the cached account so other screens see it without
        // refetching.
        AccountManager.getInstance().getAccount().customerLoyaltyCards.add(body);
        finish();
    }

    @Override
    public void onFailure(Call<CustomerLoyaltyCard> call, Throwable t) {
        ElrenoLogger.showGenericError(this, t);
        restartScanning();
    }

    private void restartScanning() {
        mProcessingScan = false;
        hideProgress();
    }

    /**
     * {@link Detector.Processor} callback; nothing to release here.
     */
    @Override
    public void release() {

    }

    /**
     * Triggers an autofocus of the camera on a single tap.
     */
    private class CaptureGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
            if (mCamera != null) {
                mCamera.autoFocus(null);
                return true;
            }
            return false;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == MANUAL_REQUEST) {
            if (resultCode == RESULT_OK) {
                // ManualInputActivity returns the created card under the "loyalty" extra.
                cardSuccessfullyAdded(data.getParcelableExtra("loyalty"));
            } else if (resultCode == ManualInputActivity.INPUT_CANCELLED) {
                finish();
            }
        }
    }

    /**
     * Callback for the result from requesting permissions. This method
     * is invoked for every call on {@link #requestPermissions(String[], int)}.
     * <p>
     * <strong>Note:</strong> It is possible that the permissions request interaction
     * with the user is interrupted. In this case you will receive empty permissions
     * and results arrays which should be treated as a cancellation.
     * </p>
     *
     * @param requestCode  The request code passed in {@link #requestPermissions(String[], int)}.
     * @param permissions  The requested permissions. Never null.
     * @param grantResults The grant results for the corresponding permissions
     *                     which is either {@link PackageManager#PERMISSION_GRANTED}
     *                     or {@link PackageManager#PERMISSION_DENIED}. Never null.
     * @see #requestPermissions(String[], int)
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == 1043) {
            // Permissions and grantResults are parallel arrays; when the request was interrupted
            // both are empty and nothing happens.
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                    // Once granted, the tap-to-ask listener is removed so the preview no longer
                    // re-prompts.
                    mPreview.setOnClickListener(null);
                    asyncInitBarcodeScanner();
                }
            }
        }
    }
}
