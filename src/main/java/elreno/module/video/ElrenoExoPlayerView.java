package elreno.module.video;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the card's video player: no video player library runs here, so this plain view
 * holds the player's place in a card's layout and stops nothing but its own showing when released.
 */
public class ElrenoExoPlayerView extends FrameLayout {

    public ElrenoExoPlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Releases the player as its card leaves the screen: the stand-in hides.
     */
    public void release() {
        setVisibility(GONE);
    }
}
