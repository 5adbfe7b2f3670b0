/*
 * Drives the fan-cam activity and its autofocus button under Robolectric. Activity tests open the
 * screen through the deep link in open(), which also idles the main looper so that work the
 * activity posts has run before anything is asserted. Listener tests skip the activity and put
 * FancamAutoFocusClickListener on a bare View, feeding it long clicks, touch events and autofocus
 * answers by hand. answerFocus() keeps the shadow camera's callback state the way a camera that
 * accepts a new request from inside its own callback would.
 */
package elreno.module.fancam;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.sportinginnovations.elreno.core.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.setting.ElrenoSettings;
import elreno.util.ElrenoNavigator;

/**
 * The fan cam, opened by its deep link: the onboarding the first time, then the button that, held
 * down, focuses Android's camera (Robolectric's) and takes a photo.
 */
@RunWith(RobolectricTestRunner.class)
public class FancamTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();

    @Before
    public void grantCamera() {
        // Granted before every test so the activity can open the camera instead of stopping at a
        // permission request.
        shadowOf(mContext).grantPermissions(Manifest.permission.CAMERA);
    }

    @Test
    public void theOnboardingShowsTheFirstTimeAndItsLastPageLeadsToTheCamera() {
        FancamActivity fancam = open();
        ViewPager pager = fancam.findViewById(R.id.viewPager);
        View continueButton = fancam.findViewById(R.id.instructionsContinueButton);
        // The continue button stays hidden until the pager reaches its last page.
        assertEquals(View.INVISIBLE, continueButton.getVisibility());

        pager.setCurrentItem(3);
        // Idling lets the pager's page-change callbacks run, and these reveal the continue button
        // before it is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        continueButton.performClick();

        // Finishing the onboarding clears the persisted first-time flag, so the second open() at
        // the end also comes up without the pager.
        assertFalse(ElrenoSettings.INSTANCE.isFirstTimeFanCamInstructions(mContext));
        assertNull(fancam.findViewById(R.id.viewPager));
        assertEquals(View.VISIBLE, fancam.findViewById(R.id.fancamCaptureButton).getVisibility());
        assertNull(open().findViewById(R.id.viewPager));
    }

    @Test
    public void holdingTheButtonFocusesThenTakesAndKeepsAPhoto() {
        // With the flag cleared, the activity goes straight to the capture button.
        ElrenoSettings.INSTANCE.setFirstTimeFanCamInstruction(mContext, false);
        FancamActivity fancam = open();
        View button = fancam.findViewById(R.id.fancamCaptureButton);
        assertTrue(button.performLongClick());
        // The camera is held in a private field, so reflection fetches it to reach its shadow.
        ShadowCamera camera = shadowOf((Camera) ReflectionHelpers.getField(fancam, "mCamera"));
        assertTrue(camera.hasRequestedAutoFocus());

        camera.invokeAutoFocusCallback(true, null);

        // A successful focus takes the picture and writes exactly one file into the photo folder
        // under the app's files directory.
        assertEquals(1, new File(mContext.getFilesDir(), FancamActivity.PHOTO_FOLDER).list().length);
    }

    @Test
    public void failedFocusIsRetriedFiveTimesThenThePhotoIsTakenOrAtOnceOnRelease() {
        Camera camera = Camera.open();
        AtomicInteger photos = new AtomicInteger();
        View button = new View(mContext);
        button.setOnLongClickListener(new FancamAutoFocusClickListener(camera, new View(mContext), photos::incrementAndGet));

        // Traced: each of five failed answers asks for focus again, with no photo. The sixth
        // failure stops retrying and takes the photo, so the count goes from 0 to 1.
        button.performLongClick();
        for (int i = 0; i < 5; i++) {
            answerFocus(camera, false);
        }
        assertEquals(0, photos.get());
        answerFocus(camera, false);
        assertEquals(1, photos.get());

        // A new press counts its failed focuses afresh.
        button.performLongClick();
        // One failure after a fresh press is a first retry, not a sixth, so the count stays at 1.
        answerFocus(camera, false);
        assertEquals(1, photos.get());

        button.performLongClick();
        // The release reaches the listener as a touch on the button. The next failed focus then
        // takes the photo at once instead of retrying.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
        answerFocus(camera, false);
        assertEquals(2, photos.get());
    }

    @Test
    public void slidingOffTheButtonCancelsTheFocusWithoutAPhoto() {
        Camera camera = Camera.open();
        View button = new View(mContext);
        button.layout(0, 0, 200, 100);
        AtomicInteger photos = new AtomicInteger();
        button.setOnLongClickListener(new FancamAutoFocusClickListener(camera, new View(mContext), photos::incrementAndGet));

        button.performLongClick();
        // The first move, at the centre of the 200 by 100 layout, keeps the focus request. The
        // second, at y 90, cancels it before any photo is taken.
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 50));
        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 90));

        assertFalse(shadowOf(camera).hasRequestedAutoFocus());
        assertEquals(0, photos.get());
    }

    @Test
    public void aCameraReleasedWhileTheButtonIsHeldIsLeftAloneWhenTheFingerSlidesOff() {
        Camera camera = Camera.open();
        View button = new View(mContext);
        button.layout(0, 0, 200, 100);
        FancamAutoFocusClickListener listener = new FancamAutoFocusClickListener(camera, new View(mContext), () -> { });
        button.setOnLongClickListener(listener);

        button.performLongClick();
        // Once the camera is marked released, the slide-off must leave it alone, so its focus
        // request is still recorded afterwards.
        listener.setReleased();
        button.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 100, 90));

        assertTrue(shadowOf(camera).hasRequestedAutoFocus());
    }

    private FancamActivity open() {
        // setup() takes the activity through create, start, resume and visible.
        FancamActivity fancam = Robolectric.buildActivity(FancamActivity.class,
                ElrenoNavigator.generateInternalNavigationIntent(mContext, "elreno://fancam")).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return fancam;
    }

    /**
     * Answers the camera's autofocus request as the camera would; unlike Robolectric's
     * invokeAutoFocusCallback, a request made by the answer itself stays pending.
     */
    private static void answerFocus(Camera camera, boolean success) {
        ShadowCamera shadow = shadowOf(camera);
        Camera.AutoFocusCallback callback = ReflectionHelpers.getField(shadow, "autoFocusCallback");
        // The callback and the busy flag are cleared before the call, not after, so an autofocus
        // request that the callback makes itself is kept as the new pending one instead of being
        // wiped.
        ReflectionHelpers.setField(shadow, "autoFocusCallback", null);
        ReflectionHelpers.setField(shadow, "autoFocusing", false);
        callback.onAutoFocus(success, camera);
    }

    private static MotionEvent touch(int action, float x, float y) {
        // Down time and event time are both now. The last argument is the meta state.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }
}
