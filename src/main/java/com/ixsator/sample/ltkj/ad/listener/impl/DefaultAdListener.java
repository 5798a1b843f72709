/*
 * The default listener that init attaches to every channel. Each event ends with
 * AdManager.notifyStateChanged. Show success or failure is first reported to the AdManager
 * singleton in the manager package, which is a different class from the imported AdManager.
 */
package com.ixsator.sample.ltkj.ad.listener.impl;

import com.ixsator.sample.ltkj.Logger;
import com.ixsator.sample.ltkj.ad.AdManager;
import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.listener.AdEventListener;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;

/**
 * @Description: 默认广告事件监听者
 */
public class DefaultAdListener implements AdEventListener {

    @Override
    public void onAdStarted(ChannelType channel, AdType adType) {
        AdManager.notifyStateChanged(channel, adType);
    }

    @Override
    public void onShowSuccess(ChannelType channel, AdType adType, int position) {
        //广告展示成功
        com.ixsator.sample.ltkj.ad.manager.AdManager.getInstance().recordShow(channel, adType, position);
        // Records the show before announcing it as played.
        com.ixsator.sample.ltkj.ad.manager.AdManager.getInstance().notifyPlayed(adType, position);
        AdManager.notifyStateChanged(channel, adType);
    }

    @Override
    public void onAdClosed(ChannelType channel, AdType adType) {
        //广告关闭事件
        AdManager.notifyStateChanged(channel, adType);
    }

    @Override
    public void onShowFailed(ChannelType channel, AdType adType, String reason, int position) {
        //广告失败事件
        Logger.logInfo(channel + " , " + reason);
        // The reason goes only to the log; the manager learns of the failure by type and position.
        com.ixsator.sample.ltkj.ad.manager.AdManager.getInstance().notifyPlayFailed(adType, position);
        AdManager.notifyStateChanged(channel, adType);
    }


}
