/*
 * Routes requests to show interstitial ("AD"), video and banner ads to one ad channel, picked from
 * a JSON config, and reports each outcome through the requesting slot's callback on the main
 * thread. loadData reads the JSON from SharedPreferences, or else from an asset file. It fills the
 * per-type PopConfig map, the cover map and ConfigStore overrides, then posts message 4. Message 4
 * starts the channels and, 30 seconds later, a background fetch that stores fresh JSON for the
 * next loadData. The show methods cache the slot by type and position and post message 2, which
 * calls dispatchAd; dispatchAd picks a channel with pickChannel, which checks per-channel daily
 * counts kept in ConfigStore.
 */
package com.ixsator.sample.ltkj.ad.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.channel.AdChannel;
import com.ixsator.sample.ltkj.ad.channel.AdChannelManager;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.channel.adsprinkle.image.FileUtils;
import com.ixsator.sample.ltkj.ad.debug.DebugReporter;
import com.ixsator.sample.ltkj.ad.log.ChannelInfo;
import com.ixsator.sample.ltkj.ad.pop.AdItem;
import com.ixsator.sample.ltkj.ad.pop.AdSlot;
import com.ixsator.sample.ltkj.ad.pop.PopConfig;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.PopStrategy;
import com.ixsator.sample.ltkj.ad.pop.SiteExt;
import com.ixsator.sample.ltkj.ad.url.RemoteFetcher;
import com.ixsator.sample.ad.util.ConfigStore;
import com.ixsator.sample.ad.util.JsonUtil;
import com.ralsania.Sdk4Html;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdManager {
    /**
     * Lazily created singleton; its fields are shared between callers, the background fetch thread
     * and the main-thread handler.
     */
    private static AdManager instance = null;
    /**
     * Filled from coverParam and keyed by siteId; a later entry with the same siteId replaces an
     * earlier one.
     */
    private HashMap<Integer, SiteExt> coverMap = new HashMap<>();
    /**
     * Stays null until the first addAdData, and hasAds treats null as no ads. It holds one
     * PopConfig per type.
     */
    private HashMap<PopConfig.AdType, PopConfig> adsByType = null;
    /**
     * Keyed by the adType's string form, an underscore and the position. A newer slot for the same
     * key replaces the older one, so notifyPlayed and notifyPlayFailed reach the most recent
     * slot's callback.
     */
    private HashMap<String, AdSlot> adCache = new HashMap<String, AdSlot>();
    //正在请求数据
    private boolean requesting = false;
    //服务器配置状态1 已经请求到服务器配置
    private boolean hasServerConfig = false;

    /**
     * ad_cd from the AD config, converted from seconds to milliseconds; for example ad_cd 30 gives
     * 30000.
     */
    private long adDelayMillis = 0;
    /**
     * Set in notifyPlayed only for AD slots whose trackShown flag is true.
     */
    private long lastAdShownTime = 0;

    private Handler handler = null;

    /**
     * Written both by loadData and by the fetch thread in fetchNetData.
     */
    private String netData = "";

    /**
     * Creates the instance on first call without any locking.
     */
    public static AdManager getInstance() {
        if (instance == null) {
            instance = new AdManager();
        }
        return instance;
    }

    private AdManager() {
    }

    public SiteExt getCover(int sid) {
        // Returns null for a sid that no coverParam entry supplied.
        return coverMap.containsKey(sid) ? coverMap.get(sid) : null;
    }

    private void cacheAd(AdSlot adSlot) {
        // A null slot is ignored, so nothing is cached for it.
        if (adSlot == null) return;
        String key = adSlot.adType + "_" + adSlot.position;
        adCache.put(key, adSlot);
    }

    private AdSlot getCachedAd(AdType adType, int position) {
        String key = adType + "_" + position;
        return adCache.containsKey(key) ? adCache.get(key) : null;
    }

    public void addAdData(PopConfig config) {
        if (adsByType == null) {
            adsByType = new HashMap<>();
        }
        // A second config of the same type replaces the first.
        adsByType.put(config.getAdType(), config);
    }

    //针对有根据类型查询有没有广告数据的情况
    public boolean hasAds(AdType adType) {
        // AdType.Null asks whether any config is loaded at all, and returns true even if every
        // config has zero items. An exception while reading items is logged and gives false.
        try {
            if (adsByType != null && !adsByType.isEmpty()) {
                if (adType == AdType.Null) {
                    return true;
                }
                return adsByType.containsKey(adType) && adsByType.get(adType).getItems().size() > 0;
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return false;
    }

    //显示广告接口
    public void showAd(AdSlot adSlot) {
        // adSlot must be non-null, since it is read before any check. When ConfigStore.loaded is
        // set, only message 8 (onPlaying) is posted and no channel is dispatched. Otherwise
        // message 2 dispatches when AD items exist, and message 1 (onNoData) is posted when they
        // don't.
        Logger.info("showAd : " + adSlot.position + "=>" + adSlot.trackShown);
        cacheAd(adSlot);
        if (ConfigStore.loaded) {
            notifyDisplay(adSlot);
        } else {
            Message msg = new Message();
            msg.obj = adSlot;
            if (hasAds(AdType.AD)) {
                msg.what = 2;
                getHandler().sendMessage(msg);
            } else {
                msg.what = 1;
                getHandler().sendMessage(msg);
            }
        }
    }

    //显示视频
    public void showVideo(AdSlot adSlot) {
        // Same flow as showAd, but checks the Video config.
        Logger.info("showVideo : " + adSlot.position + "=>" + adSlot.trackShown);
        cacheAd(adSlot);
        if (ConfigStore.loaded) {
            notifyDisplay(adSlot);
        } else {
            Message msg = new Message();
            msg.obj = adSlot;
            if (hasAds(AdType.Video)) {
                msg.what = 2;
                getHandler().sendMessage(msg);
            } else {
                msg.what = 1;
                getHandler().sendMessage(msg);
            }
        }
    }

    //显示banner
    public void showBanner(AdSlot adSlot) {
        // Unlike showAd and showVideo, this skips the ConfigStore.loaded check and always goes
        // through message 1 or 2.
        Logger.info("showBanner : " + adSlot.position + "=>" + adSlot.trackShown);
        cacheAd(adSlot);
        Message msg = new Message();
        msg.obj = adSlot;
        if (hasAds(AdType.Banner)) {
            msg.what = 2;
            getHandler().sendMessage(msg);
        } else {
            msg.what = 1;
            getHandler().sendMessage(msg);
        }
    }

    /**
     * Runs on the main thread from message 2. A Null pick reports onLimit or onNoData; a position
     * the server disallows reports onNoData; otherwise the chosen channel's manager is asked to
     * show the slot.
     */
    private void dispatchAd(AdSlot adSlot) {
        if (adSlot != null) {
            //挑选合适的渠道
            AdPick pick = pickChannel(adSlot.adType, adSlot.position, adSlot.channel);
            // pick.channel is never null, because pickChannel starts it at ChannelType.Null.
            Logger.warn(pick.channel.GetName());
            //挑选(筛选)不到渠道的失败
            if (pick.channel == ChannelType.Null) {
                Message msg = new Message();
                msg.obj = adSlot;
                // hasAds is true when the config had items but none was eligible (limit reached,
                // channel not ready, or filtered out by the preferred channel), so message 9
                // reports onLimit instead of onNoData.
                if (pick.hasAds) {
                    msg.what = 9;
                    getHandler().sendMessage(msg);
                } else {
                    msg.what = 1;
                    getHandler().sendMessage(msg);
                }
            } else {
                //服务器是否允许该位置显示广告
                try {
                    // allowed comes from config.shouldShow(position), and is true when shouldShow
                    // threw.
                    if (!pick.allowed) {
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = adSlot;
                        getHandler().sendMessage(msg);
                        Logger.info(adSlot.adType + " , 当前位置(渠道)的广告不能显示(服务器控制) , " + adSlot.position);
                        return;
                    }
                } catch (Exception e) {
                    Logger.error(e);
                }
                //记录广告事件
                logAdEvent(pick.channel, adSlot.position, adSlot.adType == AdType.Video ? "Video" : "Ad");
                AdChannel adCh = AdChannelManager.getManager(pick.channel);
                //根据广告类型显示
                switch (adSlot.adType) {
                    case AD:
                        // AD calls markShown only when trackShown is set, Video calls it every
                        // time, and Banner never does.
                        if (adSlot.trackShown) {
                            com.ixsator.sample.ltkj.ad.AdManager.markShown(pick.channel, adSlot.adType);
                        }
                        AdChannelManager.getManager(pick.channel).showAd(adSlot.position);
                        break;
                    case Video:
                        com.ixsator.sample.ltkj.ad.AdManager.markShown(pick.channel, adSlot.adType);
                        adCh.showVideo(adSlot.position);
                        break;
                    case Banner:
                        AdChannelManager.getManager(pick.channel).showBanner(adSlot.position);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Once requesting is set, every later call on this instance returns at once. Data comes from
     * the net_data_key value stored by fetchNetData; when that is empty, it comes from an asset
     * named by the channel id.
     */
    public void loadData() {
        if (requesting) {
            Logger.warn("正在请求数据中，不需要重复请求...");
            return;
        }
        requesting = true;
        try {
            //先读取缓存的网络数据,为空则读取本地配置
            netData = com.ixsator.sample.ltkj.ad.AdManager.getContext().getSharedPreferences("net_data_file", Context.MODE_PRIVATE).getString("net_data_key", "");
            if (netData == null || "".equals(netData)) {
                String channelId = "";
                String appIdAndChannelId = ChannelInfo.getChannelId(com.ixsator.sample.ltkj.ad.AdManager.getContext());
                // The channel id is the part after the first underscore: "app1_ch7" gives "ch7",
                // and "a_b_c" gives "b". Without an underscore, an empty name is passed to
                // readAssetText.
                if (appIdAndChannelId != null && !appIdAndChannelId.equals("") && appIdAndChannelId.contains("_")) {
                    String[] array = appIdAndChannelId.split("_");
                    channelId = array[1];
                }
                netData = FileUtils.readAssetText(com.ixsator.sample.ltkj.ad.AdManager.getContext(), channelId);
                Logger.info("Local Data => " + netData);
            } else {
                Logger.info("SharedPreferences Data => " + netData);
            }
            if (netData == null || "".equals(netData)) {
                // With no data, message 4 is never posted, so this path never schedules
                // fetchNetData.
                return;
            }

            JSONObject jsonObject = new JSONObject(netData);
            //仅用status是否有值来判断是否有hasServerConfig = true;
            if (jsonObject.has("status")) {
                // Set whenever status is present, even when it isn't 1; message 1 then skips
                // loadFallback.
                hasServerConfig = true;
                //判断开关是否允许
                if (JsonUtil.getInt(jsonObject, "status", 0) == 1) {
                    // --- 是否为会员 is_vip
                    if (jsonObject.has("is_vip")) {
                        Sdk4Html.isVip = (jsonObject.getInt("is_vip") == 1);
                    }
                    // --- 广告控制 ad_control
                    if (jsonObject.has("ad_control")) {
                        JSONArray adCtl = jsonObject.getJSONArray("ad_control");
                        String key, val;
                        // activeGroup is reset before the overrides are read.
                        ConfigStore.activeGroup = -1;
                        for (int i = 0; i < adCtl.length(); i++) {
                            String str = adCtl.getString(i);
                            if (!str.contains("@")) {
                                continue;
                            }
                            // Only the text between the first and second '@' is used:
                            // "x@a=1|b=2@z" gives "a=1|b=2".
                            str = str.split("@", -1)[1];
                            String[] kvstr = str.split("\\|");
                            for (int j = 0; j < kvstr.length; j++) {
                                //格式为 key=value,多项以|分隔;已有的key不覆盖,无值的跳过
                                String[] kv = kvstr[j].split("=");
                                if (kv.length < 2) {
                                    continue;
                                }
                                key = kv[0].trim();
                                val = kv[1].trim();
                                // The first value seen for a key wins, both across entries and
                                // over keys already in overrides.
                                if (!ConfigStore.overrides.containsKey(key)) {
                                    ConfigStore.overrides.put(key, val);
                                }
                            }
                        }
                        // Runs after all override keys from ad_control are stored.
                        DebugReporter.checkThirdPartyKeys();
                    }

                    // --- 封面配置
                    if (jsonObject.has("coverParam")) {
                        JSONArray coverParam = jsonObject.optJSONArray("coverParam");
                        if (coverParam != null && coverParam.length() > 0) {
                            for (int i = 0; i < coverParam.length(); i++) {
                                List<SiteExt> list = SiteExt.parseList(coverParam.getJSONObject(i));
                                if (list != null && list.size() != 0) {
                                    for (int j = 0; j < list.size(); j++) {
                                        coverMap.put(list.get(j).siteId, list.get(j));
                                    }
                                }
                            }
                        }
                    }

                    // --- 广告数据
                    JSONArray jsonArray = jsonObject.optJSONArray("data");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            PopConfig config = new PopConfig();
                            JSONObject obj = jsonArray.getJSONObject(i);
                            Logger.info("parse data:" + obj.toString());
                            config.parse(obj);
                            addAdData(config);
                            if (config.getAdType() == AdType.AD) {
                                //广告冷却时间ad_cd(秒)
                                adDelayMillis = JsonUtil.getIntFromString(obj, "ad_cd", 0) * 1000;
                            }
                        }
                        //4 广告信息就绪
                        getHandler().sendEmptyMessage(4);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Makes up to two fetch attempts on a new thread and stops at the first result that is not the
     * empty string. A non-empty result is written synchronously with commit (off the main thread),
     * and loadData reads it before any asset file.
     */
    public void fetchNetData(final Context context) {
        try {
            //异步请求远程配置,成功后缓存到SharedPreferences
            new Thread() {
                @Override
                public void run() {
                    //最多请求两次
                    for (int i = 0; i < 2; i++) {
                        RemoteFetcher fetcher = new RemoteFetcher(context);
                        netData = fetcher.fetch();
                        if (!"".equals(netData)) {
                            break;
                        }
                    }

                    // A null result also ends the loop early; this check keeps it from being
                    // stored.
                    if (netData != null && !"".equals(netData)) {
                        Logger.debug(netData);
                        context.
                                getSharedPreferences("net_data_file", Context.MODE_PRIVATE)
                                .edit()
                                .putString("net_data_key", netData)
                                .commit();
                    }
                }
            }.start();
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    /**
     * Result of pickChannel: the chosen channel (Null when none), whether the server allows this
     * position, and whether the type's config had any items.
     */
    private class AdPick {
        public ChannelType channel;
        public boolean allowed;
        public boolean hasAds = true;
    }

    /**
     * An item is eligible when its channel is not Null, matches the preferred channel if one is
     * set, is under its daily limit, and its channel manager reports isReady for this type. The
     * config's strategy then picks one channel from the eligible items.
     */
    public AdPick pickChannel(AdType adType, int position, ChannelType advType) {
        int maxPriority = Integer.MIN_VALUE;
        AdPick pick = new AdPick();
        int totalPriority = 0;
        pick.channel = ChannelType.Null;
        pick.hasAds = false;
        if (hasAds(adType)) {
            PopConfig config = adsByType.get(adType);
            //服务器position配置
            try {
                pick.allowed = config.shouldShow(position);
            } catch (Exception e) {
                pick.allowed = true;
                Logger.error(e);
            }
            ArrayList<AdItem> items = config.getItems();
            pick.hasAds = items.size() > 0;

            ArrayList<AdItem> queue = new ArrayList<AdItem>();//放合格的item用来选择
            // Only the first item with the preferred channel is checked. If that channel has
            // reached its daily limit, the preference is dropped and any channel may be chosen. A
            // preferred channel absent from items keeps the preference, so no item qualifies.
            if (advType != ChannelType.Null) {
                //指定渠道今天的展示次数达到上限则不再限定渠道
                for (AdItem temp : items) {
                    if (temp.getChannel() == advType) {
                        if (getShowCount(advType, adType) >= temp.getLimit()) {
                            advType = ChannelType.Null;
                        }
                        break;
                    }
                }
            }
            //概率按权重
            if (config.getStrategy() == PopStrategy.概率) {
                for (AdItem temp : items) {
                    ChannelType channelType = temp.getChannel();
                    if (channelType != ChannelType.Null) {
                        if ((advType == ChannelType.Null || channelType == advType)
                                && getShowCount(channelType, adType) < temp.getLimit()
                                && (AdChannelManager.getManager(channelType).isReady(adType))) {
                            totalPriority += temp.getPriority();
                            queue.add(temp);
                        }
                    }
                }
                if (queue.size() > 0 && totalPriority > 0) {
                    //生成[0, totalPriority)的随机值
                    int weight = new Random().nextInt(totalPriority);
                    int len = 0;
                    //按权重落点选择渠道
                    for (AdItem temp : queue) {
                        len += temp.getPriority();
                        if (weight < len) {
                            pick.channel = temp.getChannel();
                            break;
                        }
                    }
                }
                //顺序
            } else if (config.getStrategy() == PopStrategy.顺序) {
                for (AdItem temp : items) {
                    ChannelType channel = temp.getChannel();
                    if (channel != ChannelType.Null) {
                        if ((advType == ChannelType.Null || channel == advType)
                                && getShowCount(channel, adType) < temp.getLimit()
                                && (AdChannelManager.getManager(channel).isReady(adType))) {
                            queue.add(temp);
                        }
                    }
                }
                if (queue.size() > 0) {
                    ArrayList<AdItem> finalQueue = new ArrayList<AdItem>();
                    maxPriority = 0;
                    for (int i = 0; i < queue.size(); i++) {
                        AdItem item = queue.get(i);
                        finalQueue.add(item);
                        maxPriority = Math.max(maxPriority, item.getPriority());
                    }
                    for (AdItem temp : finalQueue) {
                        if (maxPriority == temp.getPriority()) {
                            pick.channel = (temp.getChannel());
                            break;
                        }
                    }
                }
            } else {    //权重
                int maxWeight = Integer.MIN_VALUE;
                for (AdItem temp : items) {
                    ChannelType ch = temp.getChannel();
                    if ((ch != ChannelType.Null) && ((advType == ChannelType.Null || ch == advType)
                            && getShowCount(ch, adType) < temp.getLimit()
                            && (AdChannelManager.getManager(ch).isReady(adType)))) {
                        maxWeight = Math.max(maxWeight, temp.weight);
                        queue.add(temp);
                    }
                }
                if (queue.size() > 0) {
                    ArrayList<AdItem> finalQueue = new ArrayList<AdItem>();
                    //保留权重最大的项,并求其中最高优先级
                    for (int i = 0; i < queue.size(); i++) {
                        AdItem item = queue.get(i);
                        if (item.weight >= maxWeight) {
                            finalQueue.add(item);
                            maxPriority = Math.max(maxPriority, item.getPriority());
                        }
                    }
                    for (AdItem temp : finalQueue) {
                        if (maxPriority == temp.getPriority()) {
                            pick.channel = temp.getChannel();
                            temp.weight--;
                            break;
                        }
                    }
                }
            }
        }
        return pick;
    }

    /**
     * Counts shows per channel name and ad type per local calendar day. When the stored date is
     * not today, it writes today's date and a zero count, so a read can also reset the counter;
     * exceptions are logged and give 0.
     */
    public int getShowCount(ChannelType channel, AdType adType) {
        int count = 0;
        try {
            String channelName = channel.GetName();
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String now = dateFormat.format(new Date());
            String key = channelName + "_" + adType.name();
            String store = ConfigStore.getString("ad_info_time_" + key, "");
            if (store.equals(now)) {
                count = ConfigStore.getInt("ad_info_" + key, 0);
            } else {
                ConfigStore.putString("ad_info_time_" + key, now);
                ConfigStore.putInt("ad_info_" + key, 0);
            }
        } catch (Exception e) {
            Logger.error(e);
        }
        return count;
    }

    //记录展示次数,并记录position
    public void recordShow(ChannelType channel, AdType adType, int position) {
        try {
            int store = getShowCount(channel, adType);
            String channelName = channel + "_" + adType.name();
            ConfigStore.putInt("ad_info_" + channelName, ++store);
            recordPosition(position);
        } catch (Exception e) {
            Logger.error(e);
        }
    }

    //读取position今天的次数
    public int getPositionCount(int position) {
        int count = 0;
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String now = dateFormat.format(new Date());
            String key = "position_" + position + "_" + now;
            count = ConfigStore.getInt(key, 0);
        } catch (Exception e) {
            Logger.error(e);
        }
        return count;
    }

    /**
     * Always returns 0, whatever count it stores.
     */
    public int recordPosition(int position) {
        try {
            int count = getPositionCount(position);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String now = dateFormat.format(new Date());
            String key = "position_" + position + "_" + now;
            ConfigStore.putInt(key, ++count);
        } catch (Exception e) {
            Logger.error(e);
        }
        return 0;
    }

    //广告事件记录(空实现)
    public void logAdEvent(ChannelType channel, int position, String event) {
    }

    //播放失败
    public void notifyPlayFailed(AdType adType, int position) {
        // When no slot is cached for this type and position, the message carries null and the
        // handler does nothing.
        AdSlot adSlot = getCachedAd(adType, position);
        Message msg = new Message();
        msg.what = 5;
        msg.obj = adSlot;
        getHandler().sendMessage(msg);
    }

    /**
     * Records the time only for tracked AD slots, then posts message 6 (onSuccess).
     */
    public void notifyPlayed(AdType adType, int position) {
        AdSlot adSlot = getCachedAd(adType, position);
        if (adSlot != null && adSlot.adType == AdType.AD) {
            if (adSlot.trackShown) {
                lastAdShownTime = System.currentTimeMillis();
            }
        }
        Message msg = new Message();
        msg.what = 6;
        msg.obj = adSlot;
        getHandler().sendMessage(msg);
    }

    /**
     * Message 8 leads to the slot's onPlaying callback.
     */
    public void notifyDisplay(AdSlot adSlot) {
        Message msg = new Message();
        msg.what = 8;
        msg.obj = adSlot;
        getHandler().sendMessage(msg);
    }

    /**
     * Bound to the main looper, so callbacks run on the main thread whatever thread posts. Codes:
     * 1 no data, 2 dispatch, 4 config ready, 5 failed, 6 success, 8 playing, 9 limit, 10 fetch
     * config.
     */
    private Handler getHandler() {
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    AdSlot adSlot = (AdSlot) msg.obj;
                    switch (msg.what) {
                        case 1://广告不可用
                            if (adSlot != null) {
                                if (adSlot.callback != null) {
                                    adSlot.callback.onNoData(adSlot.adType.value);
                                }
                            }
                            //没有服务器配置且没有任何广告数据时加载备用
                            if (!hasServerConfig && !hasAds(AdType.Null)) {
                                com.ixsator.sample.ltkj.ad.AdManager.loadFallback();
                            }
                            break;
                        case 2:
                            dispatchAd(adSlot);
                            break;
                        case 4:
                            // Starts the channels once the config is ready; a helper thread then
                            // waits 30 seconds and posts message 10 to fetch the remote config.
                            AdChannelManager.init();
                            new Thread() {
                                @Override
                                public void run() {
                                    try {
                                        Thread.sleep(30 * 1000);
                                    } catch (Exception e) {
                                        Logger.error(e);
                                    }
                                    Logger.debug("加载网络数据");
                                    getHandler().sendEmptyMessage(10);
                                }
                            }.start();
                            break;
                        case 5:
                            if (adSlot != null && adSlot.callback != null) {
                                Logger.warn("播放失败");
                                adSlot.callback.onFail(adSlot.adType.value);
                            }
                            break;
                        case 6:
                            if (adSlot != null && adSlot.callback != null) {
                                Logger.warn("播放成功");
                                adSlot.callback.onSuccess(adSlot.adType.value);
                            }
                            break;
                        case 8:
                            if (adSlot != null) {
                                if (adSlot.callback != null) {
                                    adSlot.callback.onPlaying(adSlot.adType.value);
                                }
                            }
                            break;
                        case 9:
                            if (adSlot != null) {
                                if (adSlot.callback != null) {
                                    adSlot.callback.onLimit(adSlot.adType.value);
                                }
                            }
                            break;
                        case 10://加载网络数据
                            // Uses the context from the package-level ad.AdManager, since this
                            // class stores none.
                            fetchNetData(com.ixsator.sample.ltkj.ad.AdManager.getContext());
                            break;
                        default:
                            break;
                    }
                    super.handleMessage(msg);
                }
            };
        }
        return handler;
    }
}
