/*
 * Shows one day's schedule with arrows that step the day back or forward and a row of
 * single-select chips that filter it. The available filters are fetched once from the event
 * service and cached, and each chip carries its filter descriptor as a tag. Arrow clicks and chip
 * changes both end in updateFragment, which creates a DailyScheduleFragment on its first call and
 * afterwards only passes it the new date, filter type and filter value. Subclasses own the current
 * date through getDate and updateDate, and newInstance picks which subclass to use from the OS
 * level.
 */
package elreno.module.filteredschedule;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.sportinginnovations.elreno.core.R;

import java.text.SimpleDateFormat;
import java.util.Date;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import elreno.OS;
import elreno.ElrenoConfig;
import elreno.module.BaseModuleFragment;
import elreno.service.retrofit.RetrofitEventService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;

public abstract class BaseFilteredScheduleFragment extends BaseModuleFragment {
    /**
     * Passed to the subclass's updateDate to move one step back or forward.
     */
    private static final int DIRECTION_LEFT = -1;
    private static final int DIRECTION_RIGHT = 1;

    private String mFilterBy;
    private int mSelectedChipId;
    private View mHeaderLayout;
    private View mChipGroupLayout;
    private ChipGroup mChipGroup;
    private TextView mCurrentPageDate;
    private ScheduleFilterTypes mFilterType;
    private DailyScheduleFragment mScheduleFragment;
    private FilteredScheduleViewDescriptor mFilteredScheduleDescriptor;
    /**
     * Header text shows the full weekday name, the full month name and the day number with no
     * leading zero.
     */
    private final SimpleDateFormat mDateHeaderFormat = new SimpleDateFormat("EEEE, MMMM d");

    public static BaseFilteredScheduleFragment newInstance() {
        if (OS.hasOreoLevel26()) {
            return new FilteredScheduleFragmentV26();
        }

        return new FilteredScheduleFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.filtered_schedule_fragment, container, false);
        View leftArrow = view.findViewById(R.id.leftArrow);
        View rightArrow = view.findViewById(R.id.rightArrow);

        mHeaderLayout = view.findViewById(R.id.headerBackground);
        mChipGroupLayout = view.findViewById(R.id.chipGroupLayout);
        mCurrentPageDate = view.findViewById(R.id.pageDate);
        mChipGroup = view.findViewById(R.id.chipGroup);

        // The date header is filled before any filters arrive, so it is shown while the request is
        // still pending.
        updateDateView();

        rightArrow.setOnClickListener(theView -> rightArrowClick());
        leftArrow.setOnClickListener(theView -> leftArrowClick());

