package elreno.module.alerts;

/**
 * Something that shows the new-alert dot of unread notifications: the inbox's rows, its adapter,
 * and a screen hosting the inbox that marks new alerts too.
 */
public interface NotificationIndicator {

	/**
	 * The new alerts have been seen: their dots go.
	 */
	void expired();
}
