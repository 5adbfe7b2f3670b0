/*
 * Hosts a TicketRequestFragment and sends the ticket request the fan fills in there. parseExtras
 * takes the event id from the extras and a season id from the intent's data URI. onPostCreate
 * hands both ids to a new fragment unless one was restored. The Send menu item pulls the request
 * from the fragment, logs it as a single or season request, and posts it to the communication
 * service for the organization and the authenticated customer. Success shows a message,
 * personalised with the fan's given name when signed in, and leaves the screen, while failure
 * shows an error and keeps the screen open for another try.
 */
package elreno.module.dimension.ticket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.account.Account;
import com.sportinginnovations.elreno.fan360.communications.TicketRequest;
import com.sportinginnovations.elreno.fan360.communications.TicketRequestResponse;

import elreno.ElrenoConfig;
import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.AuthenticationManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.ModuleActivity;
import elreno.module.main.ElrenoLogger;
import elreno.service.ElrenoError;
import elreno.service.retrofit.RetrofitCommunicationService;
import elreno.service.retrofit.callback.ElrenoCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public class TicketRequestActivity extends ModuleActivity
{
    /**
     * Key read from the launch extras.
     */
    public static final String EVENT_ID = "eventId";
    /**
     * Name of the query parameter in the intent's data URI; its value is stored as the season id.
     */
    public static final String EVENT_GROUP_ID = "eventGroupId";

    /**
     * Either id stays null when its source is absent, and is passed to the fragment as is.
     */
    private String mSeasonId;
    private String mEventId;

    /**
     * Set in onPostCreate, either restored or newly created, and read by sendSelected.
     */
    private TicketRequestFragment mTicketRequestFragment;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The action bar can be null when the theme provides none, so the title is only set when
        // it exists.
        if (getSupportActionBar() != null)
        {
            getSupportActionBar().setDisplayShowTitleEnabled(true);
            getSupportActionBar().setTitle(R.string.ticket_request_action_bar_title);
        }
    }

    @Override
    public int getContentResourceID()
    {
        return R.layout.activity_fragment_container;
    }

    @Override
    public void parseExtras(Bundle bundle)
    {
        super.parseExtras(bundle);

        // Without the key, mEventId keeps whatever value it already had.
        if (bundle != null && bundle.containsKey(EVENT_ID))
        {
            mEventId = bundle.getString(EVENT_ID);
        }

        if (getIntent() != null && getIntent().getData() != null)
        {
            // Uri.getQueryParameter returns null when the parameter is missing, so a URI without
            // it leaves no season id.
            mSeasonId = getIntent().getData().getQueryParameter(EVENT_GROUP_ID);
        }
    }

    @Override
    public void onPostCreate(Bundle bundle)
    {
        super.onPostCreate(bundle);

        // A recreated activity keeps the fragment that it restored, with the fan's choice.
        mTicketRequestFragment = (TicketRequestFragment) getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        if (mTicketRequestFragment != null)
        {
            return;
        }

        // Reached only when no fragment was restored, that is, on first creation.
        mTicketRequestFragment = TicketRequestFragment.newInstance(mSeasonId, mEventId);
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.fragmentContainer, mTicketRequestFragment);
        transaction.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu)
    {
        final MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.ticket_send_menu, menu);
        // Returning true makes the Send item visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == R.id.send)
        {
            sendSelected();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    void sendSelected()
    {
        // A null request sends nothing, shows no progress and logs no analytics event.
        TicketRequest ticketRequest = mTicketRequestFragment.getTicketRequest();

        if (ticketRequest == null)
        {
            return;
        }

        showProgress();

        // A non-empty eventId counts as a single-event request; an eventId that is null or "" is
        // logged as a season request.
        if (!TextUtils.isEmpty(ticketRequest.eventId))
        {
            FirebaseAnalyticsManager.getInstance(this).sendGAEvent(this, R.string.ga_buy_tickets_request, ElrenoGACategory.EVENT, R.string.ticket_request_type_single);
        }
        else
        {
            FirebaseAnalyticsManager.getInstance(this).sendGAEvent(this, R.string.ga_buy_tickets_request, ElrenoGACategory.EVENT, R.string.ticket_request_type_season);
        }

        // hideProgress is registered as the completion handler, and the success and failure
        // outcomes are handled by their own chained handlers.
        RetrofitFan360ServiceProvider.getRetrofitServiceForClass(this, RetrofitCommunicationService.class)
                .createTicketRequest(ElrenoConfig.organizationMnemonic(), AuthenticationManager.getInstance().getAuthenticatedCustomerId(this), ticketRequest)
                .enqueue(ElrenoCallback.of(TicketRequestResponse.class)
                        .onComplete(call -> hideProgress())
                        .onSuccess((call, response) -> showSuccessAndClose())
                        .onFailure((call, t) -> showResponseError(t)));
    }

    private void showResponseError(final Throwable error)
    {
        // A 403 that carries a Fan360 error body is shown as that error, together with the
        // limit-reached message. Anything else, null included, gets the generic error.
        if (error != null && error instanceof ElrenoError)
        {
            ElrenoError fanError = (ElrenoError) error;

            // Both conditions are needed. A 403 without a Fan360 error body, or a Fan360 error
            // with any other code such as 400, falls through to the generic error.
            if (fanError.getFan360Error() != null && fanError.getCode() == 403)
            {
                ElrenoLogger.showPrettyError(this, fanError.getFan360Error(), R.string.ticket_request_error_limit_reached);
            }
            else
            {
                ElrenoLogger.showGenericError(TicketRequestActivity.this, error);
            }
        }
        else
        {
            ElrenoLogger.showGenericError(TicketRequestActivity.this, error);
        }
    }

    private void showSuccessAndClose()
    {
        String customNameString;
        // A signed-out fan, or a signed-in fan with an empty given name, gets the plain success
        // message.
        if (AuthenticationManager.getInstance().isAuthenticated(this))
        {
            // Assumes an account is loaded whenever the fan is authenticated, since givenName is
            // read without a null check.
            Account account = AccountManager.getInstance().getAccount();
            if (!TextUtils.isEmpty(account.givenName))
            {
                customNameString = getString(R.string.ticket_request_success_message_custom, account.givenName);

                ElrenoLogger.showSuccess(
                        TicketRequestActivity.this,
                        customNameString
                );
            } else
            {
                ElrenoLogger.showSuccess(
                        TicketRequestActivity.this,
                        R.string.ticket_request_success_message
                );
            }
        } else
        {
            ElrenoLogger.showSuccess(
                    TicketRequestActivity.this,
                    R.string.ticket_request_success_message
            );
        }

        // Leaving the screen happens only after success, and failures keep the activity open so
        // the request can be sent again.
        onBackPressed();
    }
}
