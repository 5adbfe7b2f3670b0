/*
 * Shows groups of related organizations as one flat list in which each group contributes a header
 * row and then one checkbox row per team, letting the user toggle a team's following flag in
 * place. getItemCount, getItemViewType and onBindViewHolder all map an adapter position back to an
 * item through getItem, which walks the groups adding up their sizes. Checkbox changes are written
 * straight into the team objects inside the list given to the constructor, and getCurrentState
 * returns that same list, so the caller reads the user's choices from it.
 */
package elreno.module.favorites;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgFavorite;
import com.sportinginnovations.elreno.fan360.organization.RelatedOrgFavoriteGroup;

import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;

import elreno.module.main.view.ElrenoViewHolder;
import elreno.view.UpdatableView;

public class RelatedOrgFavoriteGroupAdapter extends RecyclerView.Adapter<ElrenoViewHolder<RelatedOrgFavorite>> {
    /**
     * The view type does not come from the item's place in its group: getItemViewType picks
     * HEADER_TYPE whenever the item's id is empty.
     */
    private static final int HEADER_TYPE = 77, ORG_TYPE = 78;
    /**
     * Held by reference: the adapter edits the following flags of the teams inside it and never
     * replaces it.
     */
    private final List<RelatedOrgFavoriteGroup> mGroups;

    public RelatedOrgFavoriteGroupAdapter(List<RelatedOrgFavoriteGroup> groups) {
        mGroups = groups;
    }

    @NonNull
    @Override
    public ElrenoViewHolder<RelatedOrgFavorite> onCreateViewHolder(@NonNull ViewGroup parent,
            int viewType) {
        Context context = parent.getContext();
        // Team rows are built in code and stretched to the parent's width; any other type inflates
        // the header layout without attaching it, and that header is only given text if its root
        // is a TextView.
        if (viewType == ORG_TYPE) {
            RelatedOrgFavoriteRow row = new RelatedOrgFavoriteRow(context);
            row.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            return new ElrenoViewHolder<>(row, viewType);
        }
        return new ElrenoViewHolder<>(LayoutInflater.from(context)
                .inflate(R.layout.view_favorite_org_row_header, parent, false), viewType);
    }

    @Override
    public void onBindViewHolder(@NonNull ElrenoViewHolder<RelatedOrgFavorite> holder,
            int position) {
        View v = holder.itemView;
        if (v instanceof TextView) {
            ((TextView) v).setText(getItem(position).name);
        } else if (v instanceof RelatedOrgFavoriteRow) {
            holder.update(getItem(position));
            RelatedOrgFavoriteRow view = (RelatedOrgFavoriteRow) holder.itemView;
            // The listener resolves the item from getAdapterPosition when the box changes rather
            // than from the bound position, so a recycled or shifted row still writes to the team
            // it currently shows.
            view.attachToListener(
                    (button, checked) -> getItem(holder.getAdapterPosition()).following = checked);
        }
    }

    @Override
    public int getItemCount() {
        // Every group adds its teams plus one header; groups of 2 and 3 teams give (2+1)+(3+1) = 7
        // rows, and an empty group still adds a header.
        return mGroups.stream().mapToInt(group -> group.teams.size() + 1).sum();
    }

    @Override
    public int getItemViewType(int position) {
        return TextUtils.isEmpty(getItem(position).id) ? HEADER_TYPE : ORG_TYPE;
    }

    public List<RelatedOrgFavoriteGroup> getCurrentState() {
        return mGroups;
    }

    // Each group occupies one header row followed by one row per team.
    private RelatedOrgFavorite getItem(int position) {
        // A mutable counter is needed because the filter lambda cannot reassign a local; the
        // filter's side effect depends on the stream running in order and stopping at the first
        // match. For groups of 2 and 3 teams and position 4, the first group fails (4 < 3 is
        // false) and moves the offset to 3, then the second matches (1 < 4), giving its first
        // team.
        AtomicInteger offset = new AtomicInteger();
        Optional<RelatedOrgFavoriteGroup> groupOptional = mGroups.stream()
                .filter(group -> isPositionInGroup(position - offset.get(), group)
                        || incrementCountByGroupSize(offset, group))
                .findFirst();
        // Only reached when the position is at or past getItemCount.
        if (!groupOptional.isPresent()) {
            throw new IllegalStateException();
        }
        int inGroupPosition = position - offset.get();
        // Offset zero within a group is its header, built fresh from the group title on every
        // call, so nothing written to it is kept.
        if (inGroupPosition == 0) {
            return new RelatedOrgFavorite(groupOptional.get().groupTitle);
        }
        return groupOptional.get().teams.get(inGroupPosition - 1);
    }

    /**
     * Always returns false so the filter rejects this group after counting it and moves on to the
     * next one.
     */
    private boolean incrementCountByGroupSize(AtomicInteger offset, RelatedOrgFavoriteGroup group) {
        offset.addAndGet(group.teams.size() + 1);
        return false;
    }

    private boolean isPositionInGroup(int position, RelatedOrgFavoriteGroup group) {
        return position < group.teams.size() + 1;
    }

    private static class RelatedOrgFavoriteRow extends LinearLayout
            implements UpdatableView<RelatedOrgFavorite> {
        private final TextView mOrgText;
        private final CheckBox mCheckBox;

        public RelatedOrgFavoriteRow(Context context) {
            this(context, null);
        }

        public RelatedOrgFavoriteRow(Context context, @Nullable AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public RelatedOrgFavoriteRow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            setBackgroundResource(R.drawable.default_touch_highlight);
            LayoutInflater.from(context).inflate(R.layout.view_favorite_org_row, this);
            int padding = context.getResources()
                    .getDimensionPixelSize(R.dimen.normal_view_margin);
            setPadding(padding, 0, padding, 0);
            mOrgText = findViewById(R.id.org);
            mCheckBox = findViewById(R.id.orgFavorite);
            // A tap anywhere on the row clicks the checkbox, toggling it and firing the listener
            // set by attachToListener.
            setOnClickListener(view -> mCheckBox.performClick());
        }

        @Override
        public void update(RelatedOrgFavorite dataObject) {
            mOrgText.setText(dataObject.name);
            mCheckBox.setChecked(dataObject.following);
        }

        public void attachToListener(CompoundButton.OnCheckedChangeListener listener) {
            mCheckBox.setOnCheckedChangeListener(listener);
        }
    }
}
