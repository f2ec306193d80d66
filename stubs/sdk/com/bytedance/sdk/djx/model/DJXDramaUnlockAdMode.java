/* Stand-in for the ByteDance drama SDK (not available here): how locked episodes are unlocked. */
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockAdMode {
    MODE_COMMON
}
