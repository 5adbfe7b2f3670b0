/*
 * An adapter that turns a list of ShowDescriptor items into FeaturedShowCard rows, passing
 * ShowDescriptorDiff to the base list adapter for comparing items.
 */
package elreno.view.featuredshows

import android.content.Context
import android.view.ViewGroup

import com.sportinginnovations.elreno.fan360.config.ShowDescriptor

import elreno.module.main.view.ElrenoViewHolder
import elreno.view.ElrenoListAdapter

class FeaturedShowsAdapter constructor(contentList: List<ShowDescriptor>? = null)
    : ElrenoListAdapter<ShowDescriptor, ElrenoViewHolder<ShowDescriptor>>(ShowDescriptorDiff(), contentList) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ElrenoViewHolder<ShowDescriptor> {
        val context: Context = parent.context
        // Every row uses the same card type, and viewType is only passed through to the holder.
        return ElrenoViewHolder(FeaturedShowCard(context), viewType)
    }

    override fun onBindViewHolder(holder: ElrenoViewHolder<ShowDescriptor>, position: Int) {
        val update = getItem(holder.adapterPosition)
        holder.update(update)
    }
}
