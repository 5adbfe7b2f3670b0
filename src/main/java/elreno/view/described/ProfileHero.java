/*
 * Renders a profile header from a ProfileHeroDescriptor: an optional background colour and asset,
 * the person's image and localized name, and a row of check-in stats. The constructor inflates the
 * layout and makes the person image open ProfileImagePickerActivity when tapped. init fills the
 * views and does nothing when an equal descriptor is passed again. It calls clear first so the
 * previous name and stats do not linger. populateCheckInStats rebuilds the stats row from scratch
 * each time it runs.
 */
package elreno.view.described;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ProfileHeroDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.checkIn.CheckInStat;

import java.util.List;

import elreno.util.ColorUtil;
import elreno.util.LocalizedStringUtil;
import elreno.view.CheckInStatItemView;
import elreno.view.GenericCircleAssetImageView;
import elreno.view.aspectRatio.AspectRatioImageView;

public class ProfileHero extends DescribedView<ProfileHeroDescriptor> {

    private AspectRatioImageView mBackgroundImage;
    private GenericCircleAssetImageView mPersonImage;
    private TextView mPersonName;
    /**
     * Last descriptor bound; init compares against it with equals to skip rebinding.
     */
    private ProfileHeroDescriptor mDescriptor;
    private final CardView mCheckInStatsContainer;

    public ProfileHero(Context context) {
        this(context, null);
    }

    public ProfileHero(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProfileHero(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getLayoutInflater().inflate(R.layout.default_profile_hero, this);
        mBackgroundImage = findViewById(R.id.profileHeroBackground);
        mBackgroundImage.setRetainImage(true);

        mPersonImage = findViewById(R.id.profileHeroImage);
        mPersonImage.setStrokeWidth(getResources().getDimensionPixelSize(R.dimen.stats_core_player_image_border));
        mPersonImage.setDefaultImage(R.drawable.profile_placeholder);
        mPersonImage.setRetainImage(true);
        mPersonImage.setBackgroundColor(getResources().getColor(R.color.grey));
        // Tapping the person's picture starts the image picker screen from this view's own
        // context.
        mPersonImage.setOnClickListener(view -> {
            Intent profileImageIntent = new Intent(getContext(), ProfileImagePickerActivity.class);
            getContext().startActivity(profileImageIntent);
        });

        mPersonName = findViewById(R.id.profileHeroName);

        mCheckInStatsContainer = findViewById(R.id.checkInStatsContainer);
    }

    @Override
    public void init(ProfileHeroDescriptor data) {
        // An equal descriptor means nothing to redraw. The first call always proceeds because
        // nothing is stored yet.
        if (mDescriptor != null && mDescriptor.equals(data)) { return; }

        mDescriptor = data;
        clear();

        // Integer.MIN_VALUE stands for no colour. It is kept when hexColor is null or empty, and
        // the background colour from any earlier descriptor is then left in place.
        int backgroundColor = Integer.MIN_VALUE;
        if (!TextUtils.isEmpty(mDescriptor.hexColor)) {
            backgroundColor = ColorUtil.getColorFromHexString(mDescriptor.hexColor);
        }

        if (backgroundColor != Integer.MIN_VALUE) {
            mBackgroundImage.setBackgroundColor(backgroundColor);
        }

        // With no image, the background keeps whatever asset an earlier descriptor loaded, since
        // clear does not reset it.
        if (mDescriptor.image != null) {
            mBackgroundImage.loadAsset(mDescriptor.image);
        }

        // person is read without a null check, so every descriptor must carry a person.
        mPersonImage.loadAsset(mDescriptor.person.image);
        mPersonName.setText(LocalizedStringUtil.getString(getContext(), mDescriptor.person.name));
        // When the list is null or empty, the stats container stays GONE as set by clear.
        if (mDescriptor.checkInStats != null && !mDescriptor.checkInStats.isEmpty()) {
            populateCheckInStats(mDescriptor.checkInStats);
        }
    }

    private void populateCheckInStats(List<CheckInStat> statItems) {
        // Drops the row built for an earlier descriptor so stats are not shown twice.
        mCheckInStatsContainer.setVisibility(View.VISIBLE);
        mCheckInStatsContainer.removeAllViews();

        LinearLayout statsRow = new LinearLayout(getContext());
        statsRow.setOrientation(LinearLayout.HORIZONTAL);
        statsRow.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        mCheckInStatsContainer.addView(statsRow);
        for (CheckInStat checkInStat : statItems) {
            CheckInStatItemView statItem = new CheckInStatItemView(getContext());
            statItem.setCheckInStat(checkInStat);
            // indexOf returns the first equal element, so equal duplicate stats all report the
            // first match's index. With three distinct stats, only the one at index 2 gets
            // setLast(true).
            statItem.setLast(statItems.indexOf(checkInStat) == (statItems.size() - 1));
            // A width of 0 with weight 1.0 splits the row evenly, so with four stats each takes a
            // quarter of the width.
            statItem.setLayoutParams(new LinearLayout.LayoutParams(0,
                    LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f));

            statsRow.addView(statItem);
        }
    }

    /**
     * Resets only the name text and hides the stats container; the images and background colour
     * are untouched.
     */
    private void clear() {
        mPersonName.setText(null);
        mCheckInStatsContainer.setVisibility(View.GONE);
    }
}