        return view;
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);

        // Once a response has been cached, reattaching rebuilds the chips from it without another
        // network request.
        if (mFilteredScheduleDescriptor == null) {
            requestAvailableFilters();
        } else {
            updateAvailableFilters(mFilteredScheduleDescriptor);
        }
    }

    /**
     * The date must change before the header and schedule are refreshed, because both read it back
     * through getDate.
     */
    private void leftArrowClick() {
        updateDate(DIRECTION_LEFT);
        updateDateView();
        updateFragment();
    }

    private void rightArrowClick() {
        updateDate(DIRECTION_RIGHT);
        updateDateView();
        updateFragment();
    }

    private void requestAvailableFilters() {
        Context context = getContext();
        // Without an attached context the service provider receives null.
        Context applicationContext = (context != null) ? context.getApplicationContext() : null;
        RetrofitEventService pulseSIService =
                RetrofitFan360ServiceProvider.getRetrofitServiceForClass(applicationContext, RetrofitEventService.class);

        pulseSIService.getAvailableFilters(ElrenoConfig.organizationMnemonic()).enqueue(new Callback<FilteredScheduleViewDescriptor>() {
            @Override
            public void onResponse(Call<FilteredScheduleViewDescriptor> call, Response<FilteredScheduleViewDescriptor> response) {
                if (response.isSuccessful() && response.body() != null) {
                    mHeaderLayout.setVisibility(View.VISIBLE);
                    mFilteredScheduleDescriptor = response.body();
                    updateAvailableFilters(response.body());
                    mChipGroupLayout.setVisibility(View.VISIBLE);
                } else {
                    // An unsuccessful response or an empty body takes the failure path, with a
                    // null throwable.
                    onFailure(call, null);
                }
            }

            @Override
            public void onFailure(Call<FilteredScheduleViewDescriptor> call, Throwable t) {
                // Chips stay visible if an earlier descriptor exists; otherwise they are hidden.
                // Either way updateAvailableFilters still runs, and with no descriptor it loads
                // the unfiltered schedule.
                if (mFilteredScheduleDescriptor == null) {
                    mChipGroupLayout.setVisibility(View.GONE);
                }
                updateAvailableFilters(mFilteredScheduleDescriptor);
            }
        });
    }

    private void updateAvailableFilters(FilteredScheduleViewDescriptor descriptor) {
        // Returns early and changes nothing while isValid() is false.
        if(!isValid()) {
            return;
        }

        // Without filters to offer, the unfiltered schedule is loaded.
        if(descriptor == null || descriptor.availableFilters.isEmpty()) {
            updateFragment();
        } else {
            // Clearing first keeps a second response from adding a duplicate set of chips.
            mChipGroup.removeAllViews();
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            for(ScheduleFilterDescriptor filterDesc : descriptor.availableFilters) {
                Chip chip = createChip(layoutInflater, filterDesc);
                mChipGroup.addView(chip);
            }
            // The listener is set before the first chip is checked, so that check runs
            // chipSelectionChange and loads the first filter; the list is known to be non-empty
            // here, so child 0 exists.
            mChipGroup.setOnCheckedChangeListener(this::chipSelectionChange);
            ((Chip) mChipGroup.getChildAt(0)).setChecked(true);
        }
    }

    private void chipSelectionChange(ChipGroup chipGroup, int newChipSelected) {
        // Keep one chip selected at all times by restoring the previous selection.
        if(View.NO_ID == newChipSelected) {
            chipGroup.check(mSelectedChipId);
        } else if(newChipSelected != mSelectedChipId) {
            mSelectedChipId = newChipSelected;
            Chip chip = chipGroup.findViewById(mSelectedChipId);
            ScheduleFilterDescriptor filterDesc = (ScheduleFilterDescriptor) chip.getTag();
            // A chip with no descriptor tag changes the remembered selection but keeps the
            // previous filter and schedule.
            if(filterDesc != null) {
                mFilterType = filterDesc.filterType;
                mFilterBy = filterDesc.filterBy;
                updateFragment();
            }
        }
    }

    private Chip createChip(LayoutInflater layoutInflater, ScheduleFilterDescriptor filterDesc) {
        final Chip chip = (Chip) layoutInflater.inflate(R.layout.single_select_chip, mChipGroup, false);
        // Each chip needs its own id because the ChipGroup reports selections by id and
        // chipSelectionChange finds the chip again by that id.
        chip.setId(View.generateViewId());
        chip.setText(filterDesc.filterByDisplay);
        chip.setTag(filterDesc);
        return chip;
    }

    private void updateDateView() {
        mCurrentPageDate.setText(mDateHeaderFormat.format(getDate()));
    }

    private void updateFragment() {
        // Until the first call the filter type and value may still be null, which gives an
        // unfiltered schedule.
        if (mScheduleFragment == null) {
            mScheduleFragment = DailyScheduleFragment.newInstance(getDate(), mFilterType, mFilterBy);
            FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
            transaction.replace(R.id.fragmentContainer, mScheduleFragment);
            transaction.commit();
        } else {
            mScheduleFragment.updateFilters(getDate(), mFilterType, mFilterBy);
        }
    }

    /**
     * Supplies the day to show; read by the header, the first schedule and each later update.
     */
    protected abstract Date getDate();

    /**
     * Called with DIRECTION_LEFT or DIRECTION_RIGHT and must move the date that getDate returns.
     */
    protected abstract void updateDate(int direction);
}
