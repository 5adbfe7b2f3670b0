package elreno.module.lightUp;

import java.util.List;

import elreno.util.JsonParcelable;
import elreno.util.JsonUtil;

/**
 * An organization's light-up show, as Fan360 gives it: the warning shown before the show, the seat
 * picker's texts, the colours per seat key and those used without a seat, and the analytics names
 * of the seat choice.
 */
public class LightUpConfig implements JsonParcelable {

    public static final Creator<LightUpConfig> CREATOR = JsonUtil.parcelCreator(LightUpConfig.class);

    private boolean showSelectionScreen;
    private String selectionMessage;
    private String selectionHint;
    private String warningMessage;
    private String fallbackFirstColor;
    private String fallbackSecondColor;
    private String gaSelectionScreenName;
    private String gaSelectionCategoryName;
    private String gaSelectionActionName;
    private List<LightUpColor> colors;

    /**
     * @return whether the fan picks a seat first: only when the show asks for it and has seat keys
     * to pick from
     */
    public boolean hasShowSelectionScreen() {
        return showSelectionScreen && colors != null && !colors.isEmpty();
    }

    /**
     * @return the seat picker's question
     */
    public String getSelectionMessage() {
        return selectionMessage;
    }

    /**
     * @return the seat picker's hint
     */
    public String getSelectionHint() {
        return selectionHint;
    }

    /**
     * @return the warning that the fan accepts before the show
     */
    public String getWarningMessage() {
        return warningMessage;
    }

    /**
     * @return the first colour without a seat
     */
    public String getFallbackFirstColor() {
        return fallbackFirstColor;
    }

    /**
     * @return the second colour without a seat
     */
    public String getFallbackSecondColor() {
        return fallbackSecondColor;
    }

    /**
     * @return the analytics name of the seat picker
     */
    public String getGaSelectionScreenName() {
        return gaSelectionScreenName;
    }

    /**
     * @return the analytics category of a seat choice
     */
    public String getGaSelectionCategoryName() {
        return gaSelectionCategoryName;
    }

    /**
     * @return the analytics action of a seat choice
     */
    public String getGaSelectionActionName() {
        return gaSelectionActionName;
    }

    /**
     * @return the colours per seat key
     */
    public List<LightUpColor> getColors() {
        return colors;
    }
}
