package com.pelrazo.hq.api.services.impl;

import org.hyperic.hq.api.services.impl.RestApiService;

/**
 * Base of the UI REST services: the HQ REST service with the modes in which an object is fetched.
 */
public abstract class UiRestApiService extends RestApiService {

    /**
     * The way an object is fetched: to be viewed or to be edited.
     */
    public enum Mode {
        VIEW,
        EDIT
    }
}
