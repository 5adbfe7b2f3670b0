package elreno.view.described;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.FollowErrorDescriptor;

/**
 * The notice shown in place of the related organizations when the server refuses them with a
 * message: a header and the message.
 */
public class FollowErrorView extends DescribedView<FollowErrorDescriptor> {
    private final TextView mTitle;
    private final TextView mDescription;

    public FollowErrorView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        getLayoutInflater().inflate(R.layout.follow_error_view, this);
        mTitle = findViewById(R.id.followErrorTitle);
        mDescription = findViewById(R.id.followErrorDescription);
    }

    @Override
    public void init(FollowErrorDescriptor descriptor) {
        mTitle.setText(descriptor.display);
        mDescription.setText(descriptor.description);
    }
}
