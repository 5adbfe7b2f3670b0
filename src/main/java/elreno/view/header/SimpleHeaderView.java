package elreno.view.header;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A stats header that is its title alone.
 */
public class SimpleHeaderView extends CustomHeaderView {

    public SimpleHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
