/* Stand-in for the CSJ ad SDK, com.bykv.vk.openvk: what the app lets the SDK read. */
package com.bykv.vk.openvk;

public abstract class TTCustomController {
    public boolean isCanUseLocation() { return true; }

    public LocationProvider getTTLocation() { return null; }

    public boolean isCanUseWriteExternal() { return true; }
}
