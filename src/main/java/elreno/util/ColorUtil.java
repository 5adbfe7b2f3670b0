package elreno.util;

import android.graphics.Color;

import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DescriptorMetadata;
import com.sportinginnovations.elreno.fan360.config.viewDescriptor.DescriptorMetadataType;

import java.util.List;

/**
 * Reads the colours that Fan360 sends as hex strings.
 */
public final class ColorUtil {

    /**
     * The team colour of a descriptor that names none.
     */
    private static final int DEFAULT_TEAM_COLOR = Color.DKGRAY;

    private ColorUtil() {
    }

    /**
     * @param hex a colour such as "#C8102E" or "C8102E", optionally with alpha ("#80C8102E")
     * @return the colour
     * @throws IllegalArgumentException when the string is not such a colour
     */
    public static int getColorFromHexString(String hex) {
        return Color.parseColor(hex.startsWith("#") ? hex : "#" + hex);
    }

    /**
     * @param metaData a descriptor's metadata, or null
     * @return the colour of its first TEAM_COLOR entry, or dark grey when it has none
     */
    public static int getTeamColorFromMetadata(List<DescriptorMetadata> metaData) {
        if (metaData != null) {
            for (DescriptorMetadata entry : metaData) {
                if (entry.type == DescriptorMetadataType.TEAM_COLOR && entry.value != null) {
                    return getColorFromHexString(entry.value);
                }
            }
        }
        return DEFAULT_TEAM_COLOR;
    }
}
