package com.sportinginnovations.elreno.fan360.config.viewDescriptor;

import com.sportinginnovations.elreno.fan360.common.Asset;

import java.util.Map;

/**
 * A person (a player, or the signed-in fan): image, name, byline and the link to their page.
 */
public class PersonDescriptor extends ViewDescriptor {
    public Asset image;
    /** The name, keyed by language code. */
    public Map<String, String> name;
    /** The line under the name, such as a position, keyed by language code. */
    public Map<String, String> byline;
    public ButtonDescriptor link;
}
