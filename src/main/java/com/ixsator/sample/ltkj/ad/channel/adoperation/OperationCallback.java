/*
 * Notifies a caller that showAdDialog did not open the ad.
 */
package com.ixsator.sample.ltkj.ad.channel.adoperation;

public interface OperationCallback {
    void onAdSkipped();
}
