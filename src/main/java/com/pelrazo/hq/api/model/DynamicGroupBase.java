package com.pelrazo.hq.api.model;

/**
 * The id and name of a dynamic group.
 */
public class DynamicGroupBase extends AbstractModel {
}
