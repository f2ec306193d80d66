/* Part of the stand-in for the AMPS ad SDK (not available here), not an SDK type: the plain view
 * every stand-in ad shows, a solid colour with the word 广告 in the middle. */
package xyz.adscope.amps.common;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public final class StandInAdView {

    private StandInAdView() {
    }

    public static FrameLayout create(Context context, int color) {
        FrameLayout view = new FrameLayout(context);
        view.setBackgroundColor(color);
        view.setClickable(true);
        TextView label = new TextView(context);
        label.setText("广告");
        label.setTextColor(Color.WHITE);
        label.setTextSize(24f);
        label.setGravity(Gravity.CENTER);
        view.addView(label, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        return view;
    }

    public static boolean isBlank(String value) {
        return value == null || value.trim().isEmpty();
    }
}
