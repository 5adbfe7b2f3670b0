/*
 * Shows a soccer box score card: a title, one SoccerSectionView per section in the descriptor, and
 * an optional button that opens FullBoxScoreActivity. Every section gets the same team colour,
 * read from the descriptor's metadata. init rebuilds the sections container whenever a different
 * descriptor arrives, and hides the card when there is no descriptor or section list. The button
 * is added as the last child of that same container. Its tap handler looks up the event id in the
 * metadata, passes it to the full box score screen, and sends it to analytics.
 */
package elreno.view.described;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DescriptorMetadata;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.SoccerBoxScoreDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.SoccerBoxScoreSectionDescriptor;

import java.util.Iterator;
import java.util.List;

import elreno.domain.ElrenoGACategory;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.util.ColorUtil;
import elreno.util.LocalizedStringUtil;

public class SoccerBoxScore extends DescribedView<SoccerBoxScoreDescriptor> {

    private SoccerBoxScoreDescriptor mDescriptor;
    private final LinearLayout mSectionsContainer;
    /**
     * Starts as the view from the layout and is replaced by a freshly inflated one whenever
     * showButton is set.
     */
    private TextView mSeeAllButton;
    private TextView mTitleView;


    public SoccerBoxScore(Context context) {
        this(context, null);
    }

    public SoccerBoxScore(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SoccerBoxScore(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        getLayoutInflater().inflate(R.layout.soccer_box_score, this);
        mSectionsContainer = findViewById(R.id.soccerBoxScoreSectionsContainer);
        mSeeAllButton = findViewById(R.id.seeAllTextView);
        mTitleView = findViewById(R.id.buttonListTitle);
    }

    @Override
    public void init(SoccerBoxScoreDescriptor data) {

        if (mDescriptor != null && mDescriptor.equals(data)) {
            return;
        }
        mDescriptor = data;

        // A null descriptor or section list hides the whole card. An empty list still shows the
        // card, with a title and no sections.
        if (data == null || data.sections == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        // The title is hidden when the localized name comes back empty.
        String title = LocalizedStringUtil.getString(getContext(), data.name);
        if (!TextUtils.isEmpty(title)) {
            mTitleView.setVisibility(VISIBLE);
            mTitleView.setText(title);
        } else {
            mTitleView.setVisibility(GONE);
        }

        // Also removes any see-all button added for the previous descriptor, since it lives in
        // this container.
        mSectionsContainer.removeAllViews();

        // Computed once and shared by every section.
        int teamColor = ColorUtil.getTeamColorFromMetadata(data.metaData);
        for (int i = 0; i < data.sections.size(); i++) {
            SoccerBoxScoreSectionDescriptor sectionDescriptor = data.sections.get(i);
            SoccerSectionView section = new SoccerSectionView(getContext());
            section.init(sectionDescriptor, teamColor);

            // Every section after the first gets a divider background. With three sections,
            // indexes 1 and 2 get one and index 0 does not.
            if (i > 0) {
                section.setBackgroundResource(R.drawable.card_divider);

            }
            mSectionsContainer.addView(section);
        }

        if (mDescriptor.showButton) {
            // Passing the container with attachToRoot false gives the button the container's
            // layout params; it is added explicitly on the next lines.
            mSeeAllButton = (TextView) getLayoutInflater().inflate(R.layout.see_all_text_view, mSectionsContainer, false);
            mSeeAllButton.setBackgroundResource(R.drawable.card_action_background);
            mSectionsContainer.addView(mSeeAllButton);
            mSeeAllButton.setText(R.string.soccer_box_score_see_full_boxscore);
            mSeeAllButton.setOnClickListener(view -> {
                Intent fullBoxScoreActivityIntent = new Intent(getContext(), FullBoxScoreActivity.class);
                // Reads the field at tap time, so the metadata of the descriptor bound when tapped
                // is used.
                List<DescriptorMetadata> metaData = mDescriptor.metaData;
                DescriptorMetadata md = null;
                // Find the first metadata entry holding the event id
                if ((metaData != null) && !metaData.isEmpty()) {
                    Iterator<DescriptorMetadata> iterator = mDescriptor.metaData.iterator();
                    while (iterator.hasNext()) {
                        DescriptorMetadata candidate = iterator.next();
                        // Entries with a null type are skipped, and the first EVENT_ID entry wins.
                        if (candidate.type != null && candidate.type.equals(DescriptorMetadataType.EVENT_ID)) {
                            md = candidate;
                            break;
                        }
                    }
                }
                // Without an event id, the activity starts with no eventId extra and analytics
                // receives an empty string.
                if (md != null) {
                    fullBoxScoreActivityIntent.putExtra("eventId", md.value);
                }
                FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(getContext(), R.string.ga_full_box_score,
                   ElrenoGACategory.SPORT_SOCCER, (md != null) ? md.value : "");
                getContext().startActivity(fullBoxScoreActivityIntent);
            });
        }
    }
}
