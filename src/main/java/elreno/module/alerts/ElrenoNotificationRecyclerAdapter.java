/*
 * Binds notifications into card rows and fades out their new-alert dots on request. Each bind
 * records the row's view as a NotificationIndicator. expired clears the alert flag on every item,
 * then tells each recorded view to fade its dot and forgets it. Each row compares old and new data
 * in shouldUpdate and sets one of two flags, and initialize reads them to do a timestamp-only,
 * dot-only or full rebind. A click marks the notification read on the server when needed, then
 * runs either the email verification dialog or the link navigation chosen at bind time.
 */
package elreno.module.alerts;

import android.animation.Animator;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.alerts.Notification;
import com.sportinginnovations.elreno.fan360.alerts.NotificationTypeCode;
import com.sportinginnovations.elreno.fan360.common.Asset;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.enums.CustomerCommunicationStatusTypeCode;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import elreno.domain.ElrenoGACategory;
import elreno.manager.AccountManager;
import elreno.manager.FirebaseAnalyticsManager;
import elreno.module.dimension.card.ResendVerificationDialogFragment;
import elreno.module.dimension.card.VerificationNeedEmailDialog;
import elreno.service.retrofit.RetrofitAccountService;
import elreno.service.retrofit.callback.ElrenoEmptyRetrofitCallback;
import elreno.service.retrofit.provider.RetrofitFan360ServiceProvider;
import elreno.util.CommunicationsUtil;
import elreno.util.ViewDescriptorUtils;
import elreno.view.SimpleAssetImageView;
import elreno.view.ElrenoRecyclerAdapter;
import elreno.view.googleCard.ElrenoCardView;

/**
 * Also a NotificationIndicator itself, so its owner can expire all dots at once.
 */
