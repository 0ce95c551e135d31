// 应用后端的替身（stubs/server）：真正的后端拿不到，这里照应用代码的用法回答它调用的每个接口。
// 数据来自同目录的 data.json，用户、收藏、最近收听、评论、下载次数、验证码、反馈和订单存在内存里，服务运行期间有效。
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/**
 * Keeps the whole backend state in memory and answers requests by path; the entry points call,
 * sharePage, audio and image are synchronized on this instance, so the maps and counters below are
 * read and changed under one lock, and the helpers between them run inside those calls or the
 * constructor.
 */
final class Backend {
    /** 最近收听 note 的前缀，正好 7 个字符 */
    static final String NOTE_PREFIX = "最近收听章节：";
    /**
     * Both in milliseconds: an SMS code passes for 300000 ms (five minutes) after it is issued,
     * and a second SMS request for the same phone within 60000 ms is turned down with state 2
     * unless it carries an image code.
     */
    static final long CODE_LIFE = 5 * 60 * 1000L, RESEND_GAP = 60 * 1000L;

    /**
     * Thrown by book() for a missing or unknown book id and by audio() for a chapter outside
     * 1..chapters; call() and the other entry points let it pass to their caller.
     */
    static final class NotFound extends RuntimeException {
    }

    /**
     * One catalogue entry; index is its position in the books array of data.json and is mixed into
     * titles, durations, chapter ids and audio so that books differ from each other.
     */
    static final class Book {
        String id, name, author, announcer, profile, classify, color;
        long playcount;
        int index, chapters, lockFrom;
        List<String> titles;

        /**
         * Number padded to three digits, title picked round-robin from the shared list and shifted
         * by the book index: with name "A", index 2, ten titles and n 1, the result is "A001-"
         * plus titles.get(2).
         */
        String chapterName(int n) {
            return name + String.format(Locale.US, "%03d", n) + "-" + titles.get((n - 1 + index) % titles.size());
        }

        /**
         * Always between 20 and 89 seconds: for n 1 and index 0 it is 20 + 37 % 70 = 57.
         */
        int seconds(int n) {
            return 20 + (n * 37 + index * 11) % 70;
        }

        /**
         * A lockFrom of zero or less locks nothing; lockFrom 5 locks chapter 5 and every later
         * one.
         */
        boolean locked(int n) {
            return lockFrom > 0 && n >= lockFrom;
        }
    }

    /**
     * Text fields start empty, not null, so the isEmpty checks below need no null test; aliases
     * collects the usernames an account had before its phone number became its username.
     */
    static final class Account {
        String uid, username, password = "", mobile = "", nickname = "", sex = "", birthday = "", city = "", heardimgurl = "", token = "";
        long gold;
        final Set<String> aliases = new LinkedHashSet<>();
    }

    static final class Listen {
        String bookid, chapter, progress;
    }

    /**
     * userKey is the author's storage key ("#" plus uid), and likes holds the storage keys from
     * key() of everyone who liked it, so one person counts once.
     */
    static final class Comment {
        String id, bookid, userKey, username, nickname, headimgurl, text, time;
        final Set<String> likes = new HashSet<>();
    }

    /**
     * Download allowance of one user for the date in day (ISO form); quota() replaces it with a
     * fresh one when the date changes.
     */
    static final class Quota {
        String day;
        int surplus, shares;
    }

    /**
     * time is when the code was issued, in epoch milliseconds, checked by live() and by the resend
     * gap.
     */
    static final class Code {
        String code;
        long time;
    }

    final String base;
    final JsonObject data;
    final List<Book> books = new ArrayList<>();
    final Map<String, Book> bookById = new HashMap<>();
    final Map<String, Account> accounts = new HashMap<>();
    final Map<String, Account> accountByUid = new HashMap<>();
    /**
     * collections and listens are keyed by key(), so an account keeps its data when its username
     * changes; collection sets hold book ids in the order they were saved.
     */
    final Map<String, LinkedHashSet<String>> collections = new HashMap<>();
    final Map<String, LinkedList<Listen>> listens = new HashMap<>();
    final List<Comment> comments = new ArrayList<>();
    final Map<String, Quota> quotas = new HashMap<>();
    /**
     * smsCodes holds one pending code per phone number; imageCodes maps the random id in a captcha
     * URL to its answer.
     */
    final Map<String, Code> smsCodes = new HashMap<>();
    final Map<String, Code> imageCodes = new HashMap<>();
    final List<Map<String, Object>> feedback = new ArrayList<>();
    final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    final List<Map<String, Object>> pvLog = new ArrayList<>();
    final Map<String, byte[]> heads = new HashMap<>();
    final Random random = new Random();
    /**
     * Counters for ids handed out: uids from 10001, comment ids from 9001 (seeded comments take
     * the first ones), order suffixes and uploaded head image numbers from 1.
     */
    int nextUid = 10001, nextComment = 9001, nextOrder = 1, nextHead = 1;

