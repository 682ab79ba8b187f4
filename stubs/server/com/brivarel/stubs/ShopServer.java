// Stand-in for the app's backend: the replacement server the README names (see the class comment).
package com.brivarel.stubs;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.brivarel.stubs.ShopData.Album;
import com.brivarel.stubs.ShopData.Category;
import com.brivarel.stubs.ShopData.Message;
import com.brivarel.stubs.ShopData.Notice;
import com.brivarel.stubs.ShopData.Product;
import com.brivarel.stubs.ShopData.Share;
import com.brivarel.stubs.ShopData.User;

/**
 * Stands in for the app's backend: the hosts www.shop.example, www.mall.example,
 * www.storefront.example, www.shopstreet.example and the sign-in redirect host xxxx. It answers the
 * app's XML API, its web pages, and the images and voice files its answers
 * name, from the seed files under stubs/data (or -Dshop.data=DIR) and the state in {@link ShopData}.
 * It listens on 127.0.0.1; the app reaches it through the JVM settings http.proxyHost=127.0.0.1 and
 * http.proxyPort=PORT, so the host is read from the absolute URI of the request line.
 */
public class ShopServer implements HttpHandler {

    static final String HOME = "http://www.shop.example";
    static final String CASUAL = "brown:baibaoxiang";
    static final int PAGE = 10, USERS_PAGE = 20, HISTORY_PAGE = 10, DETAIL_COMMENTS = 5;

    public final ShopData data;
    /** "METHOD host/path[?query]" of every request, in arrival order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final HttpServer server;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    /** Last-Modified of the files uploaded to it */
    private final long started = System.currentTimeMillis();

