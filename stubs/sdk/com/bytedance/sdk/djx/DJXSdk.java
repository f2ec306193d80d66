/* Stand-in for the ByteDance drama SDK (not available here): the SDK's entry point. init keeps
 * the context, start reports success on the main looper, factory() makes the plain widgets of
 * this stand-in and service() answers drama look-ups from its small fixed catalogue. */
package com.bytedance.sdk.djx;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXError;

import java.util.ArrayList;
import java.util.List;

public final class DJXSdk {

    /** Result of {@link #start}: (isSuccess, message, error); error is null on success. */
    public interface StartListener {
        void onStartComplete(boolean isSuccess, String message, DJXError error);
    }

    private static volatile Context appContext;
    private static volatile boolean startSuccess;
    private static final DJXWidgetFactory FACTORY = new DJXWidgetFactory();
    private static final IDJXService SERVICE = new CatalogService();

    private DJXSdk() {
    }

    /** Keeps the application context; the settings asset name and the config are not read. */
    public static void init(Context context, String settingAssetName, DJXSdkConfig config) {
        if (context != null) {
            Context app = context.getApplicationContext();
            appContext = app != null ? app : context;
        }
    }

    /**
     * Posts the result to the main looper: success once init has been called, else a failure.
     * isStartSuccess() is true from just before the success callback runs.
     */
    public static void start(final StartListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (appContext == null) {
                    if (listener != null) {
                        listener.onStartComplete(false, "DJXSdk.init has not been called",
                                new DJXError(-1, "DJXSdk.init has not been called"));
                    }
                    return;
                }
                startSuccess = true;
                if (listener != null) listener.onStartComplete(true, "start success", null);
            }
        });
    }

    public static boolean isStartSuccess() {
        return startSuccess;
    }

    public static DJXWidgetFactory factory() {
        return FACTORY;
    }

    public static IDJXService service() {
        return SERVICE;
    }

    /** requestDrama: the catalogue's dramas for the ids it knows, in the order asked, posted. */
    private static final class CatalogService implements IDJXService {
        @Override
        public void requestDrama(final List<Long> ids,
                                 final IDJXCallback<List<DJXDrama>> callback) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (callback == null) return;
                    if (!startSuccess) {
                        callback.onError(new DJXError(-1, "DJXSdk has not started"));
                        return;
                    }
                    List<DJXDrama> found = new ArrayList<>();
                    if (ids != null) {
                        for (Long id : ids) {
                            if (id == null) continue;
                            DJXDrama drama = DJXCatalog.find(id);
                            if (drama != null) found.add(drama);
                        }
                    }
                    callback.onSuccess(found, null);
                }
            });
        }
    }
}
