package com.sportinginnovations.elreno.fan360.common;

/**
 * Implemented by server data that can arrive incomplete, so that callers can drop an entry that
 * lacks what it needs to be shown.
 */
public interface DataValidator {
    /**
     * @return true when the object holds every value that it needs to be shown
     */
    boolean hasValidData();
}
