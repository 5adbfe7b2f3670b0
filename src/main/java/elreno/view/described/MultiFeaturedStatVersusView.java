package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;

import java.util.List;

import elreno.view.SimpleAssetImageView;

/**
 * The two sides of an event, away then home, each with its logo and name over a featured value:
 * the score once the game is live, the record before it.
 */
public class MultiFeaturedStatVersusView extends LinearLayout {
    private static final int[] SIDES = {R.id.versusAway, R.id.versusHome};

    public MultiFeaturedStatVersusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.multi_featured_stat_versus_view, this);
    }

    /**
     * Shows each side's name and logo.
     *
     * @param sides the away side, then the home side
     */
    public void init(List<Side> sides) {
        for (int i = 0; i < SIDES.length; i++) {
            LinearLayout side = findViewById(SIDES[i]);
            ((TextView) side.findViewById(R.id.versusName)).setText(sides.get(i).name);
            SimpleAssetImageView logo = side.findViewById(R.id.versusImage);
            logo.loadExternalAsset(sides.get(i).imageUrl);
        }
    }

    /**
     * Features each side's score.
     */
    public void handleEventLive(List<Side> sides) {
        for (int i = 0; i < SIDES.length; i++) {
            setValue(i, sides.get(i).score);
        }
    }

    /**
     * Features each side's record.
     */
    public void handlePreGameEvent(List<Side> sides) {
        for (int i = 0; i < SIDES.length; i++) {
            setValue(i, sides.get(i).record);
        }
    }

    private void setValue(int side, String value) {
        ((TextView) findViewById(SIDES[side]).findViewById(R.id.versusValue)).setText(value);
    }

    /**
     * One side of the event.
     */
    public static class Side {
        public final String name;
        public final String imageUrl;
        public final String score;
        public final String record;

        public Side(String name, String imageUrl, String score, String record) {
            this.name = name;
            this.imageUrl = imageUrl;
            this.score = score;
            this.record = record;
        }
    }
}
