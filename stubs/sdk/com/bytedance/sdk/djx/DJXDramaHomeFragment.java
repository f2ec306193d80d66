/* Stand-in for the ByteDance drama SDK (not available here): the home widget's fragment. It shows
 * a plain list of the stand-in catalogue, one clickable row per drama; a tap calls the home
 * params' IDJXDramaHomeListener.onItemClick(drama, {"drama_id": id}), then opens the stand-in
 * player (DJXDramaDetailFragment) over the list with the home params' player config, from the
 * drama's own episode (1 when it has none). The player's back view closes it and shows the list;
 * while this fragment is hidden the player pauses. No images are loaded. */
package com.bytedance.sdk.djx;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bytedance.sdk.djx.interfaces.listener.IDJXDramaHomeListener;
import com.bytedance.sdk.djx.model.DJXDrama;
import com.bytedance.sdk.djx.params.DJXWidgetDramaDetailParams;
import com.bytedance.sdk.djx.params.DJXWidgetDramaHomeParams;

import java.util.HashMap;
import java.util.Map;

public class DJXDramaHomeFragment extends Fragment {

    private DJXWidgetDramaHomeParams params;
    private DJXDramaDetailFragment player;
    private ScrollView scroll;
    private final int playerId = View.generateViewId();

    public DJXDramaHomeFragment() {
    }

    void bind(DJXWidgetDramaHomeParams params) {
        this.params = params;
    }

    void release() {
        params = null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        int pad = dp(context, 16);
        FrameLayout root = new FrameLayout(context);
        scroll = new ScrollView(context);
        scroll.setBackgroundColor(Color.WHITE);
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        list.setPadding(pad, pad, pad, pad);
        scroll.addView(list, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        TextView header = new TextView(context);
        header.setText("短剧");
        header.setTextSize(20f);
        header.setTextColor(Color.BLACK);
        header.setPadding(0, 0, 0, pad / 2);
        list.addView(header);

        for (final DJXDrama drama : DJXCatalog.all()) {
            TextView row = new TextView(context);
            row.setText(drama.getTitle() + "\n共" + drama.getTotal() + "集 · "
                    + (drama.getStatus() == 0 ? "完结" : "连载"));
            row.setTextSize(16f);
            row.setTextColor(Color.DKGRAY);
            row.setPadding(0, pad / 2, 0, pad / 2);
            row.setClickable(true);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRowClick(drama.getId());
                }
            });
            list.addView(row, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        root.addView(scroll);
        FrameLayout playerView = new FrameLayout(context);
        playerView.setId(playerId);
        root.addView(playerView);
        if (player != null) scroll.setVisibility(View.GONE);
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        scroll = null;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (player == null || !player.isResumed()) return;
        if (hidden) {
            player.onPause();
        } else {
            player.onResume();
        }
    }

    private void onRowClick(long dramaId) {
        IDJXDramaHomeListener listener = params != null ? params.getListener() : null;
        DJXDrama drama = DJXCatalog.find(dramaId);
        if (listener == null || drama == null) return;
        Map<Object, Object> extra = new HashMap<>();
        extra.put("drama_id", dramaId);
        listener.onItemClick(drama, extra);
        if (player != null || scroll == null) return;
        player = new DJXDramaDetailFragment();
        player.bind(DJXWidgetDramaDetailParams.obtain(dramaId, Math.max(1, drama.getIndex()),
                params.getDetailConfig()));
        player.feedBack = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closePlayer();
            }
        };
        scroll.setVisibility(View.GONE);
        getChildFragmentManager().beginTransaction().add(playerId, player)
                .commitNowAllowingStateLoss();
    }

    private void closePlayer() {
        if (player == null) return;
        getChildFragmentManager().beginTransaction().remove(player).commitNowAllowingStateLoss();
        player = null;
        if (scroll != null) scroll.setVisibility(View.VISIBLE);
    }

    private static int dp(Context context, int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
