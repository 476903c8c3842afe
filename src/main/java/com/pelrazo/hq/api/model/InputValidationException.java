package com.pelrazo.hq.api.model;

/**
 * A request whose input breaks a rule of the API.
 */
public class InputValidationException extends Exception {

    public InputValidationException(String field, String message) {
        super(field + ": " + message);
    }
}
