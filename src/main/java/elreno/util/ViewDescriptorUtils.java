package elreno.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.View;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BaseCommRowDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.EpisodeDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigationType;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.VersusMetadata;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewType;

import java.util.Date;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import elreno.module.media.view.RadioService;
import elreno.view.actionablescoreboard.ActionableScoreboardView;
import elreno.view.described.CommRowView;
import elreno.view.described.DescribedView;
import elreno.view.described.FanCamGalleryRowView;
import elreno.view.described.MultiFeaturedStatVersusView;
import elreno.view.described.RosterScrollerView;
import elreno.view.described.SoccerBoxScore;
import elreno.view.described.TweetScrollerView;
import elreno.view.featuredshows.FeaturedShowsView;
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
        VIEWS.put(ViewType.SOCCER_BOX_SCORE, SoccerBoxScore::new);
        VIEWS.put(ViewType.ACTIONABLE_SCOREBOARD, ActionableScoreboardView::new);
        VIEWS.put(ViewType.FEATURED_SHOWS, FeaturedShowsView::new);
        VIEWS.put(ViewType.TWEET_SCROLLER, TweetScrollerView::new);
        VIEWS.put(ViewType.ROSTER, RosterScrollerView::new);
        VIEWS.put(ViewType.FAN_CAM_GALLERY, FanCamGalleryRowView::new);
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
     * @param button a button, or null
     * @return whether the button has a navigation to follow
     */
    public static boolean isValidButton(ButtonDescriptor button) {
        return button != null && button.hasValidData();
    }

    /**
     * @param context a context of the app
     * @param date    a date and time, or null
     * @return the date and time as the fan's settings show them, or an empty text without one
     */
    public static String generateDateTimeStringFromWrapper(Context context, Date date) {
        return date == null ? "" : DateUtils.formatDateTime(context, date.getTime(),
                DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_ABBREV_MONTH);
    }

    /**
     * @param metadata the two sides of an event
     * @return the away side, then the home side, as the versus view shows them
     */
    public static List<MultiFeaturedStatVersusView.Side> createVersusFromMetadata(VersusMetadata metadata) {
        return List.of(
                new MultiFeaturedStatVersusView.Side(metadata.awayName, metadata.awayImageUrl, metadata.awayScore,
                        metadata.awayRecord),
                new MultiFeaturedStatVersusView.Side(metadata.homeName, metadata.homeImageUrl, metadata.homeScore,
                        metadata.homeRecord));
    }

    /**
     * @param context    the context to start from
     * @param descriptor a descriptor with a valid navigation
     * @return a click listener that plays the episode of a PLAY_EPISODE navigation (the link's id,
     * title and audioUrl), or opens the app's deep link through ElrenoNavigator, or any other link
     * in the app that views it
     */
    public static View.OnClickListener generateNavigation(Context context, ViewDescriptor descriptor) {
        return view -> {
            Uri link = Uri.parse(descriptor.navigationValue);
            if (descriptor.navigationType == NavigationType.PLAY_EPISODE) {
                EpisodeDescriptor episode = new EpisodeDescriptor();
                episode.id = UUID.fromString(link.getQueryParameter("id"));
                episode.title = link.getQueryParameter("title");
                episode.audioUrl = link.getQueryParameter("audioUrl");
                context.startService(new Intent(context, RadioService.class).setData(link)
                        .putExtra(RadioService.EXTRA_EPISODE, episode));
                return;
            }
            Intent intent = ElrenoNavigator.SCHEME.equals(link.getScheme())
                    ? ElrenoNavigator.generateInternalNavigationIntent(context, descriptor.navigationValue)
                    : new Intent(Intent.ACTION_VIEW, link);
            if (intent != null) {
                context.startActivity(intent);
            }
        };
    }
}
