/*
 * Shows a list of ActionableEventDescriptor items, giving each one its own
 * ActionableScoreboardCardView and passing it the item at its position when bound. An
 * ActionableEventDescriptorDiff instance and the optional starting list go to the base adapter.
 */
package elreno.view.actionablescoreboard

import android.view.ViewGroup
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ActionableEventDescriptor
import elreno.module.main.view.ElrenoViewHolder
import elreno.view.ElrenoListAdapter

class ActionableScoreboardAdapter(
    list: List<ActionableEventDescriptor>? = null
) : ElrenoListAdapter<ActionableEventDescriptor, ElrenoViewHolder<ActionableEventDescriptor>>(
    ActionableEventDescriptorDiff(),
    list
) {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ElrenoViewHolder<ActionableEventDescriptor> {
        val context = parent.context
        // Every view type gets the same card view type; viewType is only passed on to the holder.
        return ElrenoViewHolder(ActionableScoreboardCardView(context), viewType)
    }

    override fun onBindViewHolder(holder: ElrenoViewHolder<ActionableEventDescriptor>, position: Int) {
        // The item is read at the holder's adapterPosition rather than at the position argument,
        // and the holder's update receives it.
        holder.update(getItem(holder.adapterPosition))
    }
}
