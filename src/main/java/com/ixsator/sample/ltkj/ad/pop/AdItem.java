/*
 * Holds one ad_detail entry from a pop configuration: the channel it names, its priority, its
 * limit and a weight.
 */
package com.ixsator.sample.ltkj.ad.pop;

import com.ixsator.sample.ltkj.ad.channel.ChannelType;

public class AdItem {
	private String channelName;
	private ChannelType platform;
	/**
	 * 优先级
	 */
	private int priority;
	/**
	 * 广告上限
	 */
	private int limit;

	/**
	 * 权重
	 */
	public int weight=0;

	public void setChannelName(String channelName) 
	{
		// The raw name is kept and also parsed once into platform, which getChannel returns.
		this.channelName = channelName;
		platform=ChannelType.ParseType(channelName);
	}
	
	public ChannelType getChannel(){
		return platform;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int priority) {
		this.priority = priority;
	}

	public int getLimit() {
		return limit;
	}

	public void setLimit(int limit) {
		this.limit = limit;
	}

	
}
