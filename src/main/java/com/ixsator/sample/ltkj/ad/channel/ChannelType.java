/*
 * Lists the ad networks known to the code, each with the lowercase name used in logs and events,
 * and maps each to its singleton AdChannel.
 */
package com.ixsator.sample.ltkj.ad.channel;

import com.ixsator.sample.ltkj.ad.channel.admob.AdMobChannel;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.SprinkleChannel;
import com.ixsator.sample.ltkj.ad.channel.applovin.AppLovinAdapter;
import com.ixsator.sample.ltkj.ad.channel.facebook.FacebookAdapter;
import com.ixsator.sample.ltkj.ad.channel.unity.UnityChannel;
import com.ixsator.sample.ltkj.ad.channel.vungle.VungleChannel;

import java.util.Locale;

public enum ChannelType {
    /**
     * 空
     */
    Null(""),

    /**
     * Vungle
     */
    vungle("vungle"),

    /**
     * UnityAds
     */
    unity("unity"),

    /**
     * Sprinkle
     */
    sprinkle("sprinkle"),

    /**
     * Facebook
     */
    facebook("facebook"),

    /**
     * AdMob
     */
    admob("admob"),

    adcolony("adcolony"),

    applovin("applovin"),
    mopub("mopub");
    /**
     * The name GetName returns; empty for Null.
     */
    private String _name = "";

    ChannelType(String name) {
        _name = name;
    }

    /**
     * 根据类型，获取不同的渠道管理类
     */
    public AdChannel Manager() {
        // Null, adcolony and mopub have no case of their own, so they get DefaultChannel.
        switch (this) {
            case admob:
                return AdMobChannel.getInstance();
            case sprinkle:
                return SprinkleChannel.getInstance();
            case facebook:
                return FacebookAdapter.getInstance();
            case applovin:
                return AppLovinAdapter.getInstance();
            case vungle:
                return VungleChannel.getInstance();
            case unity:
                return UnityChannel.getInstance();
            default:
                return DefaultChannel.getInstance();
        }
    }

    public String GetName() {
        return _name;
    }

    public static ChannelType ParseType(String name) {
        ChannelType type = Null;
        try {
            // Matching ignores case because the input is lowercased before valueOf, so "Vungle"
            // gives vungle. Unknown names, "null" (the constant is capitalized) and a null
            // argument all throw inside the try and yield Null.
            type = ChannelType.valueOf(name.toLowerCase(Locale.ROOT));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

}
