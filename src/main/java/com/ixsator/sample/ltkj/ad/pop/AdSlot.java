package com.ixsator.sample.ltkj.ad.pop;

import com.ixsator.sample.ltkj.ad.callback.AdCallback;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;

public class AdSlot {
	public int id;
	public ChannelType platform=ChannelType.Null;
	public PopConfig.AdType type;
	public boolean enabled=false;
	public AdCallback detail;
}
