/* Stand-in for the ByteDance drama SDK (not available here): the home widget's listener; the
 * stand-in's home list calls onItemClick when a drama row is tapped. */
package com.bytedance.sdk.djx.interfaces.listener;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.Map;

public abstract class IDJXDramaHomeListener {

    public void onItemClick(DJXDrama drama, Map<Object, Object> extraParams) {
    }
}