    /**
     * Builds the catalogue, accounts and seeded comments from data.json; users are loaded before
     * comments because each comment's userid is resolved through account(), and base is the URL
     * prefix put in front of every image, audio and share link.
     */
    Backend(String base, JsonObject data) {
        this.base = base;
        this.data = data;
        List<String> titles = new ArrayList<>();
        for (JsonElement t : data.getAsJsonArray("chaptertitles")) titles.add(t.getAsString());
        for (JsonElement e : data.getAsJsonArray("books")) {
            JsonObject o = e.getAsJsonObject();
            Book b = new Book();
            b.index = books.size();
            b.id = o.get("bookid").getAsString();
            b.name = o.get("bookname").getAsString();
            b.author = o.get("bookauthor").getAsString();
            b.announcer = o.get("announcer").getAsString();
            b.profile = o.get("profile").getAsString();
            b.classify = o.get("classifyid").getAsString();
            b.color = o.get("color").getAsString();
            b.playcount = o.get("playcount").getAsLong();
            b.chapters = o.get("chapters").getAsInt();
            b.lockFrom = o.get("lockfrom").getAsInt();
            b.titles = titles;
            books.add(b);
            bookById.put(b.id, b);
        }
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject o = e.getAsJsonObject();
            Account a = newAccount(o.get("username").getAsString());
            a.password = o.get("password").getAsString();
            // Seeded users use their username as mobile number too, so accountByMobile finds them
            // either way.
            a.mobile = a.username;
            a.nickname = o.get("nickname").getAsString();
            a.sex = o.get("sex").getAsString();
            a.birthday = o.get("birthday").getAsString();
            a.city = o.get("city").getAsString();
            // Seeded avatars are named by username; accounts made later with no avatar fall back
            // to one named by uid in avatar().
            a.heardimgurl = base + "/img/avatar/" + a.username + ".png";
        }
        for (JsonElement e : data.getAsJsonArray("comments")) {
            JsonObject o = e.getAsJsonObject();
            Comment c = addComment(o.get("bookid").getAsString(), account(o.get("userid").getAsString()), o.get("comment").getAsString());
            // addComment stamps the current time; the seeded time from the data overwrites it
            // here.
            c.time = o.get("time").getAsString();
            // Likes are stored as storage keys, the form addbookcommentsupport and getbookcomment
            // compare against.
            for (JsonElement l : o.getAsJsonArray("likes")) c.likes.add(key(l.getAsString()));
        }
    }

    // ---------------------------------------------------------------- 工具

    static Map<String, Object> m(Object... kv) {
        // Arguments alternate key and value; the LinkedHashMap keeps them in argument order, so
        // the reply's fields come out in that order.
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) r.put((String) kv[i], kv[i + 1]);
        return r;
    }

    static Map<String, Object> code(String c) {
        return m("code", c);
    }

    static String s(JsonObject req, String k) {
        JsonElement e = req.get(k);
        // Absent or JSON null gives null, a string or number gives its text (a number 5 gives
        // "5"), an object or array gives its JSON text.
        return e == null || e.isJsonNull() ? null : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static String nz(String v) {
        return v == null ? "" : v;
    }

    static boolean empty(String v) {
        return v == null || v.isEmpty();
    }

    static int toInt(String v, int def) {
        // A null value fails in trim() and a non-number in parseInt; both are RuntimeExceptions
        // and give def, so " 12 " gives 12 and "abc" gives def.
        try {
            return Integer.parseInt(v.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /** 分页：startpos 是偏移，endpos 是条数，-1 为余下全部 */
    static <T> List<T> page(List<T> all, JsonObject req) {
        // Example: ten items, startpos 3, endpos 4 gives items 3 to 6; endpos missing or negative
        // gives items 3 to 9; startpos 10 or more gives an empty list; a negative startpos counts
        // as 0.
        int start = Math.max(0, toInt(s(req, "startpos"), 0));
        int count = toInt(s(req, "endpos"), -1);
        if (start >= all.size()) return new ArrayList<>();
        // The sum is taken in long so a huge endpos cannot overflow int before Math.min caps it at
        // the list size.
        int end = count < 0 ? all.size() : (int) Math.min(all.size(), (long) start + count);
        // Returns a copy, so callers may change it without touching the source list.
        return new ArrayList<>(all.subList(start, end));
    }

    static String now() {
        // Minute precision in the server's default time zone, the format every stored time uses.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(new Date());
    }

    static String md5(String v) {
        try {
            StringBuilder sb = new StringBuilder();
            // 32 lowercase hex digits, two per digest byte, over the UTF-8 bytes of v.
            for (byte b : MessageDigest.getInstance("MD5").digest(v.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    String randomHex(int n) {
        StringBuilder sb = new StringBuilder();
        // Each digit comes from its own nextInt(16), so n counts hex digits, not bytes.
        for (int i = 0; i < n; i++) sb.append(Integer.toHexString(random.nextInt(16)));
        return sb.toString();
    }

    Book book(String id) {
        Book b = id == null ? null : bookById.get(id);
        // A null or unknown id ends the request with NotFound instead of returning null.
        if (b == null) throw new NotFound();
        return b;
    }

    List<Book> bookList(JsonArray ids) {
        List<Book> r = new ArrayList<>();
        for (JsonElement e : ids) {
            // Unknown ids are skipped, so a list in data.json may name books not in the catalogue;
            // order is kept.
            Book b = bookById.get(e.getAsString());
            if (b != null) r.add(b);
        }
        return r;
    }

    String cover(Book b) {
        return base + "/img/cover/" + b.id + ".png";
    }

    /** 列表里的一本书 */
    Map<String, Object> item(Book b) {
        // Counts go out as strings; booknumber is the chapter count.
        return m("bookid", b.id, "bookname", b.name, "bookpic", cover(b), "bookauthor", b.author, "announcer", b.announcer,
                "profile", b.profile, "playcount", String.valueOf(b.playcount), "booknumber", String.valueOf(b.chapters));
    }

    List<Map<String, Object>> items(List<Book> list) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Book b : list) r.add(item(b));
        return r;
    }

    static String duration(int seconds) {
        // Minutes without padding, seconds padded to two: 57 gives "0:57", 89 gives "1:29".
        return seconds / 60 + ":" + String.format(Locale.US, "%02d", seconds % 60);
    }

    static String filesize(int bytes) {
        // Bytes over 1048576 with two decimals: 1048576 gives "1.00MB".
        return String.format(Locale.US, "%.2fMB", bytes / 1048576.0);
    }

    /** 一个章节 */
    Map<String, Object> chapter(Book b, int n) {
        // Chapter id is (index + 1) * 1000 + n, so book index 1, chapter 7 gives "2007"; the audio
        // URL is the path audio() serves.
        return m("id", String.valueOf((b.index + 1) * 1000 + n), "chaptername", b.chapterName(n),
                "mp3Filepath", base + "/audio/" + b.id + "/" + n + ".wav", "islock", b.locked(n) ? "1" : "0",
                "duration", duration(b.seconds(n)), "filesize", filesize(Media.wavLength(b.seconds(n))), "chapter_num", String.valueOf(n));
    }

    /** 书中按名字找章节，返回 1 起的序号，找不到为 0 */
    static int chapterNumber(Book b, String name) {
        // Linear scan; names are unique within a book because the padded number differs, and a
        // name not from this book gives 0.
        for (int n = 1; n <= b.chapters; n++) if (b.chapterName(n).equals(name)) return n;
        return 0;
    }

    // ---------------------------------------------------------------- 用户

    Account newAccount(String username) {
        // The account is registered under both its username and its uid; an existing entry for the
        // same username is replaced.
        Account a = new Account();
        a.uid = String.valueOf(nextUid++);
        a.username = username;
        accounts.put(username, a);
        accountByUid.put(a.uid, a);
        return a;
    }

    /** 按用户名或别名（绑定手机前的用户名）找账户 */
    Account account(String name) {
        // accounts keeps old usernames after updateusermobile adds the phone as a new key, so an
        // old name still resolves to the same account.
        return empty(name) ? null : accounts.get(name);
    }

    Account accountByMobile(String phone) {
        // Username lookup comes first; the scan then matches the mobile field and returns the
        // first hit in HashMap order.
        Account a = account(phone);
        if (a != null) return a;
        for (Account x : accountByUid.values()) if (phone.equals(x.mobile)) return x;
        return null;
    }

    /** 各存储的键：账户按内部 id（改绑手机后不变），游客按其名字 */
    String key(String name) {
        Account a = account(name);
        // Known names map to "#" plus uid; guest names stay as given and null becomes "", so two
        // guests with the same temp name share one store.
        return a != null ? "#" + a.uid : nz(name);
    }

    /** 存储键对应的、应用认得的名字 */
    String keyName(String key) {
        // Reverses key(): an account key gives the current username, anything else, including a
        // guest name, comes back unchanged.
        return key.startsWith("#") && accountByUid.containsKey(key.substring(1)) ? accountByUid.get(key.substring(1)).username : key;
    }

    Map<String, Object> token(Account a) {
        // Each login draws a new 32-digit token that replaces the previous one; loginstate "0"
        // marks success.
        a.token = randomHex(32);
        return m("loginstate", "0", "user_token", a.token, "userid", a.uid, "username", a.username, "nickname", a.nickname, "mobile", a.mobile);
    }

    static Map<String, Object> loginFailed(String state) {
        // Same fields as a success with empty values; state "1" is used for a bad password or
        // missing openid, "2" for a failed SMS code.
        return m("loginstate", state, "user_token", "", "userid", "", "username", "", "nickname", "", "mobile", "");
    }

    static boolean isPhone(String v) {
        // Eleven digits starting with 1.
        return v != null && v.matches("1\\d{10}");
    }

    boolean live(Code c) {
        // Null counts as expired; a code is live for strictly less than CODE_LIFE after issue.
        return c != null && System.currentTimeMillis() - c.time < CODE_LIFE;
    }

    /** 该手机号当前有效的短信验证码是否等于 code */
    boolean smsOk(String phone, String code) {
        // Checks without consuming: callers that complete an action remove the code themselves,
        // while getcodeisactive leaves it in place.
        Code c = phone == null ? null : smsCodes.get(phone);
        return live(c) && c.code.equals(code);
    }

    String display(Account a) {
        // Nickname first; a phone-number username is masked, so "13812345678" shows as
        // "138****5678"; any other username shows as is.
        if (!a.nickname.isEmpty()) return a.nickname;
        return isPhone(a.username) ? a.username.substring(0, 3) + "****" + a.username.substring(7) : a.username;
    }

    String avatar(Account a) {
        // An empty stored URL falls back to an avatar generated from the uid.
        return a.heardimgurl.isEmpty() ? base + "/img/avatar/" + a.uid + ".png" : a.heardimgurl;
    }

    // ---------------------------------------------------------------- 评论、下载次数、订单

    Comment addComment(String bookid, Account a, String text) {
        Comment c = new Comment();
        // Nickname and avatar are copied when the comment is made, so later profile edits do not
        // change old comments.
        c.id = String.valueOf(nextComment++);
        c.bookid = bookid;
        c.userKey = "#" + a.uid;
        c.nickname = display(a);
        c.headimgurl = avatar(a);
        c.text = text;
        c.time = now();
        comments.add(c);
        return c;
    }

    Quota quota(String username) {
        String k = key(username), day = LocalDate.now().toString();
        Quota q = quotas.get(k);
        // A missing entry or one from an earlier day is replaced: surplus starts at defaultnum and
        // shares at 0, keyed by storage key and the server's local date.
        if (q == null || !day.equals(q.day)) {
            q = new Quota();
            q.day = day;
            q.surplus = data.getAsJsonObject("download").get("defaultnum").getAsInt();
            quotas.put(k, q);
        }
        return q;
    }

    String newOrderSn() {
        // Fourteen-digit timestamp plus a four-digit counter: the fifth order in a run ends in
        // "0005"; past 9999 the counter grows to five digits.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + String.format(Locale.US, "%04d", nextOrder++);
    }

    Map<String, Object> order(JsonObject req, String user, String way) {
        // A client-supplied order_sn is used as is, and orders.put replaces any order already
        // stored under that number.
        String sn = empty(s(req, "order_sn")) ? newOrderSn() : s(req, "order_sn");
        Map<String, Object> o = m("sn", sn, "user", nz(user), "bookid", nz(s(req, "bookid")), "chapter_name", nz(s(req, "chapter_name")),
                "fee", nz(s(req, "fee")), "feetype", nz(s(req, "feetype")), "way", way, "state", "unpaid", "time", now());
        orders.put(sn, o);
        return o;
    }

    Map<String, Object> wxOrderArr(Map<String, Object> o) {
        JsonObject wx = data.getAsJsonObject("wxpay");
        // prepayid is "wx" plus the order number; the nonce is 16 uppercase hex digits and the
        // timestamp is in seconds.
        Map<String, Object> arr = m("appid", wx.get("appid").getAsString(), "partnerid", wx.get("partnerid").getAsString(),
                "prepayid", "wx" + o.get("sn"), "noncestr", randomHex(16).toUpperCase(Locale.US),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000), "package", "Sign=WXPay");
        StringBuilder sb = new StringBuilder();
        // The signing string is every key=value pair sorted by key, each followed by '&' including
        // the last, built before sign itself is added; the sign is its uppercase MD5.
        for (String k : new java.util.TreeSet<>(arr.keySet())) sb.append(k).append('=').append(arr.get(k)).append('&');
        arr.put("sign", md5(sb.toString()).toUpperCase(Locale.US));
        return arr;
    }

    String aliInfo(Map<String, Object> o) {
        // Values are put in as they are, not URL-encoded; getPaySign hashes this same string.
        return "out_trade_no=" + o.get("sn") + "&total_amount=" + o.get("fee") + "&subject=" + o.get("chapter_name") + "&body=" + o.get("bookid");
    }

    // ---------------------------------------------------------------- 接口

    /** path 对应的回复；不认识的路径返回 null */
    synchronized Object call(String path, JsonObject req, byte[] upload) {
        // Each case handles one path; null means the path is unknown, and NotFound or any other
        // runtime exception from a case passes to the caller.
        switch (path) {
            case "/belvodex/classifytitle.php":
                return m("data", m("classifyarray", data.getAsJsonArray("categories")));
            case "/belvodex/classifylist.php": {
                List<Book> inClass = new ArrayList<>();
                // Only the book list is filtered by bookclassifyid and paged; banners and commend
                // sections come back whole every time.
                for (Book b : books) if (b.classify.equals(s(req, "bookclassifyid"))) inClass.add(b);
                JsonObject home = data.getAsJsonObject("home");
                List<Object> banners = new ArrayList<>();
                JsonArray ba = home.getAsJsonArray("banners");
                for (int i = 0; i < ba.size(); i++) {
                    JsonObject o = ba.get(i).getAsJsonObject();
                    // Banner images are numbered from 1 in array order, matching what image()
                    // serves under /img/banner/.
                    banners.add(m("bookid", o.get("bookid").getAsString(), "imageurl", base + "/img/banner/" + (i + 1) + ".png",
                            "backcolor", o.get("backcolor").getAsString()));
                }
                List<Object> commends = new ArrayList<>();
                for (JsonElement e : home.getAsJsonArray("commends")) {
                    JsonObject o = e.getAsJsonObject();
                    String type = o.get("showtype").getAsString();
                    List<Map<String, Object>> list = items(bookList(o.getAsJsonArray("books")));
                    // showtype "0" puts the books in commendarray, any other type in
                    // collectsarray; the other array is sent empty.
                    commends.add(m("showtype", type, "notename", o.get("notename").getAsString(),
                            "commendarray", type.equals("0") ? list : new ArrayList<>(), "collectsarray", type.equals("0") ? new ArrayList<>() : list));
                }
                return m("data", m("banners", m("bannerarray", banners), "commends", commends, "collectsarray", items(page(inClass, req))));
            }
            case "/belvodex/indexbottomload.php": {
                JsonObject bottom = data.getAsJsonObject("home").getAsJsonObject("bottom");
                return m("data", m("notename", bottom.get("notename").getAsString(),
                        "commendarray", items(page(bookList(bottom.getAsJsonArray("books")), req))));
            }
            case "/belvodex/getcommends_more.php": {
                JsonObject home = data.getAsJsonObject("home");
                List<Book> list = new ArrayList<>();
                List<JsonElement> sections = new ArrayList<>();
                home.getAsJsonArray("commends").forEach(sections::add);
                // The bottom section is searched after the commends, so type may name either; with
                // no match the list stays empty.
                sections.add(home.get("bottom"));
                for (JsonElement e : sections) {
                    if (e.getAsJsonObject().get("notename").getAsString().equals(s(req, "type"))) {
                        list = bookList(e.getAsJsonObject().getAsJsonArray("books"));
                        break;
                    }
                }
                return m("data", m("collectsarray", items(page(list, req))));
            }
            case "/belvodex/rankingtitle.php": {
                List<Object> r = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("rankings")) {
                    JsonObject o = e.getAsJsonObject();
                    r.add(m("id", o.get("id").getAsString(), "rankingId", o.get("rankingId").getAsString(), "title", o.get("title").getAsString()));
                }
                return m("data", m("rankingarray", r));
            }
            case "/belvodex/rankinglist.php": {
                List<Book> list = new ArrayList<>();
                for (JsonElement e : data.getAsJsonArray("rankings")) {
                    JsonObject o = e.getAsJsonObject();
                    // Every ranking with a matching rankingId is visited, so the last one wins; an
                    // unknown id leaves the list empty.
                    if (!o.get("rankingId").getAsString().equals(s(req, "rankingId"))) continue;
                    if (o.has("books")) {
                        list = bookList(o.getAsJsonArray("books"));
                    } else {
                        // A ranking without its own book list ranks every book by play count,
                        // highest first.
                        list = new ArrayList<>(books);
                        list.sort((a, b) -> Long.compare(b.playcount, a.playcount));
                    }
                }
                return m("data", m("rankarray", items(page(list, req))));
            }
            case "/belvodex/searchbook1.4.0.php": {
                String word = nz(s(req, "bookname")).trim();
                List<Book> found = new ArrayList<>();
                // Plain substring match on the name; an empty or missing word matches every book.
                for (Book b : books) if (b.name.contains(word)) found.add(b);
                return m("data", m("bookarray", items(page(found, req))),
                        "recommend_data", m("bookarray", items(bookList(data.getAsJsonArray("recommend")))));
            }
            case "/belvodex/hotsearchlist.php": {
                List<Object> r = new ArrayList<>();
                for (Book b : bookList(data.getAsJsonArray("hotsearch"))) r.add(m("title", b.name, "bookId", b.id));
                return m("data", m("hotsearchitemarray", r));
            }
            case "/belvodex/bookdetails_test.php": {
                Book b = book(s(req, "bookid"));
                Set<String> mine = collections.get(key(s(req, "username")));
                Map<String, Object> details = item(b);
                // collection is a boolean, unlike the string flags elsewhere; a user with no saved
                // books gets false.
                details.put("collection", mine != null && mine.contains(b.id));
                List<Book> others = new ArrayList<>(books);
                others.remove(b);
                // 同类的书在前，其次按播放量
                others.sort(java.util.Comparator.comparing((Book x) -> !x.classify.equals(b.classify)).thenComparing(x -> -x.playcount));
                return m("data", m("bookdetails", details, "recommend", m("recommend_array", items(others.subList(0, Math.min(6, others.size()))))));
            }
            case "/belvodex/bookchapterlist.php": {
                Book b = book(s(req, "bookid"));
                List<Integer> order = new ArrayList<>();
                for (int n = 1; n <= b.chapters; n++) order.add(n);
                // asc "1" reverses to descending numbers, any other value keeps ascending; paging
                // happens after, so ten chapters with asc "1", startpos 0, endpos 3 give 10, 9, 8.
                if ("1".equals(s(req, "asc"))) Collections.reverse(order);
                List<Object> r = new ArrayList<>();
                for (int n : page(order, req)) r.add(chapter(b, n));
                return m("version", nz(s(req, "version")), "data", m("allchapternum", String.valueOf(b.chapters), "chapter_array", r));
            }
            case "/belvodex/updateplaycount.php": {
                Book b = bookById.get(nz(s(req, "bookid")));
                // Unknown or missing book gives code "1"; nothing else is checked.
                if (b == null) return code("1");
                b.playcount++;
                return code("0");
            }
            case "/belvodex/getbookcomment.php": {
                // The viewer's storage key decides issupport; with no userid every comment shows
                // "0".
                String viewer = empty(s(req, "userid")) ? null : key(s(req, "userid"));
                List<Comment> list = new ArrayList<>();
                // Inserting at the front turns creation order into newest first before paging;
                // commentcount is the count before paging.
                for (Comment c : comments) if (c.bookid.equals(s(req, "bookid"))) list.add(0, c);
                List<Object> r = new ArrayList<>();
                for (Comment c : page(list, req)) {
                    r.add(m("id", c.id, "userid", keyName(c.userKey), "nickname", c.nickname, "headimgurl", c.headimgurl, "comment", c.text,
                            "time", c.time, "supportcount", String.valueOf(c.likes.size()), "issupport", viewer != null && c.likes.contains(viewer) ? "1" : "0"));
                }
                return m("data", m("bookdetails", m("commentcount", String.valueOf(list.size()), "comment", m("comment_arr", r))));
            }
            case "/belvodex/addbookcomment.php": {
                Account a = account(s(req, "userid"));
                // Only a known account may comment, on a known book, with text that is not blank
                // after trimming.
                if (a == null || !bookById.containsKey(nz(s(req, "bookid"))) || nz(s(req, "comment")).trim().isEmpty()) return code("1");
                addComment(s(req, "bookid"), a, s(req, "comment").trim());
                return code("0");
            }
            case "/belvodex/addbookcommentsupport.php": {
                if (empty(s(req, "userid"))) return code("1");
                for (Comment c : comments) {
                    if (!c.id.equals(s(req, "commentid"))) continue;
                    // addorcancel "1" removes the like, any other value adds it; only the first
                    // comment with the id is changed, and an unknown id gives code "1".
                    if ("1".equals(s(req, "addorcancel"))) c.likes.remove(key(s(req, "userid")));
                    else c.likes.add(key(s(req, "userid")));
                    return code("0");
                }
                return code("1");
            }
            case "/belvodex/savecollection.php":
            case "/belvodex/cancelcollection.php": {
                if (empty(s(req, "username")) || !bookById.containsKey(nz(s(req, "bookid")))) return code("1");
                // Remove before add moves a book saved again to the end of the set; cancelling a
                // book not in the set still answers "0".
                LinkedHashSet<String> set = collections.computeIfAbsent(key(s(req, "username")), k -> new LinkedHashSet<>());
                set.remove(s(req, "bookid"));
                if (path.startsWith("/belvodex/save")) set.add(s(req, "bookid"));
                return code("0");
            }
            case "/belvodex/mycollect.php": {
                List<Book> list = new ArrayList<>();
                Set<String> set = collections.get(key(s(req, "username")));
                // Reversed insertion order, so the book saved last comes first; only known book
                // ids ever reach the set.
                if (set != null) for (String id : set) list.add(0, bookById.get(id));
                return m("data", m("collectsarray", items(page(list, req))));
            }
            case "/belvodex/recentlisten.php": {
                // A logged-in user is keyed by username, otherwise by usertempname.
                String k = key(empty(s(req, "username")) ? s(req, "usertempname") : s(req, "username"));
                List<Object> r = new ArrayList<>();
                for (Listen l : listens.getOrDefault(k, new LinkedList<>())) {
                    Book b = bookById.get(l.bookid);
                    int n = chapterNumber(b, l.chapter);
                    // chapterpos is the zero-based chapter index, or "" when the stored chapter
                    // name is not found in the book, which also leaves islock "0".
                    r.add(m("id", b.id, "bookname", b.name, "bookpic", cover(b), "islock", n > 0 && b.locked(n) ? "1" : "0",
                            "note", NOTE_PREFIX + l.chapter, "progress", l.progress, "userloginname", keyName(k), "chapterpos", n > 0 ? String.valueOf(n - 1) : ""));
                }
                return m("data", m("bookinfoarray", r));
            }
            case "/belvodex/recentlisten_add.php": {
                String user = empty(s(req, "username")) ? s(req, "usertempname") : s(req, "username");
                if (empty(user) || empty(s(req, "chapter")) || !bookById.containsKey(nz(s(req, "bookid")))) return code("1");
                LinkedList<Listen> rows = listens.computeIfAbsent(key(user), k -> new LinkedList<>());
                // One row per book: the old row is dropped and the new one goes to the front, so
                // the list runs from most recent.
                rows.removeIf(l -> l.bookid.equals(s(req, "bookid")));
                Listen l = new Listen();
                l.bookid = s(req, "bookid");
                l.chapter = s(req, "chapter");
                l.progress = empty(s(req, "progress")) ? "0" : s(req, "progress");
                rows.addFirst(l);
                return code("0");
            }
            case "/belvodex/delrecentlisten.php": {
                LinkedList<Listen> rows = listens.get(key(s(req, "username")));
                // Answers "1" when a row was removed and "0" when nothing matched or the user has
                // no rows.
                return code(rows != null && rows.removeIf(l -> l.bookid.equals(s(req, "bookid"))) ? "1" : "0");
            }
            case "/belvodex/getDownNumInfo.php": {
                Quota q = quota(s(req, "username"));
                JsonObject d = data.getAsJsonObject("download");
                // Counts go out as strings; reading the quota creates or resets it for today.
                return m("surplusnum", String.valueOf(q.surplus), "sharenum", String.valueOf(q.shares),
                        "onedaymaxsharenum", d.get("onedaymaxsharenum").getAsString(), "defaultnum", d.get("defaultnum").getAsString());
            }
            case "/belvodex/reduceDownNumInfo.php": {
                Quota q = quota(s(req, "username"));
                // A negative or non-numeric num counts as 0 and surplus stops at 0: surplus 3 with
                // num 5 leaves 0.
                q.surplus = Math.max(0, q.surplus - Math.max(0, toInt(s(req, "num"), 0)));
                return code("0");
            }
            case "/belvodex/addDownNumInfo.php": {
                Quota q = quota(s(req, "username"));
                JsonObject d = data.getAsJsonObject("download");
                // Shares are capped per day at onedaymaxsharenum, each adding sharebonus to
                // surplus; the reply uses err, not code.
                if (q.shares >= d.get("onedaymaxsharenum").getAsInt()) return m("err", "1");
                q.shares++;
                q.surplus += d.get("sharebonus").getAsInt();
                return m("err", "0");
            }
            case "/belvodex/getShowAdAndUpdateVersion.php":
                return m("version", data.get("version").getAsString(), "packver", nz(s(req, "packver")), "isshowad", data.get("isshowad").getAsString());
            case "/belvodex/recorduserpv.php":
                // Every call appends one record stamped with the server time.
                pvLog.add(m("usertemptoken", nz(s(req, "usertemptoken")), "usermobile", nz(s(req, "usermobile")), "pvtype", nz(s(req, "pvtype")),
                        "note", nz(s(req, "note")), "time", now()));
                return code("0");
            case "/belvodex/getverificationcode.php": {
                String phone = s(req, "phonenum");
                // Checks run in order: phone format (state 1), then for gettype "1" an existing
                // account (state 1 with accountexis "1"), then an image code if one is sent (state
                // 3 on mismatch), else the resend gap (state 2).
                Map<String, Object> fail = m("state", "1", "code", "", "accountexis", "0");
                if (!isPhone(phone)) return fail;
                if ("1".equals(s(req, "gettype")) && accountByMobile(phone) == null) return m("state", "1", "code", "", "accountexis", "1");
                String image = s(req, "imagecode");
                if (image != null) {
                    boolean ok = false;
                    // The image code is compared case-insensitively against every live captcha,
                    // not one particular captcha, and is not used up.
                    for (Code c : imageCodes.values()) ok |= live(c) && c.code.equalsIgnoreCase(image.trim());
                    if (!ok) return m("state", "3", "code", "", "accountexis", "0");
                } else if (smsCodes.containsKey(phone) && System.currentTimeMillis() - smsCodes.get(phone).time < RESEND_GAP) {
                    return m("state", "2", "code", "", "accountexis", "0");
                }
                Code c = new Code();
                // Six digits from 100000 to 999999; the new code replaces any earlier one for this
                // phone and restarts both the life and the resend timer.
                c.code = String.valueOf(100000 + random.nextInt(900000));
                c.time = System.currentTimeMillis();
                smsCodes.put(phone, c);
                // 验证码只走短信（这里打印在命令行上），不放进回复：由登录、找回密码、绑定和 getcodeisactive 在服务端核对
                if (BackendServer.verbose) System.out.println("SMS to " + phone + ": " + c.code);
                return m("state", "0", "code", "", "accountexis", "0");
            }
            case "/belvodex/getimagecode.php": {
                Code c = new Code();
                StringBuilder sb = new StringBuilder();
                // Four characters from Media.CAPTCHA_CHARS; the 12-digit hex id names the image
                // and is the key in imageCodes.
                for (int i = 0; i < 4; i++) sb.append(Media.CAPTCHA_CHARS.charAt(random.nextInt(Media.CAPTCHA_CHARS.length())));
                c.code = sb.toString();
                c.time = System.currentTimeMillis();
                String id = randomHex(12);
                imageCodes.put(id, c);
                // 答案只画在图上，不放进回复：由 getverificationcode 的 imagecode 在服务端核对
                return m("status", 0, "codeimgurl", base + "/captcha/" + id + ".png");
            }
            case "/belvodex/getcodeisactive.php": {
                // Reports whether the code is live and matches, leaving it usable for a following
                // login or bind.
                return m("state", smsOk(s(req, "phonenum"), s(req, "code")) ? "0" : "1");
            }
            case "/belvodex/login_password.php": {
                // Spaces are stripped from the username; an account with an empty password, as SMS
                // and third-party accounts have until setpassword, can never log in here.
                Account a = account(nz(s(req, "username")).replace(" ", ""));
                if (a == null || a.password.isEmpty() || !a.password.equals(s(req, "userpass"))) return loginFailed("1");
                return token(a);
            }
            case "/belvodex/login_fast.php": {
                String phone = nz(s(req, "username")).replace(" ", "");
                // userpass carries the SMS code; it is consumed on success, and an unknown phone
                // gets a new account.
                if (!smsOk(phone, s(req, "userpass"))) return loginFailed("2");
                smsCodes.remove(phone);
                Account a = accountByMobile(phone);
                if (a == null) {
                    a = newAccount(phone);
                    a.mobile = phone;
                }
                return token(a);
            }
            case "/belvodex/wxlogin_fast.php":
            case "/belvodex/otherlogin_fast.php": {
                String openid = s(req, "username");
                // username carries the openid, which becomes the account's username; profile
                // fields are filled only while empty, so a later login does not overwrite edits.
                if (empty(openid)) return loginFailed("1");
                Account a = account(openid);
                if (a == null) a = newAccount(openid);
                if (a.nickname.isEmpty()) a.nickname = nz(s(req, "nickname"));
                if (a.heardimgurl.isEmpty()) a.heardimgurl = nz(s(req, "heardimgurl"));
                if (a.sex.isEmpty()) a.sex = nz(s(req, "sex"));
                return token(a);
            }
            case "/belvodex/setpassword.php": {
                Account a = account(s(req, "username"));
                if (a == null || empty(s(req, "pass"))) return code("1");
                a.password = s(req, "pass");
                return code("0");
            }
            case "/belvodex/retrievepassword.php": {
                String phone = nz(s(req, "username")).replace(" ", "");
                // Code "2" for a bad SMS code, "1" for an unknown phone or empty new password; the
                // code is consumed only when the password changes.
                if (!smsOk(phone, s(req, "userpass"))) return code("2");
                Account a = accountByMobile(phone);
                if (a == null || empty(s(req, "usernewpass"))) return code("1");
                a.password = s(req, "usernewpass");
                smsCodes.remove(phone);
                return code("0");
            }
            case "/belvodex/getuserinfo.php": {
                Account a = account(s(req, "username"));
                // Falls back to openid; with neither known every field comes back empty.
                if (a == null) a = account(s(req, "openid"));
                if (a == null) return m("heardimgurl", "", "mobile", "", "sex", "", "birthday", "", "city", "", "nickname", "");
                return m("heardimgurl", a.heardimgurl, "mobile", a.mobile, "sex", a.sex, "birthday", a.birthday, "city", a.city, "nickname", a.nickname);
            }
            case "/belvodex/updateduserinfo.php": {
                Account a = account(s(req, "userid"));
                if (a == null) return code("1");
                // Empty fields leave values unchanged.
                if (!empty(s(req, "heardimgurl"))) a.heardimgurl = s(req, "heardimgurl");
                Account holder = isPhone(s(req, "mobile")) ? accountByMobile(s(req, "mobile")) : null;
                // A new mobile is taken only if well-formed and not held by another account;
                // otherwise it is ignored and the reply is still "0". Unlike updateusermobile, the
                // username stays the same.
                if (isPhone(s(req, "mobile")) && (holder == null || holder == a)) a.mobile = s(req, "mobile");
                if (!empty(s(req, "sex"))) a.sex = s(req, "sex");
                if (!empty(s(req, "birthday"))) a.birthday = s(req, "birthday");
                if (!empty(s(req, "city"))) a.city = s(req, "city");
                if (!empty(s(req, "nickname"))) a.nickname = s(req, "nickname");
                return code("0");
            }
            case "/belvodex/updateheardimg.php": {
                if (upload == null || upload.length == 0) return m("status", 0, "headimgurl", "");
                // A PNG file starts with one byte and then the letters PNG, so bytes 1 to 3 decide
                // the extension; anything else is named .jpg.
                boolean png = upload.length > 4 && upload[1] == 'P' && upload[2] == 'N' && upload[3] == 'G';
                // Names like "h1_a3f09c": a running number plus six hex digits; image() serves
                // them from heads under /img/head/.
                String name = "h" + (nextHead++) + "_" + randomHex(6) + (png ? ".png" : ".jpg");
                heads.put(name, upload);
                return m("status", 1, "headimgurl", base + "/img/head/" + name);
            }
            case "/belvodex/updateusermobile.php": {
                Account a = account(s(req, "oldmobile"));
                String phone = s(req, "newmobile");
                // Code "1" for an unknown old mobile or a malformed new one, "2" if another
                // account holds it, "3" for a bad SMS code.
                if (a == null || !isPhone(phone)) return code("1");
                Account other = accountByMobile(phone);
                if (other != null && other != a) return code("2");
                if (!smsOk(phone, s(req, "code"))) return code("3");
                smsCodes.remove(phone);
                // The phone becomes the username; the old name is kept as an alias and stays in
                // accounts, and the uid is unchanged, so key() still finds the account's stored
                // data.
                if (!a.username.equals(phone)) {
                    a.aliases.add(a.username);
                    a.username = phone;
                    accounts.put(phone, a);
                }
                a.mobile = phone;
                return code("0");
            }
            case "/belvodex/addopinion.php":
                if (nz(s(req, "opinion")).trim().isEmpty()) return code("1");
                feedback.add(m("opinion", s(req, "opinion"), "tel", nz(s(req, "tel")), "time", now()));
                return code("0");
            case "/ali_order_sn.php":
                // Only hands out a number; nothing is stored until an order call uses it.
                return m("sn", newOrderSn());
            case "/ali_order.php":
                return m("code", "0", "msg", "ok", "info", aliInfo(order(req, s(req, "userid"), "ali")));
            case "/wx_order.php":
                return m("order_arr", wxOrderArr(order(req, s(req, "openid"), "wx")));
            case "/getusergoldinfo.php": {
                Account a = account(s(req, "userid"));
                // An unknown userid shows 0 gold; wallet prices go out as in data.json.
                return m("data", m("allgoldnum", String.valueOf(a == null ? 0 : a.gold), "pricearr", data.getAsJsonArray("wallet")));
            }
            case "/wechatPay/wxAppPay":
                return wxOrderArr(order(req, s(req, "userid"), "wx"));
            case "/wechatPay/wxAppPay/aliPay/getAliPayDataDetails":
                return m("code", "0", "msg", "ok", "info", aliInfo(order(req, s(req, "userid"), "ali")));
            case "/wechatPay/wxAppPay/unifiedPay/getPaySign": {
                Map<String, Object> o = orders.get(nz(s(req, "order_sn")));
                // An order already stored under order_sn is reused; otherwise one is made with way
                // "sign", under a new number unless order_sn was given.
                if (o == null) o = order(req, s(req, "userid"), "sign");
                return m("code", "0", "order_sn", o.get("sn"), "sign", md5(aliInfo(o)).toUpperCase(Locale.US));
            }
            case "/belvodex/getSplashAd.php": {
                JsonObject sp = data.getAsJsonObject("splash");
                // Both paths from data.json are appended to base.
                return m("splashimage0", base + sp.get("image").getAsString(), "splashjumpurl0", base + sp.get("jumpurl").getAsString());
            }
            case "/belvodex/getshareurl.php":
                return m("share_url", base + data.get("shareurl").getAsString());
            case "/sns/userinfo": {
                // Without an openid, one is derived from the access token: "o" plus the first 20
                // hex digits of its MD5, so the same token always gives the same openid.
                String openid = empty(s(req, "openid")) ? "o" + md5(nz(s(req, "access_token"))).substring(0, 20) : s(req, "openid");
                int h = Math.abs(openid.hashCode());
                // The nickname ends in the openid's last four characters and sex is 1 or 2 from
                // its hash.
                return m("openid", openid, "nickname", "微信用户" + openid.substring(Math.max(0, openid.length() - 4)), "sex", 1 + h % 2,
                        "headimgurl", base + "/img/avatar/" + openid + ".png");
            }
            default:
                return null;
        }
    }

    /** /share.php：分享链接打开的页面 */
    synchronized String sharePage(String bookid) {
        // An unknown book gives NotFound; book fields are placed into the HTML as they are.
        Book b = book(bookid);
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + b.name + "</title></head><body><img src=\"" + cover(b)
                + "\"><h1>" + b.name + "</h1><p>" + b.author + " 著 · " + b.announcer + " 播</p><p>" + b.profile + "</p></body></html>";
    }

    /** 章节音频（WAV） */
    synchronized byte[] audio(String bookid, int n) {
        Book b = book(bookid);
        // Chapters count from 1; anything outside 1..chapters is NotFound.
        if (n < 1 || n > b.chapters) throw new NotFound();
        // Length comes from seconds(n); the second argument runs from 330 to 550 in steps of 20 as
        // chapter and book index change.
        return Media.wav(b.seconds(n), 330 + 20 * ((n + b.index) % 12));
    }

    /** /img/... 与 /captcha/... 的图片；找不到返回 null */
    synchronized byte[] image(String path) {
        String[] p = path.split("/");
        // name is the last path part without a lowercase extension: "/img/cover/b12.png" gives
        // "b12".
        String file = p[p.length - 1], name = file.replaceFirst("\\.[a-z]+$", "");
        // An unknown book id throws NotFound here rather than returning null.
        if (path.startsWith("/img/cover/")) return Media.cover(Media.parseColor(book(name).color));
        if (path.startsWith("/img/banner/")) {
            JsonArray ba = data.getAsJsonObject("home").getAsJsonArray("banners");
            // Banner numbers are 1-based; anything outside the banner list, or not a number, gives
            // null.
            int i = toInt(name, 0);
            if (i < 1 || i > ba.size()) return null;
            return Media.gradient(360, 150, Media.parseColor(ba.get(i - 1).getAsJsonObject().get("backcolor").getAsString()));
        }
        if (path.startsWith("/img/splash/")) return Media.gradient(180, 320, 0x3A6FB0);
        // Any name gets an avatar; the value passed comes from the name's hash, so the same name
        // always passes the same value.
        if (path.startsWith("/img/avatar/")) return Media.avatar(Math.abs(name.hashCode()) & 0x7F7F7F);
        if (path.startsWith("/img/head/")) return heads.get(file);
        if (path.startsWith("/captcha/")) {
            Code c = imageCodes.get(name);
            // An unknown captcha id gives null.
            return c == null ? null : Media.captcha(c.code, c.time);
        }
        return null;
    }
}
