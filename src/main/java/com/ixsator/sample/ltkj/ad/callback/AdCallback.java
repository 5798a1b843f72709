/*
 * Callbacks that report, for an int type, an ad's play success, failure, no data, playing and
 * limit states.
 */
package com.ixsator.sample.ltkj.ad.callback;

/**
 * @Description: 广告渠道回调者接口
 */
public interface AdCallback {
    /**
     * 广告播放成功
     */
    void onSuccess(int type);

    /**
     * 广告播放失败
     */
    void onFail(int type);

    /**
     * 广告不可用
     */
    void onNoData(int type);

    void onPlaying(int type);

    void onLimit(int type);
}
