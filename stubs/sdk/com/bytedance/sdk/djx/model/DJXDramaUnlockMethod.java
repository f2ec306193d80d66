/* Stand-in for the ByteDance drama SDK (not available here): the method an unlock is confirmed with. */
package com.bytedance.sdk.djx.model;

public enum DJXDramaUnlockMethod {
    METHOD_AD
}
