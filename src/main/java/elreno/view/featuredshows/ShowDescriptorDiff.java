package elreno.view.featuredshows;

import androidx.recyclerview.widget.DiffUtil;

import com.sportinginnovations.elreno.fan360.config.ShowDescriptor;

/**
 * Tells featured shows apart by their ids, and their changes by their content.
 */
public class ShowDescriptorDiff extends DiffUtil.ItemCallback<ShowDescriptor> {

    @Override
    public boolean areItemsTheSame(ShowDescriptor oldItem, ShowDescriptor newItem) {
        return java.util.Objects.equals(oldItem.id, newItem.id);
    }

    @Override
    public boolean areContentsTheSame(ShowDescriptor oldItem, ShowDescriptor newItem) {
        return oldItem.equals(newItem);
    }
}
