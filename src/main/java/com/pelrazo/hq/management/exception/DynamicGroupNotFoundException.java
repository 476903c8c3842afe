package com.pelrazo.hq.management.exception;

/**
 * The group asked for is not a dynamic group.
 */
public class DynamicGroupNotFoundException extends Exception {
}
