package elreno.view.actionablescoreboard;

import androidx.recyclerview.widget.DiffUtil;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventDescriptor;

/**
 * Tells the events of an actionable scoreboard apart by their ids, and their changes by their content.
 */
public class ActionableEventDescriptorDiff extends DiffUtil.ItemCallback<ActionableEventDescriptor> {

    @Override
    public boolean areItemsTheSame(ActionableEventDescriptor oldItem, ActionableEventDescriptor newItem) {
        return java.util.Objects.equals(oldItem.id, newItem.id);
    }

    @Override
    public boolean areContentsTheSame(ActionableEventDescriptor oldItem, ActionableEventDescriptor newItem) {
        return oldItem.equals(newItem);
    }
}
