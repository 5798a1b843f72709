// Stand-in for AppLovin's AppLovinAd: the ad every callback is told about.
package com.applovin.sdk;

public interface AppLovinAd {
}
