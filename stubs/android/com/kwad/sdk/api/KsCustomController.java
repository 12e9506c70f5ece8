/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: what the app lets the SDK read. */
package com.kwad.sdk.api;

import android.location.Location;

public abstract class KsCustomController {
    public boolean canReadLocation() { return true; }

    public Location getLocation() { return null; }
}
