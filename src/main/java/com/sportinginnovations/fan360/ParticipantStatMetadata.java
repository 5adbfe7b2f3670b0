package com.sportinginnovations.fan360;

/**
 * One point of a participant's stat on the field, such as a touch, in percent of the field's
 * width (x) and height (y).
 */
public class ParticipantStatMetadata {

    public Double x;

    public Double y;
}
