package elreno.module.event;

import android.content.Context;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import java.util.ArrayList;
import java.util.List;

import elreno.module.video.VideoScrollListener;
import elreno.util.ViewDescriptorUtils;
import elreno.view.described.DescribedView;
import elreno.view.described.ElrenoRecyclerAnimateUpAnimationIMPL;
import elreno.view.listeners.ViewViewportStateChangedListener;
import elreno.view.listeners.impl.DefaultViewViewportWatcherImpl;

/**
 * Shows a page's view descriptors as rows of described views, one view class per descriptor type;
 * a row whose descriptor navigates opens its link when tapped. Rows slide up as they attach, and
 * each row's viewport watcher follows the list's scrolling and the page's visibility.
 */
public class ElrenoDescribedViewAdapter extends RecyclerView.Adapter<ElrenoDescribedViewAdapter.DescribedViewHolder> {

    private final Context mContext;
    private final VideoScrollListener mVideoScrollListener;
    private final List<ViewDescriptor> mDescriptors = new ArrayList<>();
    private final List<DescribedViewHolder> mAttached = new ArrayList<>();
    private final ElrenoRecyclerAnimateUpAnimationIMPL mAnimation;

    public ElrenoDescribedViewAdapter(Context context, VideoScrollListener videoScrollListener,
                                      List<ViewDescriptor> descriptors) {
        mContext = context;
        mVideoScrollListener = videoScrollListener;
        mAnimation = new ElrenoRecyclerAnimateUpAnimationIMPL(context);
        addAll(descriptors);
    }

    /**
     * Appends the descriptors that the adapter does not hold yet.
     *
     * @param descriptors the page's descriptors
     */
    public void addAll(List<ViewDescriptor> descriptors) {
        int start = mDescriptors.size();
        for (ViewDescriptor descriptor : descriptors) {
            if (!mDescriptors.contains(descriptor)) {
                mDescriptors.add(descriptor);
            }
        }
        notifyItemRangeInserted(start, mDescriptors.size() - start);
    }

    @Override
    public int getItemCount() {
        return mDescriptors.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mDescriptors.get(position).type.ordinal();
    }

    @Override
    public DescribedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        ViewDescriptor sample = mDescriptors.stream().filter(d -> d.type.ordinal() == viewType).findFirst().get();
        // A kind that no view of this build shows keeps its place, hidden, so that positions stay
        // those of the page's descriptors.
        DescribedView<? extends ViewDescriptor> view = ViewDescriptorUtils.canShow(sample)
                ? ViewDescriptorUtils.generateDescribedViewForDescriptor(mContext, sample) : new HiddenRowView(mContext);
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return new DescribedViewHolder(view);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onBindViewHolder(DescribedViewHolder holder, int position) {
        ViewDescriptor descriptor = mDescriptors.get(position);
        ((DescribedView<ViewDescriptor>) holder.itemView).init(descriptor);
        holder.itemView.setOnClickListener(ViewDescriptorUtils.isValidNavigation(descriptor)
                ? ViewDescriptorUtils.generateNavigation(mContext, descriptor) : null);
    }

    @Override
    public void onViewAttachedToWindow(DescribedViewHolder holder) {
        mAnimation.onViewAttachedToWindow(holder);
        mAttached.add(holder);
        holder.mWatcher.onAttachedToWindow();
        mVideoScrollListener.watch(holder.itemView, holder.mWatcher);
    }

    @Override
    public void onViewDetachedFromWindow(DescribedViewHolder holder) {
        mAnimation.onViewDetachedFromWindow(holder);
        mAttached.remove(holder);
        mVideoScrollListener.forget(holder.itemView);
        holder.mWatcher.onDetachedFromWindow();
    }

    /**
     * The page became visible: the attached rows' watchers check their rows again.
     */
    public void setupVideos() {
        mAttached.forEach(holder -> holder.mWatcher.containerVisible());
    }

    /**
     * The page was hidden: the attached rows leave the viewport.
     */
    public void pauseVideos() {
        mAttached.forEach(holder -> holder.mWatcher.containerHidden());
    }

    /**
     * The page stopped: the attached rows leave the viewport and are no longer watched.
     */
    public void releaseVideos() {
        pauseVideos();
        mAttached.forEach(holder -> mVideoScrollListener.forget(holder.itemView));
    }

    /**
     * The row of a descriptor kind that this build does not show.
     */
    private static class HiddenRowView extends DescribedView<ViewDescriptor> {
        HiddenRowView(Context context) {
            super(context, null, 0);
        }

        @Override
        public void init(ViewDescriptor descriptor) {
            hideDescribedView();
        }
    }

    /**
     * A row: a described view and the watcher of its place in the viewport.
     */
    static class DescribedViewHolder extends RecyclerView.ViewHolder {
        private final DefaultViewViewportWatcherImpl mWatcher;

        DescribedViewHolder(DescribedView<? extends ViewDescriptor> view) {
            super(view);
            mWatcher = new DefaultViewViewportWatcherImpl(view, view instanceof ViewViewportStateChangedListener
                    ? (ViewViewportStateChangedListener) view : null);
        }
    }
}
