/* Stand-in for the ByteDance drama SDK (not available here): the extra result data of a service
 * call; the stand-in has none and passes null. */
package com.bytedance.sdk.djx.model;

public class DJXOthers {
}
