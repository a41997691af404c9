package com.support.inf;

/**
 * Implemented by the Application: hands out the host's services.
 */
public interface onHostInterface {
    HostInterface getHostInterface();
}
