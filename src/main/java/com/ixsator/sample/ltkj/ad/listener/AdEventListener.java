package com.ixsator.sample.ltkj.ad.listener;

import com.ixsator.sample.ltkj.ad.channel.ChannelType;
import com.ixsator.sample.ltkj.ad.pop.PopConfig.AdType;

/**
 * @Description: 广告事件监听者接口
 */
public interface AdEventListener {
    /**
     * 广告开始展示
     *
     * @param channel  渠道
     * @param adType   广告类型
     */
    void onAdStarted(ChannelType channel, AdType adType);
    /**
     * 广告展示成功（视频）
     *
     * @param channel  渠道
     * @param adType   广告类型
     * @param position 位置
     */
    void onShowSuccess(ChannelType channel, AdType adType, int position);
    /**
     * 广告展示失败
     * @param channel  渠道
     * @param adType   广告类型
     * @param reason   原因
     * @param position 位置
     */
    void onShowFailed(ChannelType channel, AdType adType, String reason, int position);
    /**
     * 广告关闭事件
     *
     * @param channel 渠道
     * @param adType  广告类型
     */
    void onAdClosed(ChannelType channel, AdType adType);
}
