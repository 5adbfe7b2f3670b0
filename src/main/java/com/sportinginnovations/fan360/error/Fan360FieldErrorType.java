package com.sportinginnovations.fan360.error;

/**
 * The kind of failure that a Fan360 error reports for one field.
 */
public enum Fan360FieldErrorType {
    /** The field's value clashes with stored data; the field's id names the existing record. */
    CONSTRAINT_VIOLATION
}
