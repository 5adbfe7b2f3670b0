package com.sportinginnovations.fan360.error;

/**
 * One field of a Fan360 error body: what went wrong with it and the id of the record involved.
 */
public class Fan360ErrorField {
    public Fan360FieldErrorType errorType;
    public String id;
}
