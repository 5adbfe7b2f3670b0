/*
 * Shows the authenticated customer's notifications, with its own error and empty states. Responses
 * that came from cache have their alert flags cleared; if any notification still has an alert, a
 * delayed task expires the host activity's indicator and the adapter's dots. The Handler for that
 * task exists only between onResume and onPause, so a response that arrives while paused schedules
 * nothing. Swiping a row away removes it from the adapter and sends a DELETED status.
 */
package elreno.module.alerts;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.alerts.Notification;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import java.util.List;
import java.util.Optional;

import retrofit2.Call;
import retrofit2.Response;

import elreno.manager.AuthenticationManager;
import elreno.module.main.view.SwipeableRecyclerViewTouchListener;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoEmptyRetrofitCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.view.ElrenoRecyclerFragment;

public class NotificationRecyclerFragment
		extends ElrenoRecyclerFragment<List<Notification>, ElrenoNotificationRecyclerAdapter>
		implements SwipeRefreshLayout.OnRefreshListener {
	/**
	 * Milliseconds before new-alert dots start to fade.
	 */
	private static final long EXPIRE_INDICATORS_DELAY = 3000;
	/**
	 * Created in onResume and set to null in onPause.
	 */
	private Handler mHandler;

	@Override
	public int getErrorMessage() {
		return R.string.view_page_error_body;
	}

	@Override
	public int getErrorIcon() {
		return R.drawable.team_failure;
	}

	@Override
	public int getNoDataString() {
		return R.string.notifications_no_alerts;
	}

	@Override
	public int getNoDataDrawable() {
		return R.drawable.no_notifications;
	}

	@Override
	protected ElrenoNotificationRecyclerAdapter generateAdapter(List<Notification> list) {
		return new ElrenoNotificationRecyclerAdapter(list);
	}

	@Override
	public Optional<Call<List<Notification>>> refresh(Context context, String nextToken) {
		// Signed-out users get no request at all.
		if (!AuthenticationManager.getInstance().isAuthenticated(context)) {
			return Optional.empty();
		}

		return Optional.of(
			RetrofitFan360ServiceProvider
				.getRetrofitServiceForClass(context, RetrofitAccountService.class)
					.getCustomerNotifications(
						AuthenticationManager.getInstance().getAuthenticatedCustomerId(context),
						nextToken
					)
		);
	}

	@Override
	public void onRefreshError() {
		super.onRefreshError();

		// The refresh error also goes through onFailure, with a null call and a null throwable.
		onFailure(null, null);
	}

	@Override
	public void onResponse(Call<List<Notification>> call, Response<List<Notification>> response) {
		if (response.isSuccessful() && response.body() != null) {
			Response<List<Notification>> newResponse = response;
			// Cached responses (no network response) show no new-alert indicators
			if (!response.body().isEmpty() && response.raw().networkResponse() == null) {
				List<Notification> notifications = response.body();
				for (Notification notification: notifications) {
					notification.alert = false;
				}

				// A new success response is built around the changed list with the same raw
				// response.
				newResponse = Response.success(notifications, response.raw());
			}

			// At most one timer per response, and only when some notification still has an alert,
			// so cached responses never start one.
			if (newResponse.body() != null) {
				for (Notification notification : newResponse.body()) {
					if (notification.alert) {
						startNotificationExpiryTimer();
						break;
					}
				}
			}

			super.onResponse(call, newResponse);
			return;
		}

		// Unsuccessful responses and empty bodies pass through unchanged.
		super.onResponse(call, response);
	}

	private void startNotificationExpiryTimer() {
		if (mHandler != null) {
			// When it runs, the activity's indicator expires only if the host implements
			// NotificationIndicator, and then the adapter's dots fade.
			mHandler.postDelayed(() -> {
				if (getActivity() != null &&
						getActivity() instanceof NotificationIndicator) {
					NotificationIndicator indicator = (NotificationIndicator) getActivity();
					indicator.expired();
				}
				getAdapter().expired();
			}, EXPIRE_INDICATORS_DELAY);
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Swiping a row away removes the notification from the inbox, here and on the server.
		getRecyclerView().addOnItemTouchListener(new SwipeableRecyclerViewTouchListener(getRecyclerView(),
				new SwipeableRecyclerViewTouchListener.SwipeListener() {
					@Override
					public boolean canSwipe(int position) {
						// Every row can be swiped.
						return true;
					}

					@Override
					public void onDismissedBySwipe(RecyclerView recyclerView, int position) {
						// The row leaves the list first, then the DELETED status is sent with an
						// empty callback.
						Notification notification = getAdapter().remove(position);
						RetrofitFan360ServiceProvider.getRetrofitServiceForClass(recyclerView.getContext(), RetrofitAccountService.class)
								.putNotificationUpdate(notification.customerId, notification.id,
										new ReferenceTerm<>(CustomerCommunicationStatusTypeCode.DELETED))
								.enqueue(new ElrenoEmptyRetrofitCallback<>());
					}
				}));
	}

	@Override
	public void onResume() {
		super.onResume();
		// Made here so the expiry timer can only be scheduled while the fragment is resumed.
		mHandler = new Handler();
	}

	@Override
	public void onPause() {
		super.onPause();
		mHandler = null;
	}
}
