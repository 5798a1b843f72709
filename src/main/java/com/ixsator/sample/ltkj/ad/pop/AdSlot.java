/*
 * Plain holder for one ad request: position, ad type, callback, chosen channel (initially Null)
 * and a trackShown flag.
 */
package com.ixsator.sample.ltkj.ad.pop;

import com.ixsator.sample.ltkj.ad.callback.AdCallback;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;

public class AdSlot {
	public int position;
	public ChannelType channel=ChannelType.Null;
	public PopConfig.AdType adType;
	public boolean trackShown=false;
	public AdCallback callback;
}
