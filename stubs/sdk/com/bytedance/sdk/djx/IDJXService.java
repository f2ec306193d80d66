/* Stand-in for the ByteDance drama SDK (not available here): DJXSdk.service(), which looks dramas
 * up by id (in the stand-in: in its fixed catalogue). */
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;
import com.bytedance.sdk.djx.model.DJXOthers;

import java.util.List;

public interface IDJXService {

    /** Answers on the main looper: onSuccess with the known dramas in the given order, or onError. */
    void requestDrama(List<Long> ids, IDJXCallback<List<DJXDrama>> callback);

    interface IDJXCallback<T> {
        void onError(DJXError error);

        void onSuccess(T result, DJXOthers others);
    }
}
