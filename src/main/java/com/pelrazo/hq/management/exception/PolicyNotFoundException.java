package com.pelrazo.hq.management.exception;

/**
 * No policy has the id asked for.
 */
public class PolicyNotFoundException extends Exception {

    public PolicyNotFoundException(int id) {
        super("Policy " + id + " not found");
    }

    public PolicyNotFoundException(String name, int id) {
        super("Policy " + name + " (" + id + ") not found");
    }
}
