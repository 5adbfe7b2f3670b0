package elreno.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BaseCommRowDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewType;

import elreno.view.described.CommRowView;
import elreno.view.described.DescribedView;
import elreno.view.described.ProfileHero;
import elreno.view.described.TextDescription;
import elreno.view.googleCard.CommunicationCardView;
import elreno.view.googleCard.PollCardView;
import elreno.view.googleCard.SurveyCardView;

/**
 * Builds the views of view descriptors and follows their navigation.
 */
public final class ViewDescriptorUtils {

    private ViewDescriptorUtils() {
    }

    /**
     * @param context    the context of the view
     * @param descriptor a descriptor of a kind that this build shows
     * @return a new view for the descriptor's kind, not yet showing it
     */
    public static DescribedView<? extends ViewDescriptor> generateDescribedViewForDescriptor(Context context,
                                                                                          ViewDescriptor descriptor) {
        if (descriptor.type == ViewType.TEXT_DESCRIPTION) {
            return new TextDescription(context);
        }
        if (descriptor.type == ViewType.PROFILE_HERO) {
            return new ProfileHero(context);
        }
        if (descriptor.type == ViewType.POLL_COMM_ROW) {
            return new CommRowView<>(context, new PollCardView(context));
        }
        if (descriptor.type == ViewType.SURVEY_COMM_ROW) {
            return new CommRowView<>(context, new SurveyCardView(context));
        }
        if (descriptor.type == ViewType.BANNER_COMM_ROW || descriptor.type == ViewType.INFO_COMM_ROW) {
            return new CommRowView<BaseCommRowDescriptor>(context, new CommunicationCardView(context));
        }
        throw new IllegalArgumentException("No view shows descriptors of type " + descriptor.type);
    }

    /**
     * @param descriptor a descriptor, or null
     * @return whether the descriptor has a navigation value to follow
     */
    public static boolean isValidNavigation(ViewDescriptor descriptor) {
        return descriptor != null && !TextUtils.isEmpty(descriptor.navigationValue);
    }

    /**
     * @param context    the context to start from
     * @param descriptor a descriptor with a valid navigation
     * @return a click listener that opens the app's deep link through ElrenoNavigator, or any other
     * link in the app that views it
     */
    public static View.OnClickListener generateNavigation(Context context, ViewDescriptor descriptor) {
        return view -> {
            Uri link = Uri.parse(descriptor.navigationValue);
            Intent intent = ElrenoNavigator.SCHEME.equals(link.getScheme())
                    ? ElrenoNavigator.generateInternalNavigationIntent(context, descriptor.navigationValue)
                    : new Intent(Intent.ACTION_VIEW, link);
            if (intent != null) {
                context.startActivity(intent);
            }
        };
    }
}
