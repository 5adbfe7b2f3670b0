package elreno.module.multisport.core;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of a sport's row in {@link SimpleSportsRecyclerAdapter}.
 */
public class SimpleSportsViewHolder extends RecyclerView.ViewHolder {

    public SimpleSportsViewHolder(View itemView) {
        super(itemView);
    }
}
