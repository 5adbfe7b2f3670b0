/*
 * Lists a team's bench players in a vertical stack, one inflated row per BenchPlayerDescriptor,
 * using a team colour supplied by the caller. init rebuilds every row when the descriptor changes,
 * and hides the view when the descriptor reports no valid data. Each row shows the player's name,
 * position and number, tints the number's background, shows a substitution arrow for previously
 * active players, and navigates when tapped if the player has a valid link.
 */
package elreno.view.described;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BenchPlayerDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.SoccerBoxScoreListDescriptor;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.util.ViewDescriptorUtils;

public class SoccerBenchedPlayersView extends SoccerBoxScoreRow{

    private SoccerBoxScoreListDescriptor mDescriptor;

    public SoccerBenchedPlayersView(Context context) {
        this(context, null);
    }

    public SoccerBenchedPlayersView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoccerBenchedPlayersView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setOrientation(LinearLayout.VERTICAL);
    }

    @Override
    protected void init(SoccerBoxScoreListDescriptor data, int teamColorResourceId) {
        // Equality is checked on the descriptor alone, so a new team colour passed with an equal
        // descriptor is not applied.
        if (mDescriptor != null && mDescriptor.equals(data)) { return; }
        mDescriptor = data;

        // data is dereferenced here, so it must be non-null. hasValidData alone decides
        // visibility.
        if (data.hasValidData(getContext())) {
            setVisibility(VISIBLE);
            // Existing rows are removed first so rows from earlier descriptors do not pile up.
            removeAllViews();
            for (BenchPlayerDescriptor playerDescriptor : data.players) {
                SoccerBenchPlayerRowView playerRow = new SoccerBenchPlayerRowView(getContext());
                playerRow.init(playerDescriptor, teamColorResourceId);
                addView(playerRow);
            }
        } else {
            // Rows from an earlier descriptor are kept, only hidden.
            setVisibility(GONE);
        }
    }

    /**
     * One bench player row, inflated from its own layout; its fields are fixed once in the
     * constructor.
     */
    private static class SoccerBenchPlayerRowView extends LinearLayout {
        private final TextView mPlayerName;
        private final TextView mPlayerInfo;
        private final View mSubIcon;
        private final TextView mPlayerNumber;

        public SoccerBenchPlayerRowView(Context context) {
            this(context, null);
        }

        public SoccerBenchPlayerRowView(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public SoccerBenchPlayerRowView(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            LayoutInflater.from(context).inflate(R.layout.soccer_box_score_bench_row, this);
            mPlayerName = findViewById(R.id.playerName);
            mPlayerInfo = findViewById(R.id.playerInfo);
            mSubIcon = findViewById(R.id.subArrow);
            mPlayerNumber = findViewById(R.id.playerNumber);

        }

        /**
         * Fills the row from one player. teamColorResourceId is handed straight to setTint, which
         * treats it as a colour int.
         */
        @SuppressLint("SetTextI18n")
        public void init(BenchPlayerDescriptor descriptor, int teamColorResourceId) {
            mPlayerName.setText(descriptor.name);
            mPlayerInfo.setText(descriptor.position);
            mPlayerNumber.setText(descriptor.number);
            // mutate gives this row its own drawable state, so tinting this number's circle does
            // not change others that share the same background. wrap lets DrawableCompat apply the
            // tint on older platforms.
            Drawable circleDrawable = mPlayerNumber.getBackground().mutate();
            circleDrawable = DrawableCompat.wrap(circleDrawable);
            DrawableCompat.setTint(circleDrawable, teamColorResourceId);

            mPlayerNumber.setBackground(circleDrawable);

            // The arrow is only ever made visible here. Rows are created fresh on each rebuild, so
            // for other players it keeps its state from the layout.
            if (descriptor.previouslyActive) {
                mSubIcon.setVisibility(VISIBLE);
            }

            // No click listener is set without a valid link. The navigation listener is built once
            // at bind time, and a tap logs the player's name before navigating.
            if (ViewDescriptorUtils.isValidNavigation(descriptor.link)) {
                OnClickListener listener = ViewDescriptorUtils.generateNavigation(this.getContext(),
                        descriptor.link);
                setOnClickListener((view) -> {
                        FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(this.getContext(),
                          R.string.ga_bench_player_tap, ElrenoGACategory.STATS, descriptor.name);
                        listener.onClick(view);
                    });
            }
        }
    }
}
