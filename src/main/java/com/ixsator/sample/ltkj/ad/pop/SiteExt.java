/*
 * Turns the ext_* keys of a JSON object into SiteExt records, one per comma-separated site ID in
 * ext_site, each sharing the same type, prop, limit, platform and flag.
 */
package com.ixsator.sample.ltkj.ad.pop;

import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ad.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class SiteExt {
	public int siteId;
	public PopConfig.AdType type;
	public int prop=0;
	public ChannelType platform=ChannelType.Null;
	public int limit;
	public boolean flag=false;
	
	public static List<SiteExt> parseList(JSONObject val)
	{
		List<SiteExt> list = new ArrayList<SiteExt>();
		try
		{
			String r=JsonUtil.getString(val,"ext_site","");
			List<String> ids=new ArrayList<String>();
			// Without a comma the whole string is one ID, so an empty ext_site yields a single
			// empty ID that fails parseInt and leaves the list empty.
			if(r.contains(",")){
				String[] sids=r.split(",");
				for(int i=0;i<sids.length;i++)
					ids.add(sids[i]);
			}else{
				ids.add(r);
			}
			
			for(int i=0;i<ids.size();i++)
			{
				SiteExt ext=new SiteExt();
				try
				{
					//必须要有key值
					ext.siteId = Integer.parseInt(ids.get(i));
					ext.type=PopConfig.AdType.Parse(JsonUtil.getIntFromString(val,"ext_type",0));
					ext.prop=JsonUtil.getIntFromString(val,"ext_prop",0);
					ext.limit=JsonUtil.getIntFromString(val,"ext_limit",0);
					String plat=JsonUtil.getString(val,"ext_plat","");
					// An empty ext_plat keeps the default ChannelType.Null instead of parsing it.
					if(!"".equalsIgnoreCase(plat))
						ext.platform=ChannelType.ParseType(plat);
					ext.flag=JsonUtil.getIntFromString(val,"ext_cd",0)==1;
					list.add(ext);
				}
				catch(Exception ex)
				{
					//如果key是空则不处理
				}
			}
		}
		catch (Exception e) {
			// A failure outside the per-ID loop makes the method return null rather than a partial
			// list.
			list=null;
		}
		
		return list;
	}
}
