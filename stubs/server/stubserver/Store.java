// Stand-in for the app's server: the in-memory state it serves (users, books, hears, likes,
// money logs, ...), loaded from the seed data file /stubserver/seed.json on the class path.
// Field names follow the keys of seed.json; Gson fills them.
package stubserver;

import com.google.gson.Gson;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Parses seed.json with Gson in load, then prepare turns seed values into runtime ones: cash and
 * xianjin log values become cents (1.5 gives 150), other log values round to whole coins, sign
 * records set each matching user's last sign-in day and streak, and likes and logs get times that
 * many days before today, at noon unless a log gives one. One counter from 1000 numbers likes,
 * logs and later newId calls. Lookups scan lists, giving null or 0 on no match; setProgress
 * updates or appends, and addMoney changes a balance and logs it.
 */
final class Store {

    static final class User {
        int id;
        String mobile, password, nickname, avatar, invite_code, wechat_openid;
        int parent_id, is_svip, svip_level;
        String svip_name, svip_end, createtime;
        long score;             // coin balance ("score" / User.coin)
        double cash;            // seed only; kept as cashCents
        transient long cashCents;
        long read_seconds, listen_seconds;
        transient LocalDate lastSign;   // day of the last sign-in, null if never
        transient int successions;
    }

    static final class Category { int id; String name, type; int weigh; }

    static final class Chapter { String title, content, audio, duration; }

    /** A book or a hear; hears leave status/wordcount as they come. */
    static final class Work {
        int id, category_id, weigh;
        String title, author, image, intro, status, renqi_text, tags, createtime, updatetime;
        List<Chapter> chapters = new ArrayList<>();
    }

    static final class Article { int id, category_id, weigh; String title, content, createtime; }

    static final class Like {
        long id; int user_id, type; long pid; String source; int days_ago;
        transient LocalDateTime createtime;
    }

    static final class Progress { int user_id, type; long pid; int xuid; }

    static final class Sign { int user_id, days_ago, successions; }

    static final class MoneyLog {
        long id; int user_id; String coin, memo, kind; double value; int days_ago; String at;
        transient long amount;          // score: coins; xianjin: cents (signed)
        transient LocalDateTime createtime;
    }

    static final class Withdrawal { long id; int userId; long cents; String openid, status; LocalDateTime createtime; }

    static final class Update { String type, versionName, versionInfo, updateType, downloadUrl; int versionCode; }

    static final class Welfare { String sign_msg, sign_msg2, shuoming; Map<String, Long> signinscore; }

    // ── the seed file's top level ──
    List<User> users = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<Work> books = new ArrayList<>();
    List<Work> hears = new ArrayList<>();
    List<Article> articles = new ArrayList<>();
    Map<String, String> kefu = new LinkedHashMap<>();
    Map<String, String> adconfig = new LinkedHashMap<>();
    Map<String, String> coinconfig = new LinkedHashMap<>();
    Welfare welfare = new Welfare();
    List<String> posters = new ArrayList<>();
    Update update = new Update();
    List<Like> likes = new ArrayList<>();
    List<Progress> progress = new ArrayList<>();
    List<Sign> signs = new ArrayList<>();
    List<MoneyLog> money_logs = new ArrayList<>();

    // ── runtime-only state ──
    transient Map<String, Integer> tokens = new HashMap<>();
    transient List<Withdrawal> withdrawals = new ArrayList<>();
    transient long nextId = 1000;

    static Store load() {
        try (InputStream in = Store.class.getResourceAsStream("/stubserver/seed.json")) {
            if (in == null) throw new IllegalStateException("seed data /stubserver/seed.json not on the class path");
            Store s = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), Store.class);
            s.tokens = new HashMap<>();
            s.withdrawals = new ArrayList<>();
            s.nextId = 1000;
            s.prepare();
            return s;
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns the seed's relative dates and money into runtime values. */
    private void prepare() {
        LocalDate today = LocalDate.now();
        for (User u : users) u.cashCents = Math.round(u.cash * 100);
        for (Sign s : signs) {
            User u = user(s.user_id);
            if (u != null) { u.lastSign = today.minusDays(s.days_ago); u.successions = s.successions; }
        }
        for (Like l : likes) {
            l.id = nextId++;
            if (l.source == null) l.source = "";
            l.createtime = today.minusDays(l.days_ago).atTime(12, 0);
        }
        for (MoneyLog m : money_logs) {
            m.id = nextId++;
            m.amount = "xianjin".equals(m.coin) ? Math.round(m.value * 100) : Math.round(m.value);
            LocalTime t = m.at == null ? LocalTime.NOON : LocalTime.parse(m.at);
            m.createtime = today.minusDays(m.days_ago).atTime(t);
        }
    }

    long newId() { return nextId++; }

    User user(int id) {
        for (User u : users) if (u.id == id) return u;
        return null;
    }

    Work book(int id) {
        for (Work w : books) if (w.id == id) return w;
        return null;
    }

    Work hear(int id) {
        for (Work w : hears) if (w.id == id) return w;
        return null;
    }

    /** Last chapter (xuid) the user read or listened to, 0 if none. */
    int lastXuid(int userId, int type, long pid) {
        for (Progress p : progress) if (p.user_id == userId && p.type == type && p.pid == pid) return p.xuid;
        return 0;
    }

    void setProgress(int userId, int type, long pid, int xuid) {
        for (Progress p : progress) {
            if (p.user_id == userId && p.type == type && p.pid == pid) { p.xuid = xuid; return; }
        }
        Progress p = new Progress();
        p.user_id = userId; p.type = type; p.pid = pid; p.xuid = xuid;
        progress.add(p);
    }

    /** Changes a balance and writes the money log for it; amount in coins (score) or cents (xianjin). */
    void addMoney(User u, String coin, long amount, String memo, String kind) {
        if ("xianjin".equals(coin)) u.cashCents += amount; else u.score += amount;
        MoneyLog m = new MoneyLog();
        m.id = newId(); m.user_id = u.id; m.coin = coin; m.amount = amount; m.memo = memo; m.kind = kind;
        m.createtime = LocalDateTime.now();
        money_logs.add(m);
    }
}
