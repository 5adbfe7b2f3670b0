package elreno.view.described;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.HorizontalScrollingDescriptor;

import elreno.util.LocalizedStringUtil;

/**
 * A row that scrolls sideways through its descriptor's items, under a header and over a dot per
 * item that marks the item shown. A swipe and the end of the list are reported to the subclass.
 *
 * @param <T> the class of the row's descriptors
 */
public abstract class HorizontalScrollingWidget<T extends HorizontalScrollingDescriptor> extends DescribedView<T> {
    protected T mDescriptor;
    protected final RecyclerView mRecyclerView;
    private final TextView mHeaderView;
    private final LinearLayout mDots;

    public HorizontalScrollingWidget(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getLayoutInflater().inflate(R.layout.horizontal_scrolling_widget, this);
        mHeaderView = findViewById(R.id.horizontalScrollingHeader);
        mDots = findViewById(R.id.horizontalScrollingDots);
        mRecyclerView = findViewById(R.id.horizontalScrollingRecycler);
        mRecyclerView.setLayoutManager(getLayoutManager(context));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    sendSwipeGAEvent();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollHorizontally(1)) {
                    sendSwipeEndGAEvent();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                selectDot(((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition());
            }
        });
    }

    /**
     * @param context the row's context
     * @return the layout of the row's items, by default one after another sideways
     */
    protected RecyclerView.LayoutManager getLayoutManager(Context context) {
        return new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
    }

    /**
     * Reports a swipe through the row.
     */
    protected abstract void sendSwipeGAEvent();

    /**
     * Reports that the row was scrolled to its end.
     */
    protected abstract void sendSwipeEndGAEvent();

    /**
     * @return the row's header
     */
    public TextView getHeaderView() {
        return mHeaderView;
    }

    /**
     * Shows the descriptor's name as the header, or no header when it has none.
     *
     * @param descriptor the row's descriptor
     */
    protected void setUpHeader(T descriptor) {
        String name = LocalizedStringUtil.getString(getContext(), descriptor.name);
        mHeaderView.setText(name);
        mHeaderView.setVisibility(TextUtils.isEmpty(name) ? GONE : VISIBLE);
    }

    /**
     * Shows a dot per item, the first marked.
     *
     * @param count the number of items
     */
    protected void initDots(int count) {
        mDots.removeAllViews();
        int size = getResources().getDimensionPixelSize(R.dimen.scrolling_dot_size);
        for (int i = 0; i < count; i++) {
            View dot = new View(getContext());
            dot.setBackgroundResource(R.drawable.scrolling_dot);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
            params.setMarginEnd(size);
            mDots.addView(dot, params);
        }
        selectDot(0);
    }

    private void selectDot(int position) {
        for (int i = 0; i < mDots.getChildCount(); i++) {
            mDots.getChildAt(i).setSelected(i == position);
        }
    }
}
