/*
 * Stand-in for the javamalls mall server (the real one cannot be had). It serves every call the app makes
 * under /javamalls_pig_pc/index/mob/ on 127.0.0.1 only, and computes each answer from its own in-memory
 * state, loaded afresh from seed.json at every start: goods search, carts, orders and their
 * states, addresses, areas, favourites, browse history, accounts, articles, feedback. Payment belongs to a
 * bank: moborderpaynew.htm is a plain page that answers unpaid, and only a test's own call of
 * markPaid(orderNo) pays an order. The bank's e-account page and the advert pages are plain
 * placeholder pages; every image URL gets one small grey PNG.
 *
 * Tests: MallServer s = MallServer.start(0); UrlUtil.BASIC_URL = s.basicUrl(); ... s.stop();
 * By hand (from the project root): java -cp ~/.m2/repository/com/google/code/gson/gson/2.8.9/gson-2.8.9.jar:stubs/server/resources stubs/server/java/mallserver/MallServer.java 8080
 */
package mallserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.RejectedExecutionException;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class MallServer {
    static final String PREFIX = "/javamalls_pig_pc/index/mob/";
    static final String BANK_PATH = "/directbank/WX_ebus_ElectricAccManageEntry.do";
    static final int PAGE_SIZE = 10;
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    static final byte[] PNG = png(48, 48);
    static final Pattern ENCODED = Pattern.compile("%[0-9A-Fa-f]{2}");

    private final ServerSocket socket;
    private final ExecutorService pool;

    // State (seed data first, then whatever the calls change).
    private final Map<Long, User> users = new LinkedHashMap<>();
    private final Map<Long, Store> stores = new LinkedHashMap<>();
    private final Map<Long, Brand> brands = new LinkedHashMap<>();
    private final Map<Long, Good> goods = new LinkedHashMap<>();
    private List<Cat> categories;
    private final Map<Long, Cat> catById = new HashMap<>();
    private List<Area> areas;
    private final Map<Long, Area> areaById = new HashMap<>();
    private final Map<Long, Long> areaParent = new HashMap<>();
    private List<String> hotWords;
    private List<Advert> adverts;
    private final Map<Long, Article> articles = new HashMap<>();
    private final List<Address> addresses = new ArrayList<>();
    private final List<CartLine> cart = new ArrayList<>();
    private final List<Order> orders = new ArrayList<>();
    private final Map<Long, List<Long>> favGoods = new HashMap<>();
    private final Map<Long, List<Long>> favStores = new HashMap<>();
    private final Map<Long, List<Long>> tracks = new HashMap<>();
    private final List<String> feedback = new ArrayList<>();
    private long nextUserId, nextAddressId, nextGcId, nextOrderId, nextEvalId;

    // ---------------------------------------------------------------- Java API

    /** Starts on 127.0.0.1 (port 0 = a free port) with fresh state from seed.json. */
    public static MallServer start(int port) {
        try {
            return new MallServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return socket.getLocalPort();
    }

    /** The value for UrlUtil.BASIC_URL. */
    public String basicUrl() {
        return "http://127.0.0.1:" + port() + PREFIX;
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        pool.shutdownNow();
    }

    /** The bank's payment confirmation, for tests only: order (number, or numeric id) 10 → 20. */
    public synchronized void markPaid(String orderNo) {
        Order o = findOrder(orderNo);
        if (o == null) {
            throw new IllegalArgumentException("no order " + orderNo);
        }
        if (o.status != 10) {
            throw new IllegalStateException("order " + orderNo + " has status " + o.status);
        }
        o.status = 20;
        for (Line l : o.lines) {
            goods.get(l.goodsId).salenum += l.count;
        }
    }

    /** The feedback kept so far, for tests only: "userId: text" per entry, oldest first. */
    public synchronized List<String> feedback() {
        return new ArrayList<>(feedback);
    }

    public static void main(String[] args) throws InterruptedException {
        MallServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("mall server stand-in at " + s.basicUrl());
        new CountDownLatch(1).await();
    }

    private MallServer(int port) throws IOException {
        loadSeed();
        socket = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "mallserver");
            t.setDaemon(true);
            return t;
        });
        pool.execute(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket c = socket.accept();
                    try {
                        pool.execute(() -> exchange(c));
                    } catch (RejectedExecutionException e) {
                        c.close(); // stopped after the accept: the client is cut off, not left waiting
                    }
                } catch (IOException e) {
                    // stopped
                }
            }
        });
    }

    // ---------------------------------------------------------------- HTTP

    /**
     * One request per connection. Plain sockets rather than the JDK's HttpServer: the app puts raw
     * text (UTF-8 bytes, spaces) into query strings, which that server refuses or cuts off.
     */
    private void exchange(Socket c) {
        try (Socket s = c) {
            s.setSoTimeout(10000);
            InputStream in = new BufferedInputStream(s.getInputStream());
            OutputStream out = s.getOutputStream();
            String request = line(in);
            if (request == null || request.trim().isEmpty()) {
                return;
            }
            int length = 0;
            for (String h = line(in); h != null && !h.isEmpty(); h = line(in)) {
                String k = h.substring(0, Math.max(0, h.indexOf(':'))).trim();
                String v = h.substring(h.indexOf(':') + 1).trim();
                if (k.equalsIgnoreCase("Content-Length")) {
                    length = Integer.parseInt(v);
                } else if (k.equalsIgnoreCase("Expect") && v.equalsIgnoreCase("100-continue")) {
                    out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.US_ASCII));
                    out.flush();
                }
            }
            byte[] body = new byte[length];
            for (int n = 0, r; n < length && (r = in.read(body, n, length - n)) > 0; n += r) {
                // reading the form body
            }
            // METHOD SP target SP HTTP/1.1, where the target may hold raw spaces
            int from = request.indexOf(' ') + 1;
            int to = request.lastIndexOf(" HTTP/");
            String target = request.substring(from, to > from ? to : request.length());
            int q = target.indexOf('?');
            Map<String, String> p = new HashMap<>();
            parseInto(q < 0 ? null : target.substring(q + 1), p);
            parseInto(new String(body, StandardCharsets.ISO_8859_1), p);
            Object[] reply = serve(q < 0 ? target : target.substring(0, q), p);
            byte[] data = reply[2] instanceof byte[] ? (byte[]) reply[2]
                    : ((String) reply[2]).getBytes(StandardCharsets.UTF_8);
            String head = "HTTP/1.1 " + reply[0] + (reply[0].equals(200) ? " OK" : " Error") + "\r\nContent-Type: "
                    + reply[1] + "\r\nContent-Length: " + data.length + "\r\nConnection: close\r\n\r\n";
            out.write(head.getBytes(StandardCharsets.US_ASCII));
            out.write(data);
            out.flush();
        } catch (IOException | RuntimeException e) {
            // client went away or sent garbage
        }
    }

    /** A header line as ISO-8859-1 text (raw bytes kept one per char), null at end of stream. */
    private static String line(InputStream in) throws IOException {
        StringBuilder b = new StringBuilder();
        for (int ch = in.read(); ch != '\n'; ch = in.read()) {
            if (ch < 0) {
                return b.length() == 0 ? null : b.toString();
            }
            if (ch != '\r') {
                b.append((char) ch);
            }
        }
        return b.toString();
    }

    /** → {status, content type, String or byte[] body}. */
    private Object[] serve(String path, Map<String, String> p) {
        String html = "text/html;charset=UTF-8";
        if (path.equals(BANK_PATH)) {
            // Any request to the bank path gets this same fixed page, whatever its query
            // parameters. Unlike the bank's e-account service, it opens no account and returns
            // nothing the app could read back as a result.
            return new Object[]{200, html, page("电子账户管理", "<p>这是银行电子账户服务的替身页面，本机不开立电子账户。</p>")};
        }
        String name = path.startsWith(PREFIX) ? path.substring(PREFIX.length()) : null;
        if (name != null && name.startsWith("img/")) {
            // Every path under img/ gets the same 48×48 grey PNG (PNG), whether or not the named
            // file exists, so goods photos, logos, heads and adverts all look alike. A wrong image
            // path never gives 404 here, as it would on a server that serves real files.
            return new Object[]{200, "image/png", PNG};
        }
        if (name != null && name.endsWith(".htm")) {
            name = name.substring(0, name.length() - 4);
        }
        synchronized (this) {
            try {
                if ("moborderpaynew".equals(name) || "advert".equals(name)) {
                    try {
                        return new Object[]{200, html, name.equals("advert") ? advertPage(p) : payPage(p)};
                    } catch (Fail f) {
                        return new Object[]{f.code, html, page("出错了", "<p>" + esc(f.getMessage()) + "</p>")};
                    }
                }
                if (name == null) {
                    throw new Fail(404, "no such path");
                }
                return json(200, "ok", api(name, p));
            } catch (Fail f) {
                return json(f.code, f.getMessage(), null);
            } catch (RuntimeException e) {
                return json(500, String.valueOf(e), null);
            }
        }
    }

    /** The envelope; jsonResult is the payload's JSON as a string, or null. */
    private static Object[] json(int code, String message, Object payload) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("success", code == 200 ? "true" : "false");
        env.put("message", message);
        env.put("result_status", String.valueOf(code));
        env.put("jsonResult", payload == null ? null : GSON.toJson(payload));
        return new Object[]{code, "application/json;charset=UTF-8", GSON.toJson(env)};
    }

    /** Query string and form body are merged; '&&' separators, raw text and double encoding tolerated. */
    private static void parseInto(String raw, Map<String, String> p) {
        if (raw == null) {
            return;
        }
        for (String seg : raw.split("&")) {
            if (seg.isEmpty()) {
                continue;
            }
            int eq = seg.indexOf('=');
            String k = eq < 0 ? seg : seg.substring(0, eq);
            p.put(decode(k), eq < 0 ? "" : decode(seg.substring(eq + 1)));
        }
    }

    /** Percent/plus decoding as UTF-8 of ISO-8859-1 text (one raw byte per char); invalid escapes stay. */
    static String decode(String s) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '+') {
                out.write(' ');
            } else if (c == '%' && i + 2 < s.length() && ENCODED.matcher(s.substring(i, i + 3)).matches()) {
                out.write(Integer.parseInt(s.substring(i + 1, i + 3), 16));
                i += 2;
            } else {
                out.write(c);
            }
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** For values the client encodes before the form encoding (kind_ids, a store page's keyword). */
    static String decodeAgain(String s) {
        for (int i = 0; i < 3 && s != null && ENCODED.matcher(s).find(); i++) {
            s = decode(s);
        }
        return s;
    }

    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    // ---------------------------------------------------------------- endpoints

    private Object api(String name, Map<String, String> p) {
        User u = user(p);
        switch (name) {
            // home and catalogue
            case "productRecomment": {
                List<Object> out = new ArrayList<>();
                for (Good g : goods.values()) {
                    out.add(goodsJson(g));
                }
                return out;
            }
            case "store": {
                List<Store> l = new ArrayList<>();
                for (Store st : sortedStores()) {
                    if (!"recommend".equals(p.get("type")) || st.recommend) {
                        l.add(st);
                    }
                }
                return storesJson(l);
            }
            case "advert_invoke_json":
            case "advert_web_url": {
                List<Object> out = new ArrayList<>();
                for (Advert a : adverts) {
                    if (String.valueOf(a.position).equals(p.get("id"))) {
                        if (name.equals("advert_invoke_json")) {
                            out.add(url(a.image));
                        } else {
                            Map<String, Object> m = new LinkedHashMap<>();
                            m.put("aid", a.aid);
                            m.put("title", a.title);
                            m.put("text", a.text);
                            m.put("image", url(a.image));
                            m.put("url", url(a.url));
                            out.add(m);
                        }
                    }
                }
                return out;
            }
            case "getGoodsClass":
                return catsJson(categories);
            case "hotsearch":
                return hotWords;
            case "brand": {
                List<Brand> l = new ArrayList<>(brands.values());
                l.sort(Comparator.comparing((Brand b) -> b.first_word).thenComparing(b -> b.name));
                List<Object> out = new ArrayList<>();
                for (Brand b : l) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", b.id);
                    m.put("name", b.name);
                    m.put("bound_img", url(b.logo));
                    m.put("first_word", b.first_word);
                    out.add(m);
                }
                return out;
            }

            // goods lists
            case "search": {
                String kw = decodeAgain(str(p, "keyword"));
                boolean byStore = "store".equals(p.get("type"));
                List<Good> l = new ArrayList<>();
                for (Good g : goods.values()) {
                    if (matches(byStore ? stores.get(g.store).name : g.name, kw)) {
                        l.add(g);
                    }
                }
                return goodsPage(l, p);
            }
            case "searchProduct":
            case "searchProducts": {
                List<Long> cats = new ArrayList<>();
                Cat root = catById.get(lng(p.get("gc_id")));
                if (root != null) {
                    collect(root, cats);
                }
                List<String> labels = new ArrayList<>();
                for (String seg : decodeAgain(str(p, "kind_ids")).split("\\|")) {
                    String label = seg.substring(seg.indexOf(',') + 1).trim();
                    if (!label.isEmpty()) {
                        labels.add(label);
                    }
                }
                Long areaId = lng(p.get("area_id"));
                List<Good> l = new ArrayList<>();
                for (Good g : goods.values()) {
                    if (cats.contains(g.gc)
                            && g.kinds.containsAll(labels)
                            && (areaId == null || within(stores.get(g.store).areaId, areaId))) {
                        l.add(g);
                    }
                }
                return goodsPage(ofBrands(l, p), p);
            }
            case "brand_goods": {
                List<Good> l = new ArrayList<>();
                for (Good g : goods.values()) {
                    if (String.valueOf(g.brand).equals(str(p, "id").trim())) {
                        l.add(g);
                    }
                }
                return goodsPage(l, p);
            }
            case "storesearch": {
                String kw = decodeAgain(str(p, "keyword")).trim();
                List<Store> l = new ArrayList<>();
                for (Store st : sortedStores()) {
                    if (st.name.equals(kw)) {
                        l.add(0, st);
                    } else if (matches(st.name, kw)) {
                        l.add(st);
                    }
                }
                return l.isEmpty() ? null : storesJson(l);
            }
            case "search2": {
                String kw = decodeAgain(str(p, "keyword"));
                String storeName = decodeAgain(str(p, "store_name")).trim();
                List<Good> l = new ArrayList<>();
                for (Good g : goods.values()) {
                    if (stores.get(g.store).name.equals(storeName) && matches(g.name, kw)) {
                        l.add(g);
                    }
                }
                return goodsPage(ofBrands(l, p), p);
            }

            // goods detail
            case "goodsSpecification": {
                Good g = good(p.get("goods_id"));
                List<Object> out = new ArrayList<>();
                for (Spec sp : g.specs) {
                    StringBuilder prop = new StringBuilder();
                    for (List<String> v : sp.values) {
                        prop.append(prop.length() > 0 ? ";" : "").append(v.get(0)).append(',').append(v.get(1));
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("specId", sp.specId);
                    m.put("specName", sp.specName);
                    m.put("specProperty", prop.toString());
                    out.add(m);
                }
                return out;
            }
            case "goods_evaluation_details": {
                Good g = good(p.get("goods_id"));
                List<Object[]> l = new ArrayList<>();
                for (Order o : orders) {
                    for (Line line : o.lines) {
                        if (line.goodsId == g.id && line.eval != null) {
                            l.add(new Object[]{o, line});
                        }
                    }
                }
                l.sort(Comparator.comparing((Object[] a) -> ((Line) a[1]).eval.date).reversed());
                List<Object> out = new ArrayList<>();
                for (Object[] a : l) {
                    out.add(evaluationJson((Order) a[0], (Line) a[1]));
                }
                return page(out, pageNo(p));
            }
            case "track_goods_save": {
                Good g = good(p.get("id"));
                if (u != null) {
                    List<Long> t = list(tracks, u.id);
                    t.remove(g.id);
                    t.add(0, g.id);
                }
                return null;
            }

            // cart and checkout
            case "shopCart": {
                List<Object> out = new ArrayList<>();
                if (u != null) {
                    for (CartLine c : cartOf(u)) {
                        Good g = goods.get(c.goodsId);
                        out.add(lineJson(c.gcId, g, c.count, c.specId, c.specInfo, g.price, g.transfee, false));
                    }
                }
                return out;
            }
            case "add_goods_cart": {
                need(u);
                Good g = good(p.get("goods_id"));
                Long storeId = lng(p.get("store_id"));
                if (storeId != null && storeId != g.store) {
                    throw new Fail(400, "goods not of that store");
                }
                int count = Math.max(1, intOr(p.get("count"), 1));
                String specId = normSpec(str(p, "gsp"));
                String specInfo = specInfo(g, specId);
                CartLine line = null;
                for (CartLine c : cartOf(u)) {
                    if (c.goodsId == g.id && c.specId.equals(specId)) {
                        line = c;
                    }
                }
                int total = count + (line == null ? 0 : line.count);
                if (total > g.inventory) {
                    throw new Fail(409, "库存不足");
                }
                if (line == null) {
                    line = new CartLine();
                    line.gcId = nextGcId++;
                    line.userId = u.id;
                    line.goodsId = g.id;
                    line.specId = specId;
                    line.specInfo = specInfo;
                    cart.add(line);
                }
                line.count = total;
                return Collections.singletonList(String.valueOf(cartOf(u).size()));
            }
            case "edit_goods_count": {
                need(u);
                CartLine line = cartLine(u, p.get("cart_id"));
                int count = Math.max(1, intOr(p.get("count"), 1));
                if (count > goods.get(line.goodsId).inventory) {
                    throw new Fail(409, "库存不足");
                }
                line.count = count;
                int total = 0;
                for (CartLine c : cartOf(u)) {
                    total += c.count;
                }
                return Collections.singletonList(String.valueOf(total));
            }
            case "delete_goods_cart": {
                need(u);
                List<String> ids = ids(p);
                for (CartLine c : cartOf(u)) {
                    if (ids.contains(String.valueOf(c.gcId))) {
                        cart.remove(c);
                    }
                }
                return Collections.singletonList(String.valueOf(cartOf(u).size()));
            }
            case "gcProductCount":
                return Collections.singletonList(String.valueOf(u == null ? 0 : cartOf(u).size()));
            case "query_load_area": {
                Store st = store(p.get("storeid"));
                if (st.delivery == null || st.delivery.isEmpty()) {
                    return null;
                }
                List<Object> out = new ArrayList<>();
                for (Delivery d : st.delivery) {
                    List<Object> bos = new ArrayList<>();
                    for (Long id : d.areaIds) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("areaId", id);
                        m.put("areaName", areaById.get(id).name);
                        bos.add(m);
                    }
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("areaInfo", d.areaInfo);
                    m.put("areaBos", bos);
                    out.add(m);
                }
                return out;
            }
            case "goods_cart3":
                return Collections.singletonList(createOrder(u, p).orderId);

            // addresses and areas
            case "account_getAreaChilds": {
                String parent = str(p, "parent_id").trim();
                List<Area> children;
                if (parent.isEmpty() || parent.equals("null") || parent.equals("0")) {
                    children = areas;
                } else {
                    Area a = areaById.get(lng(parent));
                    children = a == null ? null : a.children;
                }
                if (children == null || children.isEmpty()) {
                    return null;
                }
                List<Object> out = new ArrayList<>();
                for (Area a : children) {
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("id", a.id);
                    m.put("areaName", a.name);
                    out.add(m);
                }
                return out;
            }
            case "deliverAddress":
            case "defaultAddress": {
                List<Object> out = new ArrayList<>();
                if (u != null) {
                    for (Address a : addressesOf(u)) {
                        if (a.isDefault || name.equals("deliverAddress")) {
                            out.add(addressJson(a));
                        }
                    }
                }
                return out.isEmpty() ? null : out;
            }
            case "address_save":
                saveAddress(u, p);
                return null;
            case "address_del": {
                Address a = address(p.get("addressId"));
                if (u != null && a.userId != u.id) {
                    throw new Fail(403, "not your address");
                }
                addresses.remove(a);
                List<Address> rest = addressesOf(users.get(a.userId));
                if (a.isDefault && !rest.isEmpty()) {
                    rest.get(0).isDefault = true;
                }
                return null;
            }
            case "setDefaultAddress": {
                Address a = address(p.get("addressId"));
                if (u != null && a.userId != u.id) {
                    throw new Fail(403, "not your address");
                }
                for (Address other : addresses) {
                    if (other.userId == a.userId) {
                        other.isDefault = other == a;
                    }
                }
                return null;
            }

            // buyer orders
            case "getOrderAll":
                return buyerOrders(u, p, null);
            case "nopaymentorder":
                return buyerOrders(u, p, 10L);
            case "waitreceiveorderrevision":
                return buyerOrders(u, p, 30L);
            case "noevaluateorder":
                return buyerOrders(u, p, 40L);
            case "orderrevision":
            case "order":
                return buyerOrders(u, p, p.containsKey("order_status") ? lng(p.get("order_status")) : null);
            case "statusCount": {
                int[] n = new int[61];
                if (u != null) {
                    for (Order o : orders) {
                        if (o.userId == u.id && !o.hiddenBuyer) {
                            n[o.status]++;
                        }
                    }
                }
                return Arrays.asList("" + n[10], "" + n[20], "" + n[40], "" + n[30]);
            }
            case "orderCancel": {
                Order o = order(p, "orderId");
                if (!isBuyer(o, u) && !isSeller(o, u)) {
                    throw new Fail(403, "not your order");
                }
                move(o, 0, 10);
                for (Line l : o.lines) {
                    goods.get(l.goodsId).inventory += l.count;
                }
                return null;
            }
            case "orderDelete": {
                Order o = order(p, "orderId");
                if (o.status != 0 && o.status < 50) {
                    throw new Fail(409, "order still running");
                }
                if (isBuyer(o, u)) {
                    o.hiddenBuyer = true;
                } else if (isSeller(o, u)) {
                    o.hiddenSeller = true;
                } else {
                    throw new Fail(403, "not your order");
                }
                return null;
            }
            case "order_cofirm_save": {
                Order o = order(p, p.containsKey("id") ? "id" : "orderId");
                if (!isBuyer(o, u)) {
                    throw new Fail(403, "not your order");
                }
                move(o, 40, 20, 30);
                return null;
            }

            // evaluation
            case "order_goods_evaluation": {
                Order o = order(p, "orderId");
                if (isBuyer(o, u)) {
                    for (Line l : o.lines) {
                        if (String.valueOf(l.goodsId).equals(str(p, "goodsId").trim()) && l.eval != null) {
                            Map<String, Object> m = new LinkedHashMap<>();
                            m.put("evaluateInfo", l.eval.info);
                            m.put("evaluateBuyerVal", l.eval.val);
                            m.put("descriptionEvaluate", l.eval.desc);
                            m.put("serviceEvaluate", l.eval.service);
                            m.put("shipEvaluate", l.eval.ship);
                            return m;
                        }
                    }
                }
                return null;
            }
            case "order_evaluate_save":
                return evaluate(u, p);

            // seller orders
            case "sellerorders": {
                need(u);
                String st = str(p, "order_status").trim();
                Long want = st.equals("order_pay") ? Long.valueOf(20)
                        : st.equals("order_evaluate") ? Long.valueOf(50) : lng(st);
                List<Order> l = new ArrayList<>();
                for (Order o : orders) {
                    if (isSeller(o, u) && !o.hiddenSeller && (want == null || o.status == want)) {
                        l.add(o);
                    }
                }
                return ordersPage(l, p, false);
            }
            case "seller_deliver_goods": {
                Order o = order(p, "orderId");
                if (!isSeller(o, u)) {
                    throw new Fail(403, "not your store's order");
                }
                move(o, 30, 20);
                return null;
            }
            case "seller_evaluate_save": {
                Order o = order(p, "orderId");
                if (!isSeller(o, u)) {
                    throw new Fail(403, "not your store's order");
                }
                move(o, 60, 50);
                o.sellerVal = Math.max(-1, Math.min(1, intOr(p.get("evaluate_seller_val"), 1)));
                o.sellerInfo = str(p, "evaluate_info");
                o.sellerTime = now();
                return null;
            }

            // favourites and browse history
            case "favorite_goods": {
                List<Object> out = new ArrayList<>();
                if (u != null) {
                    for (Long id : list(favGoods, u.id)) {
                        out.add(goodsJson(goods.get(id)));
                    }
                }
                return out.isEmpty() ? null : out;
            }
            case "favorite_stores": {
                List<Object> out = new ArrayList<>();
                if (u != null) {
                    for (Long id : list(favStores, u.id)) {
                        Store st = stores.get(id);
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", st.id);
                        m.put("name", st.name);
                        m.put("bound_img", url(st.logo));
                        out.add(m);
                    }
                }
                return out.isEmpty() ? null : out;
            }
            case "add_goods_favorite":
                need(u);
                toggle(list(favGoods, u.id), good(p.get("id")).id);
                return null;
            case "add_store_favorite":
                need(u);
                toggle(list(favStores, u.id), store(p.get("storeId")).id);
                return null;
            case "track_goods": {
                List<Object> out = new ArrayList<>();
                if (u != null) {
                    for (Long id : list(tracks, u.id)) {
                        out.add(goodsJson(goods.get(id)));
                    }
                }
                return page(out, pageNo(p));
            }
            case "track_goods_delete":
                need(u);
                if (str(p, "id").trim().isEmpty()) {
                    list(tracks, u.id).clear();
                } else {
                    list(tracks, u.id).remove(good(p.get("id")).id);
                }
                return null;

            // account
            case "login": {
                User found = null;
                for (User x : users.values()) {
                    if (x.mobile.equals(str(p, "mobile").trim()) && x.password.equals(str(p, "password"))) {
                        found = x;
                    }
                }
                if (found != null && present(p.get("UID"))) {
                    found.uid = p.get("UID");
                }
                return found == null ? null : userJson(found);
            }
            case "registerFinish": {
                String mobile = str(p, "mobile").trim();
                String password = str(p, "password");
                if (!present(mobile) || password.isEmpty()) {
                    throw new Fail(400, "mobile and password required");
                }
                for (User x : users.values()) {
                    if (x.mobile.equals(mobile)) {
                        return null;
                    }
                }
                User n = new User();
                n.id = nextUserId++;
                n.mobile = mobile;
                n.password = password;
                n.role = "BUYER";
                n.head = "img/head" + n.id + ".png";
                n.uid = present(p.get("UID")) ? p.get("UID") : null;
                users.put(n.id, n);
                return userJson(n);
            }
            case "account_password_save": {
                need(u);
                if (!u.password.equals(str(p, "old_password"))) {
                    throw new Fail(403, "旧密码错误");
                }
                if (str(p, "new_password").isEmpty()) {
                    throw new Fail(400, "请输入新密码");
                }
                u.password = p.get("new_password");
                return null;
            }
            case "feedback_save": {
                need(u);
                if (str(p, "content").trim().isEmpty()) {
                    throw new Fail(400, "请输入反馈内容");
                }
                feedback.add(u.id + ": " + p.get("content"));
                return null;
            }
            case "forgotpassword": {
                if (str(p, "password").isEmpty()) {
                    throw new Fail(400, "请输入新密码");
                }
                for (User x : users.values()) {
                    if (x.mobile.equals(str(p, "mobile").trim())) {
                        x.password = p.get("password");
                        return null;
                    }
                }
                throw new Fail(404, "no such mobile");
            }

            // content
            case "articleView": {
                Article a = articles.get(lng(p.get("param")));
                if (a == null) {
                    throw new Fail(404, "no such article");
                }
                return Collections.singletonList(page(a.title, a.html.replace("{base}", basicUrl())));
            }
            default:
                throw new Fail(404, "no such call: " + name);
        }
    }

    /** The cart lines a request names: their gcIds, comma-separated, in "ids". */
    private static List<String> ids(Map<String, String> p) {
        return Arrays.asList(str(p, "ids").replace(" ", "").split(","));
    }

    /** goods_cart3: orders the named cart lines of the store; they leave the cart. */
    private Order createOrder(User u, Map<String, String> p) {
        need(u);
        Store st = store(p.get("storeId"));
        Address a = address(p.get("addrId"));
        if (a.userId != u.id) {
            throw new Fail(400, "not your address");
        }
        boolean served = st.delivery == null || st.delivery.isEmpty();
        for (Delivery d : served ? Collections.<Delivery>emptyList() : st.delivery) {
            served |= d.areaIds.contains(a.areaId);
        }
        if (!served) {
            throw new Fail(400, "当前地址不支持在配送区域");
        }
        List<CartLine> lines = new ArrayList<>();
        List<String> ids = ids(p);
        for (CartLine c : cartOf(u)) {
            if (goods.get(c.goodsId).store == st.id && ids.contains(String.valueOf(c.gcId))) {
                lines.add(c);
            }
        }
        if (lines.isEmpty()) {
            throw new Fail(400, "no cart lines of that store");
        }
        for (CartLine c : lines) {
            if (c.count > goods.get(c.goodsId).inventory) {
                throw new Fail(409, "库存不足");
            }
        }
        Order o = new Order();
        o.id = nextOrderId++;
        Date now = new Date();
        SimpleDateFormat f = new SimpleDateFormat("yyyyMMddHHmmss");
        o.orderId = f.format(now) + o.id;
        o.orderTime = now();
        o.userId = u.id;
        o.storeId = st.id;
        o.status = 10;
        o.receiver = a.trueName;
        o.mobile = a.mobile;
        o.addrInfo = areaText(a.areaId) + " " + a.areaInfo;
        o.remark = str(p, "orderRemark");
        o.lines = new ArrayList<>();
        for (CartLine c : lines) {
            Good g = goods.get(c.goodsId);
            Line l = new Line();
            l.gcId = c.gcId;
            l.goodsId = c.goodsId;
            l.count = c.count;
            l.specId = c.specId;
            l.specInfo = c.specInfo;
            l.price = g.price;
            l.transfee = g.transfee;
            o.lines.add(l);
            g.inventory -= c.count;
            cart.remove(c);
        }
        orders.add(o);
        return o;
    }

    private void saveAddress(User u, Map<String, String> p) {
        need(u);
        String trueName = str(p, "trueName").trim();
        String mobile = str(p, "mobile").trim();
        String areaInfo = str(p, "area_info").trim();
        Long areaId = lng(p.get("area_id"));
        if (!trueName.matches("[\\u4e00-\\u9fa5]+")) {
            throw new Fail(400, "收货人只能是中文");
        }
        if (!mobile.matches("1\\d{10}")) {
            throw new Fail(400, "请输入正确的手机号");
        }
        if (areaId == null || !areaById.containsKey(areaId)) {
            throw new Fail(400, "请填写收货地址");
        }
        if (areaInfo.isEmpty()) {
            throw new Fail(400, "请填写详细地址");
        }
        String id = str(p, "addressId").trim();
        Address a;
        if (lng(id) == null || lng(id) == 0) {
            a = new Address();
            a.id = nextAddressId++;
            a.userId = u.id;
            a.isDefault = addressesOf(u).isEmpty();
            addresses.add(a);
        } else {
            a = address(id);
            if (a.userId != u.id) {
                throw new Fail(403, "not your address");
            }
        }
        a.trueName = trueName;
        a.mobile = mobile;
        a.telephone = str(p, "telephone");
        a.zip = str(p, "zip");
        a.areaId = areaId;
        a.areaInfo = areaInfo;
        if ("default".equals(p.get("isDefault"))) {
            for (Address other : addressesOf(u)) {
                other.isDefault = other == a;
            }
        }
    }

    private Object evaluate(User u, Map<String, String> p) {
        Order o = order(p, "orderId");
        if (!isBuyer(o, u)) {
            throw new Fail(403, "not your order");
        }
        Line line = null;
        for (Line l : o.lines) {
            if (String.valueOf(l.gcId).equals(str(p, "goodsCartId").trim())) {
                line = l;
            }
        }
        if (line == null) {
            throw new Fail(404, "no such order line");
        }
        if (o.status != 40 && line.eval == null) {
            throw new Fail(409, "order not received yet");
        }
        String info = str(p, "evaluateInfo").trim();
        if (info.isEmpty() || info.length() > 100) {
            throw new Fail(400, "请填写评价信息");
        }
        if (line.eval == null) {
            line.eval = new Eval();
            line.eval.id = nextEvalId++;
        }
        line.eval.info = info;
        line.eval.val = Math.max(-1, Math.min(1, intOr(p.get("evaluateBuyerVal"), 1)));
        line.eval.desc = str(p, "descriptionEvaluate");
        line.eval.service = str(p, "serviceEvaluate");
        line.eval.ship = str(p, "shipEvaluate");
        line.eval.date = now();
        for (Line l : o.lines) {
            if (l.eval == null) {
                return null;
            }
        }
        if (o.status == 40) {
            o.status = 50;
        }
        return Collections.singletonList(o.orderId);
    }

    private Object buyerOrders(User u, Map<String, String> p, Long status) {
        List<Order> l = new ArrayList<>();
        if (u != null) {
            for (Order o : orders) {
                if (o.userId == u.id && !o.hiddenBuyer && (status == null || buyerStatus(o) == status)) {
                    l.add(o);
                }
            }
        }
        return ordersPage(l, p, true);
    }

    private Object ordersPage(List<Order> l, Map<String, String> p, boolean buyer) {
        l.sort(Comparator.comparingLong((Order o) -> o.id).reversed());
        List<Object> out = new ArrayList<>();
        for (Order o : l) {
            out.add(orderJson(o, buyer));
        }
        return page(out, pageNo(p));
    }

    /** Buyer screens know 0..50: a seller-evaluated order (60) is 已完成 (50) to the buyer. */
    private static int buyerStatus(Order o) {
        return o.status == 60 ? 50 : o.status;
    }

    private static void move(Order o, int to, int... from) {
        for (int f : from) {
            if (o.status == f) {
                o.status = to;
                return;
            }
        }
        throw new Fail(409, "order status is " + o.status);
    }

    private boolean isBuyer(Order o, User u) {
        return u != null && o.userId == u.id;
    }

    private boolean isSeller(Order o, User u) {
        return u != null && stores.get(o.storeId).owner == u.id;
    }

    // ---------------------------------------------------------------- HTML pages

    private String payPage(Map<String, String> p) {
        Order o = findOrder(str(p, "order_id").trim());
        if (o == null) {
            throw new Fail(404, "no such order");
        }
        // The page only reports the order's status: 10 shows unpaid, 0 shows cancelled, and any
        // other status shows paid. It changes nothing, so opening it never pays. Unlike the bank's
        // payment service, an order goes from 10 to 20 here only through markPaid.
        String state = o.status == 10 ? "未支付" : o.status == 0 ? "已取消" : "已支付";
        return page("订单支付", "<p>支付方式：" + esc(str(p, "payType")) + "</p><p>订单号：" + o.orderId
                + "</p><p>应付金额：￥" + total(o) + "</p><p>支付状态：" + state
                + "</p><p>这是银行支付服务的替身页面，本机不受理付款。</p>");
    }

    private String advertPage(Map<String, String> p) {
        for (Advert a : adverts) {
            if (String.valueOf(a.aid).equals(str(p, "aid").trim())) {
                return page(a.title, "<img src=\"" + url(a.image) + "\"/><p>" + esc(a.text) + "</p>");
            }
        }
        throw new Fail(404, "no such advert");
    }

    private static String page(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h3>" + esc(title) + "</h3>" + body + "</body></html>";
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    // ---------------------------------------------------------------- JSON shapes

    private Map<String, Object> goodsJson(Good g) {
        Store st = stores.get(g.store);
        Brand b = brands.get(g.brand);
        int concern = 0;
        for (List<Long> f : favGoods.values()) {
            concern += f.contains(g.id) ? 1 : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", g.id);
        m.put("goods_name", g.name);
        m.put("img_head", url(img(g)));
        m.put("store_price", money(g.price));
        m.put("goods_price", money(g.marketPrice));
        m.put("goods_salenum", String.valueOf(g.salenum));
        m.put("goods_inventory", String.valueOf(g.inventory));
        m.put("goods_transfee", String.valueOf(g.transfee));
        m.put("goods_store_id", String.valueOf(st.id));
        m.put("goods_store_name", st.name);
        m.put("goods_brand_id", b == null ? "" : String.valueOf(b.id));
        m.put("goods_brand_name", b == null ? "" : b.name);
        m.put("flag", String.valueOf(g.recommend));
        m.put("goods_details", g.details);
        m.put("goods_photos", Arrays.asList(url(img(g)), url("img/goods" + g.id + "_2.png")));
        m.put("createtime", g.createtime);
        m.put("disabled", "false");
        m.put("goods_fee", "");
        m.put("goods_serial", "");
        m.put("goods_weight", "");
        m.put("goods_seller_time", "");
        m.put("goods_main_photo_id", "");
        m.put("goods_concern", String.valueOf(concern));
        return m;
    }

    /** The goods of the brands brand_ids names ("|id,name|id,name"); all of them when it names none. */
    private static List<Good> ofBrands(List<Good> l, Map<String, String> p) {
        List<String> brandIds = new ArrayList<>();
        for (String seg : decodeAgain(str(p, "brand_ids")).split("\\|")) {
            if (!seg.trim().isEmpty()) {
                brandIds.add(seg.split(",")[0].trim());
            }
        }
        List<Good> in = new ArrayList<>();
        for (Good g : l) {
            if (brandIds.isEmpty() || brandIds.contains(String.valueOf(g.brand))) {
                in.add(g);
            }
        }
        return in;
    }

    private Object goodsPage(List<Good> l, Map<String, String> p) {
        Double lo = dbl(p.get("store_price_begin"));
        Double hi = dbl(p.get("store_price_end"));
        List<Good> in = new ArrayList<>();
        for (Good g : l) {
            if ((lo == null || g.price >= lo) && (hi == null || g.price <= hi)) {
                in.add(g);
            }
        }
        String by = str(p, "orderBy");
        Comparator<Good> c = by.equals("goods_salenum") ? Comparator.comparingInt((Good g) -> g.salenum)
                : by.equals("store_price") ? Comparator.comparingDouble((Good g) -> g.price)
                : Comparator.comparing((Good g) -> g.createtime);
        c = c.thenComparingLong(g -> g.id);
        in.sort("desc".equalsIgnoreCase(str(p, "orderType").trim()) ? c.reversed() : c);
        List<Object> out = new ArrayList<>();
        for (Good g : in) {
            out.add(goodsJson(g));
        }
        return page(out, pageNo(p));
    }

    /** By pinyin initial (first_word), as the A–Z lists need. */
    private List<Store> sortedStores() {
        List<Store> l = new ArrayList<>(stores.values());
        l.sort(Comparator.comparing((Store s) -> s.first_word).thenComparing(s -> s.name));
        return l;
    }

    /** Store rows (StoreSearchBO, also read as Bound), in the order given. */
    private List<Object> storesJson(List<Store> l) {
        List<Object> out = new ArrayList<>();
        for (Store st : l) {
            int fans = 0;
            for (List<Long> f : favStores.values()) {
                fans += f.contains(st.id) ? 1 : 0;
            }
            int all = 0;
            int good = 0;
            for (Order o : orders) {
                for (Line line : o.lines) {
                    if (o.storeId == st.id && line.eval != null) {
                        all++;
                        good += line.eval.val == 1 ? 1 : 0;
                    }
                }
            }
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", st.id);
            m.put("name", st.name);
            m.put("bound_img", url(st.logo));
            m.put("createtime", st.createtime);
            m.put("favorite_count", fans);
            m.put("store_evaluate1", all == 0 ? BigDecimal.ONE
                    : BigDecimal.valueOf(good).divide(BigDecimal.valueOf(all), 2, RoundingMode.HALF_UP));
            m.put("first_word", st.first_word);
            m.put("categoty_id", "");
            m.put("disabled", "false");
            m.put("isConcern", false);
            out.add(m);
        }
        return out;
    }

    private List<Object> catsJson(List<Cat> l) {
        List<Object> out = new ArrayList<>();
        for (Cat c : l) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", c.id);
            m.put("className", c.className);
            m.put("children", catsJson(c.children == null ? Collections.<Cat>emptyList() : c.children));
            out.add(m);
        }
        return out;
    }

    /** A cart line or an order line (shopBean). */
    private Map<String, Object> lineJson(long gcId, Good g, int count, String specId, String specInfo,
            double price, int transfee, boolean remarks) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("gcId", gcId);
        m.put("shopId", g.id);
        m.put("storeId", g.store);
        m.put("storeName", stores.get(g.store).name);
        m.put("shopName", g.name);
        m.put("shopPicture", url(img(g)));
        m.put("shopDescription", specInfo);
        m.put("store_price", price);
        m.put("shopPrice", price);
        m.put("shopNumber", count);
        m.put("goods_transfee", transfee == 0 ? null : String.valueOf(transfee));
        m.put("spec_id", specId);
        m.put("spec_info", specInfo);
        m.put("goods_inventory", g.inventory);
        m.put("isChoosed", false);
        m.put("isRemarks", remarks);
        return m;
    }

    private Map<String, Object> orderJson(Order o, boolean buyer) {
        List<Object> lines = new ArrayList<>();
        for (Line l : o.lines) {
            lines.add(lineJson(l.gcId, goods.get(l.goodsId), l.count, l.specId, l.specInfo, l.price, l.transfee,
                    l.eval != null));
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", o.id);
        m.put("orderId", o.orderId);
        m.put("orderStatus", buyer ? buyerStatus(o) : o.status);
        m.put("totalPrice", total(o));
        m.put("orderTime", o.orderTime);
        m.put("userName", o.receiver);
        m.put("mobileNo", o.mobile);
        m.put("addrInfo", o.addrInfo);
        m.put("goodsCart", lines);
        return m;
    }

    private Map<String, Object> evaluationJson(Order o, Line l) {
        User buyer = users.get(o.userId);
        int credit = 0;
        for (Order x : orders) {
            credit += x.userId == buyer.id && x.sellerVal != null ? 50 * x.sellerVal : 0;
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", l.eval.id);
        m.put("evaluate_goods_id", l.goodsId);
        m.put("of_id", o.id);
        m.put("evaluate_user_id", buyer.id);
        m.put("evaluate_user_name", buyer.mobile);
        m.put("evaluate_user_headimg", url(buyer.head));
        m.put("evaluate_user_credit", Math.max(0, credit));
        m.put("evaluate_info", l.eval.info);
        m.put("evaluate_date", l.eval.date);
        m.put("core", l.eval.val);
        m.put("goods_spec", l.specInfo);
        m.put("evaluate_seller_info", o.sellerInfo);
        m.put("evaluate_seller_time", o.sellerTime);
        m.put("evaluate_seller_user_id", stores.get(o.storeId).owner);
        return m;
    }

    private Map<String, Object> addressJson(Address a) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", a.id);
        m.put("user_id", a.userId);
        m.put("trueName", a.trueName);
        m.put("mobile", a.mobile);
        m.put("telephone", a.telephone);
        m.put("zip", a.zip);
        m.put("areaId", a.areaId);
        m.put("provinceCityCounty", areaText(a.areaId));
        m.put("area_info", a.areaInfo);
        m.put("defaultAddress", a.isDefault ? 1 : 0);
        return m;
    }

    private Map<String, Object> userJson(User x) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", x.id);
        m.put("userName", x.mobile);
        m.put("head_url", url(x.head));
        m.put("userRole", x.role);
        return m;
    }

    // ---------------------------------------------------------------- lookups and helpers

    private User user(Map<String, String> p) {
        for (String k : new String[]{"userId", "user", "userid"}) {
            if (present(p.get(k))) {
                Long id = lng(p.get(k));
                return id == null ? null : users.get(id);
            }
        }
        return null;
    }

    private static void need(User u) {
        if (u == null) {
            throw new Fail(403, "not logged in");
        }
    }

    private Good good(String id) {
        Good g = goods.get(lng(id));
        if (g == null) {
            throw new Fail(404, "no such goods");
        }
        return g;
    }

    private Store store(String id) {
        Store st = stores.get(lng(id));
        if (st == null) {
            throw new Fail(404, "no such store");
        }
        return st;
    }

    private Address address(String id) {
        for (Address a : addresses) {
            if (Long.valueOf(a.id).equals(lng(id))) {
                return a;
            }
        }
        throw new Fail(404, "no such address");
    }

    private List<Address> addressesOf(User u) {
        List<Address> l = new ArrayList<>();
        for (Address a : addresses) {
            if (a.userId == u.id) {
                l.add(a);
            }
        }
        l.sort(Comparator.comparing((Address a) -> !a.isDefault));
        return l;
    }

    private List<CartLine> cartOf(User u) {
        List<CartLine> l = new ArrayList<>();
        for (CartLine c : cart) {
            if (c.userId == u.id) {
                l.add(c);
            }
        }
        return l;
    }

    private CartLine cartLine(User u, String id) {
        for (CartLine c : cartOf(u)) {
            if (Long.valueOf(c.gcId).equals(lng(id))) {
                return c;
            }
        }
        throw new Fail(404, "no such cart line");
    }

    /** By order number, or by numeric id (callers send either). */
    private Order findOrder(String ref) {
        for (Order o : orders) {
            if (o.orderId.equals(ref)) {
                return o;
            }
        }
        for (Order o : orders) {
            if (Long.valueOf(o.id).equals(lng(ref))) {
                return o;
            }
        }
        return null;
    }

    private Order order(Map<String, String> p, String key) {
        Order o = findOrder(str(p, key).trim());
        if (o == null) {
            throw new Fail(404, "no such order");
        }
        return o;
    }

    private BigDecimal total(Order o) {
        BigDecimal t = BigDecimal.ZERO;
        for (Line l : o.lines) {
            t = t.add(BigDecimal.valueOf(l.price).multiply(BigDecimal.valueOf(l.count)))
                    .add(BigDecimal.valueOf(l.transfee));
        }
        return t.setScale(2, RoundingMode.HALF_UP);
    }

    /** " 11, 21," → "11,21": the spec value ids, trimmed, without empty ones (specInfo refuses unknown ids). */
    private static String normSpec(String gsp) {
        StringBuilder b = new StringBuilder();
        for (String id : gsp.split(",")) {
            if (!id.trim().isEmpty()) {
                b.append(b.length() > 0 ? "," : "").append(id.trim());
            }
        }
        return b.toString();
    }

    private static String specInfo(Good g, String specId) {
        List<String> ids = specId.isEmpty() ? Collections.<String>emptyList() : Arrays.asList(specId.split(","));
        StringBuilder b = new StringBuilder();
        int found = 0;
        for (Spec sp : g.specs) {
            for (List<String> v : sp.values) {
                if (ids.contains(v.get(0))) {
                    b.append(b.length() > 0 ? " " : "").append(sp.specName).append(':').append(v.get(1));
                    found++;
                }
            }
        }
        if (found != ids.size()) {
            throw new Fail(400, "unknown spec value");
        }
        return b.toString();
    }

    private void collect(Cat c, List<Long> out) {
        out.add(c.id);
        if (c.children != null) {
            for (Cat child : c.children) {
                collect(child, out);
            }
        }
    }

    private boolean within(Long areaId, long ancestor) {
        for (Long a = areaId; a != null; a = areaParent.get(a)) {
            if (a == ancestor) {
                return true;
            }
        }
        return false;
    }

    /** "河南省郑州市金水区" (names from the top of the tree down to the area). */
    private String areaText(long areaId) {
        StringBuilder b = new StringBuilder();
        for (Long a = areaId; a != null; a = areaParent.get(a)) {
            b.insert(0, areaById.get(a).name);
        }
        return b.toString();
    }

    private static String img(Good g) {
        return g.img != null ? g.img : "img/goods" + g.id + ".png";
    }

    private String url(String s) {
        return s == null || s.startsWith("http") ? s : basicUrl() + s;
    }

    private static String money(double d) {
        return BigDecimal.valueOf(d).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }

    private static String now() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date());
    }

    /** Page n (from 1) of PAGE_SIZE; an empty first page is [], a page past the end is null. */
    private static Object page(List<Object> all, int n) {
        int from = (n - 1) * PAGE_SIZE;
        if (from >= all.size()) {
            return n == 1 ? new ArrayList<>() : null;
        }
        return new ArrayList<>(all.subList(from, Math.min(all.size(), from + PAGE_SIZE)));
    }

    private static int pageNo(Map<String, String> p) {
        return Math.max(1, intOr(p.containsKey("currentPage") ? p.get("currentPage") : p.get("page"), 1));
    }

    private static boolean matches(String text, String keyword) {
        String k = keyword.trim();
        return k.isEmpty() || k.equals("%") || text.contains(k);
    }

    private static <T> List<T> list(Map<Long, List<T>> m, long key) {
        List<T> l = m.get(key);
        if (l == null) {
            l = new ArrayList<>();
            m.put(key, l);
        }
        return l;
    }

    private static void toggle(List<Long> l, long id) {
        if (!l.remove(Long.valueOf(id))) {
            l.add(0, id);
        }
    }

    private static boolean present(String v) {
        return v != null && !v.trim().isEmpty() && !v.trim().equals("null");
    }

    private static String str(Map<String, String> p, String k) {
        String v = p.get(k);
        return v == null ? "" : v;
    }

    private static Long lng(String v) {
        try {
            return v == null ? null : Long.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int intOr(String v, int def) {
        try {
            return v == null ? def : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static Double dbl(String v) {
        try {
            return v == null || v.trim().isEmpty() ? null : Double.valueOf(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A plain grey PNG, written by hand (no java.awt). */
    private static byte[] png(int w, int h) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < h; y++) {
            raw.write(0);
            for (int x = 0; x < w * 3; x++) {
                raw.write(0xCC);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) {
            z.write(buf, 0, d.deflate(buf));
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        ByteBuffer ihdr = ByteBuffer.allocate(13).putInt(w).putInt(h).put((byte) 8).put((byte) 2)
                .put((byte) 0).put((byte) 0).put((byte) 0);
        chunk(out, "IHDR", ihdr.array());
        chunk(out, "IDAT", z.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(t, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }

    // ---------------------------------------------------------------- seed and state types

    private void loadSeed() throws IOException {
        InputStream in = MallServer.class.getResourceAsStream("seed.json");
        if (in == null) {
            in = Files.newInputStream(Paths.get("stubs/server/resources/mallserver/seed.json"));
        }
        Seed seed;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            seed = GSON.fromJson(r, Seed.class);
        }
        for (User x : seed.users) {
            users.put(x.id, x);
        }
        for (Store x : seed.stores) {
            stores.put(x.id, x);
        }
        for (Brand x : seed.brands) {
            brands.put(x.id, x);
        }
        for (Good x : seed.goods) {
            if (x.kinds == null) {
                x.kinds = new ArrayList<>();
            }
            if (x.specs == null) {
                x.specs = new ArrayList<>();
            }
            goods.put(x.id, x);
        }
        categories = seed.categories;
        for (Cat c : categories) {
            indexCat(c);
        }
        areas = seed.areas;
        for (Area a : areas) {
            indexArea(a, null);
        }
        hotWords = seed.hotWords;
        adverts = seed.adverts;
        for (Article a : seed.articles) {
            articles.put(a.id, a);
        }
        addresses.addAll(seed.addresses);
        orders.addAll(seed.orders);
        nextUserId = 1 + Collections.max(users.keySet());
        nextAddressId = 1;
        for (Address a : addresses) {
            nextAddressId = Math.max(nextAddressId, a.id + 1);
        }
        nextOrderId = 1;
        nextGcId = 5001;
        nextEvalId = 1;
        for (Order o : orders) {
            nextOrderId = Math.max(nextOrderId, o.id + 1);
            for (Line l : o.lines) {
                nextGcId = Math.max(nextGcId, l.gcId + 1);
                nextEvalId = l.eval == null ? nextEvalId : Math.max(nextEvalId, l.eval.id + 1);
            }
        }
    }

    private void indexCat(Cat c) {
        catById.put(c.id, c);
        if (c.children != null) {
            for (Cat child : c.children) {
                indexCat(child);
            }
        }
    }

    private void indexArea(Area a, Long parent) {
        areaById.put(a.id, a);
        if (parent != null) {
            areaParent.put(a.id, parent);
        }
        if (a.children != null) {
            for (Area child : a.children) {
                indexArea(child, a.id);
            }
        }
    }

    static class Seed {
        List<User> users;
        List<Store> stores;
        List<Brand> brands;
        List<Cat> categories;
        List<Good> goods;
        List<Area> areas;
        List<String> hotWords;
        List<Advert> adverts;
        List<Article> articles;
        List<Address> addresses;
        List<Order> orders;
    }

    static class User {
        long id;
        String mobile, password, role, head, uid;
    }

    static class Store {
        long id, owner, areaId;
        String name, first_word, logo, createtime;
        boolean recommend;
        List<Delivery> delivery;
    }

    static class Delivery {
        String areaInfo;
        List<Long> areaIds;
    }

    static class Brand {
        long id;
        String name, first_word, logo;
    }

    static class Cat {
        long id;
        String className;
        List<Cat> children;
    }

    static class Good {
        long id, gc, store, brand;
        String name, createtime, details, img;
        double price, marketPrice;
        int salenum, inventory, transfee;
        boolean recommend;
        List<String> kinds;
        List<Spec> specs;
    }

    static class Spec {
        String specId, specName;
        List<List<String>> values;
    }

    static class Area {
        long id;
        String name;
        List<Area> children;
    }

    static class Address {
        long id, userId, areaId;
        String trueName, mobile, telephone, zip, areaInfo;
        boolean isDefault;
    }

    static class CartLine {
        long gcId, userId, goodsId;
        int count;
        String specId, specInfo;
    }

    static class Order {
        long id, userId, storeId;
        String orderId, orderTime, receiver, mobile, addrInfo, remark, sellerInfo, sellerTime;
        int status;
        boolean hiddenBuyer, hiddenSeller;
        Integer sellerVal;
        List<Line> lines;
    }

    static class Line {
        long gcId, goodsId;
        int count, transfee;
        String specId, specInfo;
        double price;
        Eval eval;
    }

    static class Eval {
        long id;
        int val;
        String info, date, desc, service, ship;
    }

    static class Advert {
        long aid, position;
        String title, text, image, url;
    }

    static class Article {
        long id;
        String title, html;
    }
}
