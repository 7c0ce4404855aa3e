// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), which no registry serves:
// the identifiers that the SDK got for the app.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
