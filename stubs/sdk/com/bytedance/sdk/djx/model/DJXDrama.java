/* Stand-in for the ByteDance drama SDK (not available here): a drama as the SDK hands it to the
 * app (id, current episode index, total episodes, status, title, cover image). */
package com.bytedance.sdk.djx.model;

public class DJXDrama {

    private final long id;
    private final String title;
    private final int index;
    private final int total;
    private final int status;
    private final String coverImage;

    /** Made by the stand-in's catalogue. */
    public DJXDrama(long id, String title, int index, int total, int status, String coverImage) {
        this.id = id;
        this.title = title;
        this.index = index;
        this.total = total;
        this.status = status;
        this.coverImage = coverImage;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    /** The current episode, 1-based; 0 when none has been watched. */
    public int getIndex() {
        return index;
    }

    public int getTotal() {
        return total;
    }

    /** 0: finished (完结), anything else: still running (连载), as the app reads it. */
    public int getStatus() {
        return status;
    }

    public String getCoverImage() {
        return coverImage;
    }

    @Override
    public String toString() {
        return "DJXDrama{id=" + id + ", title=" + title + ", index=" + index + ", total=" + total
                + ", status=" + status + "}";
    }
}
