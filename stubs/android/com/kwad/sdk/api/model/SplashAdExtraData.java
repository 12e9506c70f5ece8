/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: splash switches. */
package com.kwad.sdk.api.model;

public class SplashAdExtraData {
    public boolean disableShakeStatus;
    public boolean disableRotateStatus;
}
