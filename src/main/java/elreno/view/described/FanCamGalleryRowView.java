package elreno.view.described;

import android.content.Context;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.FanCamGalleryDescriptor;

import elreno.module.myevents.MyEventsCardView;

/**
 * The row of a fan cam gallery in a page: it shows the gallery's card.
 */
public class FanCamGalleryRowView extends DescribedView<FanCamGalleryDescriptor> {
    private final MyEventsCardView mCard;

    public FanCamGalleryRowView(Context context) {
        super(context, null, 0);
        mCard = new MyEventsCardView(context);
        addView(mCard);
    }

    @Override
    public void init(FanCamGalleryDescriptor descriptor) {
        mCard.setData(descriptor.gallery);
    }
}
