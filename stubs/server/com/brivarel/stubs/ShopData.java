// State of the stand-in for the app's backend (the replacement server the README names).
package com.brivarel.stubs;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * State of the stand-in for the app's backend (see {@link ShopServer}): the catalogue read from the
 * seed files under stubs/data, and the users, sessions, favourites, follows, messages, notices, SMS
 * codes, tokens and logs that requests change. Every method is synchronized on this object; the
 * read methods return copies, so tests may call them while the server runs.
 */
public class ShopData {

    public static class User {
        public String uid, nickname, passwordMd5, mobile, level, signature, type, iscertificate, avatar;
        public int greenbean, goldbean, postscount, postreplayscount, newmessagecount, newfanscount;
        /** SNS bound flags: "1" or "0". */
        public String qqinfo = "0", sinainfo = "0", renreninfo = "0", taobaoinfo = "0";

        public int totalnews() {
            return newmessagecount + newfanscount + postreplayscount;
        }
    }

    public static class Category {
        public String id, parent, kind, name;
        public final List<Category> children = new ArrayList<Category>();
        public final List<String[]> tags = new ArrayList<String[]>();
    }

    public static class Product {
        public String id, category, title, price, discountType, discountPrice, descrip;
        public List<String> tags;
        public int baseLikes, imgW, imgH;
        public long created;
        /** {name, created, text}, newest first. */
        public final List<String[]> comments = new ArrayList<String[]>();
    }

    public static class Album {
        public String id, title, fontcolor, description;
        public long date;
        public List<String> products;
    }

    public static class Message {
        public int id;
        public String from, to, type, content, accessory;
        public long sendtime;
        public boolean delivered;
    }

    public static class Notice {
        public int id;
        public String uid, type, title, content, url, sendtime;
        public boolean pushed;
    }

    public static class Share {
        public String uid, type, productid, content;
    }

    public final Properties catalog = new Properties();
    final Map<String, Category> categories = new LinkedHashMap<String, Category>();
    final List<Category> topCategories = new ArrayList<Category>();
    final Map<String, String[]> tags = new LinkedHashMap<String, String[]>();
    final Map<String, Product> products = new LinkedHashMap<String, Product>();
    final Map<String, Album> albums = new LinkedHashMap<String, Album>();
    final List<String[]> ads = new ArrayList<String[]>();
    final Map<String, User> users = new LinkedHashMap<String, User>();
    /** uid -> product ids, oldest first. */
    final Map<String, List<String>> favourites = new HashMap<String, List<String>>();
    /** follow edges {follower, followed}, oldest first. */
    final List<String[]> follows = new ArrayList<String[]>();
    final List<Message> messages = new ArrayList<Message>();
    final List<Notice> notices = new ArrayList<Notice>();
    /** auto_login token (also the SSID cookie) -> uid. */
    final Map<String, String> sessions = new HashMap<String, String>();
    /** mobile -> {code, expiry ms}. */
    final Map<String, String[]> smsCodes = new HashMap<String, String[]>();
    /** one-time password tokens -> uid. */
    final Map<String, String> tokens = new HashMap<String, String>();
    /** clientid -> uid whose web sign-in finished and may now call sign. */
    final Map<String, String> pendingSigns = new HashMap<String, String>();
    final List<Share> shares = new ArrayList<Share>();
    final List<String> invites = new ArrayList<String>();
    final List<String> statistics = new ArrayList<String>();
    /** uploaded avatars and voice files, by URL path. */
    final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
    final File dir;
    int nextMessageId = 500, nextNoticeId = 1, nextUid = 1001, uploadCount;

