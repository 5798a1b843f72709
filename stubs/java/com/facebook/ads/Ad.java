// Stand-in for Facebook Audience Network's Ad: what every callback is told about.
package com.facebook.ads;

public interface Ad {
	String getPlacementId();
}
