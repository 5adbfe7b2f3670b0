/*
 * Shows a multi-choice alert dialog of push subscriptions and reports the chosen ones to a
 * listener when Save is pressed. The factory methods copy and sort the available subscriptions,
 * build a parallel array of labels, and mark which rows start checked. When the config enables
 * multisport and there is at least one subscription, onCreateDialog puts an extra "All" row at
 * position 0, shifting every subscription row down by one. Each click rebuilds
 * mCurrentSubscriptions from the list's checked positions. The show listener tags the visible rows
 * and captures the list and the positive button that the click handler uses.
 */
package elreno.module.profile.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.Button;
import android.widget.Checkable;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.common.ReferenceTerm;
import com.sportinginnovations.elreno.fan360.push.Subscription;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import elreno.ElrenoConfig;
import elreno.util.LocalizedStringUtil;
import elreno.view.dialog.BaseElrenoDialogFragment;

public class PushSettingsDialog extends BaseElrenoDialogFragment {
    /**
     * Tag for the "All" row's view, so it is never confused with the subscription objects that tag
     * the other rows.
     */
    private final static String ALL_TAG = "All Tag";

    /**
     * The current selection, rebuilt on every click and passed unchanged to the listener when Save
     * is pressed.
     */
    private List<Subscription> mCurrentSubscriptions;
    private List<Subscription> mSubscriptions;
    private String mTitle;

    private ListView mList;
    private Button mButtonPositive;

    private boolean mShowAllOption;
    private OnPushSettingsUpdatedListener mListener;

    /**
     * Parallel to mSubscriptionNames. Both follow mSubscriptions' order until onCreateDialog
     * prepends the "All" entry at index 0.
     */
    private boolean[] mSubscriptionsChecked;
    private CharSequence[] mSubscriptionNames;

    /**
     * Sorts by ascending ordinality, so subscriptions with ordinality 3 and 1 are listed as 1, 3.
     */
    private Comparator<Subscription> mSortSubscriptions = (lhs, rhs) -> lhs.ordinality - rhs.ordinality;

    //factory method for creating an instance

    public static PushSettingsDialog newInstance(Context context,
                                                 List<Subscription> availableSubscriptions,
                                                 List<Subscription> currentSubscriptions) {

        String dialogTitle = LocalizedStringUtil.getStringResource(context, R.string.push_dialog_title);
        // Uses the localized default title and delegates to the full factory.
        return newInstance(context, availableSubscriptions, currentSubscriptions, dialogTitle);
    }

    public static PushSettingsDialog newInstance(Context context,
                                                 List<Subscription> availableSubscriptions,
                                                 List<Subscription> currentSubscriptions,
                                                 String dialogTitle) {

        // Available subscriptions must be set before current ones, because setCurrentSubscriptions
        // sizes and fills the checked array from mSubscriptions.
        PushSettingsDialog dialog = new PushSettingsDialog();
        dialog.setAvailableSubscriptions(context, availableSubscriptions);
        dialog.setCurrentSubscriptions(currentSubscriptions);
        dialog.setTitle(dialogTitle);
        return dialog;
    }

    private void setTitle(String dialogTitle) {
        mTitle = dialogTitle;
    }

    public void setOnPushSettingsUpdatedListener(OnPushSettingsUpdatedListener listener) {
        mListener = listener;
    }

    private void setCurrentSubscriptions(List<Subscription> currentSubscriptions) {
        this.mCurrentSubscriptions = new ArrayList<>();
        if (currentSubscriptions != null) {
            mCurrentSubscriptions.addAll(currentSubscriptions);
        }

        // Stays null only when mSubscriptions was never set. With an empty current list, every
        // entry stays false.
        boolean[] subscriptionsChecked = null;

        if (mSubscriptions != null)
            subscriptionsChecked = new boolean[mSubscriptions.size()];

        if (mSubscriptions != null && !mSubscriptions.isEmpty() && mCurrentSubscriptions != null && !mCurrentSubscriptions.isEmpty()) {
            for (int i = 0; i < mSubscriptions.size(); i++) {
                Subscription subscription = mSubscriptions.get(i);
                boolean subChecked = false;

                for (Subscription currentSubscription : mCurrentSubscriptions) {
                    // A row starts checked when any current subscription equals it. The inner loop
                    // stops at the first match.
                    if (subscription.equals(currentSubscription)) {
                        subChecked = true;
                        break;
                    }
                }

                subscriptionsChecked[i] = subChecked;
            }

        }

        this.mSubscriptionsChecked = subscriptionsChecked;
    }

