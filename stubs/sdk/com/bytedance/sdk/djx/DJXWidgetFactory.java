/* Stand-in for the ByteDance drama SDK (not available here): DJXSdk.factory(), which makes the
 * home widget (a plain list of the stand-in catalogue that opens the player page on a tap) and the
 * detail widget (a plain player page).
 * Both return null while DJXSdk has not started. */
package com.bytedance.sdk.djx;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;

public final class DJXWidgetFactory {

    DJXWidgetFactory() {
    }

    public IDJXWidget createDramaHome(DJXWidgetDramaHomeParams params) {
        if (!DJXSdk.isStartSuccess() || params == null) return null;
        final DJXDramaHomeFragment fragment = new DJXDramaHomeFragment();
        fragment.bind(params);
        return new Widget(fragment) {
            @Override
            void release() {
                fragment.release();
            }
        };
    }

    public IDJXWidget createDramaDetail(DJXWidgetDramaDetailParams params) {
        if (!DJXSdk.isStartSuccess() || params == null) return null;
        final DJXDramaDetailFragment fragment = new DJXDramaDetailFragment();
        fragment.bind(params);
        return new Widget(fragment) {
            @Override
            void release() {
                fragment.release();
            }
        };
    }

    private abstract static class Widget implements IDJXWidget {
        private final Fragment fragment;

        Widget(Fragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public Fragment getFragment() {
            return fragment;
        }

        @Override
        public void destroy() {
            release();
        }

        abstract void release();
    }
}
