// Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), which no registry serves:
// the callback that receives the identifiers.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
