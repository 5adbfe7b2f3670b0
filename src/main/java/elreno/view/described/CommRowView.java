package elreno.view.described;

import android.content.Context;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BaseCommRowDescriptor;

import elreno.view.googleCard.ExpirableCommunicationCardView;

/**
 * The row of a communication (banner, info, poll or survey) in a page: it shows the
 * communication's card.
 */
public class CommRowView<T extends BaseCommRowDescriptor> extends DescribedView<T> {
    private final ExpirableCommunicationCardView<T> mCard;

    public CommRowView(Context context, ExpirableCommunicationCardView<T> card) {
        super(context, null, 0);
        mCard = card;
        addView(card);
    }

    @Override
    public void init(T descriptor) {
        mCard.setData(descriptor);
    }
}