public class ElrenoNotificationRecyclerAdapter extends ElrenoRecyclerAdapter<Notification, NotificationViewHolder>
		implements NotificationIndicator {
	/**
	 * Views bound since the last expired call; the set keeps a view that is rebound from being
	 * recorded twice.
	 */
	private Set<NotificationIndicator> mIndicators = new HashSet<>();

	public ElrenoNotificationRecyclerAdapter(List<Notification> data) {
		super(data);
	}

	@Override
	public NotificationViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		NotificationViewHolder notificationViewHolder = new NotificationViewHolder(parent.getContext());
		// Rows fill the list's width and size their height to the content.
		notificationViewHolder.itemView
				.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT
				));

		return notificationViewHolder;
	}

	@Override
	public void onBindViewHolder(NotificationViewHolder holder, int position) {
		holder.update(getItem(position));
		// If registering the view throws either exception, binding still succeeds; that row just
		// won't fade its dot on the next expiry.
		try {
			mIndicators.add(holder.getView());
		} catch (ClassCastException | IllegalArgumentException e) {
			//Something went wrong.  Ignore...
		}
	}

	@Override
	public void expired() {
		// Alert flags are cleared on the data, so rows bound later show no dot.
		for (int i = 0; i < getItemCount(); i++) {
			getItem(i).alert = false;
		}

		// Each recorded view is told once and then removed, so a later call only reaches views
		// bound since.
		Iterator<NotificationIndicator> iter = mIndicators.iterator();
		while (iter.hasNext()) {
			iter.next().expired();
			iter.remove();
		}
	}

	public static class NotificationRowView extends ElrenoCardView<Notification>
			implements View.OnClickListener, NotificationIndicator {
		/**
		 * Set in initialize; null when there is no action, and then a click can only mark the
		 * notification read.
		 */
		private View.OnClickListener mInternalClick;
		private final TextView message;
		private final TextView time;
		private final SimpleAssetImageView image;
		private final View newDot;
		/**
		 * Set by shouldUpdate and reset by initialize, which takes the timestamp-only path or the
		 * dot-only path.
		 */
		private boolean mUpdateTimestamp;
		private boolean mUpdateIndicator;

		public NotificationRowView(Context context) {
			super(context);

			LayoutInflater.from(context).inflate(R.layout.notification_row, this);
			message = findViewById(R.id.notificationMessage);
			time = findViewById(R.id.notificationDate);
			image = findViewById(R.id.notificationImage);
			image.setRetainImage(true);
			newDot = findViewById(R.id.magicalDotThing);
		}

		@Override
		protected boolean shouldUpdate(Notification oldData, Notification newData) {
			if (oldData.equals(newData)) {
				mUpdateTimestamp = false;
				if (oldData.createDtTm != null) {
					mUpdateTimestamp = !CommunicationsUtil.timestampForDate(getContext(), oldData.createDtTm).equals(time.getText());
				}
				return mUpdateTimestamp;
			} else {
				//Try to merge alert indicator
				mUpdateIndicator = false;
				// Changes the old object in place, so its alert now matches the new one.
				oldData.alert = newData.alert;
				if (newData.equals(oldData)) {
					mUpdateIndicator = true;
				}
			}
			return true;
		}

		@Override
		protected void initialize() {
			Notification cell = getData();
			// The timestamp-only path returns before the dot is touched.
			if (mUpdateTimestamp) {
				updateTimestamp(cell);
				mUpdateTimestamp = false;
				return;
			}
			// Set before the dot-only return, so both the dot-only and full paths update it.
			newDot.setVisibility(cell.alert ? VISIBLE : INVISIBLE);
			if (mUpdateIndicator) {
				mUpdateIndicator = false;
				return;
			}

			// The full rebind starts from reset views, so nothing from the last notification
			// carries over.
			clear();
			message.setText(cell.detail.description);
			updateTimestamp(cell);

			Asset asset = cell.detail.asset;
			if (asset == null) {
				// clear makes the image visible again on the next full bind.
				image.setVisibility(GONE);
			} else {
				image.loadAsset(asset);
			}

			// Without a type code no click action is attached.
			if (cell.detail.typeCd == null || cell.detail.typeCd.key == null) return;

			// The key is cast to NotificationTypeCode.
			switch ((NotificationTypeCode) cell.detail.typeCd.key) {
				case EMAIL_VERIFICATION:
					mInternalClick = getEmailClickListener();
					setOnClickListener(this);
					break;
				default:
					// Other types navigate by link when the link is valid; otherwise the row is
					// disabled and its click listener removed.
					if (ViewDescriptorUtils.isValidNavigation(cell.detail.link)) {
						mInternalClick = ViewDescriptorUtils.generateNavigation(getContext(), cell.detail.link);
						setOnClickListener(this);
					} else {
						setEnabled(false);
						setOnClickListener(null);
						setFocusableInTouchMode(false);
					}
			}
		}

		private void updateTimestamp(Notification notification) {
			if (notification.createDtTm != null) {
				time.setText(CommunicationsUtil.timestampForDate(getContext(), notification.createDtTm));
			}
		}

		private View.OnClickListener getEmailClickListener() {
			// Does nothing unless the context is a FragmentActivity. The resend dialog shows when
			// the account has a preferred email, else the dialog asking for one.
			return(view -> {
				FragmentManager fm = null;
				if (this.getContext() instanceof FragmentActivity) {
					fm = ((FragmentActivity) this.getContext()).getSupportFragmentManager();
				}

				if (fm == null) { return; }

				if (AccountManager.getInstance().getAccount().hasPreferredEmail()) {
					ResendVerificationDialogFragment
							.newInstance()
							.show(fm, getContext().getString(R.string.user_resend_verification_dialog_tag));
				} else {
					VerificationNeedEmailDialog
							.newInstance()
							.show(fm, getContext().getString(R.string.user_verification_email_dialog_tag));
				}
			});
		}

		/**
		 * Re-enables the row and drops its click action, as the last bind may have disabled it or
		 * set an action.
		 */
		private void clear() {
			image.setVisibility(VISIBLE);
			image.clearImageDrawable();
			time.setText(null);
			message.setText(null);
			setEnabled(true);
			mInternalClick = null;
		}

		@Override
		protected boolean isValidObject(Notification object) {
			return object != null && object.detail != null &&
					!TextUtils.isEmpty(object.detail.description);
		}

		@Override
		public int getCardPadding() {
			// Half the base card padding.
			return super.getCardPadding() / 2;
		}

		@Override
		public boolean isClickable() {
			// Reports clickable even for rows initialize disabled.
			return true;
		}

		@Override
		public void onClick(View view) {
			Notification notification = this.getData();
			// Marks read only if it is not a communication or app update notification, has a
			// status and is not already READ. The request is sent with an empty callback.
			if (!notification.isCommunicationNotification() && !notification.isAppUpdateNotification() &&
					notification.statusCd != null &&
					(notification.statusCd.key == null || notification.statusCd.key != CustomerCommunicationStatusTypeCode.READ)) {
				RetrofitAccountService retrofitAccountService =
						RetrofitFan360ServiceProvider.getRetrofitServiceForClass(view.getContext(), RetrofitAccountService.class);
				ReferenceTerm<CustomerCommunicationStatusTypeCode> ref = new ReferenceTerm<>(CustomerCommunicationStatusTypeCode.READ);
				retrofitAccountService.putNotificationUpdate(
						notification.customerId,
						notification.id,
						ref
				).enqueue(new ElrenoEmptyRetrofitCallback());
			}

			// The analytics event is sent only for communication notifications that have an
			// action, and just before that action runs.
			if (mInternalClick != null) {
				if (notification.isCommunicationNotification()) {
					FirebaseAnalyticsManager.getInstance(getContext()).sendGAEvent(
							getContext(),
							R.string.ga_communication_open_notification,
							ElrenoGACategory.COMMUNICATION,
							0
					);
				}
				mInternalClick.onClick(view);
			}
		}

		@Override
		public void expired() {
			// Skipped for detached views, whose dot keeps its visibility.
			if (newDot != null && isAttachedToWindow()) {
				newDot.animate()
						.alpha(0.0f)
						.setListener(new Animator.AnimatorListener() {
							@Override
							public void onAnimationStart(Animator animation) {

							}

							@Override
							public void onAnimationEnd(Animator animation) {
								// Hides the dot, then restores full alpha so the next time it
								// shows it is opaque.
								newDot.setVisibility(INVISIBLE);
								newDot.setAlpha(1.0f);
							}

							@Override
							public void onAnimationCancel(Animator animation) {

							}

							@Override
							public void onAnimationRepeat(Animator animation) {

							}
						})
						.start();
			}
		}
	}
}
