package elreno.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ViewDescriptor;

import elreno.view.described.DescribedView;

/**
 * The last row of a page that has nothing more to load; rows of this class do not slide in.
 */
public class EndPageView extends DescribedView<ViewDescriptor> {

    public EndPageView(Context context) {
        this(context, null, 0);
    }

    public EndPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TextView text = new TextView(context);
        text.setText(R.string.end_page_message);
        addView(text);
    }

    /**
     * The row shows the same message for every page.
     */
    @Override
    public void init(ViewDescriptor descriptor) {
        setVisibility(descriptor == null || descriptor.nextToken == null ? VISIBLE : GONE);
    }
}
