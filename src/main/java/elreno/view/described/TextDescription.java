/*
 * Shows a descriptor's HTML description and a read-more button inside this view, and rebuilds its
 * children each time init receives a different descriptor. The button follows the descriptor's
 * link when that link is valid navigation; otherwise it opens TextDescriptionReadMoreActivity with
 * the whole descriptor. isDescriptionOnly must be called before init for it to change the button
 * label and lift the description's line cap. The HTML is parsed in an AsyncTask and applied on the
 * main thread.
 */
package elreno.view.described;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.TextDescriptionDescriptor;

import elreno.util.CommonUtil;
import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

public class TextDescription extends DescribedView<TextDescriptionDescriptor> {
    private TextView mTextDescription;
    private TextView mTextReadMore;
    private TextDescriptionDescriptor mDescriptor;
    /**
     * Set only through isDescriptionOnly(), and nothing here clears it.
     */
    private boolean isDescriptionOnly = false;
    private View.OnTouchListener mOnTouchListener;

    {
        // This instance initializer runs right after the super constructor returns, for every
        // constructor.
        mOnTouchListener = CommonUtil.getHtmlTextViewTouchListener();
    }

    public TextDescription(Context context) {
        this(context, null);
    }

    public TextDescription(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextDescription(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public TextDescription isDescriptionOnly() {
        isDescriptionOnly = true;
        return this;
    }

    @Override
    public void init(final TextDescriptionDescriptor descriptor) {
        // An equal descriptor means the inflated views already show it, so the rebuild is skipped.
        if ((mDescriptor != null) && mDescriptor.equals(descriptor)) {
            return;
        }

        if (getChildCount() > 0) {
            // Clears the previous inflation so repeated init calls don't stack layouts. A null
            // descriptor therefore leaves the view empty.
            removeAllViews();
        }

        if (descriptor != null) {
            getLayoutInflater().inflate(R.layout.default_text_description, this);

            mTextDescription = findViewById(R.id.textDescription);
            mTextReadMore = findViewById(R.id.textButtonReadMore);
            // The listener is attached in both modes; the branch below decides only the label and
            // visibility.
            mTextReadMore.setOnClickListener(getOnClickListener(descriptor));

            if (!isDescriptionOnly) {
                mTextReadMore.setText(LocalizedStringUtil.getString(getContext(), descriptor.name));
            } else {
                // In description-only mode the button shows the link's name only when the link
                // carries a navigation value; otherwise the button is hidden.
                if (descriptor.link != null && descriptor.link.navigationValue != null) {
                    mTextReadMore.setText(LocalizedStringUtil.getString(getContext(), descriptor.link.name));
                } else {
                    mTextReadMore.setVisibility(View.GONE);
                }
                // Removes any line cap from the layout so the whole description shows in place.
                mTextDescription.setMaxLines(Integer.MAX_VALUE);
            }

            new AsyncTask<String, Void, Spanned>() {

                @Override
                protected Spanned doInBackground(String... params) {
                    // A missing or empty string yields null, which onPostExecute handles like an
                    // empty result.
                    return (((params != null) && (params.length > 0)) && (!TextUtils.isEmpty(params[0])))
                            ? Html.fromHtml(params[0]) : null;
                }

                @Override
                protected void onPostExecute(Spanned htmlMessage) {
                    if (!TextUtils.isEmpty(htmlMessage) && (mTextDescription != null)) {
                        mTextDescription.setText(htmlMessage);
                        // Taps on the text are handed to mOnTouchListener rather than to a
                        // movement method.
                        mTextDescription.setMovementMethod(null);
                        mTextDescription.setOnTouchListener(mOnTouchListener);
                    } else {
                        // With no text, the description is hidden only when a link exists, which
                        // leaves the button on its own.
                        if ((mTextDescription != null) && (descriptor.link != null)) {
                            mTextDescription.setVisibility(View.GONE);
                        }
                    }
                }
            }.execute(LocalizedStringUtil.getString(getContext(), descriptor.description));
        }

        // Stored even when null; the early return at the top compares the next descriptor against
        // it.
        mDescriptor = descriptor;
    }

    private OnClickListener getOnClickListener(final TextDescriptionDescriptor descriptor) {
        OnClickListener clickListener;
        // A valid link navigates directly. Otherwise the tap opens the read-more screen with the
        // descriptor as an extra.
        if (ViewDescriptorUtils.isValidNavigation(descriptor.link)) {
            clickListener = ViewDescriptorUtils.generateNavigation(getContext(), descriptor.link);
        } else {
            clickListener = new OnClickListener() {
                @Override
                public void onClick(View view) {
                    final Intent intent = new Intent(getContext(), TextDescriptionReadMoreActivity.class);
                    intent.putExtra(TextDescriptionReadMoreActivity.TEXT_DESCRIPTOR, descriptor);
                    getContext().startActivity(intent);

                }
            };
        }

        return clickListener;
    }
}