    public ShopData(File dir) throws IOException {
        this.dir = dir;
        try (java.io.Reader r = Files.newBufferedReader(new File(dir, "catalog.properties").toPath(), StandardCharsets.UTF_8)) {
            catalog.load(r);
        }
        for (String[] f : rows("categories.txt")) {
            Category c = new Category();
            c.id = f[0];
            c.parent = f[1];
            c.kind = f[2];
            c.name = f[3];
            categories.put(c.id, c);
            if ("0".equals(c.parent))
                topCategories.add(c);
            else
                categories.get(c.parent).children.add(c);
        }
        for (String[] f : rows("tags.txt")) {
            tags.put(f[0], f);
            categories.get(f[1]).tags.add(f);
        }
        for (String[] f : rows("products.txt")) {
            Product p = new Product();
            p.id = f[0];
            p.category = f[1];
            p.tags = list(f[2]);
            p.title = f[3];
            p.price = f[4];
            p.discountType = f[5];
            p.discountPrice = f[6];
            p.baseLikes = Integer.parseInt(f[7]);
            p.created = Long.parseLong(f[8]);
            p.imgW = Integer.parseInt(f[9]);
            p.imgH = Integer.parseInt(f[10]);
            p.descrip = f[11];
            products.put(p.id, p);
        }
        for (String[] f : rows("comments.txt"))
            products.get(f[0]).comments.add(0, new String[] { f[1], f[2], f[3] });
        for (String[] f : rows("albums.txt")) {
            Album a = new Album();
            a.id = f[0];
            a.title = f[1];
            a.date = Long.parseLong(f[2]);
            a.fontcolor = f[3];
            a.products = list(f[4]);
            a.description = f[5];
            albums.put(a.id, a);
        }
        ads.addAll(rows("ads.txt"));
        for (String[] f : rows("users.txt")) {
            User u = new User();
            u.uid = f[0];
            u.nickname = f[1];
            u.passwordMd5 = f[2];
            u.mobile = f[3].isEmpty() ? null : f[3];
            u.level = f[4];
            u.signature = f[5];
            u.greenbean = Integer.parseInt(f[6]);
            u.goldbean = Integer.parseInt(f[7]);
            u.type = f[8];
            u.iscertificate = f[9];
            u.qqinfo = f[10];
            u.sinainfo = f[11];
            u.renreninfo = f[12];
            u.taobaoinfo = f[13];
            u.postscount = Integer.parseInt(f[14]);
            if (new File(dir, "img/avatar/" + u.uid + ".png").isFile())
                u.avatar = ShopServer.HOME + "/img/avatar/" + u.uid + ".png";
            users.put(u.uid, u);
            nextUid = Math.max(nextUid, Integer.parseInt(u.uid) + 1);
        }
        for (String[] f : rows("favourites.txt"))
            favs(f[0]).add(f[1]);
        for (String[] f : rows("follows.txt")) {
            follows.add(new String[] { f[0], f[1] });
            if ("1".equals(f[2]))
                newFan(users.get(f[1]), users.get(f[0]), Long.parseLong(catalog.getProperty("seed.time")));
        }
        for (String[] f : rows("messages.txt")) {
            Message m = new Message();
            m.id = nextMessageId++;
            m.from = f[0];
            m.to = f[1];
            m.type = f[2];
            m.content = "2".equals(m.type) ? ShopServer.HOME + "/audio/" + f[3] : f[3];
            m.accessory = f[4].isEmpty() ? null : f[4];
            m.sendtime = Long.parseLong(f[5]);
            m.delivered = "1".equals(f[6]);
            messages.add(m);
            if (!m.delivered)
                newMessage(m);
        }
    }

    private List<String[]> rows(String name) throws IOException {
        List<String[]> out = new ArrayList<String[]>();
        for (String line : Files.readAllLines(new File(dir, name).toPath(), StandardCharsets.UTF_8))
            if (!line.isEmpty() && !line.startsWith("#"))
                out.add(line.split("\\|", -1));
        return out;
    }

    private static List<String> list(String s) {
        return s.isEmpty() ? new ArrayList<String>() : new ArrayList<String>(Arrays.asList(s.split(",")));
    }

