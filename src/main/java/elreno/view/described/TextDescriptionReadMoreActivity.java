/*
 * Takes a TextDescriptionDescriptor from the extras in parseExtras. onCreate then titles the
 * screen with the descriptor's localized name and adds a description-only TextDescription bound to
 * it into the layout's container.
 */
package elreno.view.described;

import android.os.Bundle;
import android.view.ViewGroup;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.TextDescriptionDescriptor;

import elreno.module.ElrenoActivity;
import elreno.util.LocalizedStringUtil;

/**
 * Shows the whole text of a text description, which its "read more" button opens, under the
 * description's name.
 */
public class TextDescriptionReadMoreActivity extends ElrenoActivity {

    /**
     * The extra that carries the TextDescriptionDescriptor.
     */
    public static final String TEXT_DESCRIPTOR = "textDescriptor";

    private TextDescriptionDescriptor mDescriptor;

    @Override
    public int getContentResourceID() {
        return R.layout.text_description_read_more_activity;
    }

    @Override
    public void parseExtras(Bundle extras) {
        super.parseExtras(extras);
        mDescriptor = (TextDescriptionDescriptor) extras.getSerializable(TEXT_DESCRIPTOR);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The lines below read mDescriptor, which only parseExtras sets, so parseExtras must have
        // run by this point.
        super.onCreate(savedInstanceState);
        setTitle(LocalizedStringUtil.getString(this, mDescriptor.name));
        // The view is switched to description-only before init binds the descriptor, so it is set
        // up in that mode from the start.
        TextDescription text = new TextDescription(this).isDescriptionOnly();
        text.init(mDescriptor);
        ((ViewGroup) findViewById(R.id.textDescriptionContainer)).addView(text);
    }
}
