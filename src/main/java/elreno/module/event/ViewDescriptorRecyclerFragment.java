package elreno.module.event;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.sportinginnovations.elreno.fan360.common.DataValidator;
import com.sportinginnovations.elreno.fan360.config.ViewDescriptorConfig;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewType;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Response;

import elreno.module.video.VideoScrollListener;
import elreno.view.ElrenoRecyclerFragment;

/**
 * Turns a ViewDescriptorConfig into adapter rows and shares one VideoScrollListener between the
 * recycler and the adapter, so playback can follow scrolling.
 */
public abstract class ViewDescriptorRecyclerFragment extends ElrenoRecyclerFragment<ViewDescriptorConfig, ElrenoDescribedViewAdapter> {

  private VideoScrollListener mVideoScrollListener;
  private List<ViewDescriptor> mPreviousDescriptors;

  /*-----------------*
   * LIFECYCLE
   *-----------------*/

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Created here so it exists before onCreateView registers it and before generateAdapter hands
    // it to the adapter.
    mVideoScrollListener = new VideoScrollListener();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View rootView = super.onCreateView(inflater, container, savedInstanceState);

    addOnScrollListener(mVideoScrollListener);

    return rootView;
  }

  /*-----------------*
   * ABSTRACTION
   *-----------------*/

  @Override
  protected void addDataToAdapter(ElrenoDescribedViewAdapter adapter, ViewDescriptorConfig wrapper) {
    adapter.addAll(parseDescriptorsFromWrapper(wrapper));
  }

  @Override
  protected ElrenoDescribedViewAdapter generateAdapter(ViewDescriptorConfig dataObject) {
    View recycler = getRecyclerView();
    // The recycler has no size until it is laid out, so the listener's bounds are set again after
    // each layout pass.
    recycler.getViewTreeObserver().addOnGlobalLayoutListener(() -> mVideoScrollListener.setupBounds(recycler));
    return new ElrenoDescribedViewAdapter(getContext(), mVideoScrollListener, parseDescriptorsFromWrapper(dataObject));
  }

  /**
   * A helper method for extracting any descriptors belonging to the module configuration,
   * merging them with the previously parsed descriptors and returning them in a list.
   *
   * @param wrapper - a container for the module descriptors.
   * @return a list of descriptors or an empty list if the wrapper was null.
   */
  private List<ViewDescriptor> parseDescriptorsFromWrapper(ViewDescriptorConfig wrapper) {
    if (wrapper == null) {
      return new ArrayList<>();
    }
    // This list belongs to the wrapper and is changed in place: the hero is inserted at index 0
    // and invalid entries are removed.
    List<ViewDescriptor> descriptors = wrapper.viewDescriptors;
    List<ViewDescriptor> mergedDescriptors = new ArrayList<>();
    if(descriptors != null) {
      if (wrapper.heroDescriptor != null) {
        descriptors.add(0, wrapper.heroDescriptor);
      }
      // remove descriptors that don't have required data
      for (int i = descriptors.size() -1; i >= 0; i--) {
        // Walking from the end keeps the indices of entries not yet visited stable when one is
        // removed.
        DataValidator viewDescriptor = descriptors.get(i);
        if (viewDescriptor == null || !viewDescriptor.hasValidData()) {
          descriptors.remove(i);
        }
      }
    }
    // The first parse keeps every valid descriptor. Later parses keep the previous list and only
    // append comm rows whose id is not present, ignoring case. For example, previous [A, B] and
    // new [A', C(comm), D] give [A, B, C].
    if (mPreviousDescriptors != null) {
      mergedDescriptors.addAll(mPreviousDescriptors);
    }
    if (descriptors != null) {
      // once descriptors exist, only comm rows that aren't listed yet are appended
      if (mPreviousDescriptors != null) {
        descriptors.stream().forEach((viewDescriptor) -> {
          if (viewDescriptorIsComm(viewDescriptor.type)) {
            if (!alreadyInList(mergedDescriptors, viewDescriptor)) {
              mergedDescriptors.add(viewDescriptor);
            }
          }
        });
      } else {
        mergedDescriptors.addAll(descriptors);
      }
    }
    // This becomes the baseline for the next parse, including the parse that hasContentChanged
    // runs.
    mPreviousDescriptors = mergedDescriptors;
    return mergedDescriptors;
  }

  private boolean alreadyInList(List<ViewDescriptor> descriptors, ViewDescriptor target) {
    return descriptors.stream().anyMatch((viewDescriptor -> viewDescriptor.id.equalsIgnoreCase(target.id)));
  }

  /**
   * A helper method for detecting whether the current {@link ViewDescriptor} dataset needs to be updated.
   *
   * @param update - the incoming descriptor set.
   * @return true if the dataset needs to be updated.
   */
  @Override
  protected boolean hasContentChanged(Response<ViewDescriptorConfig> update) {
    // Read before parsing, because parsing replaces mPreviousDescriptors with the merged list.
    List<ViewDescriptor> oldDescriptors = mPreviousDescriptors;
    List<ViewDescriptor> newDescriptors = parseDescriptorsFromWrapper(update.body());
    // A null body, or a body with no valid descriptors, counts as no change, so the current rows
    // stay.
    if (newDescriptors.size() == 0) {
      return false;
    }
    else if (oldDescriptors == null || oldDescriptors.size() != newDescriptors.size()) {
      return true;
    }
    // Lists of equal size are compared position by position.
    for (int i=0; i<oldDescriptors.size(); i++) {
      if (oldDescriptors.get(i).hasContentChanged(newDescriptors.get(i))) {
        return true;
      }
    }
    return false;
  }

  /*-----------------*
   * CALLBACKS
   *-----------------*/

  @Override
  protected void refreshOnVisible(boolean visible) {
    super.refreshOnVisible(visible);
    if (getRecyclerView() != null && getAdapter() != null) {
      if (visible) {
        getAdapter().setupVideos();
      } else {
        getAdapter().pauseVideos();
      }
    }
  }

  @Override
  public void onStop() {
    super.onStop();
    if (getAdapter() != null) {
      getAdapter().releaseVideos();
    }
  }

  @Override
  public void onResume() {
    super.onResume();
    // Videos only restart when the fragment is visible to the user.
    if (getUserVisibleHint() && getRecyclerView() != null && getAdapter() != null) {
      getAdapter().setupVideos();
    }
  }

  protected List<ViewDescriptor> getPreviousDescriptors() {
    return mPreviousDescriptors;
  }

  /**
   * The next load starts a new list, merged with nothing before it.
   */
  @Override
  protected void clearAdapter() {
    super.clearAdapter();
    clearPreviousViewDescriptors();
  }

  /**
   * After this, the next parse takes the full descriptor list instead of only new comm rows.
   */
  protected void clearPreviousViewDescriptors() {
    mPreviousDescriptors = null;
  }

  private boolean viewDescriptorIsComm(ViewType type) {
    return type.equals(ViewType.BANNER_COMM_ROW) ||
        type.equals(ViewType.INFO_COMM_ROW) ||
        type.equals(ViewType.POLL_COMM_ROW) ||
        type.equals(ViewType.SURVEY_COMM_ROW);
  }
}