    static String md5(String s) {
        try {
            StringBuilder b = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
                b.append(String.format("%02x", x & 0xff));
            return b.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- read access (copies) ----

    public synchronized User userById(String uid) {
        return uid == null ? null : users.get(uid);
    }

    public synchronized User userByNickname(String nickname) {
        for (User u : users.values())
            if (u.nickname.equals(nickname))
                return u;
        return null;
    }

    public synchronized User userByMobile(String mobile) {
        for (User u : users.values())
            if (mobile != null && mobile.equals(u.mobile))
                return u;
        return null;
    }

    /** The user the given auto_login token (or SSID cookie) belongs to, or null. */
    public synchronized User sessionUser(String token) {
        return token == null ? null : users.get(sessions.get(token));
    }

    public synchronized List<String> favourites(String uid) {
        return new ArrayList<String>(favs(uid));
    }

    public synchronized boolean follows(String follower, String followed) {
        for (String[] e : follows)
            if (e[0].equals(follower) && e[1].equals(followed))
                return true;
        return false;
    }

    public synchronized List<Message> messages() {
        return new ArrayList<Message>(messages);
    }

    public synchronized List<Notice> notices(String uid) {
        List<Notice> out = new ArrayList<Notice>();
        for (Notice n : notices)
            if (n.uid.equals(uid))
                out.add(n);
        return out;
    }

    public synchronized List<Share> shares() {
        return new ArrayList<Share>(shares);
    }

    /** Mobile numbers reported as SMS-invited, in arrival order. */
    public synchronized List<String> invites() {
        return new ArrayList<String>(invites);
    }

    /** Raw bodies of the usage statistics uploads. */
    public synchronized List<String> statistics() {
        return new ArrayList<String>(statistics);
    }

    /** The SMS code last issued for the mobile and not yet used, or null. */
    public synchronized String smsCode(String mobile) {
        String[] c = smsCodes.get(mobile);
        return c == null ? null : c[0];
    }

    // ---- derived values and mutations (callers hold the lock) ----

    List<String> favs(String uid) {
        List<String> l = favourites.get(uid);
        if (l == null)
            favourites.put(uid, l = new ArrayList<String>());
        return l;
    }

    int likes(Product p) {
        int n = p.baseLikes;
        for (List<String> l : favourites.values())
            if (l.contains(p.id))
                n++;
        return n;
    }

    /** Follow state of other as seen by viewer: 0 none, 1 viewer follows, 2 other follows viewer, 3 both. */
    int state(User viewer, User other) {
        if (viewer == null || other == null)
            return 0;
        return (follows(viewer.uid, other.uid) ? 1 : 0) + (follows(other.uid, viewer.uid) ? 2 : 0);
    }

    /** Users following uid (fans) or followed by uid, newest edge first. */
    List<User> related(String uid, boolean fans) {
        List<User> out = new ArrayList<User>();
        for (int i = follows.size() - 1; i >= 0; i--) {
            String[] e = follows.get(i);
            if (e[fans ? 1 : 0].equals(uid))
                out.add(users.get(e[fans ? 0 : 1]));
        }
        return out;
    }

    void follow(User from, User to) {
        if (follows(from.uid, to.uid))
            return;
        follows.add(new String[] { from.uid, to.uid });
        newFan(to, from, System.currentTimeMillis() / 1000);
    }

    void unfollow(User from, User to) {
        for (int i = follows.size() - 1; i >= 0; i--)
            if (follows.get(i)[0].equals(from.uid) && follows.get(i)[1].equals(to.uid))
                follows.remove(i);
    }

    private void newFan(User to, User fan, long time) {
        to.newfanscount++;
        Notice n = notice(to.uid, "client://friendlist?type=fans");
        n.type = "Fans";
        n.title = "";
        n.content = to.newfanscount == 1 ? fan.nickname + " followed you"
                : fan.nickname + " and " + (to.newfanscount - 1) + " more followed you";
        n.sendtime = stamp(time);
    }

    /** Counts an undelivered message for its receiver and updates the receiver's letter notice. */
    void newMessage(Message m) {
        User to = users.get(m.to);
        User from = users.get(m.from);
        to.newmessagecount++;
        int unread = 0;
        Message last = null;
        for (Message x : messages)
            if (!x.delivered && x.from.equals(m.from) && x.to.equals(m.to)) {
                unread++;
                last = x;
            }
        Notice n = notice(to.uid, "client://talkpage?friendid=" + from.uid);
        n.type = "Letter";
        n.title = from.nickname;
        n.content = unread > 1 ? from.nickname + " sent you " + unread + " messages"
                : from.nickname + ": " + ("2".equals(last.type) ? "[voice]" : last.accessory != null ? "[product]" : last.content);
        n.sendtime = stamp(m.sendtime);
    }

    /** The user's notice with this url, moved to the end as a fresh, unpushed one. */
    private Notice notice(String uid, String url) {
        Notice n = removeNotice(uid, url);
        if (n == null) {
            n = new Notice();
            n.uid = uid;
            n.url = url;
        }
        n.id = nextNoticeId++;
        n.pushed = false;
        notices.add(n);
        return n;
    }

    Notice removeNotice(String uid, String url) {
        for (int i = 0; i < notices.size(); i++)
            if (notices.get(i).uid.equals(uid) && notices.get(i).url.equals(url))
                return notices.remove(i);
        return null;
    }

    private static String stamp(long seconds) {
        return new SimpleDateFormat("MM-dd HH:mm").format(new Date(seconds * 1000));
    }

    User newUser(String nickname, String passwordMd5) {
        User u = new User();
        u.uid = String.valueOf(nextUid++);
        u.nickname = nickname;
        u.passwordMd5 = passwordMd5;
        u.level = "LV1";
        u.signature = "";
        u.type = "0";
        u.iscertificate = "";
        users.put(u.uid, u);
        return u;
    }
}
