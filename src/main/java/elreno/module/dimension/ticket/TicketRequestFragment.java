package elreno.module.dimension.ticket;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.communications.TicketRequest;

import elreno.module.BaseModuleFragment;
import elreno.module.main.ElrenoLogger;

/**
 * The ticket request form: the fan asks about tickets for one event or for the whole season,
 * of those that the screen was opened with.
 */
public class TicketRequestFragment extends BaseModuleFragment
{
    private static final String SEASON_ID = "seasonId";
    private static final String EVENT_ID = "eventId";

    private String mSeasonId;
    private String mEventId;
    private RadioGroup mChoice;

    /**
     * @param seasonId the season that may be asked about, or null
     * @param eventId  the event that may be asked about, or null
     * @return the form for them
     */
    public static TicketRequestFragment newInstance(String seasonId, String eventId)
    {
        Bundle arguments = new Bundle();
        arguments.putString(SEASON_ID, seasonId);
        arguments.putString(EVENT_ID, eventId);
        TicketRequestFragment fragment = new TicketRequestFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void parseArguments(Bundle arguments)
    {
        super.parseArguments(arguments);
        mSeasonId = arguments.getString(SEASON_ID);
        mEventId = arguments.getString(EVENT_ID);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.ticket_request_fragment, container, false);
        mChoice = view.findViewById(R.id.ticketRequestChoice);
        RadioButton single = view.findViewById(R.id.ticketRequestSingle);
        RadioButton season = view.findViewById(R.id.ticketRequestSeason);
        single.setEnabled(!TextUtils.isEmpty(mEventId));
        season.setEnabled(!TextUtils.isEmpty(mSeasonId));
        // With only one of the two on offer, it is chosen already.
        if (single.isEnabled() != season.isEnabled())
        {
            mChoice.check(single.isEnabled() ? R.id.ticketRequestSingle : R.id.ticketRequestSeason);
        }
        return view;
    }

    /**
     * @return the request that the form describes, or null, after telling the fan why, when it
     * names neither an event nor a season
     */
    public TicketRequest getTicketRequest()
    {
        int choice = mChoice.getCheckedRadioButtonId();
        if (choice == View.NO_ID)
        {
            ElrenoLogger.showPrettyError(getContext(), TextUtils.isEmpty(mEventId) && TextUtils.isEmpty(mSeasonId)
                    ? R.string.ticket_request_error_nothing_to_request : R.string.ticket_request_error_no_choice);
            return null;
        }
        TicketRequest request = new TicketRequest();
        request.eventGroupId = mSeasonId;
        if (choice == R.id.ticketRequestSingle)
        {
            request.eventId = mEventId;
        }
        return request;
    }
}
