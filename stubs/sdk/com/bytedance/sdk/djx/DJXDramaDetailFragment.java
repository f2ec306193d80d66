/* Stand-in for the ByteDance drama SDK (not available here): the detail widget's fragment, a plain
 * player page with no video. It shows the drama's title and episode, a back view when the config
 * has hideBack(false, listener), and a "下一集" view; it lays the config listener's
 * createCustomView over each episode page. To that IDJXDramaListener it reports: page change and
 * play on the first resume, continue on later resumes (none while hidden, also through a hidden
 * parent), pause on pause, close on destroy (or on the widget's destroy). "下一集" reports
 * completion, then shows the next episode (page change, play); an episode above the config's
 * freeSet first goes through the IDJXDramaUnlockListener; past the last episode, with infinite
 * scroll on, it switches to the next drama of the catalogue (onDramaSwitch). Maps carry "drama_id" (Long), "index" (Integer, 1-based) and "drama". */
package com.bytedance.sdk.djx;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaListener;
import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaUnlockListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.model.DJXDramaDetailConfig;
import com.bytedance.sdk.djx.model.DJXDramaUnlockInfo;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class DJXDramaDetailFragment extends Fragment {

    private DJXDramaDetailConfig config;
    private long requestedId;
    private DJXDrama drama;
    private int index = 1;
    private final Set<Integer> unlocked = new HashSet<>();

    private FrameLayout root;
    private TextView titleView;
    private TextView episodeView;
    private View customView;

    private boolean started;
    private boolean playing;
    private boolean closed;
    /** Set by the stand-in home feed that opens this player: its back view returns to the feed. */
    View.OnClickListener feedBack;

    public DJXDramaDetailFragment() {
    }

    void bind(DJXWidgetDramaDetailParams params) {
        config = params.getDetailConfig();
        requestedId = params.getDramaId();
        drama = DJXCatalog.find(requestedId);
        if (drama != null) {
            index = Math.max(1, Math.min(params.getIndex(), drama.getTotal()));
        }
    }

    /** The widget's destroy(): reports close if the page was shown, then drops the app's objects. */
    void release() {
        close();
        config = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = dp(context, 16);
        root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setPadding(pad, pad * 2, pad, pad);
        root.addView(content, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        View.OnClickListener backListener = feedBack != null ? feedBack
                : config != null && !config.isHideBack() ? config.getBackListener() : null;
        if (backListener != null) {
            TextView back = text(context, "‹ 返回", 16f);
            back.setClickable(true);
            back.setOnClickListener(backListener);
            content.addView(back);
        }

        if (drama == null) {
            content.addView(text(context, "短剧不存在：" + requestedId, 16f));
            return root;
        }

        titleView = text(context, drama.getTitle(), 20f);
        content.addView(titleView);
        episodeView = text(context, "", 16f);
        content.addView(episodeView);
        TextView next = text(context, "下一集", 16f);
        next.setClickable(true);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        content.addView(next);
        updateTexts();
        attachCustomView();
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        IDJXDramaListener listener = listener();
        if (drama == null || closed || playing || listener == null || isHidden()) return;
        playing = true;
        if (!started) {
            started = true;
            listener.onDJXPageChange(index - 1, map());
            listener.onDJXVideoPlay(map());
        } else {
            listener.onDJXVideoContinue(map());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        IDJXDramaListener listener = listener();
        if (!playing || listener == null) return;
        playing = false;
        listener.onDJXVideoPause(map());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        removeCustomView();
        root = null;
        titleView = null;
        episodeView = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        close();
    }

    private void close() {
        if (!started || closed) return;
        closed = true;
        playing = false;
        IDJXDramaListener listener = listener();
        if (listener != null) listener.onDJXClose();
    }

    private void next() {
        if (drama == null || closed || root == null) return;
        IDJXDramaListener listener = listener();
        if (index < drama.getTotal()) {
            if (listener != null) listener.onDJXVideoCompletion(map());
            requestEpisode(index + 1);
        } else if (config != null && config.isInfiniteScroll()) {
            DJXDrama nextDrama = DJXCatalog.after(drama.getId());
            if (nextDrama == null) return;
            if (listener != null) listener.onDJXVideoCompletion(map());
            drama = nextDrama;
            unlocked.clear();
            index = 1;
            if (listener != null) listener.onDramaSwitch(map());
            showEpisode(1);
        }
    }

    private void requestEpisode(final int target) {
        final IDJXDramaUnlockListener unlockListener =
                config != null ? config.getUnlockListener() : null;
        if (unlockListener == null || target <= config.getFreeSet() || unlocked.contains(target)) {
            showEpisode(target);
            return;
        }
        final DJXDrama current = drama;
        final Map<Object, Object> extra = new HashMap<>();
        extra.put("drama_id", current.getId());
        extra.put("index", target);
        unlockListener.unlockFlowStart(current, new IDJXDramaUnlockListener.UnlockCallback() {
            @Override
            public void onConfirm(DJXDramaUnlockInfo unlockInfo) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (closed || drama != current || root == null) return;
                        unlocked.add(target);
                        unlockListener.unlockFlowEnd(current, null, extra);
                        showEpisode(target);
                    }
                });
            }
        }, extra);
    }

    private void showEpisode(int target) {
        index = target;
        updateTexts();
        IDJXDramaListener listener = listener();
        removeCustomView();
        attachCustomView();
        if (listener == null) return;
        listener.onDJXPageChange(index - 1, map());
        if (isResumed()) {
            playing = true;
            listener.onDJXVideoPlay(map());
        }
    }

    private void attachCustomView() {
        IDJXDramaListener listener = listener();
        if (listener == null || root == null) return;
        View view = listener.createCustomView(root, map());
        if (view == null || view.getParent() != null) return;
        customView = view;
        if (view.getLayoutParams() != null) {
            root.addView(view);
        } else {
            root.addView(view, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    private void removeCustomView() {
        if (customView != null && root != null) root.removeView(customView);
        customView = null;
    }

    private void updateTexts() {
        if (titleView != null) titleView.setText(drama.getTitle());
        if (episodeView != null) {
            episodeView.setText("第 " + index + " 集 / 共 " + drama.getTotal() + " 集");
        }
    }

    private IDJXDramaListener listener() {
        return config != null ? config.getListener() : null;
    }

    private Map<String, Object> map() {
        Map<String, Object> map = new HashMap<>();
        if (drama != null) {
            map.put("drama_id", drama.getId());
            map.put("drama", drama);
        }
        map.put("index", index);
        return map;
    }

    private static TextView text(Context context, String value, float size) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextSize(size);
        view.setTextColor(Color.WHITE);
        view.setPadding(0, dp(context, 6), 0, dp(context, 6));
        return view;
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
