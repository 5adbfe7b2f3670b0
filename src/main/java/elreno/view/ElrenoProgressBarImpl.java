package elreno.view;

import android.view.View;

/**
 * Shows and hides a progress indicator view of a screen, fragment or card.
 */
public class ElrenoProgressBarImpl {

    private final View mProgressView;

    /**
     * @param progressView the indicator, such as a ProgressBar or a container holding one
     */
    public ElrenoProgressBarImpl(View progressView) {
        mProgressView = progressView;
    }

    /**
     * Shows the indicator.
     */
    public void show() {
        mProgressView.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the indicator.
     */
    public void hide() {
        mProgressView.setVisibility(View.GONE);
    }
}
