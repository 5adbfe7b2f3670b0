package elreno.view

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

/**
 * Common list adapter
 *
 * @param diffItemCallback callback for generated recycler view items
 * @param list list of intial items to be displayed by the adapter
 */
abstract class ElrenoListAdapter<T, VH: RecyclerView.ViewHolder>(diffItemCallback: DiffUtil.ItemCallback<T>, list: List<T>? = null) :
    ListAdapter<T, VH>(diffItemCallback) {
  init {
    // A null list leaves the adapter empty. The initial items are diffed like any later submitList
    // call.
    list?.let {
      submitList(list)
    }
  }

  /**
   * Ids come from RecyclerAdapterHelper, which is given both the position and the item.
   */
  override fun getItemId(position: Int): Long = RecyclerAdapterHelper.getItemId<T>(position, getItem(position))
}
