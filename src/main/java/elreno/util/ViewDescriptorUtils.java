package elreno.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BaseCommRowDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewType;

import java.util.Date;
import java.util.EnumMap;
import java.util.Map;
import java.util.function.Function;

import elreno.view.described.CommRowView;
import elreno.view.described.DescribedView;
import elreno.view.described.ProfileHero;
import elreno.view.described.SignInReminder;
import elreno.view.described.StatEventWithBoxScoreCardView;
import elreno.view.described.TextDescription;
import elreno.view.googleCard.CommunicationCardView;
import elreno.view.googleCard.PollCardView;
import elreno.view.googleCard.SurveyCardView;

/**
 * Builds the views of view descriptors and follows their navigation.
 */
public final class ViewDescriptorUtils {

    /**
     * The view classes of the descriptor types that this build shows.
     */
    private static final Map<ViewType, Function<Context, DescribedView<? extends ViewDescriptor>>> VIEWS =
            new EnumMap<>(ViewType.class);

    static {
        VIEWS.put(ViewType.TEXT_DESCRIPTION, TextDescription::new);
        VIEWS.put(ViewType.PROFILE_HERO, ProfileHero::new);
        VIEWS.put(ViewType.SIGN_IN_REMINDER, SignInReminder::new);
        VIEWS.put(ViewType.STAT_EVENT_CARD, StatEventWithBoxScoreCardView::new);
        VIEWS.put(ViewType.POLL_COMM_ROW, context -> new CommRowView<>(context, new PollCardView(context)));
        VIEWS.put(ViewType.SURVEY_COMM_ROW, context -> new CommRowView<>(context, new SurveyCardView(context)));
        VIEWS.put(ViewType.BANNER_COMM_ROW,
                context -> new CommRowView<BaseCommRowDescriptor>(context, new CommunicationCardView(context)));
        VIEWS.put(ViewType.INFO_COMM_ROW, VIEWS.get(ViewType.BANNER_COMM_ROW));
    }

    private ViewDescriptorUtils() {
    }

    /**
     * @param context    the context of the view
     * @param descriptor a descriptor of a kind that this build shows
     * @return a new view for the descriptor's kind, not yet showing it
     */
    public static DescribedView<? extends ViewDescriptor> generateDescribedViewForDescriptor(Context context,
                                                                                          ViewDescriptor descriptor) {
        if (!canShow(descriptor)) {
            throw new IllegalArgumentException("No view shows descriptors of type " + descriptor.type);
        }
        return VIEWS.get(descriptor.type).apply(context);
    }

    /**
     * @param descriptor a descriptor
     * @return whether a view of this build shows descriptors of its type
     */
    public static boolean canShow(ViewDescriptor descriptor) {
        return descriptor != null && VIEWS.containsKey(descriptor.type);
    }

    /**
     * @param view a view
     * @return whether some of the view is on the screen
     */
    public static boolean isViewVisible(View view) {
        return view.isShown() && view.getGlobalVisibleRect(new Rect());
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

    /**
     * @param context a context of the app
     * @param date    a moment, or null
     * @return its day, with the month abbreviated, and its time; empty for none
     */
    public static String generateDateTimeStringFromWrapper(Context context, Date date) {
        return date == null ? "" : DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }
}