    private ShopServer(int port, ShopData data) throws IOException {
        this.data = data;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 50);
        server.createContext("/", this);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "shop-server");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(pool);
    }

    /** Loads the seed data, binds 127.0.0.1:port (0 = a free port) and starts serving. */
    public static ShopServer start(int port) throws IOException {
        ShopServer s = new ShopServer(port, new ShopData(new File(System.getProperty("shop.data", "stubs/data"))));
        s.server.start();
        return s;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws IOException {
        ShopServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
        System.out.println("ShopServer listening on 127.0.0.1:" + s.getPort());
        System.out.println("Point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + s.getPort());
    }

    // ---- HTTP plumbing ----

    static final class Reply {
        int status = 200;
        String type = "application/xml; charset=utf-8";
        byte[] body;
        final Map<String, String> headers = new LinkedHashMap<String, String>();
    }

    static final class Req {
        String method, host, path, contentType, clientid, ifNoneMatch;
        String[] segs;
        final Map<String, String> params = new HashMap<String, String>();
        final List<String> tokens = new ArrayList<String>();
        byte[] body;
        User caller;

        /** The path segment after the given one, e.g. seg("pageid") for .../pageid/2. */
        String seg(String key) {
            for (int i = 0; i + 1 < segs.length; i++)
                if (segs[i].equals(key))
                    return segs[i + 1];
            return null;
        }

        String param(String key) {
            String v = params.get(key);
            return v == null ? null : v.trim();
        }
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        try {
            Req q = new Req();
            URI uri = ex.getRequestURI();
            Headers h = ex.getRequestHeaders();
            q.method = ex.getRequestMethod();
            q.host = uri.getHost();
            if (q.host == null)
                q.host = h.getFirst("Host") == null ? "" : h.getFirst("Host").replaceFirst(":\\d+$", "");
            q.path = uri.getRawPath() == null ? "/" : uri.getRawPath();
            String query = uri.getRawQuery();
            requests.add(q.method + " " + q.host + q.path + (query == null ? "" : "?" + query));
            q.body = ex.getRequestBody().readAllBytes();
            q.contentType = h.getFirst("Content-Type");
            q.clientid = h.getFirst("clientid");
            q.ifNoneMatch = h.getFirst("If-None-Match");
            String[] raw = q.path.substring(1).split("/", -1);
            q.segs = new String[raw.length];
            for (int i = 0; i < raw.length; i++)
                q.segs[i] = decode(raw[i], false);
            form(query, q.params);
            if (q.body.length > 0 && (q.contentType == null || !q.contentType.startsWith("multipart/")))
                form(new String(q.body, StandardCharsets.ISO_8859_1), q.params);
            String auto = h.getFirst("auto_login");
            if (auto != null)
                q.tokens.add(auto);
            String cookie = h.getFirst("Cookie");
            Matcher m = cookie == null ? null : Pattern.compile("SSID=([0-9a-f]+)").matcher(cookie);
            if (m != null && m.find())
                q.tokens.add(m.group(1));
            Reply r;
            synchronized (data) {
                for (String t : q.tokens)
                    if (q.caller == null)
                        q.caller = data.sessionUser(t);
                r = route(q);
            }
            send(ex, r);
        } catch (Throwable t) {
            t.printStackTrace();
            Reply r = new Reply();
            r.status = 500;
            r.type = "text/plain; charset=utf-8";
            r.body = ("Server error: " + t).getBytes(StandardCharsets.UTF_8);
            send(ex, r);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, Reply r) throws IOException {
        Headers h = ex.getResponseHeaders();
        h.set("Content-Type", r.type);
        if (r.type.startsWith("image/") || r.type.startsWith("audio/")) {
            h.set("Cache-Control", "max-age=86400");
        } else {
            h.set("Cache-Control", "no-cache, no-store");
            h.set("Expires", "0");
        }
        for (Map.Entry<String, String> e : r.headers.entrySet())
            h.set(e.getKey(), e.getValue());
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(r.status, head || r.body.length == 0 ? -1 : r.body.length);
        if (!head && r.body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(r.body);
            out.flush();
        }
    }

    /** Lenient percent-decoding of ISO-8859-1 "byte" text (raw UTF-8, %XX and optionally + as space). */
    static String decode(String s, boolean plus) {
        byte[] b = s.getBytes(StandardCharsets.ISO_8859_1);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < b.length; i++) {
            if (b[i] == '%' && i + 2 < b.length && Character.digit(b[i + 1], 16) >= 0 && Character.digit(b[i + 2], 16) >= 0) {
                out.write(Character.digit(b[i + 1], 16) * 16 + Character.digit(b[i + 2], 16));
                i += 2;
            } else {
                out.write(plus && b[i] == '+' ? ' ' : b[i]);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null)
            return;
        for (String pair : s.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                into.put(decode(pair.substring(0, eq), true), decode(pair.substring(eq + 1), true));
        }
    }

    /** Parts of a multipart body by name: text parts trimmed of CR/LF, files with the framing CRLFs cut. */
    static Map<String, byte[]> multipart(byte[] body, String contentType) {
        Map<String, byte[]> parts = new HashMap<String, byte[]>();
        int b = contentType == null ? -1 : contentType.indexOf("boundary=");
        if (b < 0)
            return parts;
        byte[] delim = ("--" + contentType.substring(b + 9).split(";")[0].trim().replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        List<Integer> at = new ArrayList<Integer>();
        for (int i = 0; i + delim.length <= body.length; i++) {
            int k = 0;
            while (k < delim.length && body[i + k] == delim[k])
                k++;
            if (k == delim.length) {
                at.add(i);
                i += delim.length - 1;
            }
        }
        for (int n = 0; n < at.size(); n++) {
            int from = at.get(n) + delim.length, to = n + 1 < at.size() ? at.get(n + 1) : body.length;
            String chunk = new String(body, from, to - from, StandardCharsets.ISO_8859_1);
            if (chunk.startsWith("--"))
                break;
            int hdr = chunk.indexOf("\r\n\r\n", 2);
            Matcher m = Pattern.compile("name=\"([^\"]*)\"").matcher(chunk);
            if (hdr < 0 || !m.find() || m.start() > hdr)
                continue;
            String value = chunk.substring(hdr + 4);
            if (chunk.substring(0, hdr).contains("filename=")) {
                for (int cut = 0; cut < 2 && value.endsWith("\r\n"); cut++)
                    value = value.substring(0, value.length() - 2);
            } else {
                value = value.replaceAll("^[\\r\\n]+|[\\r\\n]+$", "");
            }
            parts.put(m.group(1), value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    private static String text(Map<String, byte[]> parts, String name) {
        byte[] v = parts.get(name);
        return v == null ? null : new String(v, StandardCharsets.UTF_8).trim();
    }

    // ---- XML ----

    static final class Xml {
        private final StringBuilder b = new StringBuilder("<xml>");

        Xml open(String tag, Object... attrs) {
            b.append('<').append(tag);
            for (int i = 0; i + 1 < attrs.length; i += 2)
                b.append(' ').append(attrs[i]).append("=\"").append(esc(attrs[i + 1])).append('"');
            b.append('>');
            return this;
        }

        Xml close(String tag) {
            b.append("</").append(tag).append('>');
            return this;
        }

        /** A leaf with text; null or empty values are left out. */
        Xml leaf(String tag, Object v) {
            if (v != null && !v.toString().isEmpty())
                open(tag).b.append(esc(v)).append("</").append(tag).append('>');
            return this;
        }

        Xml result(String code, String message) {
            return open("result", "code", code, "message", message).close("result");
        }

        Reply reply() {
            Reply r = new Reply();
            r.body = (b + "</xml>").getBytes(StandardCharsets.UTF_8);
            return r;
        }

        static String esc(Object o) {
            return o == null ? "" : o.toString().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
        }
    }

    static Reply result(String code, String message) {
        return new Xml().result(code, message).reply();
    }

    // ---- routing ----

    private Reply route(Req q) throws IOException {
        String p = q.path;
        if ("xxxx".equals(q.host))
            return page("Signed in", "<p>Signing you in...</p>");
        if (p.startsWith("/img/") || p.startsWith("/audio/"))
            return file(p, q.ifNoneMatch);
        if (p.startsWith("/Client/")) {
            Reply r = api(q, p);
            return r != null ? r : result("404", "Unknown request");
        }
        if (p.startsWith("/Ytj3-FriendHelp-invited-friendmobile-")) {
            data.invites.add(decode(p.substring("/Ytj3-FriendHelp-invited-friendmobile-".length()), false));
            return result("200", "ok");
        }
        if (p.equals("/Ytj3-Stat-receive")) {
            data.statistics.add(new String(q.body, StandardCharsets.UTF_8));
            return result("200", "ok");
        }
        return webPage(q, p);
    }

    private Reply api(Req q, String p) {
        User me = q.caller;
        switch (p) {
        case "/Client/Index/startup": return startup(q);
        case "/Client/client_user/login": return login(q);
        case "/Client/client_user/register": return register(q);
        case "/Client/client_user/sign": return sign(q);
        case "/Client/client_user/logout": return logout(q);
        case "/Client/client_user/update": return update(q);
        case "/Client/client_user": return userInfo(q);
        case "/Client/client_weibo": return weibo(q);
        case "/Client/client_messages": return letters(q);
        case "/Client/client_messages/history": return history(q);
        case "/Client/client_share": return share(q);
        case "/Client/client_weibo/add_follow_by_mobile": return followByMobile(q);
        case "/Client/client_weibo/add_follow":
        case "/Client/client_weibo/remove_follow": return follow(q, p.endsWith("add_follow"));
        case "/Client/client_messages/message": return "POST".equals(q.method) ? sendMessage(q) : pollReply(q, null);
        case "/Client/Notice/index": return notification(q);
        default:
        }
        if (p.startsWith("/Client/Category/catlist"))
            return categories();
        if (p.startsWith("/Client/Albums/index"))
            return albums();
        if (p.startsWith("/Client/Ads/index"))
            return ads();
        if (p.startsWith("/Client/Activity/index"))
            return new Xml().open("newactivity", "version", cat("activity.version"), "newcount", cat("activity.newcount")).close("newactivity").reply();
        if (p.startsWith("/Client/Product/prolist/"))
            return productList(q);
        if (p.startsWith("/Client/Albums/info/")) {
            Album a = data.albums.get(q.seg("aid"));
            List<Product> l = new ArrayList<Product>();
            for (String id : a == null ? new ArrayList<String>() : a.products)
                if (data.products.containsKey(id))
                    l.add(data.products.get(id));
            return products(q, l);
        }
        if (p.startsWith("/Client/Product/search/"))
            return search(q);
        if (p.startsWith("/Client/User/favority"))
            return favourites(q);
        if (p.startsWith("/Client/Product/details/productid/"))
            return detail(q);
        if (p.startsWith("/Client/Product/comments/"))
            return comments(q);
        if (p.startsWith("/Client/User/addfav/productid/") || p.startsWith("/Client/User/delfav/productid/"))
            return favour(q, p.startsWith("/Client/User/addfav/"));
        if (p.startsWith("/Client/User/register/mobile/"))
            return smsCode(q);
        if (p.startsWith("/Client/User/login/mobile/"))
            return bindMobile(q);
        if (p.startsWith("/Client/client_user/oauth/type/"))
            return webPage(q, p);
        if (me == null && p.startsWith("/Client/client_user/"))
            return result("401", "Please log in first");
        switch (p) {
        case "/Client/client_user/get_token": {
            String token = hex(4);
            data.tokens.put(token, me.uid);
            return new Xml().leaf("token", token).reply();
        }
        case "/Client/client_user/get_new_notice":
            return new Xml().open("userinfo").leaf("userid", me.uid).leaf("newmessagecount", me.newmessagecount)
                    .leaf("newfanscount", me.newfanscount).leaf("postreplayscount", me.postreplayscount)
                    .leaf("totalnews", me.totalnews()).close("userinfo").reply();
        case "/Client/client_user/get_new_notice_list": {
            Xml x = new Xml().open("messages");
            List<Notice> mine = data.notices(me.uid);
            for (int i = mine.size() - 1; i >= 0; i--)
                notice(x, mine.get(i));
            return x.close("messages").reply();
        }
        case "/Client/client_user/ignore_all_notice":
            me.newfanscount = me.newmessagecount = me.postreplayscount = 0;
            data.notices.removeAll(data.notices(me.uid));
            return result("200", "ok");
        default:
            return null;
        }
    }

    private String cat(String key) {
        return data.catalog.getProperty(key);
    }

    private String hex(int bytes) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < bytes; i++)
            b.append(String.format("%02x", random.nextInt(256)));
        return b.toString();
    }

    private static int num(String s, int dflt) {
        try {
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return dflt;
        }
    }

    // ---- E1-E6: start-up and catalogue ----

    private Reply startup(Req q) {
        Xml x = new Xml().open("startup").open("userinfo", "isbind", q.caller != null ? "1" : "0").close("userinfo")
                .leaf("sid", q.caller != null ? "u" + q.caller.uid : "guest")
                .open("version", "versionid", cat("app.versionid")).leaf("content", cat("app.changelog")).leaf("url", cat("app.url"))
                .close("version").close("startup");
        return x.result("200", "ok").reply();
    }

    private Reply categories() {
        Xml x = new Xml().open("categories", "version", cat("category.version"));
        for (Category c : data.topCategories) {
            x.open("category").leaf("id", c.id).leaf("name", c.name).leaf("img", HOME + "/img/cat/" + c.id + ".png");
            for (Category s : c.children) {
                x.open("category").leaf("type", s.kind).leaf("id", s.id).leaf("name", s.name);
                if ("image".equals(s.kind))
                    x.leaf("img", HOME + "/img/cat/" + s.id + ".png");
                x.close("category");
            }
            if (!c.tags.isEmpty()) {
                x.open("tags");
                for (String[] t : c.tags)
                    x.open("tag").leaf("id", t[0]).leaf("name", t[2]).close("tag");
                x.close("tags");
            }
            x.close("category");
        }
        return x.close("categories").reply();
    }

    private Reply albums() {
        Xml x = new Xml().open("albums", "version", cat("album.version"), "newcount", cat("album.newcount"));
        for (Album a : data.albums.values())
            x.open("album").leaf("id", a.id).leaf("title", a.title).leaf("img", HOME + "/img/album/" + a.id + ".png")
                    .leaf("date", a.date).leaf("count", a.products.size()).leaf("description", a.description)
                    .leaf("fontcolor", a.fontcolor).leaf("url", "client://waterfall?album=" + a.id + "&title=" + enc(a.title))
                    .close("album");
        return x.close("albums").reply();
    }

    private Reply ads() {
        Xml x = new Xml().open("ads", "version", cat("ads.version"));
        for (String[] a : data.ads)
            x.open("ad").leaf("id", a[0]).leaf("title", a[1]).leaf("img", HOME + "/img/ad/" + a[0] + ".png").leaf("url", a[2]).close("ad");
        return x.close("ads").reply();
    }

    private static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }

    // ---- E7-E14: products ----

    private Reply productList(Req q) {
        String c = q.seg("category");
        List<Product> l = new ArrayList<Product>();
        for (Product p : data.products.values()) {
            Category pc = data.categories.get(p.category);
            if (CASUAL.equals(c) || p.category.equals(c) || pc != null && pc.parent.equals(c) || p.tags.contains(c))
                l.add(p);
        }
        if ("new".equals(q.seg("order")))
            l.sort(Comparator.comparingLong((Product p) -> -p.created).thenComparing(p -> p.id, Comparator.reverseOrder()));
        else
            hot(l);
        return products(q, l);
    }

    private void hot(List<Product> l) {
        Map<Product, Integer> likes = new HashMap<Product, Integer>();
        for (Product p : l)
            likes.put(p, data.likes(p));
        l.sort(Comparator.comparingInt((Product p) -> -likes.get(p)).thenComparing(p -> p.id));
    }

    private Reply search(Req q) {
        String k = decode(rawSeg(q, "keyword"), true).trim().toLowerCase();
        List<Product> l = new ArrayList<Product>();
        for (Product p : k.isEmpty() ? new ArrayList<Product>() : data.products.values()) {
            StringBuilder hay = new StringBuilder(p.title + " " + p.descrip);
            for (Category c = data.categories.get(p.category); c != null; c = data.categories.get(c.parent))
                hay.append(' ').append(c.name);
            for (String t : p.tags)
                hay.append(' ').append(data.tags.get(t)[2]);
            if (hay.toString().toLowerCase().contains(k))
                l.add(p);
        }
        hot(l);
        return products(q, l);
    }

    /** The raw (undecoded) path segment after key; search keywords use form encoding (+ = space). */
    private static String rawSeg(Req q, String key) {
        String[] raw = q.path.substring(1).split("/", -1);
        for (int i = 0; i + 1 < raw.length; i++)
            if (decode(raw[i], false).equals(key))
                return raw[i + 1];
        return "";
    }

    private Reply favourites(Req q) {
        User u = q.seg("uid") != null ? data.userById(q.seg("uid")) : q.caller;
        if (u == null)
            return q.seg("uid") != null ? result("404", "No such user") : result("401", "Please log in first");
        List<Product> l = new ArrayList<Product>();
        for (String id : data.favs(u.uid))
            if (data.products.containsKey(id))
                l.add(0, data.products.get(id));
        return products(q, l);
    }

    /** One page of a product list: products pageid = the next page id. */
    private Reply products(Req q, List<Product> all) {
        int page = Math.max(0, num(q.seg("pageid"), 0)), width = num(q.seg("width"), 0);
        Xml x = new Xml().open("products", "pageid", page + 1);
        for (int i = page * PAGE; i < all.size() && i < (page + 1) * PAGE; i++) {
            Product p = all.get(i);
            x.open("product", "isfav", isFav(q.caller, p)).leaf("id", p.id).leaf("uniqueid", p.id).leaf("productid", p.id)
                    .leaf("title", p.title).leaf("price", p.price);
            discount(x, p);
            x.leaf("thumbnail", HOME + "/img/p/" + p.id + ".png")
                    .leaf("thumbnailheight", width > 0 ? Math.round(width * (float) p.imgH / p.imgW) : p.imgH)
                    .leaf("smallthumbnail", HOME + "/img/p/" + p.id + ".png").leaf("favority", data.likes(p)).close("product");
        }
        return x.close("products").reply();
    }

    private String isFav(User viewer, Product p) {
        return viewer != null && data.favs(viewer.uid).contains(p.id) ? "1" : "0";
    }

    private static void discount(Xml x, Product p) {
        if (!p.discountType.isEmpty())
            x.open("discount").leaf("discounttype", p.discountType).leaf("discountprice", p.discountPrice).close("discount");
    }

    private Reply detail(Req q) {
        Product p = data.products.get(q.seg("productid"));
        if (p == null)
            return result("404", "No such product");
        Xml x = new Xml().open("product", "isfav", isFav(q.caller, p)).leaf("id", p.id).leaf("uniqueid", p.id)
                .leaf("productid", p.id).leaf("title", p.title).leaf("descrip", p.descrip).leaf("price", p.price);
        discount(x, p);
        x.leaf("thumbnail", HOME + "/img/p/" + p.id + ".png").leaf("thumbnailheight", p.imgH)
                .leaf("smallthumbnail", HOME + "/img/p/" + p.id + ".png")
                .open("imgs").leaf("img", HOME + "/img/p/" + p.id + ".png").leaf("img", HOME + "/img/p/" + p.id + "_b.png").close("imgs")
                .leaf("wapurl", HOME + "/item/" + p.id + ".html").leaf("shareurl", HOME + "/s/" + p.id)
                .leaf("favority", data.likes(p));
        if (!p.tags.isEmpty()) {
            x.open("tags");
            for (String t : p.tags)
                x.open("tag").leaf("id", t).leaf("name", data.tags.get(t)[2]).close("tag");
            x.close("tags");
        }
        traderates(x, p, 0, DETAIL_COMMENTS);
        return x.close("product").reply();
    }

    private static void traderates(Xml x, Product p, int offset, int number) {
        x.open("traderates", "count", p.comments.size());
        for (int i = Math.max(0, offset); i < p.comments.size() && i < offset + number; i++) {
            String[] c = p.comments.get(i);
            x.open("traderate").leaf("name", c[0]).leaf("content", c[2]).leaf("created", c[1]).close("traderate");
        }
        x.close("traderates");
    }

    private Reply comments(Req q) {
        Product p = data.products.get(q.seg("productid"));
        if (p == null)
            return result("404", "No such product");
        Xml x = new Xml();
        traderates(x, p, num(q.seg("offset"), 0), num(q.seg("number"), 8));
        return x.reply();
    }

    private Reply favour(Req q, boolean add) {
        Product p = data.products.get(q.seg("productid"));
        if (q.caller == null)
            return result("401", "Please log in first");
        if (p == null)
            return result("404", "No such product");
        List<String> favs = data.favs(q.caller.uid);
        favs.remove(p.id);
        if (add)
            favs.add(p.id);
        return new Xml().leaf("favority", data.likes(p)).reply();
    }

    // ---- E15-E23: accounts ----

    private Reply login(Req q) {
        String n = q.param("nickname"), pw = q.params.get("password");
        if (n == null || n.isEmpty() || pw == null || pw.isEmpty())
            return result("400", "Please enter nickname and password");
        User u = data.userByNickname(n);
        if (u == null)
            u = data.userByMobile(n);
        if (u == null || !u.passwordMd5.equalsIgnoreCase(ShopData.md5(pw)))
            return result("401", "Wrong nickname or password");
        return signedIn(u, true);
    }

    private Reply register(Req q) {
        String n = q.param("nickname"), pw = q.params.get("password");
        if (n == null || n.length() < 4 || n.length() > 20)
            return result("400", "Nickname must have 4 to 20 characters");
        if (pw == null || pw.length() < 6 || pw.length() > 32)
            return result("400", "Password must have 6 to 32 characters");
        if (nicknameTaken(n, null))
            return result("409", "Nickname taken");
        return signedIn(data.newUser(n, ShopData.md5(pw)), true);
    }

    private boolean nicknameTaken(String n, User except) {
        for (User u : data.users.values())
            if (u != except && u.nickname.equalsIgnoreCase(n))
                return true;
        return false;
    }

    private Reply sign(Req q) {
        String uid = q.param("uid");
        if (uid == null || uid.isEmpty())
            return q.caller != null ? signedIn(q.caller, false) : result("401", "Please log in first");
        if (q.clientid == null || !uid.equals(data.pendingSigns.get(q.clientid)) || data.userById(uid) == null)
            return result("403", "Sign-in not confirmed");
        data.pendingSigns.remove(q.clientid);
        return signedIn(data.userById(uid), true);
    }

    /** The answer to a successful login: the bound start-up block, then the user; a new session if asked. */
    private Reply signedIn(User u, boolean newSession) {
        Xml x = new Xml().open("startup").open("userinfo", "isbind", "1").close("userinfo").close("startup");
        userXml(x, u, u, true);
        Reply r = x.reply();
        if (newSession)
            session(r, u);
        return r;
    }

    private void session(Reply r, User u) {
        String token = hex(16);
        data.sessions.put(token, u.uid);
        r.headers.put("auto_login", token);
        r.headers.put("Set-Cookie", "SSID=" + token + "; Path=/");
    }

    private Reply logout(Req q) {
        for (String t : q.tokens)
            data.sessions.remove(t);
        return result("200", "Logged out");
    }

    private Reply smsCode(Req q) {
        String mobile = q.seg("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}"))
            return result("400", "Invalid mobile number");
        String code = String.format("%06d", random.nextInt(1000000));
        data.smsCodes.put(mobile, new String[] { code, String.valueOf(System.currentTimeMillis() + 600000) });
        System.out.println("[ShopServer] SMS to " + mobile + ": your code is " + code);
        return result("200", "Code sent");
    }

    private Reply bindMobile(Req q) {
        String mobile = q.seg("mobile"), code = q.seg("secode");
        String[] issued = mobile == null ? null : data.smsCodes.get(mobile);
        if (issued == null || !issued[0].equals(code) || Long.parseLong(issued[1]) < System.currentTimeMillis())
            return result("400", "Wrong verification code");
        User u = data.userByMobile(mobile);
        if (q.caller != null && u != null && u != q.caller)
            return result("409", "This mobile is bound to another account");
        data.smsCodes.remove(mobile);
        if (q.caller != null) {
            u = q.caller;
            u.mobile = mobile;
        } else if (u == null) {
            String nick = "m" + mobile;
            while (nicknameTaken(nick, null))
                nick += "_";
            u = data.newUser(nick, ShopData.md5(mobile.substring(mobile.length() - 6)));
            u.mobile = mobile;
        }
        Reply r = new Xml().open("startup").open("userinfo", "isbind", "1").close("userinfo").close("startup")
                .result("200", "Mobile bound").reply();
        session(r, u);
        return r;
    }

    private Reply update(Req q) {
        User me = q.caller;
        if (me == null)
            return result("401", "Please log in first");
        Map<String, byte[]> parts = multipart(q.body, q.contentType);
        String password = text(parts, "password");
        if (password != null) {
            String token = text(parts, "token");
            if (token == null || !me.uid.equals(data.tokens.get(token)))
                return result("403", "Unknown token");
            data.tokens.remove(token);
            if (!password.matches("[0-9a-fA-F]{32}"))
                return result("400", "Bad password");
            me.passwordMd5 = password.toLowerCase();
            return result("200", "Password changed");
        }
        String nick = text(parts, "nickname"), sig = text(parts, "signature");
        if (nick != null && !nick.equals(me.nickname)) {
            if (nick.length() < 4 || nick.length() > 20)
                return result("400", "Nickname must have 4 to 20 characters");
            if (nicknameTaken(nick, me))
                return result("409", "Nickname taken");
            me.nickname = nick;
        }
        if (sig != null)
            me.signature = sig;
        byte[] avatar = parts.get("upfile");
        if (avatar != null && avatar.length > 0) {
            String path = "/img/avatar/up/" + me.uid + "_" + (++data.uploadCount) + ".jpg";
            data.uploads.put(path, avatar);
            me.avatar = HOME + path;
        }
        return result("200", "Saved");
    }

    private Reply userInfo(Req q) {
        String uid = q.param("userid");
        if (uid == null || uid.isEmpty()) {
            if (q.caller == null)
                return result("401", "Please log in first");
            uid = q.caller.uid;
        }
        User u = data.userById(uid);
        if (u == null)
            return result("404", "No such user");
        Xml x = new Xml();
        userXml(x, u, q.caller, u == q.caller);
        return x.reply();
    }

    /** A userinfo; the unread counters only for the user's own view, state as seen by the viewer. */
    private void userXml(Xml x, User u, User viewer, boolean self) {
        x.open("userinfo").leaf("userid", u.uid).leaf("nickname", u.nickname).leaf("url", u.avatar).leaf("level", u.level)
                .leaf("signature", u.signature).leaf("greenbean", u.greenbean).leaf("goldbean", u.goldbean).leaf("type", u.type)
                .leaf("fanscount", data.related(u.uid, true).size()).leaf("likedcount", data.related(u.uid, false).size())
                .leaf("favecount", data.favs(u.uid).size()).leaf("postscount", u.postscount);
        if (self)
            x.leaf("postreplayscount", u.postreplayscount).leaf("newmessagecount", u.newmessagecount)
                    .leaf("newfanscount", u.newfanscount).leaf("totalnews", u.totalnews());
        int state = data.state(viewer, u);
        x.leaf("iscertificate", u.iscertificate).leaf("qqinfo", u.qqinfo).leaf("sinainfo", u.sinainfo)
                .leaf("renreninfo", u.renreninfo).leaf("taobaoinfo", u.taobaoinfo)
                .leaf("focusstatus", state).leaf("state", state).close("userinfo");
    }

    // ---- E25, E27: notices ----

    private static void notice(Xml x, Notice n) {
        x.open("message").leaf("id", n.id).leaf("type", n.type).leaf("title", n.title).leaf("content", n.content)
                .leaf("url", n.url).leaf("sendtime", n.sendtime).close("message");
    }

    private Reply notification(Req q) {
        if (q.caller == null)
            return result("401", "Please log in first");
        for (Notice n : data.notices(q.caller.uid))
            if (!n.pushed) {
                n.pushed = true;
                Xml x = new Xml().open("messages");
                notice(x, n);
                return x.close("messages").reply();
            }
        return result("204", "");
    }

    // ---- E28-E31: follows ----

    private Reply weibo(Req q) {
        String uid = q.param("userid");
        User owner = uid == null || uid.isEmpty() ? q.caller : data.userById(uid);
        if (owner == null)
            return uid == null || uid.isEmpty() ? result("401", "Please log in first") : result("404", "No such user");
        boolean fans = "fans".equals(q.param("type"));
        int page = Math.max(0, num(q.param("pageid"), 0));
        if (fans && owner == q.caller && page == 0) {
            owner.newfanscount = 0;
            data.removeNotice(owner.uid, "client://friendlist?type=fans");
        }
        List<User> all = data.related(owner.uid, fans);
        Xml x = new Xml().open("users");
        for (int i = page * USERS_PAGE; i < all.size() && i < (page + 1) * USERS_PAGE; i++)
            userXml(x, all.get(i), q.caller, all.get(i) == q.caller);
        return x.close("users").reply();
    }

    private Reply follow(Req q, boolean add) {
        if (q.caller == null)
            return result("401", "Please log in first");
        User target = data.userById(q.param("target"));
        if (target == null)
            return result("404", "No such user");
        if (target == q.caller)
            return result("400", "You cannot follow yourself");
        if (add)
            data.follow(q.caller, target);
        else
            data.unfollow(q.caller, target);
        return result("200", add ? "1" : "已取消关注");
    }

    private Reply followByMobile(Req q) {
        if (q.caller == null)
            return result("401", "Please log in first");
        String mobile = q.param("mobile") == null ? "" : q.param("mobile").replaceAll("[^0-9]", "").replaceFirst("^86(?=1\\d{10}$)", "");
        User u = data.userByMobile(mobile);
        Xml x = new Xml().open("users");
        if (u != null && u != q.caller) {
            data.follow(q.caller, u);
            userXml(x, u, q.caller, false);
        }
        return x.close("users").reply();
    }

    // ---- E32-E35: chat ----

    private static void messageXml(Xml x, Message m) {
        x.open("message").leaf("id", m.id).leaf("type", m.type).leaf("content", m.content);
        if (m.accessory != null)
            x.open("accessories").open("accessory").leaf("type", "1").leaf("content", m.accessory).close("accessory").close("accessories");
        x.leaf("sendtime", m.sendtime).leaf("senderid", m.from).leaf("receiverid", m.to).close("message");
    }

    /** E32 (and the answer to E33): the caller's undelivered messages from the friend, newest first. */
    private Reply pollReply(Req q, User friend) {
        User me = q.caller;
        if (me == null)
            return result("401", "Please log in first");
        if (friend == null && (friend = data.userById(q.param("to_uid"))) == null)
            return result("404", "No such user");
        List<Message> fresh = new ArrayList<Message>();
        int newest = -1;
        for (Message m : data.messages) {
            if (m.from.equals(friend.uid) && m.to.equals(me.uid) || m.from.equals(me.uid) && m.to.equals(friend.uid))
                newest = Math.max(newest, m.id);
            if (!m.delivered && m.from.equals(friend.uid) && m.to.equals(me.uid))
                fresh.add(0, m);
        }
        Xml x = new Xml().open("messages");
        for (Message m : fresh) {
            m.delivered = true;
            messageXml(x, m);
        }
        if (!fresh.isEmpty()) {
            me.newmessagecount = Math.max(0, me.newmessagecount - fresh.size());
            data.removeNotice(me.uid, "client://talkpage?friendid=" + friend.uid);
        }
        x.leaf("lastmsgid", !fresh.isEmpty() ? fresh.get(fresh.size() - 1).id : (newest < 0 ? data.nextMessageId - 1 : newest) + 1);
        return x.close("messages").reply();
    }

    private Reply sendMessage(Req q) {
        if (q.caller == null)
            return result("401", "Please log in first");
        Map<String, byte[]> parts = multipart(q.body, q.contentType);
        String to = text(parts, "to_uid") != null ? text(parts, "to_uid") : q.param("to_uid");
        User friend = data.userById(to);
        if (friend == null)
            return result("404", "No such user");
        Message m = new Message();
        m.from = q.caller.uid;
        m.to = friend.uid;
        m.type = text(parts, "messagetype") == null || text(parts, "messagetype").isEmpty() ? "1" : text(parts, "messagetype");
        m.content = text(parts, "messagecontent");
        m.accessory = text(parts, "archiveid");
        if (m.accessory != null && m.accessory.isEmpty())
            m.accessory = null;
        m.sendtime = System.currentTimeMillis() / 1000;
        if ("2".equals(m.type)) {
            byte[] voice = parts.get("upfile");
            if (voice == null || voice.length == 0)
                return result("400", "No voice file");
            m.id = data.nextMessageId++;
            String path = "/audio/" + m.id + ".amr";
            data.uploads.put(path, voice);
            m.content = HOME + path;
        } else {
            if ((m.content == null || m.content.isEmpty()) && m.accessory == null)
                return result("400", "Empty message");
            m.id = data.nextMessageId++;
        }
        data.messages.add(m);
        data.newMessage(m);
        return pollReply(q, friend);
    }

    private Reply history(Req q) {
        User me = q.caller;
        if (me == null)
            return result("401", "Please log in first");
        User friend = data.userById(q.param("targetid"));
        if (friend == null)
            return result("404", "No such user");
        int before = num(q.param("lastmessageid"), Integer.MAX_VALUE), page = Math.max(0, num(q.param("pageid"), 0));
        List<Message> all = new ArrayList<Message>();
        for (Message m : data.messages)
            if (m.id < before && (m.from.equals(friend.uid) && m.to.equals(me.uid) || m.from.equals(me.uid) && m.to.equals(friend.uid)))
                all.add(0, m);
        Xml x = new Xml().open("messages");
        for (int i = page * HISTORY_PAGE; i < all.size() && i < (page + 1) * HISTORY_PAGE; i++)
            messageXml(x, all.get(i));
        return x.close("messages").reply();
    }

    private Reply letters(Req q) {
        User me = q.caller;
        if (me == null)
            return result("401", "Please log in first");
        Map<String, List<Message>> talks = new LinkedHashMap<String, List<Message>>();
        for (int i = data.messages.size() - 1; i >= 0; i--) {
            Message m = data.messages.get(i);
            String other = m.from.equals(me.uid) ? m.to : m.to.equals(me.uid) ? m.from : null;
            if (other != null)
                talks.computeIfAbsent(other, k -> new ArrayList<Message>()).add(m);
        }
        List<String> partners = new ArrayList<String>(talks.keySet());
        int page = Math.max(0, num(q.param("pageid"), 0));
        Xml x = new Xml().open("messagelist");
        for (int i = page * USERS_PAGE; i < partners.size() && i < (page + 1) * USERS_PAGE; i++) {
            List<Message> talk = talks.get(partners.get(i));
            int unread = 0;
            for (Message m : talk)
                if (!m.delivered && m.to.equals(me.uid))
                    unread++;
            User u = data.userById(partners.get(i));
            x.open("messageitem").open("userinfo").leaf("userid", u.uid).leaf("nickname", u.nickname).leaf("url", u.avatar)
                    .leaf("signature", u.signature).close("userinfo");
            messageXml(x, talk.get(0));
            x.leaf("count", talk.size()).leaf("isnew", unread).close("messageitem");
        }
        return x.close("messagelist").reply();
    }

    // ---- E36: share ----

    private Reply share(Req q) {
        User me = q.caller;
        if (me == null)
            return result("401", "Please log in first");
        String type = q.param("type");
        String bound = "sina".equals(type) ? me.sinainfo : "qq".equals(type) ? me.qqinfo : "renren".equals(type) ? me.renreninfo : null;
        if (bound == null)
            return result("400", "Unknown share type");
        if (!"1".equals(bound))
            return result("403", "Account not bound to " + type);
        Share s = new Share();
        s.uid = me.uid;
        s.type = type;
        s.productid = q.param("productid");
        s.content = q.param("content");
        data.shares.add(s);
        return result("200", "Shared");
    }

    // ---- E39, E40: files ----

    /** A file with its validators (ETag, Last-Modified); 304 without a body when the ETag asked for still holds. */
    private Reply file(String path, String ifNoneMatch) throws IOException {
        Reply r = new Reply();
        byte[] up = data.uploads.get(path);
        File f = path.startsWith("/img/") ? new File(data.dir, path.substring(1)) : new File(data.dir, "voice/" + path.substring(7));
        if (up == null && (path.contains("..") || !f.isFile())) {
            r.status = 404;
            r.type = "text/plain; charset=utf-8";
            r.body = "Not found".getBytes(StandardCharsets.UTF_8);
            return r;
        }
        r.body = up != null ? up : Files.readAllBytes(f.toPath());
        r.type = path.endsWith(".png") ? "image/png" : path.endsWith(".jpg") ? "image/jpeg" : "audio/amr";
        String etag = "\"" + Integer.toHexString(java.util.Arrays.hashCode(r.body)) + "\"";
        r.headers.put("ETag", etag);
        r.headers.put("Last-Modified", java.time.format.DateTimeFormatter.RFC_1123_DATE_TIME.format(
                java.time.Instant.ofEpochMilli(up != null ? started : f.lastModified()).atZone(java.time.ZoneOffset.UTC)));
        if (etag.equals(ifNoneMatch)) {
            r.status = 304;
            r.body = new byte[0];
        }
        return r;
    }

    // ---- web pages (WebView and browser) ----

    private static Reply page(String title, String body) {
        Reply r = new Reply();
        r.type = "text/html; charset=utf-8";
        r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><meta name=\"viewport\" content=\"width=device-width\"><title>"
                + Xml.esc(title) + "</title></head><body><h1>" + Xml.esc(title) + "</h1>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        return r;
    }

    private Reply webPage(Req q, String p) {
        Matcher m;
        if ((m = Pattern.compile("/(?:Wap/oauth|Client/client_user/oauth/type)/(sina|qq|renren|taobao)(/callback)?/?").matcher(p)).matches())
            return m.group(2) == null ? signInPage(m.group(1), q.param("clientid"), null) : signInDone(q, m.group(1));
        if (p.equals("/wiki")) {
            StringBuilder b = new StringBuilder("<ul>");
            for (Category c : data.topCategories)
                b.append("<li><a href=\"client://waterfall?categoryid=").append(c.id).append("&amp;title=").append(enc(c.name))
                        .append("\">").append(Xml.esc(c.name)).append("</a>: ").append(c.children.size()).append(" kinds</li>");
            return page("Fashion wiki", b + "</ul>");
        }
        if (p.equals("/client_activity")) {
            StringBuilder b = new StringBuilder("<ul>");
            for (Album a : data.albums.values())
                b.append("<li><a href=\"client://waterfall?album=").append(a.id).append("\">").append(Xml.esc(a.title))
                        .append("</a> - ").append(Xml.esc(a.description)).append("</li>");
            return page("Activities", b + "</ul>");
        }
        if (p.equals("/guide.html"))
            return page("Shopping guide", "<p>Tap a picture to see the product, the heart to like it, and Buy to order it.</p>");
        if ((m = Pattern.compile("/(?:item/(\\d+)\\.html|s/(\\d+))").matcher(p)).matches()) {
            Product pr = data.products.get(m.group(1) != null ? m.group(1) : m.group(2));
            if (pr == null)
                return notFound();
            return page(pr.title, "<img src=\"" + HOME + "/img/p/" + pr.id + ".png\"><p>" + Xml.esc(pr.descrip) + "</p><p>Price: "
                    + Xml.esc(pr.price) + "</p>" + (m.group(1) != null ? "<form><button type=\"button\">Buy now</button></form>"
                    : "<p><a href=\"" + HOME + "/item/" + pr.id + ".html\">See it in the store</a></p>"));
        }
        if (p.equals("/Wap/User")) {
            StringBuilder b = new StringBuilder("<ul>");
            for (User u : data.users.values())
                b.append("<li><a href=\"client://usercenter?uid=").append(u.uid).append("\">").append(Xml.esc(u.nickname)).append("</a></li>");
            return page("Find friends", b + "</ul>");
        }
        if (p.equals("/forum/mybar")) {
            User u = data.userById(q.param("userid"));
            return page("Topics", "<p>" + (u == null ? "No such user." : Xml.esc(u.nickname) + " has written " + u.postscount + " topics.") + "</p>");
        }
        if (p.startsWith("/download/"))
            return page("Update", "<p>Version " + Xml.esc(cat("app.versionid")) + " is the current version.</p>");
        if (p.equals("/"))
            return page("Shop", "<p><a href=\"/wiki\">Wiki</a> <a href=\"/client_activity\">Activities</a></p>");
        return notFound();
    }

    private static Reply notFound() {
        Reply r = page("Not found", "<p>There is no such page.</p>");
        r.status = 404;
        return r;
    }

    private static Reply signInPage(String type, String clientid, String error) {
        return page("Sign in with " + type, (error == null ? "" : "<p class=\"error\">" + Xml.esc(error) + "</p>")
                + "<form method=\"get\" action=\"/Wap/oauth/" + type + "/callback\">"
                + "<input type=\"hidden\" name=\"clientid\" value=\"" + Xml.esc(clientid) + "\">"
                + "<p>Nickname <input name=\"nickname\"></p><p>Password <input type=\"password\" name=\"password\"></p>"
                + "<p><button type=\"submit\">Sign in</button></p></form>");
    }

    /** The sign-in form's target: checks or creates the account, marks the SNS bound, redirects to http://xxxx/UID. */
    private Reply signInDone(Req q, String type) {
        String n = q.param("nickname"), pw = q.params.get("password"), clientid = q.param("clientid");
        if (n == null || n.length() < 4 || n.length() > 20 || pw == null || pw.length() < 6)
            return signInPage(type, clientid, "Enter a nickname of 4 to 20 characters and a password of at least 6.");
        User u = data.userByNickname(n);
        if (u == null && nicknameTaken(n, null))
            return signInPage(type, clientid, "Wrong nickname or password.");
        if (u == null)
            u = data.newUser(n, ShopData.md5(pw));
        else if (!u.passwordMd5.equalsIgnoreCase(ShopData.md5(pw)))
            return signInPage(type, clientid, "Wrong nickname or password.");
        switch (type) {
        case "sina": u.sinainfo = "1"; break;
        case "qq": u.qqinfo = "1"; break;
        case "renren": u.renreninfo = "1"; break;
        default: u.taobaoinfo = "1";
        }
        if (clientid != null && !clientid.isEmpty())
            data.pendingSigns.put(clientid, u.uid);
        Reply r = page("Signed in", "<p><a href=\"http://xxxx/" + u.uid + "\">Continue</a></p>");
        r.status = 302;
        r.headers.put("Location", "http://xxxx/" + u.uid);
        return r;
    }
}
