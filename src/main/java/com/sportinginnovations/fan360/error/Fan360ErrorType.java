package com.sportinginnovations.fan360.error;

/**
 * The kind of failure that a Fan360 error body reports in its "type" field.
 */
public enum Fan360ErrorType {
    /** The request broke a rule of the stored data, such as a second check in for one event. */
    CONSTRAINT_VIOLATION,
    /** The request's content was not valid. */
    VALIDATION,
    /** The customer had already answered the poll or survey. */
    DUPLICATE_ANSWER,
    /** The poll or survey is closed. */
    EXPIRED
}
