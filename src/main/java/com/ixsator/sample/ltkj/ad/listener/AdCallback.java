package com.ixsator.sample.ltkj.ad.listener;

/**
 * @Description: 广告渠道回调者接口
 */
public interface AdCallback {
    /**
     * 广告请求超时
     */
    void onLoadTimeout(int posId);

    /**
     * 广告显示超时
     */
    void onShowTimeout(int posId);

    /**
     * 广告关闭超时
     */
    void onCloseTimeout(int posId);

    void onPlayFinished(int posId);

    void onError(int posId);
}
