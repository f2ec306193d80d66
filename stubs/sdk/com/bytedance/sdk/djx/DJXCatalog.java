/* Stand-in for the ByteDance drama SDK (not available here): the stand-in's small fixed catalogue
 * of dramas, served by the home widget, the detail widget and requestDrama. Covers are empty. */
package com.bytedance.sdk.djx;

import com.bytedance.sdk.djx.model.DJXDrama;

import java.util.ArrayList;
import java.util.List;

final class DJXCatalog {

    // id, title, index (episode reached, 0 = none), total episodes, status (0 = finished)
    private static final Object[][] ROWS = {
            {7301234567890L, "逆袭人生", 3, 60, 0},
            {7301234567891L, "闪婚总裁", 0, 80, 1},
            {7301234567892L, "重生千金", 0, 100, 0},
            {7301234567893L, "神医下山", 0, 50, 1},
            {7301234567894L, "替身新娘", 0, 40, 0},
    };

    private DJXCatalog() {
    }

    private static DJXDrama make(Object[] row) {
        return new DJXDrama((Long) row[0], (String) row[1], (Integer) row[2], (Integer) row[3],
                (Integer) row[4], "");
    }

    /** Fresh objects, in catalogue order. */
    static List<DJXDrama> all() {
        List<DJXDrama> list = new ArrayList<>();
        for (Object[] row : ROWS) list.add(make(row));
        return list;
    }

    /** A fresh object for a known id, else null. */
    static DJXDrama find(long id) {
        for (Object[] row : ROWS) {
            if ((Long) row[0] == id) return make(row);
        }
        return null;
    }

    /** The drama after the given one, wrapping round; null for an unknown id. */
    static DJXDrama after(long id) {
        for (int i = 0; i < ROWS.length; i++) {
            if ((Long) ROWS[i][0] == id) return make(ROWS[(i + 1) % ROWS.length]);
        }
        return null;
    }
}
