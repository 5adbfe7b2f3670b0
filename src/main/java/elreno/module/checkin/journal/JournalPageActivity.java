/*
 * Shows one check-in journal entry. The id taken from the extras is sent with the signed-in
 * customer's id to Fan360's check-in service. A progress indicator stays up until the reply
 * arrives. A success fills the three text views; a failure shows an error and closes the screen.
 */
package elreno.module.checkin.journal;

import android.os.Bundle;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.JournalEntry;

import java.text.DateFormat;

import elreno.manager.AuthenticationManager;
import elreno.module.ElrenoActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.retrofit.RetrofitCheckinService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

/**
 * The fan journal entry of a check in, loaded from Fan360: the event, the venue and time of the
 * check in, and the fan's check-in count. Opened with the check in's id as {@link #JOURNAL_ID}.
 */
public class JournalPageActivity extends ElrenoActivity {

    public static final String JOURNAL_ID = "journalId";

    private String mJournalId;

    @Override
    public void parseExtras(Bundle bundle) {
        super.parseExtras(bundle);
        // With no extras, mJournalId stays null and the request is sent with a null id.
        if (bundle != null) {
            mJournalId = bundle.getString(JOURNAL_ID);
        }
    }

    @Override
    public int getContentResourceID() {
        return R.layout.journal_page_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.journal_title);
        showProgressDelay();
        // The request runs asynchronously and answers through showEntry or the failure branch.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitCheckinService.class)
                .getJournalEntry(AuthenticationManager.getInstance().getAuthenticatedCustomerId(this), mJournalId)
                .enqueue(ElrenoCallback.of(JournalEntry.class)
                        .onSuccess((call, response) -> showEntry(response.body()))
                        .onFailure((call, error) -> {
                            // The message uses the application context because the activity
                            // finishes on the next line.
                            ElrenoLogger.showPrettyError(getApplicationContext(), error, R.string.journal_not_found);
                            finish();
                        }));
    }

    private void showEntry(JournalEntry entry) {
        // The venue line joins the venue with the check-in time, formatted as a medium date and a
        // short time in the device's locale.
        hideProgress();
        ((TextView) findViewById(R.id.journalEventName)).setText(entry.eventName);
        ((TextView) findViewById(R.id.journalVenue)).setText(getString(R.string.journal_venue_time, entry.venue,
                DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(entry.checkInTime)));
        ((TextView) findViewById(R.id.journalCheckInCount)).setText(getString(R.string.journal_check_in_count,
                entry.checkInCount));
    }
}
