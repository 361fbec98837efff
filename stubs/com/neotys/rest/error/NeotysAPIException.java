package com.neotys.rest.error;

/**
 * Stand-in for NeoLoad's API error: a failed Design API call.
 */
public class NeotysAPIException extends Exception {
    public NeotysAPIException(String message) {
        super(message);
    }
}
