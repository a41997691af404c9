package com.support.inf;

/**
 * Implemented by the Application: hands out the host's web addresses.
 */
public interface onHostNetWorkInterface {
    NetWorkUtilsInterface getHostNetWorkInterface();
}
