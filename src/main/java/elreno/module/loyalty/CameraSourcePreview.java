package elreno.module.loyalty;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.FrameLayout;

import com.google.android.gms.vision.CameraSource;

import java.io.IOException;

import elreno.module.main.ElrenoLogger;

/**
 * Shows the camera's picture for a CameraSource on a SurfaceView that fills this view. The source
 * starts once it has been given and the surface exists, whichever comes last.
 */
public class CameraSourcePreview extends FrameLayout implements SurfaceHolder.Callback {

    private final SurfaceView mSurfaceView;
    private CameraSource mCameraSource;
    private boolean mStartRequested;
    private boolean mSurfaceAvailable;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        mSurfaceView = new SurfaceView(context);
        mSurfaceView.getHolder().addCallback(this);
        addView(mSurfaceView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    /**
     * Starts the camera source on this preview, at once or as soon as the surface exists.
     *
     * @param cameraSource the source, which needs the camera permission
     * @throws IOException when the camera cannot be opened
     */
    public void start(CameraSource cameraSource) throws IOException {
        mCameraSource = cameraSource;
        mStartRequested = true;
        startIfReady();
    }

    /**
     * Stops the camera; the source can be started again.
     */
    public void stop() {
        if (mCameraSource != null) {
            mCameraSource.stop();
        }
    }

    /**
     * Releases the camera source and its detector for good.
     */
    public void release() {
        if (mCameraSource != null) {
            mCameraSource.release();
            mCameraSource = null;
        }
    }

    @SuppressLint("MissingPermission")
    private void startIfReady() throws IOException {
        if (mStartRequested && mSurfaceAvailable && mCameraSource != null) {
            mCameraSource.start(mSurfaceView.getHolder());
            mStartRequested = false;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mSurfaceAvailable = true;
        try {
            startIfReady();
        } catch (IOException e) {
            ElrenoLogger.showGenericError(getContext(), e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mSurfaceAvailable = false;
    }
}
