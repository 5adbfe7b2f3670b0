package elreno.util;

import com.sportinginnovations.elreno.fan360.common.Measurement;

import java.util.Locale;

/**
 * Converts the lengths that Fan360 states, such as a zone's radius, to meters.
 */
public final class MeasurementsUtil {

    private static final double METERS_PER_FOOT = 0.3048;
    private static final double METERS_PER_MILE = 1609.344;

    private MeasurementsUtil() {
    }

    /**
     * @param measurement a length in "METERS", "FEET" or "MILES"
     * @return the length in meters, or null when it has no value or an unknown unit
     */
    public static Double convertToMeters(Measurement measurement) {
        if (measurement == null || measurement.value == null || measurement.unit == null) {
            return null;
        }
        switch (measurement.unit.toUpperCase(Locale.ROOT)) {
            case "METERS":
                return measurement.value;
            case "FEET":
                return measurement.value * METERS_PER_FOOT;
            case "MILES":
                return measurement.value * METERS_PER_MILE;
            default:
                return null;
        }
    }
}
