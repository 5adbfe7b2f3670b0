/*
 * Robolectric tests that fetch BaseCommRowDescriptor rows from the view-page service, build the
 * app's view for each, click answers and check the texts and visibilities that follow. Before each
 * test the content URL points at mStandIn's server, a fan signs in and a bare activity is set up.
 * row pages through a view page by nextToken and picks a row by id; show builds, initializes and
 * attaches its view and drains the main looper. Later results are waited for with await.
 */
package elreno.view.googleCard;

import static elreno.TestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.test.core.app.ApplicationProvider;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.BaseCommRowDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import elreno.TestSupport;
import elreno.service.retrofit.RetrofitViewPageService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.setting.ElrenoSettings;
import elreno.util.ViewDescriptorUtils;
import elreno.view.described.DescribedView;

/**
 * Polls, surveys, banners and info rows of the pages that the Fan360 stand-in serves, shown by the
 * views that the app makes for them, for a signed-in fan.
 */
@RunWith(RobolectricTestRunner.class)
public class PollsAndSurveysTest {

    private final Application mContext = ApplicationProvider.getApplicationContext();
    @Rule
    public final TestSupport.StandIn mStandIn = new TestSupport.StandIn();
    private AppCompatActivity mActivity;

    @Before
    public void signIn() throws Exception {
        ElrenoSettings.INSTANCE.setFan360ContentURL(mContext, mStandIn.url() + "content/");
        TestSupport.signIn(mContext, "dana@elreno.test", "matchday1", false);
        // setupActivity creates, starts and resumes the activity; show swaps its content for each
        // view.
        mActivity = Robolectric.setupActivity(AppCompatActivity.class);
    }

    @Test
    public void aPollTakesOneAnswerThenShowsEachAnswersPercentage() throws Exception {
        View poll = show(row("elreno", "ELRENO_HOME", "poll-1"));
        List<QuestionAnswerButtonView> buttons = answers(poll);
        assertTrue(buttons.get(0).hasOnClickListeners() && buttons.get(1).hasOnClickListeners());

        buttons.get(0).performClick();
        // Other answers are disabled right after the click, before any result arrives.
        assertFalse(buttons.get(1).isEnabled());
        // With only this fan's answer, the chosen answer shows 100% and the other 0%; the buttons
        // are looked up afresh on each try.
        await(() -> answers(poll).size() == 2 && "100%".equals(percent(answers(poll).get(0))));
        assertEquals("0%", percent(answers(poll).get(1)));
        // The results header shows once answered; a closed poll keeps it gone.
        assertEquals(View.VISIBLE, poll.findViewById(R.id.pollAnswerHeader).getVisibility());

        // Shown again from the page, the answered poll keeps its results and takes no answer.
        View again = show(row("elreno", "ELRENO_HOME", "poll-1"));
        assertEquals("100%", percent(answers(again).get(0)));
        assertFalse(answers(again).get(1).hasOnClickListeners());
    }

    @Test
    public void aClosedPollShowsItsResultsWithoutTakingAnAnswer() throws Exception {
        View poll = show(row("elreno", "ELRENO_HOME", "poll-2"));
        // poll-2 is closed: no answer takes a click, and each shows 0%.
        for (QuestionAnswerButtonView button : answers(poll)) {
            assertFalse(button.hasOnClickListeners());
            assertEquals("0%", percent(button));
        }
        assertEquals(View.GONE, poll.findViewById(R.id.pollAnswerHeader).getVisibility());
    }

    @Test
    public void aPercentageIsShownUpToAHundred() {
        QuestionAnswerButtonView button = new QuestionAnswerButtonView(mActivity);
        // 130 shows as 100%, so the text is capped, and the overlay bar shows.
        button.setCompletedPercentage(130, false);
        assertEquals("100%", percent(button));
        assertEquals(View.VISIBLE, button.findViewById(R.id.questionAnswerOverlayBar).getVisibility());
        button.setCompletedPercentage(0, false);
        assertEquals("0%", percent(button));
    }

    @Test
    public void anAnsweredSurveyIsReplacedByItsThanks() throws Exception {
        View survey = show(row("elreno", "ELRENO_HOME", "survey-1"));
        // Before an answer only the question card shows.
        assertEquals(View.GONE, survey.findViewById(R.id.surveyAnswerCardView).getVisibility());
        answers(survey).get(0).performClick();

        // The thanks card and its title show at once; the message is waited for.
        assertEquals(View.VISIBLE, survey.findViewById(R.id.surveyAnswerCardView).getVisibility());
        assertEquals("Thank you!", text(survey, R.id.surveyThanksTitle));
        await(() -> "Your answer helps us plan the next matchday.".equals(text(survey, R.id.surveyThanksMessage)));
        // The answer reaches the stand-in after the thanks show; the page read again then holds it.
        View again = await(() -> {
            View view = show(row("elreno", "ELRENO_HOME", "survey-1"));
            // Null while the refetched survey still hides its answer card; the view once it shows.
            return view.findViewById(R.id.surveyAnswerCardView).getVisibility() == View.VISIBLE ? view : null;
        });
        assertEquals(View.GONE, again.findViewById(R.id.surveyQuestionCardView).getVisibility());
    }