    private void setAvailableSubscriptions(Context context, List<Subscription> availableSubscriptions) {
        this.mSubscriptions = new ArrayList<>();
        if (availableSubscriptions != null) {
            mSubscriptions.addAll(availableSubscriptions);
        }
        Collections.sort(mSubscriptions, mSortSubscriptions);

        ///add all settings
        int size = mSubscriptions.size();
        // The "All" row is offered only for a non-empty list in a multisport configuration.
        if (mSubscriptions.size() > 0 && ElrenoConfig.hasMultisport()) {
            mShowAllOption = true;
        }

        CharSequence[] subscriptionNames = new CharSequence[size];
        for (int i = 0; i < mSubscriptions.size(); i++) {
            Subscription subscription = mSubscriptions.get(i);
            ReferenceTerm name = subscription.name;
            if (null != name) {
                // A subscription without a name keeps a null label in its slot, so the indices
                // still line up with mSubscriptions.
                subscriptionNames[i] = LocalizedStringUtil.getString(context, name.displays);
            }
        }
        this.mSubscriptionNames = subscriptionNames;

    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        if (mShowAllOption) {
            // Prepends the "All" label so that list position p maps to mSubscriptions index p - 1.
            CharSequence[] arrayWithAll = new CharSequence[mSubscriptionNames.length + 1];
            arrayWithAll[0] = LocalizedStringUtil.getStringResource(getContext(), R.string.push_all_option);

            System.arraycopy(mSubscriptionNames, 0, arrayWithAll, 1, mSubscriptionNames.length);

            this.mSubscriptionNames = arrayWithAll;

            boolean[] subscriptionsCheckedWithAll = new boolean[mSubscriptionsChecked.length + 1];

            // "All" starts checked when any subscription is checked. For example, [false, true,
            // false] becomes [true, false, true, false]. When none is checked, the new array is
            // already all false and needs no copy.
            boolean on = false;
            for (boolean sub : mSubscriptionsChecked) {
                on |= sub;
                if (on) {
                    break;
                }
            }
            subscriptionsCheckedWithAll[0] = on;

            if (on) {
                System.arraycopy(mSubscriptionsChecked, 0, subscriptionsCheckedWithAll, 1, mSubscriptionsChecked.length);
            }

            mSubscriptionsChecked = subscriptionsCheckedWithAll;
        }

        AlertDialog.Builder alertDialogBuilder =
                new AlertDialog.Builder(getActivity());

        // Cancel drops the click-time changes to mCurrentSubscriptions without notifying the
        // listener.
        alertDialogBuilder.setNegativeButton("Cancel", (dialog, id) -> dialog.cancel());
        alertDialogBuilder.setPositiveButton("Save", (dialog, id) -> {

            if(null != mListener) {
                mListener.onPushSettingsUpdated(mCurrentSubscriptions);
            }
        });
        alertDialogBuilder.setTitle(mTitle);
        // setViewChecked writes into the same mSubscriptionsChecked array given here, so the
        // builder's item state and the list stay in step.
        alertDialogBuilder.setMultiChoiceItems(mSubscriptionNames, mSubscriptionsChecked, (dialog, which, isChecked) -> {

            // Checking "All" sets each row to its defaultInd, and unchecking it clears every row.
            // Rows shown are found by the tags set in the show listener; each is checked at its
            // list position, whether shown or not.
            if (mShowAllOption && which == 0) {//the all button
                for (Subscription subscription : mSubscriptions) {
                    View view = mList.findViewWithTag(subscription);
                    setViewChecked(view, mSubscriptions.indexOf(subscription) + 1, isChecked && subscription.defaultInd);
                }
            }

            SparseBooleanArray checked = mList.getCheckedItemPositions();
            // Checking any row also checks "All" if it was not already checked.
            if (isChecked && mShowAllOption && !checked.get(0, false)) {
                //if any have been ticked, then the all param is default selected
                mList.setItemChecked(0, true);
            }

            //reset the new subscriptions each time
            mCurrentSubscriptions = new ArrayList<>();
            // Rebuilds the selection from the checked list positions, shown or scrolled away; the
            // "All" row at position 0 is skipped.
            for (int i = 0; i < checked.size(); i++) {
                int key = checked.keyAt(i);
                boolean value = checked.get(key);
                if (value && !(mShowAllOption && key == 0)) {
                    // With "All" shown, a checked key of 2 maps to mSubscriptions.get(1).
                    mCurrentSubscriptions.add(mSubscriptions.get(mShowAllOption ? key - 1 : key));
                }
            }
            // With "All" shown and no subscription left checked, "All" is unchecked too.
            if (mCurrentSubscriptions.size() == 0 && mShowAllOption) {
                //we must untick all as zero were ticked.
                setViewChecked(mList.getChildAt(0), 0, false);
            }
            // Without an "All" row, Save is enabled only while at least one subscription is
            // checked.
            if (!mShowAllOption) {
                //the positive button may not be set yet
                if (mCurrentSubscriptions.size() == 0) {
                    if(null != mButtonPositive) {
                        mButtonPositive.setEnabled(false);
                    }
                } else {
                    if(null != mButtonPositive) {
                        mButtonPositive.setEnabled(true);
                    }
                }
            }
        });

        // create alert dialog
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.setOnShowListener(alertDialogInterface -> {
            AlertDialog alert = (AlertDialog) alertDialogInterface;
            // mList is first assigned here. The click handler depends on it, and clicks only
            // arrive once the dialog is showing.
            mList = alert.getListView();
            if(null != mList) {
                for (int i = 0; i < mList.getChildCount(); i++) {
                    View view = mList.getChildAt(i);
                    if (mShowAllOption && i == 0) {
                        view.setTag(ALL_TAG);
                    } else {
                        // Child index i maps to list position i, offset by one for the "All" row,
                        // so child 3 is tagged with mSubscriptions.get(2).
                        int j = i;
                        if (mShowAllOption) {
                            j--;
                        }
                        view.setTag(mSubscriptions.get(j));
                    }
                }
            }
            // Kept so the click handler can enable or disable Save later.
            mButtonPositive = alert.getButton(DialogInterface.BUTTON_POSITIVE);
            //nothing to save when the list has no items
            boolean noneAreSelected = mList == null || mList.getChildCount() ==0;
            if(noneAreSelected) {
                mButtonPositive.setEnabled(false);
            }
        });

        return alertDialog;
    }

    protected void setViewChecked(View view, int position, boolean checked) {
        // Updates the backing array, the list's checked position and, if it is Checkable, the
        // row's view, so all three agree.
        mSubscriptionsChecked[position] = checked;
        if(null != mList) {
            mList.setItemChecked(position, checked);
        }
        if (null != view && view instanceof Checkable) {
            ((Checkable)view).setChecked(checked);
        }
    }

    public interface OnPushSettingsUpdatedListener {
        void onPushSettingsUpdated(List<Subscription> updatedSubscriptions);
    }

}
