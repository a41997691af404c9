// Stand-in for the MSA OAID SDK (com.bun.miitmdid): the device identifier supplier.
package com.bun.miitmdid.supplier;

public interface IdSupplier {
    String getOAID();

    void shutDown();
}
