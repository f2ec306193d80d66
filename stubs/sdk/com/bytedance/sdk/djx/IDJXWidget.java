/* Stand-in for the ByteDance drama SDK (not available here): a widget made by DJXSdk.factory(),
 * i.e. an androidx Fragment to embed, and destroy() to release it. */
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

public interface IDJXWidget {

    Fragment getFragment();

    void destroy();
}
