// Stand-in for the MSA OAID SDK's id supplier; the SDK and the device's id service are not on these machines.
package com.bun.supplier;

public interface IdSupplier {
    String getOAID();
}