    @Test
    public void aSurveyWhoseAnswerIsNotSentOffersItsQuestionAgain() throws Exception {
        View survey = show(row("elreno", "ELRENO_HOME", "survey-1"));
        // With mStandIn's server stopped, the answer cannot be delivered.
        mStandIn.server().stop();
        answers(survey).get(0).performClick();

        // The survey falls back to its question card once sending fails.
        await(() -> survey.findViewById(R.id.surveyQuestionCardView).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, survey.findViewById(R.id.surveyAnswerCardView).getVisibility());
        assertTrue(answers(survey).get(1).hasOnClickListeners());
    }

    @Test
    public void bannerAndInfoRowsShowUntilTheyExpire() throws Exception {
        View info = show(row("elreno-women", "ELRENO_BRAND_PAGE", "info-1"));
        assertEquals("Season tickets for 2025 go on sale June 1.", text(info, R.id.commCardTitle));
        BaseCommRowDescriptor banner = row("elreno-women", "ELRENO_BRAND_PAGE", "banner-1");
        assertEquals(View.VISIBLE, show(banner).findViewById(R.id.commCardImage).getVisibility());

        // Set on the local descriptor only, an expiry a minute ahead leaves the card shown.
        banner.expirationDate = new Date(System.currentTimeMillis() + 60_000);
        // The card is the view's first child, kept to check after the clock moves.
        View card = ((ViewGroup) show(banner)).getChildAt(0);
        assertEquals(View.VISIBLE, card.getVisibility());
        // Advancing the main looper's clock 61 s runs the tasks due by then, and the card is
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals(View.GONE, card.getVisibility());
        // An expiry already past hides the card as soon as the view is built.
        banner.expirationDate = new Date(System.currentTimeMillis() - 1);
        assertEquals(View.GONE, ((ViewGroup) show(banner)).getChildAt(0).getVisibility());
    }

    private BaseCommRowDescriptor row(String org, String page, String id) {
        List<ViewDescriptor> rows = new ArrayList<>();
        // "0" asks for the first part; each later request sends the nextToken of the previous
        // part's last row.
        String next = "0";
        while (next != null) {
            List<ViewDescriptor> part;
            try {
                part = RetrofitFan360ServiceProvider.getRetrofitServiceForClass(mContext, RetrofitViewPageService.class)
                        .getCommsViewPageConfigByTypeWithQueryMap(org, page, Map.of("nextToken", next), null)
                        .execute().body().viewDescriptors;
            } catch (IOException e) {
                // Rethrown unchecked, so row needs no throws clause.
                throw new UncheckedIOException(e);
            }
            rows.addAll(part);
            // The loop ends on an empty part or a last row without nextToken. Example: a first
            // part ending in nextToken "2", then a second ending in none, makes two requests and
            // keeps both parts' rows.
            next = part.isEmpty() ? null : part.get(part.size() - 1).nextToken;
        }
        // No row with the id throws NoSuchElementException; a row of another class fails the cast.
        return (BaseCommRowDescriptor) rows.stream().filter(d -> id.equals(d.id)).findFirst().get();
    }

    @SuppressWarnings("unchecked")
    private View show(BaseCommRowDescriptor descriptor) {
        DescribedView<ViewDescriptor> view = (DescribedView<ViewDescriptor>) ViewDescriptorUtils
                .generateDescribedViewForDescriptor(mActivity, descriptor);
        view.init(descriptor);
        mActivity.setContentView(view);
        // Runs the tasks already posted to the main looper, settling the view's first state before
        // any check.
        shadowOf(Looper.getMainLooper()).idle();
        return view;
    }

    private static List<QuestionAnswerButtonView> answers(View root) {
        List<QuestionAnswerButtonView> buttons = new ArrayList<>();
        ViewGroup list = root.findViewById(R.id.questionAnswers);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Each child is cast in child order; a child of another kind fails the cast.
            buttons.add((QuestionAnswerButtonView) list.getChildAt(i));
        }
        return buttons;
    }

    private static String percent(View button) {
        return text(button, R.id.questionResultPercent);
    }

    private static String text(View root, int id) {
        // A missing id gives null from findViewById, and so a NullPointerException here.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
