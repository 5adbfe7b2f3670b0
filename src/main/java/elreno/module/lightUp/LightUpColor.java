package elreno.module.lightUp;

/**
 * The colours that the light-up show flashes for one seat key (a section of the venue).
 */
public class LightUpColor {

    private String key;
    private String firstColor;
    private String secondColor;

    /**
     * @return the seat key that the fan picks, such as "North"
     */
    public String getKey() {
        return key;
    }

    /**
     * @return the colour flashed over the second one, as a hex string
     */
    public String getFirstColor() {
        return firstColor;
    }

    /**
     * @return the colour under the first one, as a hex string
     */
    public String getSecondColor() {
        return secondColor;
    }
}
