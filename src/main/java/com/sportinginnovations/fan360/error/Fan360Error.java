package com.sportinginnovations.fan360.error;

import java.util.List;

/**
 * The error body that Fan360 sends with a failed request.
 */
public class Fan360Error {
    public Fan360ErrorType type;
    public String message;
    public List<Fan360ErrorField> fields;
}
