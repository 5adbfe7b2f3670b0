/*
 * Runs a camera screen whose lifetime depends on onboarding, permission and the preview surface.
 * While the instructions flag is set, onResume leaves the camera closed and the instructions
 * fragment shows; completing it clears the flag and opens the camera. openCamera returns early
 * when a camera is open and asks for permission first, retrying from onRequestPermissionsResult.
 * onPause releases the camera each time, so onResume reopens it. The preview starts from whichever
 * of openCamera and surfaceCreated runs second. A long press on the capture button goes to
 * FancamAutoFocusClickListener, which gets this activity as its TakePictureCallback.
 */
package elreno.module.fancam;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.sportinginnovations.elreno.core.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import elreno.ElrenoConfig;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoInstructionsFragment;
import elreno.module.main.ElrenoLogger;
import elreno.setting.ElrenoSettings;
import elreno.util.PermissionsUtil;

/**
 * The fan cam: the first time, the onboarding pager, then the camera's picture with a button that,
 * held down, focuses and takes a photo, which is kept in the app's fan cam folder.
 */
public class FancamActivity extends ModuleActivity implements ElrenoInstructionsFragment.OnInstructionsCompletedListener,
        FancamAutoFocusClickListener.TakePictureCallback, SurfaceHolder.Callback {

    /** The folder of the app's files where the photos are kept. */
    public static final String PHOTO_FOLDER = "fancam";
    /**
     * Ties onRequestPermissionsResult back to the camera request made in openCamera.
     */
    private static final int CAMERA_REQUEST = 1044;

    /**
     * Non-null only between a successful openCamera and the next onPause.
     */
    private Camera mCamera;
    /**
     * Rebuilt on each openCamera for the new camera, and told in onPause that its camera was
     * released.
     */
    private FancamAutoFocusClickListener mFocusListener;
    /**
     * Set by surfaceCreated and cleared by surfaceDestroyed; it can still be null when the camera
     * opens.
     */
    private SurfaceHolder mPreviewHolder;

    @Override
    public int getContentResourceID() {
        return R.layout.fancam_activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((SurfaceView) findViewById(R.id.fancamPreview)).getHolder().addCallback(this);
        // The fragment check stops a second instructions fragment from being added when the
        // activity is recreated with the first one restored.
        if (ElrenoSettings.INSTANCE.isFirstTimeFanCamInstructions(this)
                && getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) == null) {
            FancamInstructionsFragment instructions = new FancamInstructionsFragment();
            getSupportFragmentManager().beginTransaction().replace(R.id.fragmentContainer, instructions).commit();
        }
    }

    @Override
    public void onAttachFragment(@NonNull androidx.fragment.app.Fragment fragment) {
        super.onAttachFragment(fragment);
        // Setting the listener on attach also reconnects an instructions fragment restored after
        // recreation.
        if (fragment instanceof FancamInstructionsFragment) {
            ((FancamInstructionsFragment) fragment).setOnInstructionsCompletedListener(this);
        }
    }

    @Override
    public void onInstructionsCompleted() {
        ElrenoSettings.INSTANCE.setFirstTimeFanCamInstruction(this, false);
        // commitNow removes the instructions at once, before the camera opens beneath them.
        getSupportFragmentManager().beginTransaction()
                .remove(getSupportFragmentManager().findFragmentById(R.id.fragmentContainer)).commitNow();
        openCamera();
    }

    @Override
    public void onResume() {
        super.onResume();
        // During onboarding the camera stays closed; onInstructionsCompleted opens it instead.
        if (!ElrenoSettings.INSTANCE.isFirstTimeFanCamInstructions(this)) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The focus listener is told before the release, so it stops using the camera; clearing
        // mCamera lets onResume open it again.
        if (mCamera != null) {
            mFocusListener.setReleased();
            mCamera.release();
            mCamera = null;
        }
    }

    private void openCamera() {
        if (mCamera != null) {
            return;
        }
        // Without permission, mCamera stays null; onRequestPermissionsResult calls openCamera
        // again once access is granted.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            PermissionsUtil.showPermissionsRequestMessage(this, Manifest.permission.CAMERA,
                    R.string.camera_permission_message_fancam, CAMERA_REQUEST);
            return;
        }
        mCamera = Camera.open();
        mFocusListener = new FancamAutoFocusClickListener(mCamera, findViewById(R.id.fancamFocusIndicator), this);
        findViewById(R.id.fancamCaptureButton).setOnLongClickListener(mFocusListener);
        // The capture button shows only once a camera exists for it to use.
        findViewById(R.id.fancamCaptureButton).setVisibility(View.VISIBLE);
        startPreview();
    }

    private void startPreview() {
        try {
            mCamera.setPreviewDisplay(mPreviewHolder);
            mCamera.startPreview();
        } catch (IOException e) {
            // A failed preview is only logged, and the capture button stays visible.
            Log.e(ElrenoConfig.FAN_360_LOG_TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, because openCamera asks for the camera permission
        // alone.
        if (requestCode == CAMERA_REQUEST && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            openCamera();
        }
    }

    /**
     * Takes the photo and keeps it in the app's fan cam folder, then goes back to the picture.
     */
    @Override
    public void takePicture() {
        // The third argument is the JPEG callback; the shutter and raw callbacks are not used.
        mCamera.takePicture(null, null, (data, camera) -> {
            File folder = new File(getFilesDir(), PHOTO_FOLDER);
            // The result of mkdirs is not checked; a folder that could not be made shows up as an
            // IOException when the file is written.
            folder.mkdirs();
            // The name carries the current time in milliseconds, as in fancam_<millis>.jpg, and
            // try-with-resources closes the stream on both paths.
            try (FileOutputStream out = new FileOutputStream(new File(folder, "fancam_" + System.currentTimeMillis() + ".jpg"))) {
                out.write(data);
                ElrenoLogger.showSuccess(this, R.string.fancam_photo_saved);
            } catch (IOException e) {
                ElrenoLogger.showGenericError(this, e);
            }
            // Taking a picture stops the preview, so it is restarted whether the save worked or
            // not.
            camera.startPreview();
        });
    }

    @Override
    public void surfaceCreated(@NonNull SurfaceHolder holder) {
        mPreviewHolder = holder;
        // If the camera opened first, its preview starts now that the surface exists.
        if (mCamera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(@NonNull SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(@NonNull SurfaceHolder holder) {
        // Clearing the holder stops a later openCamera from passing the destroyed surface to the
        // camera.
        mPreviewHolder = null;
    }
}
