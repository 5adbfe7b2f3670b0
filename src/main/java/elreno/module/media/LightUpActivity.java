/*
 * Flashes the screen between two colours by fading a foreground view from opaque to transparent
 * over a background view and back again, without end. parseExtras reads the cycle length, both
 * colours and the warning text from the launch extras. onResume then shows a warning dialog until
 * the user has once accepted it, and starts the animation. onPause cancels the animation, and the
 * next onResume builds a new one. The window stays lit for as long as it is shown.
 */
package elreno.module.media;

import android.animation.ObjectAnimator;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;

import elreno.ElrenoConfig;
import elreno.module.ModuleActivity;
import elreno.setting.ElrenoSettings;
import elreno.util.ColorUtil;

public class LightUpActivity extends ModuleActivity {
    private static final String LIGHT_DURATION = "duration";
    private static final String PRIMARY_COLOR = "primaryColor";
    private static final String SECONDARY_COLOR = "secondaryColor";
    private static final String WARNING_BODY = "warnMessage";
    private View mForegroundView;
    private View mBackgroundView;
    private int mDuration;
    private String mPrimaryColor;
    private String mSecondaryColor;
    private String mWarningBody;
    private ObjectAnimator mAnimator;

    @Override
    public int getContentResourceID() {
        return R.layout.light_up_activity;
    }

    @Override
    public void parseExtras(Bundle bundle) {
        super.parseExtras(bundle);
        // Without extras the defaults below apply, as to extras that hold none of these keys.
        if (bundle == null) {
            bundle = Bundle.EMPTY;
        }
        if (bundle != null) {
            if (bundle.containsKey(LIGHT_DURATION)) {
                // The duration arrives as a string extra and must hold a decimal integer number of
                // milliseconds, because Integer.valueOf parses it.
                mDuration = Integer.valueOf(bundle.getString(LIGHT_DURATION));
            } else {
                // Default full cycle of 1000 ms.
                mDuration = 1000;
            }
            if (bundle.containsKey(PRIMARY_COLOR)) {
                mPrimaryColor = bundle.getString(PRIMARY_COLOR);
            }
            if (bundle.containsKey(SECONDARY_COLOR)) {
                mSecondaryColor = bundle.getString(SECONDARY_COLOR);
            }
            if (bundle.containsKey(WARNING_BODY)) {
                mWarningBody = bundle.getString(WARNING_BODY);
            } else {
                // With no custom text, the warning dialog falls back to the packaged resource
                // string.
                mWarningBody = getResources().getString(R.string.light_up_warning_body);
            }
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        mForegroundView = findViewById(R.id.foregroundView);
        mBackgroundView = findViewById(R.id.backgroundView);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The stored flag becomes true only through the OK button. Cancel and back both finish the
        // activity and leave the flag false, so the dialog comes back on the next launch.
        if (!ElrenoSettings.INSTANCE.getLightUpActivityWarningPrompt(this)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setMessage(mWarningBody);
            builder.setTitle(R.string.light_up_warning_title);
            // The acknowledgement is saved before the animation starts, so later resumes skip the
            // dialog.
            builder.setPositiveButton(R.string.dialog_positive_ok, (DialogInterface dialog, int which) -> {
                ElrenoSettings.INSTANCE.setLightUpActivityWarningPrompt(this, true);
                initAnimation();
            });
            builder.setNegativeButton(R.string.dialog_negative_cancel, (DialogInterface dialog, int which) -> {
                LightUpActivity.this.finish();
            });
            // A back press or a tap outside the dialog is handled the same as Cancel.
            builder.setOnCancelListener((DialogInterface dialog) -> {
                LightUpActivity.this.finish();
            });

            builder.show();
        } else {
            initAnimation();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // onResume starts the flashing again.
        if (mAnimator != null) {
            mAnimator.cancel();
        }
    }

    private void initAnimation() {
        // With no primary colour given, the configured call-to-action colour is used; with no
        // secondary colour given, white is used.
        int primaryColor = mPrimaryColor == null ? ElrenoConfig.callToActionColor(this) :
                ColorUtil.getColorFromHexString(mPrimaryColor);
        int secondaryColor = mSecondaryColor == null ? Color.WHITE :
                ColorUtil.getColorFromHexString(mSecondaryColor);
        mForegroundView.setBackgroundColor(primaryColor);
        mBackgroundView.setBackgroundColor(secondaryColor);
        // Fading the foreground alpha from 1 to 0 uncovers the background colour, so the screen
        // moves between the two colours.
        ObjectAnimator anim = ObjectAnimator.ofFloat(mForegroundView, View.ALPHA, 1.0F, 0.0F);
        // Each direction takes half the cycle, and REVERSE plays every other repeat backwards, so
        // one fade-out plus one fade-in fills the cycle: 1000 ms gives 500 ms each way. Integer
        // division drops any remainder, so 1001 also gives 500.
        anim.setDuration(mDuration / 2);
        // Runs until the activity pauses.
        anim.setRepeatCount(ObjectAnimator.INFINITE);
        anim.setRepeatMode(ObjectAnimator.REVERSE);
        anim.start();
        // The animator is kept so that onPause can cancel it.
        mAnimator = anim;
    }
}
