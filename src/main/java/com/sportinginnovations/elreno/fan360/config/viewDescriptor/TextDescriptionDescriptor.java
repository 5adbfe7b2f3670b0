package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import java.util.Map;

/**
 * A block of HTML text with a "read more" button, which follows the link or opens the whole text.
 * Serializable through ViewDescriptor, so it travels as an intent extra to the read-more screen.
 */
public class TextDescriptionDescriptor extends ViewDescriptor {
    /** The read-more button's text, keyed by language code. */
    public Map<String, String> name;
    /** The HTML text, keyed by language code. */
    public Map<String, String> description;
    public ButtonDescriptor link;
}
