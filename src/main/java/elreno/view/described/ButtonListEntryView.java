package elreno.view.described;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sportinginnovations.elreno.core.R;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.ButtonDescriptor;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.NavigationType;

import elreno.util.LocalizedStringUtil;
import elreno.util.ViewDescriptorUtils;

/**
 * A button of a list of buttons: its label after an icon of what it does (play an episode, or
 * follow a link), in the given colour; a tap follows the button's navigation.
 */
public class ButtonListEntryView extends AppCompatTextView {
    private ButtonDescriptor mButtonDescriptor;

    public ButtonListEntryView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param descriptor the button
     * @param color      the colour of its label and icon
     */
    public void init(ButtonDescriptor descriptor, int color) {
        mButtonDescriptor = descriptor;
        setText(LocalizedStringUtil.getString(getContext(), descriptor.name));
        setTextColor(color);
        setDrawable(descriptor, color);
        setOnClickListener(ViewDescriptorUtils.generateNavigation(getContext(), descriptor));
    }

    /**
     * @return the button shown
     */
    public ButtonDescriptor getButtonDescriptor() {
        return mButtonDescriptor;
    }

    /**
     * Shows the icon of what the button does.
     *
     * @param descriptor the button
     * @param color      the icon's colour
     */
    public void setDrawable(ButtonDescriptor descriptor, int color) {
        Drawable icon = DrawableCompat.wrap(ContextCompat.getDrawable(getContext(),
                descriptor.navigationType == NavigationType.PLAY_EPISODE
                        ? R.drawable.button_list_play : R.drawable.button_list_link).mutate());
        DrawableCompat.setTint(icon, color);
        setDrawable(icon);
    }

    /**
     * @param drawable the icon shown before the label, such as an animation of audio playing
     */
    public void setDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, getLineHeight(), getLineHeight());
        setCompoundDrawablesRelative(drawable, null, null, null);
    }
}
