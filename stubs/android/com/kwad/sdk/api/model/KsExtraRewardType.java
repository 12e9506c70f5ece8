/* Stand-in for the Kuaishou ad SDK, com.kwad.sdk.api: marks an extra reward type value. */
package com.kwad.sdk.api.model;

public @interface KsExtraRewardType {
}
