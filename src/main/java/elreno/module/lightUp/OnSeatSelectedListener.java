package elreno.module.lightUp;

/**
 * The host of LightUpPickerFragment, told of the fan's seat choice.
 */
public interface OnSeatSelectedListener {

    /**
     * @param seatSelection the seat key chosen or typed
     */
    void onSeatSelected(String seatSelection);
}
