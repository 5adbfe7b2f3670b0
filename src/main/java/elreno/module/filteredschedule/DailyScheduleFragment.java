/*
 * Lists one day's events, paged, for a day and an optional filter kept as strings in the
 * fragment's arguments. putFilters writes the arguments, and createDataSource reads them when a
 * data source is built, so a source made after updateFilters asks for the new day and filter. Each
 * page is fetched with the id of an event as its key. Rows show the event's localized name and its
 * start time.
 */
package elreno.module.filteredschedule;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.paging.PagedListAdapter;
import androidx.recyclerview.widget.DiffUtil;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.fan360.StatEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

import elreno.ElrenoConfig;
import elreno.module.main.view.ElrenoViewHolder;
import elreno.paging.BaseElrenoItemKeyedDataSource;
import elreno.paging.BasePagedFragment;
import elreno.service.retrofit.RetrofitEventService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.LocalizedStringUtil;

/**
 * The events of one day that pass the schedule's filter, loaded a page at a time.
 */
public class DailyScheduleFragment extends BasePagedFragment<StatEvent> {

    /**
     * Argument keys. The day is kept as a "yyyy-MM-dd" string and the filter type as the enum's
     * name, or null.
     */
    private static final String DAY = "day";
    private static final String FILTER_TYPE = "filterType";
    private static final String FILTER_BY = "filterBy";

    /**
     * @param date       the day
     * @param filterType what to filter on, null for every event
     * @param filterBy   the filter's value
     * @return the list of the day's events
     */
    public static DailyScheduleFragment newInstance(Date date, ScheduleFilterTypes filterType, String filterBy) {
        DailyScheduleFragment fragment = new DailyScheduleFragment();
        // putFilters writes through requireArguments, which throws when no arguments are set, so
        // an empty bundle must come first.
        fragment.setArguments(new Bundle());
        fragment.putFilters(date, filterType, filterBy);
        return fragment;
    }

    /**
     * Shows another day or filter, loading its events again from the first page.
     */
    public void updateFilters(Date date, ScheduleFilterTypes filterType, String filterBy) {
        putFilters(date, filterType, filterBy);
        // Without a view there is no list to clear. Only the arguments change, and the first data
        // source reads them.
        if (getView() != null) {
            // The list starts over as a new one would: no rows and no message until the answer.
            mPagedAdapter.submitList(null);
            getView().findViewById(R.id.noData).setVisibility(View.GONE);
            onRefresh();
        }
    }

    private void putFilters(Date date, ScheduleFilterTypes filterType, String filterBy) {
        // Locale.US keeps the digits and format fixed whatever the device's language, so the
        // service always gets the same shape of day string.
        requireArguments().putString(DAY, new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date));
        // A null type is stored as null and passed to the service as such. That is the case the
        // factory documents as every event.
        requireArguments().putString(FILTER_TYPE, filterType != null ? filterType.name() : null);
        requireArguments().putString(FILTER_BY, filterBy);
    }

    @Override
    protected BaseElrenoItemKeyedDataSource<String, StatEvent> createDataSource() {
        // The values are copied into locals that the anonymous source captures. A source keeps its
        // filters even if the arguments change later, so new filters need a new source.
        Bundle arguments = requireArguments();
        String day = arguments.getString(DAY);
        String filterType = arguments.getString(FILTER_TYPE);
        String filterBy = arguments.getString(FILTER_BY);
        RetrofitEventService service = RetrofitFan360ServiceProvider
                .getRetrofitServiceForClass(getApplicationContext(), RetrofitEventService.class);
        // The no-events text goes to the base data source.
        return new BaseElrenoItemKeyedDataSource<String, StatEvent>(getString(R.string.schedule_no_events)) {
            @Override
            protected Call<List<StatEvent>> createCall(String after, int size) {
                // "after" is a key from getKey, an event id, so the id acts as the paging cursor
                // together with the page size.
                return service.getSchedule(ElrenoConfig.organizationMnemonic(), day, filterType, filterBy, after, size);
            }

            @NonNull
            @Override
            public String getKey(@NonNull StatEvent item) {
                return item.id;
            }
        };
    }

    @Override
    protected PagedListAdapter<StatEvent, ElrenoViewHolder<StatEvent>> getAdapter() {
        return new PagedListAdapter<StatEvent, ElrenoViewHolder<StatEvent>>(new DiffUtil.ItemCallback<StatEvent>() {
            @Override
            public boolean areItemsTheSame(@NonNull StatEvent oldItem, @NonNull StatEvent newItem) {
                // Items are the same when their ids are equal. The id must not be null on the old
                // item.
                return oldItem.id.equals(newItem.id);
            }

            @Override
            public boolean areContentsTheSame(@NonNull StatEvent oldItem, @NonNull StatEvent newItem) {
                // Contents are judged by id alone. An event whose name or time changes under the
                // same id is not rebound by the diff.
                return areItemsTheSame(oldItem, newItem);
            }
        }) {
            @NonNull
            @Override
            public ElrenoViewHolder<StatEvent> onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                return new ElrenoViewHolder<>(LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.daily_schedule_row, parent, false), viewType);
            }

            @Override
            public void onBindViewHolder(@NonNull ElrenoViewHolder<StatEvent> holder, int position) {
                // A paged list can hand out null for places not loaded yet, hence the null checks
                // that leave both texts empty. DateFormat.getTimeFormat follows the device's 12-
                // or 24-hour setting.
                StatEvent event = getItem(position);
                Context context = holder.itemView.getContext();
                ((TextView) holder.itemView.findViewById(R.id.scheduleEventName))
                        .setText(event != null ? LocalizedStringUtil.getString(context, event.name) : null);
                ((TextView) holder.itemView.findViewById(R.id.scheduleEventTime)).setText(
                        event != null && event.displayStartTime != null
                                ? DateFormat.getTimeFormat(context).format(event.displayStartTime) : null);
            }
        };
    }
}
