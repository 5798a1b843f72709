/*
 * Parses one pop configuration from JSON and decides whether an ad should show at a given
 * position. parse fills the id, strategy, ad type, price, channel IDs, display flag, position
 * weights and ad items. It also enqueues each item's channel with AdChannelManager under the
 * config's ad type. shouldShow then draws against the stored position weights.
 */
package com.ixsator.sample.ltkj.ad.pop;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.channel.AdChannelManager;
import com.ixsator.sample.ad.util.JsonUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class PopConfig {
	private int id;
	private PopStrategy strategy;
	private AdType adType;
	private ArrayList<AdItem> items;
	/**
	 * 广告价格
	 */
	private float price;
	/**
	 * 广告位置及对应权重集合
	 */
	private HashMap<Integer,Integer> positionWeights=new HashMap<Integer, Integer>();
	/**
	 * 广告联盟id集合
	 */
	private ArrayList<String> channelIds=null;
	/**
	 * 1-展示， 0-不展示
	 */
	private boolean display = true;
			
	public void setId(int id) {
		this.id = id;
	}
	
	public PopStrategy getStrategy() {
		return strategy;
	}

	private void parseStrategy(int strategy) {
		// pop_type 1 maps to 概率 and 2 to 顺序; any other value, including the default 0 for a
		// missing key, maps to 切换.
		if (strategy == 1) {
			this.strategy = PopStrategy.概率;
		} else if (strategy == 2) {
			this.strategy = PopStrategy.顺序;
		} else {
			this.strategy = PopStrategy.切换;
		}
	}
	
	public AdType getAdType() {
    		return adType;
    }

	public void setAdType(int adType) {
    	this.adType = AdType.Parse(adType);
    }

	public void setChannelIds(ArrayList<String> channelIds) 
	{
		// The incoming list is copied, so later changes to the caller's list do not reach this
		// config.
		this.channelIds=new ArrayList<String>();
		this.channelIds.addAll(channelIds);
	}
	
	public void setDisplay(int display) 
	{
		this.display = display>0;
	}
	public ArrayList<AdItem> getItems() {
		return items;
	}

	public void setItems(ArrayList<AdItem> items) {
		this.items = items;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public void parse(JSONObject val)
	{
		try {
			setId(JsonUtil.getIntFromString(val,"id",0));
			parseStrategy(JsonUtil.getIntFromString(val,"pop_type",0));
			setAdType(JsonUtil.getIntFromString(val,"ad_type",0));
			setPrice(JsonUtil.getFloat(val,"ad_price",0));

			if(val.has("channel_id"))
			{
				String id=val.getString("channel_id");
				if(!"".equals(id))
				{
					// channel_id is split on a literal pipe, so "12|34" yields the two IDs "12"
					// and "34".
					String[] ids=id.split("\\|");
					if(ids!=null && ids.length!=0)
					{
						ArrayList<String> list=new ArrayList<String>();
						for(int i = 0; i < ids.length; i++){
							list.add(ids[i]);
		    		    }
						setChannelIds(list);
					}
				}
			}
			
			//广告是否展示
			setDisplay(JsonUtil.getIntFromString(val,"display", 1));
			//广告位置及权重
			try {
				// Each entry reads position_weight, so "3_250" stores weight 250 for position 3; a
				// later entry for the same position replaces the earlier one, and a non-numeric
				// entry is logged and skipped.
				if (val.has("position_detail")) {
					JSONArray arr = val.getJSONArray("position_detail");
					if (arr != null && arr.length() != 0) {
						for (int i = 0; i < arr.length(); i++) {
							String detailStr = arr.get(i).toString();
							if (!"".equals(detailStr)) {
								String [] detailItems = detailStr.split("_");
								if(detailItems != null && detailItems.length > 1){
									int k=0,v=0;
									try{
										k = Integer.parseInt(detailItems[0]);
										v = Integer.parseInt(detailItems[1]);
									}catch(Exception ee){
										Logger.exception(ee);
										continue;
									}
									positionWeights.put(k, v);
								}
							}
						}
					}
				}
			} catch (Exception e) {
				Logger.exception(e);
			}
			
			if(val.has("ad_detail"))
			{
				JSONArray arr = val.getJSONArray("ad_detail");
				// An empty ad_detail array returns early, so items keeps its previous value, null
				// on a fresh config.
				if (arr == null || arr.length() <= 0) {
					return;
				}
				ArrayList<AdItem> items = new ArrayList<AdItem>();
				for (int i = 0; i < arr.length(); i++) {
					String item = arr.getString(i);
					if(item.contains("_"))
					{
						AdItem detail = new AdItem();
						String[] splits= item.split("_");
						// Entries read channel_priority_limit, so "unity_2_5" gives channel unity,
						// priority 2 and limit 5; entries with fewer than three parts are dropped,
						// and a non-numeric priority or limit ends parse through the outer catch
						// before setItems runs.
						if (splits.length >=3) {
							items.add(detail);
							String plat= splits[0];
							detail.setChannelName(plat);
							detail.setPriority(Integer.parseInt(splits[1]));
							detail.setLimit(Integer.parseInt(splits[2]));

							// Only AD, Video and Banner configs enqueue channels; a Null ad type
							// still records the items.
							if(getAdType()==AdType.Video)
							{
								AdChannelManager.enqueue(AdType.Video, detail.getChannel());
							}
							else if(getAdType()==AdType.AD)
							{
								AdChannelManager.enqueue(AdType.AD, detail.getChannel());
							}
							else if(getAdType()==AdType.Banner)
							{
								AdChannelManager.enqueue(AdType.Banner, detail.getChannel());
							}
						}
					}
				}
				this.setItems(items);
			}
		} catch (Exception e) {
			Logger.exception(e);
		}
	}
	
	/**
	 * dr权重是否满足展示
	 * @param position 广告位置
	 * @return 是否展示
	 */
	public boolean shouldShow(int position){
		// 如果不包含该广告页面
		if(!positionWeights.containsKey(position)){
			return false;
		}
		// Weights are out of 1000: weight 250 shows when rand is 0 to 249, about 25% of draws;
		// 1000 or more always shows and 0 or less never does.
		int weight = positionWeights.get(position);
		// 随机数范围[0,1000)
		int rand = ((new Random()).nextInt(1000));
		
		return weight>rand;
	}
	
	/**
	 * 广告类型
	 * 
	 */
	public enum AdType {
		/**
		 * 未设置类型
		 */
		Null(-1),
		/**
		 * 展示广告AD
		 */
		AD(0),
		/**
		 * 激励视频广告
		 */
		Video(1),
		
		/**
		 * BANNER广告
		 */
		Banner(2);

		public int value = 0;

		AdType(int value) {
			this.value = value;
		}

		/**
		 * Maps the JSON ad_type code rather than the enum's own value: 1 gives AD, 2 Video, 3
		 * Banner and anything else Null.
		 */
		public static AdType Parse(int type) {

			switch (type) {
			case 1:
				return AD;
			case 2:
				return Video;
			case 3:
				return Banner;
			default:
				return Null;
			}
		}
	}
	
	/**
	 * 广告弹出策略
	 * 
	 */
	public enum PopStrategy {
		/**
		 * 概率策略
		 */
		概率,
		/**
		 * 顺序
		 */
		顺序,
		/**
		 * 切换
		 */
		切换,
	}
}
