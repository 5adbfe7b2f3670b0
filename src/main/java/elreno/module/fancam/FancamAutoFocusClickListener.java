package elreno.module.fancam;

import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import elreno.ElrenoConfig;

/**
 * A long press starts autofocus. The picture is taken when focus succeeds, when the retry limit is
 * passed, or when the button is released. Dragging off the button cancels focus.
 */
public class FancamAutoFocusClickListener implements View.OnLongClickListener {

  /** Number of failed autofocus attempts after which the focus is treated as done */
  private static final int ARBITRARY_AUTOFOCUS_LIMIT = 5;

  /** The camera object */
  private final Camera mCamera;

  /** The camera auto focus square */
  private final View mCameraFocusIndicator;

  /** The callback to take the picture after autofocus is complete */
  private final TakePictureCallback mCallback;

  private Rect rect;

  private int mFailedFocuses;

  /** Once set, the callbacks and listeners stop touching the camera */
  private boolean mReleased = false;

  public FancamAutoFocusClickListener(Camera camera, View cameraFocusIndicator, TakePictureCallback callback) {
    mCamera = camera;
    mCameraFocusIndicator = cameraFocusIndicator;
    mCallback = callback;
  }

  private boolean focusFinished;

  private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
      if (mReleased) {
        return;
      }
      // A failed attempt re-animates the indicator and retries. The sixth failure (more than 5) is
      // treated as success.
      if (!success && !focusFinished) {
        mFailedFocuses++;
        // if you try and autofocus > limit assume autofocus is locked
        if(mFailedFocuses > ARBITRARY_AUTOFOCUS_LIMIT) {
          // Re-enters with success set to true, so the picture is taken through the normal success
          // path.
          autoFocusCallback.onAutoFocus(true, camera);
          return;
        }
        mCameraFocusIndicator.setAlpha(1F);
        PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0F, 1F);
        PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0F, 1F);
        ObjectAnimator.ofPropertyValuesHolder(mCameraFocusIndicator, scaleX, scaleY).start();
        mCamera.autoFocus(this);
      } else {
        // Once the camera has finished focusing, take the photo
        mCameraFocusIndicator.animate().alpha(0F).start();
        // ACTION_UP also sets this flag, so the next pending callback takes the picture even if
        // focus failed.
        focusFinished = true;
        if (mCallback != null) {
          mCallback.takePicture();
        }
      }
    }
  };
  private void beginAutoFocus() {
    if (mReleased) {
      return;
    }
    focusFinished = false;
    mFailedFocuses = 0;
    mCameraFocusIndicator.setAlpha(1F);
    PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 0F, 1F);
    PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 0F, 1F);
    ObjectAnimator.ofPropertyValuesHolder(mCameraFocusIndicator, scaleX, scaleY).start();
    mCamera.autoFocus(autoFocusCallback);
  }

  @Override
  public boolean onLongClick(View v) {
    if (mReleased) {
      return false;
    }
    // The same Parameters object is reused later in the cancel branch to switch back to continuous
    // focus.
    final Camera.Parameters parameters = mCamera.getParameters();
    parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
    mCamera.setParameters(parameters);
    beginAutoFocus();
    v.setOnTouchListener((view, event) -> {
      if (mReleased) {
        return false;
      }
      // Built once from the first touch: the button's drawing rect, 30 px narrower on the left,
      // right and bottom, with the top unchanged.
      if(rect == null){
        rect = new Rect();
        view.getDrawingRect(rect);
        rect.bottom -= 30;
        rect.left += 30;
        rect.right -= 30;
      }
      if(event.getAction() == MotionEvent.ACTION_MOVE && !rect.contains((int)event.getX(), (int)event.getY())){
        // The event is re-dispatched as a cancel, which reaches this same listener and runs the
        // cancel branch.
        event.setAction(MotionEvent.ACTION_CANCEL);
        view.dispatchTouchEvent(event);
        return true;
      }
      switch (event.getAction()) {
        case MotionEvent.ACTION_UP:
          // The user released the camera button mark the autofocus as done.
          focusFinished = true;
          view.performClick();
          view.setOnTouchListener(null);
          return true;
        case MotionEvent.ACTION_CANCEL:
          view.setOnTouchListener(null);
          // The user moved out of the camera button, unlock focus
          if (!focusFinished) {
            focusFinished = true;
            mCamera.cancelAutoFocus();
            mFailedFocuses = 0;
            mCameraFocusIndicator.setAlpha(0F);
          }
          // Continuous mode is restored only if the device lists it. A failing setParameters is
          // logged and ignored.
          boolean isContinuousPictureSupported = false;
          for (String s : parameters.getSupportedFocusModes()) {
            if (s.equals(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
              isContinuousPictureSupported = true;
              break;
            }
          }
          // return to continuous picture
          if (isContinuousPictureSupported) {
            try {
              parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
              mCamera.setParameters(parameters);
            } catch (RuntimeException e) {
              Log.e(ElrenoConfig.FAN_360_LOG_TAG, e.getMessage(), e);
            }
          }
          return true;
        default:
          return false;
      }
    });
    return true;
  }

  /**
   * Mark this object as released to avoid any access by the registered callbacks.
   */
  public void setReleased() {
    // After this, every callback and listener returns early and no longer touches the camera.
    mReleased = true;
  }

  public interface TakePictureCallback {
    void takePicture();
  }
}
