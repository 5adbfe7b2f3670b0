package elreno.module.lightUp;

import android.animation.ObjectAnimator;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sportinginnovations.elreno.core.R;

import elreno.module.BaseModuleFragment;
import elreno.util.ColorUtil;

/**
 * The light-up show itself: the first colour fades to the second one under it and back, over and
 * over, until the fan leaves the screen.
 */
public class LightUpFragment extends BaseModuleFragment {

    private static final String FIRST_COLOR_KEY = "firstColor";
    private static final String SECOND_COLOR_KEY = "secondColor";
    /** One fade out and back in, in milliseconds. */
    private static final int FLASH_DURATION = 1000;

    private String mFirstColor;
    private String mSecondColor;
    private ObjectAnimator mAnimator;

    /**
     * @param config      the show, from which the two colours were chosen
     * @param firstColor  the colour flashed, as a hex string
     * @param secondColor the colour under it, as a hex string
     * @return the show's screen
     */
    public static LightUpFragment newInstance(LightUpConfig config, String firstColor, String secondColor) {
        LightUpFragment fragment = new LightUpFragment();
        Bundle args = new Bundle();
        args.putString(FIRST_COLOR_KEY, firstColor);
        args.putString(SECOND_COLOR_KEY, secondColor);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments) {
        super.parseArguments(arguments);
        mFirstColor = arguments.getString(FIRST_COLOR_KEY);
        mSecondColor = arguments.getString(SECOND_COLOR_KEY);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.light_up_activity, container, false);
        View foreground = view.findViewById(R.id.foregroundView);
        foreground.setBackgroundColor(ColorUtil.getColorFromHexString(mFirstColor));
        view.findViewById(R.id.backgroundView).setBackgroundColor(ColorUtil.getColorFromHexString(mSecondColor));
        mAnimator = ObjectAnimator.ofFloat(foreground, View.ALPHA, 0F);
        mAnimator.setDuration(FLASH_DURATION / 2);
        mAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        mAnimator.setRepeatMode(ObjectAnimator.REVERSE);
        mAnimator.start();
        return view;
    }

    @Override
    public void onDestroyView() {
        mAnimator.cancel();
        super.onDestroyView();
    }
}
