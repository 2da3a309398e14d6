// Stand-in for the MIIT device-id (OAID) SDK (com.bun.miitmdid), not served here (native library).
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}
