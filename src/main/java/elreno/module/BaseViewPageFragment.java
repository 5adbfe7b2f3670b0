/*
 * Loads a configured view page as a list of view descriptors and pages in more communication rows
 * as the user scrolls. A scroll listener reports bottom-reached events to update, which starts a
 * refresh only when the shown descriptors include a communication row. refresh turns the fragment
 * arguments into query parameters, then compares the scroll position with the previous
 * descriptors. From that it chooses a full page request, a communication page request with the
 * next token of the descriptor at that position, or no request. The scroll listener is shared
 * state, registered in onCreateView and removed in onDestroyView.
 */
package elreno.module;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.ViewDescriptorConfig;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;
import java.util.Optional;
import java.util.stream.Collectors;

import retrofit2.Call;

import elreno.ElrenoConfig;
import elreno.java8.ElrenoCollectors;
import elreno.manager.AuthenticationManager;
import elreno.module.event.ViewDescriptorRecyclerFragment;
import elreno.module.main.HomeTabActivity;
import elreno.service.retrofit.RetrofitViewPageService;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.RecyclerViewScrollListener;

public class BaseViewPageFragment extends ViewDescriptorRecyclerFragment implements
		SwipeRefreshLayout.OnRefreshListener, Observer {
	/**
	 * Its position serves in refresh both as a count of non-communication rows and as an index
	 * into the previous descriptors.
	 */
	protected RecyclerViewScrollListener scrollListener = new RecyclerViewScrollListener();
	/**
	 * Query parameter name for the token of the descriptor at the scroll position.
	 */
	private static final String NEXT_TOKEN = "nextToken";
	/**
	 * Stays null when the arguments lack PAGE_CONFIG_TYPE; passed as the page type to every
	 * service call.
	 */
	private String mConfigType;

	public BaseViewPageFragment() {}

	public static BaseViewPageFragment newInstance(final String pageConfigType) {
		// Goes through the map overload, so the config type becomes a bundle argument and later
		// also a query parameter in refresh.
		Map<String, String> arguments = new HashMap<String, String>() {{
			put(HomeTabActivity.PAGE_CONFIG_TYPE, pageConfigType);
		}};

		return newInstance(arguments);
	}

	@Override
	public View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		// The fragment observes its own listener; update gets every event and filters for
		// bottom-reached.
		getRecyclerView().addOnScrollListener(scrollListener);
		scrollListener.addEventListener(RecyclerViewScrollListener.SCROLL_BOTTOM_REACHED, this);
		return view;
	}

	@Override
	public void onDestroyView() {
		// The observer is removed before the recycler view goes away; the null check covers a view
		// that was never created.
		scrollListener.removeEventListener(RecyclerViewScrollListener.SCROLL_BOTTOM_REACHED, this);
		if (getRecyclerView() != null) {
			getRecyclerView().removeOnScrollListener(scrollListener);
		}
		super.onDestroyView();
	}

	@Override
	public void update(Observable observable, Object event) {
		if (event instanceof RecyclerViewScrollListener.ScrollEvent) {
			RecyclerViewScrollListener.ScrollEvent scrollEvent = (RecyclerViewScrollListener.ScrollEvent) event;
			// Pages with no communication rows never load more on scroll, and neither does a page
			// whose descriptors are not loaded yet.
			if (!RecyclerViewScrollListener.SCROLL_BOTTOM_REACHED.equals(scrollEvent.getType()) ||
					getPreviousDescriptors() == null ||
					getPreviousDescriptors()
							.stream()
							.noneMatch(d -> viewDescriptorIsComm(d.type))) {
				return;
			}

			Log.i(ElrenoConfig.FAN_360_LOG_TAG, scrollEvent.getType() + " position: " + scrollListener.getPosition());
			// Only here does a bottom-reached event start a reload, which ends in refresh.
			this.onRefreshInternal();
		}
	}

	public static BaseViewPageFragment newInstance(Map<String, String> arguments) {
		// A null map gives an empty bundle; otherwise each entry goes in under its own key through
		// ElrenoCollectors.ofBundle.
		Bundle bundle = arguments == null ? new Bundle() : arguments.entrySet()
				.stream()
				.collect(ElrenoCollectors
						.ofBundle(
								Map.Entry::getKey,
								Map.Entry::getValue
						));

		BaseViewPageFragment viewPageFragment = new BaseViewPageFragment();
		viewPageFragment.setArguments(bundle);
		return viewPageFragment;
	}

	@Override
	public void parseArguments(Bundle arguments) {
		// Must stay first, or the base onCreate throws IllegalStateException.
		super.parseArguments(arguments);
		if (arguments != null &&
				arguments.containsKey(HomeTabActivity.PAGE_CONFIG_TYPE)) {
			mConfigType = arguments.getString(HomeTabActivity.PAGE_CONFIG_TYPE);
		}
	}

	@Override
	public Optional<Call<ViewDescriptorConfig>> refresh(Context context, String nextToken) {
		Bundle arguments = getArguments();
		Map<String,String> params = new HashMap<>();
		// Without a context the customerId parameter is an empty string, not absent.
		String authenticatedCustomerId = getContext() != null
				? AuthenticationManager.getInstance().getAuthenticatedCustomerId(getContext())
				: "";

		if (arguments != null) {
			// Each argument key whose getString value is non-null becomes a query parameter,
			// PAGE_CONFIG_TYPE included; this replaces the empty map.
			params = arguments.keySet()
					.stream()
					.filter(k -> arguments.getString(k) != null)
					.collect(Collectors.toMap(k -> k, arguments::getString));
		}

		// Read once, so every branch below works from the same position.
		int scrollPosition = scrollListener.getPosition();

		// Put after the arguments are copied, so it overrides any argument named customerId.
		params.put("customerId", authenticatedCustomerId);
		List<ViewDescriptor> previousViewDescriptors = getPreviousDescriptors();

		RetrofitViewPageService retrofitViewPageService = RetrofitFan360ServiceProvider
				.getRetrofitServiceForClass(
						context,
						RetrofitViewPageService.class
				);

		// With no previous descriptors this is 0, so a position of 0 also takes the full reload
		// branch.
		int nonCommCount = previousViewDescriptors != null
				? (int) previousViewDescriptors
						.stream()
						.filter(d -> !viewDescriptorIsComm(d.type))
						.count()
				: 0;

		// Scrolled past every non-comm descriptor: reload the whole page
		if (nonCommCount == scrollPosition) {
			// Previous descriptors are dropped before the full page is requested.
			this.clearPreviousViewDescriptors();

			return Optional.of(
				retrofitViewPageService.getViewPageConfigByTypeWithQueryMap(
						ElrenoConfig.organizationMnemonic(),
						mConfigType,
						params,
						nextToken
				)
			);
		}

		// The position must index into the list and the page must hold at least one communication
		// row.
		if (previousViewDescriptors != null &&
				scrollPosition < previousViewDescriptors.size() &&
				previousViewDescriptors
						.stream()
						.anyMatch(d -> viewDescriptorIsComm(d.type))
		) {
			// The descriptor's token goes in as a query parameter, and the method's own nextToken
			// argument is passed to the call as well.
			if (previousViewDescriptors.get(scrollPosition).nextToken != null) {
				params.put(NEXT_TOKEN, previousViewDescriptors.get(scrollPosition).nextToken);
				return Optional.of(
					retrofitViewPageService.getCommsViewPageConfigByTypeWithQueryMap(
							ElrenoConfig.organizationMnemonic(),
							mConfigType,
							params,
							nextToken
					)
				);
			}

			// No request is made when the descriptor at the position has no token.
			return Optional.empty();
		}

		// Reached when the position is past the list or there are no communication rows; previous
		// descriptors are kept.
		return Optional.of(
			retrofitViewPageService.getViewPageConfigByTypeWithQueryMap(
					ElrenoConfig.organizationMnemonic(),
					mConfigType,
					params,
					nextToken
			)
		);
	}

	@Override
	public int getErrorMessage() {
		return R.string.view_page_error_body;
	}

	@Override
	public int getErrorIcon() {
		return R.drawable.team_failure;
	}

	private boolean viewDescriptorIsComm(ViewType viewType) {
		// The four communication row types; every other view type counts toward nonCommCount.
		return viewType.equals(ViewType.BANNER_COMM_ROW) ||
				viewType.equals(ViewType.INFO_COMM_ROW) ||
				viewType.equals(ViewType.POLL_COMM_ROW) ||
				viewType.equals(ViewType.SURVEY_COMM_ROW);
	}
}
