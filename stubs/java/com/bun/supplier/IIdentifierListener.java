// Stand-in for the MSA OAID SDK's result listener; the SDK is not on these machines.
package com.bun.supplier;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}
