package elreno.module.alerts;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.fan360.alerts.Notification;

import elreno.module.alerts.ElrenoNotificationRecyclerAdapter.NotificationRowView;

/**
 * Holds one row of the inbox, a NotificationRowView.
 */
public class NotificationViewHolder extends RecyclerView.ViewHolder {

	public NotificationViewHolder(Context context) {
		super(new NotificationRowView(context));
	}

	/**
	 * Shows the notification in the row; the row keeps what it shows when nothing changed.
	 *
	 * @param notification the notification of this position
	 */
	public void update(Notification notification) {
		getView().setData(notification);
	}

	/**
	 * @return the row
	 */
	public NotificationRowView getView() {
		return (NotificationRowView) itemView;
	}
}
