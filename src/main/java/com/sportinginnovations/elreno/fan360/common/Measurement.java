package com.sportinginnovations.elreno.fan360.common;

/**
 * A length as the server states it: a value and the name of its unit, such as "METERS", "FEET"
 * or "MILES". MeasurementsUtil converts it to meters.
 */
public class Measurement {
    public Double value;
    public String unit;
}
