/*
 * Stand-in for the app's backend (https://app-server.example/api/): the in-memory store and the rules of every
 * endpoint the app calls (users, verify codes, addresses, orders, freight, uploads, config). Written from the
 * app's callers (BaseApi and the beans it parses). Tests read and steer it through the public members below.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Store {
    public static final int PAGE_SIZE = 10;
    /** Status values, as in com.app.lib.constant.OrderStatus. */
    public static final String TO_CONFIRM = "0", TO_PAY = "1", TO_DELIVER = "2", IN_TRANSIT = "3",
            RECEIVED = "4", COMPLETED = "5", DRIVER_TO_CONFIRM = "6", PICKING_UP = "7", TO_DELIVERY = "8",
            REJECTED = "-2", CANCELED = "-1", ALL = "9";
    static final String[] STATUSES = {"0", "1", "2", "3", "4", "5", "6", "7", "8", "-2", "-1"};
    static final String HOST = "https://app-server.example/";

    public static class User {
        public int id;
        public String mobile = "", nickname = "", avatar = "", residual_integral = "0.00", code = "";
        public int is_auth;
        public transient String password = "", realname = "", bind_id_numb = "";
    }

    public static class Address {
        public int id, type, status;
        public String name = "", mobile = "", province_id = "", province = "", city_id = "", city = "",
                district_id = "", district = "", address = "";
        public double latitude, longitude;
        public transient int uid;
    }

    public static class Merchant {
        public String merchname = "中港物流", service_phone = "4000000000";
    }

    public static class Order {
        public int id, paytype, receipt, is_invoice, is_make_invoice, safe, bargaining, th_status, sh_status,
                pay_status, warehousing, customer_star, logistics_owner_star, delivery_driver_id, merchid = 1;
        public String ordersn = "", status = TO_CONFIRM, close_reason = "",
                zhpro = "", zhcity = "", zharea = "", zhproCode = "", zhcityCode = "", zhareaCode = "",
                zhaddr = "", zhuser = "", zhmobile = "",
                xhpro = "", xhcity = "", xharea = "", xhproCode = "", xhcityCode = "", xhareaCode = "",
                xhaddr = "", xhuser = "", xhmobile = "",
                zhtime = "", cargo_information = "", cargo_name = "", cargo_packing = "", service = "", remark = "",
                hz_receipt = "", wl_receipt = "", distance = "0", customer_comments = "", logistics_owner_comments = "",
                created_at = "", updated_at = "", pay_time = "", send_time = "", warehousing_time = "",
                collect_time = "", finish_time = "";
        public float weight, cube, total_price, baseprice, thprice, shprice, fpprice, online_payment_price;
        public List<String> orderLog = new ArrayList<>();
        public Merchant merch_user = new Merchant();
        public String merchname = merch_user.merchname, mobile = merch_user.service_phone;
        public transient int uid;
    }

    /** A failure reply: envelope code and message. */
    static class Fail extends RuntimeException {
        final int code;

        Fail(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** One reply: HTTP status, content type, body and extra headers. */
    public static class Reply {
        public int http = 200;
        public String type = "application/json; charset=utf-8";
        public byte[] body;
        String message = "success";
        public final Map<String, String> headers = new LinkedHashMap<>();
    }

    /** Last verify code sent per mobile (no SMS here: tests read it from this map). */
    public final Map<String, String> codes = new HashMap<>();
    public final Map<Integer, User> users = new LinkedHashMap<>();
    /** Access token -> user id, for logged-in sessions. */
    public final Map<String, Integer> tokens = new HashMap<>();
    public final Map<Integer, Address> addresses = new LinkedHashMap<>();
    public final Map<Integer, Order> orders = new LinkedHashMap<>();
    /** Area id -> name, learned from submitted addresses (orders carry only the ids). */
    public final Map<String, String> areaNames = new HashMap<>();
    /** Stored files by path under /storage/, with their content types. */
    public final Map<String, byte[]> files = new HashMap<>();
    public final Map<String, String> fileTypes = new HashMap<>();
    public final List<String> suggestions = new ArrayList<>();
    /** data.version.android of public/get-basic-config; hz_apk_ver "" means no update. */
    public final Map<String, Object> apk = new LinkedHashMap<>();

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private int nextUser, nextAddress, nextOrder, nextFile;

    public Store() {
        reset();
    }

    /** Empties the store and puts back the default config and banners. */
    public synchronized void reset() {
        codes.clear(); users.clear(); tokens.clear(); addresses.clear(); orders.clear(); areaNames.clear();
        files.clear(); fileTypes.clear(); suggestions.clear();
        nextUser = nextAddress = nextOrder = nextFile = 0;
        setApkVersion("", 0, "");
        byte[] png = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAIAAACQd1PeAAAADElEQVR4nGNgYPgPAAEDAQAIicLsAAAAAElFTkSuQmCC");
        for (int i = 1; i <= 3; i++) {
            files.put("banner/" + i + ".png", png);
            fileTypes.put("banner/" + i + ".png", "image/png");
        }
    }

    // ---------------------------------------------------------------- test API

    /** The last verify code sent to this mobile, or null. */
    public synchronized String verifyCode(String mobile) {
        return codes.get(mobile);
    }

    /** Adds a registered user and returns its id. */
    public synchronized int addUser(String mobile, String password, String nickname) {
        User u = new User();
        u.id = ++nextUser;
        u.mobile = mobile;
        u.password = password;
        u.nickname = nickname;
        users.put(u.id, u);
        return u.id;
    }

    /** Adds an address of the user (type 1 sender, 2 receiver; status 1 = default) and returns its id. */
    public synchronized int addAddress(int uid, int type, String name, String mobile, String province,
                                       String city, String district, String address, double lat, double lng,
                                       int status) {
        Map<String, String> p = new HashMap<>();
        p.put("name", name); p.put("mobile", mobile); p.put("address", address);
        p.put("province", "p-" + province); p.put("province_name", province);
        p.put("city", "c-" + city); p.put("city_name", city);
        p.put("district", "d-" + district); p.put("district_name", district);
        p.put("type", "" + type); p.put("latitude", "" + lat); p.put("longitude", "" + lng); p.put("status", "" + status);
        return saveAddress(users.get(uid), p, 0).id;
    }

    /** Adds a complete sample order of the user (Guangzhou -> Shanghai, online pay) in the given status. */
    public synchronized Order addOrder(int uid, String status) {
        Map<String, String> p = new HashMap<>();
        String[][] parts = {{"zh", "张三", "13800000001", "440000", "广东省", "440100", "广州市", "440106", "天河区", "体育西路1号"},
                {"xh", "李四", "13800000002", "310000", "上海市", "310100", "上海市", "310115", "浦东新区", "世纪大道100号"}};
        for (String[] s : parts) {
            p.put(s[0] + "user", s[1]); p.put(s[0] + "mobile", s[2]); p.put(s[0] + "pro", s[3]); p.put(s[0] + "city", s[5]);
            p.put(s[0] + "area", s[7]); p.put(s[0] + "addr", s[9]);
            areaNames.put(s[3], s[4]); areaNames.put(s[5], s[6]); areaNames.put(s[7], s[8]);
        }
        p.put("cargo_information", "日用品"); p.put("cargo_name", "日用品"); p.put("cargo_packing", "纸箱");
        p.put("weight", "100"); p.put("volume", "1"); p.put("zhtime", "2024-01-01 09:00"); p.put("paytype", "5");
        p.put("distance", "1213.4");
        Order o = new Order();
        o.id = ++nextOrder;
        o.uid = users.get(uid).id;
        o.ordersn = "WL" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", o.id);
        o.created_at = now();
        fillOrder(o, p);
        o.status = status;
        orders.put(o.id, o);
        return o;
    }

    /** The order with this id, or null (tests may set any field on it). */
    public synchronized Order order(int oid) {
        return orders.get(oid);
    }

    /** A carrier or platform step (accept, pick up, deliver, reject...): sets the order's status. */
    public synchronized void setStatus(int oid, String status) {
        Order o = orders.get(oid);
        o.status = status;
        o.updated_at = now();
        if (IN_TRANSIT.equals(status)) o.send_time = now();
        if (RECEIVED.equals(status)) o.collect_time = now();
    }

    /** A payment confirmed by the payment service: the order is paid and waits for delivery. */
    public synchronized void markPaid(int oid) {
        Order o = orders.get(oid);
        o.pay_status = 1;
        o.pay_time = now();
        o.status = TO_DELIVER;
    }

    /** The Android version that public/get-basic-config announces (force 1 = forced update). */
    public synchronized void setApkVersion(String version, int force, String url) {
        apk.put("hz_apk_ver", version);
        apk.put("hz_apk_force", force);
        apk.put("hz_apk_url", url);
        apk.put("hz_apk_des", version.isEmpty() ? "" : "新版本 " + version);
        apk.put("wl_apk_ver", "");
        apk.put("wl_apk_url", "");
        apk.put("wl_apk_force", 0);
        apk.put("wl_apk_des", "");
    }

    // ---------------------------------------------------------------- dispatch

    /** Answers one API call; route is the path after /api/, p the query and form parameters. */
    public synchronized Reply call(String route, Map<String, String> p, String fileType, byte[] file) {
        Reply r = new Reply();
        try {
            Object data = route(route, p, fileType, file, r);
            if (data instanceof Reply) return (Reply) data;
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", 200);
            env.put("message", r.message);
            if (data != null) env.put("data", data);
            r.body = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        } catch (Fail f) {
            Map<String, Object> env = new LinkedHashMap<>();
            env.put("code", f.code);
            env.put("message", f.getMessage());
            r.headers.clear();
            r.body = gson.toJson(env).getBytes(StandardCharsets.UTF_8);
        }
        return r;
    }

    private Object route(String route, Map<String, String> p, String fileType, byte[] file, Reply r) {
        User me;
        Order o;
        switch (route) {
            // ------------------------------------------------ public
            case "public/get-basic-config": {
                Map<String, Object> version = new LinkedHashMap<>();
                version.put("android", apk);
                return Collections.singletonMap("version", version);
            }
            case "public/verify-code": {
                String mobile = p.getOrDefault("mobile", "");
                if (!mobile.matches("1\\d{10}")) throw new Fail(400, "请输入正确的手机号");
                boolean registered = byMobile(mobile) != null;
                if ("1".equals(p.get("type")) && registered) throw new Fail(403, "该手机号已注册");
                if (!"1".equals(p.get("type")) && !registered) throw new Fail(404, "该手机号未注册");
                codes.put(mobile, String.format("%06d", random.nextInt(1000000)));
                return msg(r, "验证码已发送", null);
            }
            case "public/upload": {
                if (file == null || file.length == 0) throw new Fail(400, "请选择要上传的图片");
                String ext = fileType != null && fileType.contains("png") ? ".png" : ".jpg";
                String path = "uploads/" + (++nextFile) + ext;
                files.put(path, file);
                fileTypes.put(path, fileType == null ? "image/jpeg" : fileType);
                return Collections.singletonMap("url", path);
            }
            case "public/licheng":
                return html(r, "里程计算", "<p>运费估算：起步 10 元 + 每公里 0.8 元 + 每单位重量 0.5 元 + 每立方 30 元；"
                        + "上门取货、送货上门各 20 元；开发票另加 6%。</p>");
            case "public/get-agreement": {
                String aid = p.getOrDefault("aid", "1");
                String title = "1".equals(aid) ? "物流服务协议" : "2".equals(aid) ? "隐私政策" : "协议 " + aid;
                return html(r, title, "<p>" + title + "：下单即表示您同意按本平台规则托运货物。</p>");
            }
            // ------------------------------------------------ member
            case "member/register": {
                String mobile = need(p, "mobile", "请输入手机号");
                if (byMobile(mobile) != null) throw new Fail(403, "该手机号已注册");
                checkCode(mobile, p.get("verifycode"));
                int id = addUser(mobile, need(p, "password", "请输入密码"), mobile);
                User u = users.get(id);
                u.realname = p.getOrDefault("realname", "");
                u.bind_id_numb = p.getOrDefault("bind_id_numb", "");
                u.is_auth = u.bind_id_numb.isEmpty() ? 0 : 1;
                u.code = p.getOrDefault("code", "");
                return msg(r, "注册成功", u);
            }
            case "member/login": {
                User u = byMobile(p.getOrDefault("username", ""));
                if (u == null || !u.password.equals(p.get("password"))) throw new Fail(401, "用户名或密码错误");
                String token = UUID.randomUUID().toString().replace("-", "");
                tokens.put(token, u.id);
                r.headers.put("Access-Token", token);
                r.headers.put("Set-Cookie", "SESSIONID=" + token + "; Path=/; HttpOnly");
                return msg(r, "登录成功", u);
            }
            case "member/logout": {
                User u = byMobile(p.getOrDefault("username", ""));
                if (u == null) throw new Fail(401, "用户不存在");
                tokens.values().removeAll(Collections.singleton(u.id));
                return msg(r, "已退出登录", null);
            }
            case "member/change-password": {
                User u = byMobile(p.getOrDefault("mobile", ""));
                if (u == null) throw new Fail(404, "该手机号未注册");
                String password = need(p, "password", "请输入新密码");
                checkCode(u.mobile, p.get("verifycode"));
                u.password = password;
                return msg(r, "密码修改成功", null);
            }
            case "member/change-info": {
                User u = byMobile(p.getOrDefault("mobile", ""));
                if (u == null) throw new Fail(401, "用户不存在");
                if (!p.containsKey("avatar") && !p.containsKey("nickname")) throw new Fail(400, "没有要修改的信息");
                if (p.containsKey("avatar")) u.avatar = p.get("avatar");
                if (p.containsKey("nickname")) u.nickname = need(p, "nickname", "昵称不能为空");
                return msg(r, "修改成功", null);
            }
            case "member/get-info":
                return me(p);
            case "member/set-invite-code": {
                me = me(p);
                String code = need(p, "code", "请输入邀请码");
                if ("0".equals(code)) throw new Fail(400, "邀请码无效");
                if (!me.code.isEmpty() && !"0".equals(me.code)) throw new Fail(403, "已填写过邀请码");
                me.code = code;
                return msg(r, "邀请码已保存", null);
            }
            case "member/suggestions":
                me = me(p);
                suggestions.add(me.id + ": " + need(p, "content", "请输入反馈内容"));
                return msg(r, "提交成功", null);
            case "member/get-images": {
                List<Map<String, String>> list = new ArrayList<>();
                for (int i = 1; i <= 3; i++) list.add(Collections.singletonMap("url", HOST + "storage/banner/" + i + ".png"));
                return list;
            }
            case "member/get-address":
            case "member/search-address": {
                me = me(p);
                int type = num(p, "type", 0);
                String kw = route.endsWith("search-address") ? p.getOrDefault("keyword", "").trim() : "";
                List<Address> list = new ArrayList<>();
                for (Address a : addresses.values()) {
                    if (a.uid != me.id || (type != 0 && a.type != type)) continue;
                    String text = a.name + a.mobile + a.province + a.city + a.district + a.address;
                    if (text.contains(kw)) list.add(a);
                }
                return list;
            }
            case "member/submit-address": {
                me = me(p);
                String id = p.containsKey("") ? p.get("") : p.getOrDefault("id", "0");
                return Collections.singletonMap("id", saveAddress(me, p, num(Collections.singletonMap("id", id), "id", 0)).id);
            }
            case "member/set-default-address": {
                Address a = myAddress(me(p), p);
                for (Address b : addresses.values()) if (b.uid == a.uid && b.type == a.type) b.status = 0;
                a.status = 1;
                return msg(r, "已设为默认地址", null);
            }
            case "member/del-address":
                addresses.remove(myAddress(me(p), p).id);
                return msg(r, "删除成功", null);
            // ------------------------------------------------ orders
            case "order/estimat-freight": {
                me = me(p);
                float weight = positive(p, "weight"), cube = positive(p, "cube");
                Address from = addresses.get(num(p, "mail_id", 0)), to = addresses.get(num(p, "receiving_id", 0));
                float km = 0;
                if (from != null && to != null && from.uid == me.id && to.uid == me.id
                        && from.latitude != 0 && from.longitude != 0 && to.latitude != 0 && to.longitude != 0) {
                    km = Math.round(km(from.latitude, from.longitude, to.latitude, to.longitude) * 10) / 10f;
                }
                float[] price = price(km, weight, cube, num(p, "th_status", 0) == 1, num(p, "sh_status", 0) == 1,
                        num(p, "is_make_invoice", 0) == 1);
                Map<String, Object> d = new LinkedHashMap<>();
                d.put("baseprice", price[0]);
                d.put("thprice", price[1]);
                d.put("shprice", price[2]);
                d.put("invoice", price[3]);
                d.put("total", price[4]);
                d.put("online_payment_price", num(p, "paytype", 5) == 5 ? price[4] : 0f);
                d.put("distance", km);
                d.put("is_make_invoice", num(p, "is_make_invoice", 0));
                d.put("safe", 0);
                // 3 = the distance is unknown (an address without coordinates): the price is to be bargained
                d.put("status", km > 0 ? 0 : 3);
                d.put("merchid", 1);
                return d;
            }
            case "order/deliver": {
                me = me(p);
                o = new Order();
                fillOrder(o, p);
                o.id = ++nextOrder;
                o.uid = me.id;
                o.ordersn = "WL" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + String.format("%06d", o.id);
                o.created_at = o.updated_at = now();
                orders.put(o.id, o);
                return msg(r, "下单成功", Collections.singletonMap("id", o.id));
            }
            case "order/update-order": {
                o = myOrder(me(p), p);
                if (!TO_CONFIRM.equals(o.status)) throw new Fail(403, "订单已确认，不能修改");
                fillOrder(new Order(), p); // checks every parameter first, so a bad one changes nothing
                fillOrder(o, p);
                o.updated_at = now();
                o.orderLog.add(o.updated_at + " 修改了订单信息");
                return msg(r, "修改成功", Collections.singletonMap("id", o.id));
            }
            case "order/list":
            case "order/keywords": {
                me = me(p);
                String status = p.getOrDefault("status", ALL);
                String kw = route.equals("order/keywords") ? need(p, "keywords", "请输入关键词") : "";
                List<Order> list = new ArrayList<>();
                for (Order x : orders.values()) {
                    if (x.uid != me.id || !(ALL.equals(status) || status.equals(x.status))) continue;
                    String text = x.ordersn + x.zhuser + x.xhuser + x.zhcity + x.xhcity + x.zhaddr + x.xhaddr + x.cargo_information;
                    if (text.contains(kw)) list.add(0, x);
                }
                int page = Math.max(1, num(p, "page", 1));
                int from = Math.min(list.size(), (page - 1) * PAGE_SIZE);
                return new ArrayList<>(list.subList(from, Math.min(list.size(), from + PAGE_SIZE)));
            }
            case "order/detail":
                return myOrder(me(p), p);
            case "order/cancel": {
                o = myOrder(me(p), p);
                if (!TO_CONFIRM.equals(o.status) && !TO_PAY.equals(o.status)) throw new Fail(403, "订单当前状态不能取消");
                o.close_reason = need(p, "reason", "请选择取消原因");
                o.status = CANCELED;
                o.updated_at = now();
                return msg(r, "订单已取消", null);
            }
            case "order/assess": {
                o = myOrder(me(p), p);
                if (!COMPLETED.equals(o.status) || o.customer_star > 0) throw new Fail(403, o.customer_star > 0 ? "订单已评价" : "订单还不能评价");
                int star = num(p, "star", 0);
                if (star < 1 || star > 5) throw new Fail(400, "请选择评价星级");
                o.customer_star = star;
                o.customer_comments = p.getOrDefault("content", "");
                return msg(r, "评价成功", null);
            }
            case "order/confirm-noPay": {
                o = myOrder(me(p), p);
                if (!TO_PAY.equals(o.status) || o.paytype == 5 || o.online_payment_price > 0) {
                    throw new Fail(403, "该订单需要在线支付");
                }
                o.status = TO_DELIVER;
                o.updated_at = now();
                return msg(r, "订单已确认", null);
            }
            case "merch/upload-receipt": {
                o = myOrder(me(p), p);
                if (!RECEIVED.equals(o.status) && !COMPLETED.equals(o.status)) throw new Fail(403, "订单还未收货，不能上传回单");
                o.hz_receipt = need(p, "receipt", "请上传回单图片");
                return msg(r, "回单已上传", null);
            }
            case "order/order-count": {
                me = me(p);
                List<Map<String, Object>> list = new ArrayList<>();
                for (String s : STATUSES) {
                    int n = 0;
                    for (Order x : orders.values()) if (x.uid == me.id && s.equals(x.status)) n++;
                    Map<String, Object> m = new LinkedHashMap<>();
                    m.put("status", s);
                    m.put("count", n);
                    list.add(m);
                }
                return list;
            }
            case "order/broadcast": {
                List<Map<String, String>> list = new ArrayList<>();
                for (Order x : orders.values()) {
                    Map<String, String> m = new LinkedHashMap<>();
                    m.put("zhuser", x.zhuser);
                    m.put("xhcity", x.xhcity);
                    list.add(0, m);
                }
                return Collections.singletonMap("list", list.subList(0, Math.min(10, list.size())));
            }
            case "order/alipay":
            case "order/get-wx-pay": {
                o = myOrder(me(p), p);
                if (!TO_PAY.equals(o.status)) throw new Fail(403, "订单不是待付款状态");
                // billing: no payment service is connected here, so nothing is charged and the order stays unpaid
                throw new Fail(402, "支付服务暂不可用，订单未支付");
            }
            default: {
                Reply nf = new Reply();
                nf.http = 404;
                nf.body = gson.toJson(env(404, "接口不存在: " + route)).getBytes(StandardCharsets.UTF_8);
                return nf;
            }
        }
    }

    // ---------------------------------------------------------------- rules

    /** Prices for km, weight and cube: {base, pickup, home delivery, invoice, total}. */
    static float[] price(float km, float weight, float cube, boolean pickup, boolean delivery, boolean invoice) {
        float base = round2(10 + 0.8f * km + 0.5f * weight + 30 * cube);
        float th = pickup ? 20 : 0, sh = delivery ? 20 : 0;
        float inv = invoice ? round2((base + th + sh) * 0.06f) : 0;
        return new float[]{base, th, sh, inv, round2(base + th + sh + inv)};
    }

    /** Straight-line distance in km between two lat/lng points. */
    static double km(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 6371.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Fills an order from deliver / update-order parameters; prices are computed, not taken from the app. */
    private void fillOrder(Order o, Map<String, String> p) {
        o.zhuser = need(p, "zhuser", "请填写发货人");
        o.zhmobile = need(p, "zhmobile", "请填写发货人电话");
        o.zhaddr = need(p, "zhaddr", "请填写发货地址");
        o.xhuser = need(p, "xhuser", "请填写收货人");
        o.xhmobile = need(p, "xhmobile", "请填写收货人电话");
        o.xhaddr = need(p, "xhaddr", "请填写收货地址");
        o.zhproCode = p.getOrDefault("zhpro", ""); o.zhcityCode = p.getOrDefault("zhcity", ""); o.zhareaCode = p.getOrDefault("zharea", "");
        o.xhproCode = p.getOrDefault("xhpro", ""); o.xhcityCode = p.getOrDefault("xhcity", ""); o.xhareaCode = p.getOrDefault("xharea", "");
        o.zhpro = name(o.zhproCode); o.zhcity = name(o.zhcityCode); o.zharea = name(o.zhareaCode);
        o.xhpro = name(o.xhproCode); o.xhcity = name(o.xhcityCode); o.xharea = name(o.xhareaCode);
        o.cargo_information = need(p, "cargo_information", "请填写货物信息");
        o.cargo_name = p.getOrDefault("cargo_name", o.cargo_information);
        o.cargo_packing = p.getOrDefault("cargo_packing", "");
        o.weight = positive(p, "weight");
        o.cube = positive(p, "volume");
        o.zhtime = need(p, "zhtime", "请选择装货时间");
        o.service = p.getOrDefault("service", "");
        o.remark = p.getOrDefault("remark", "");
        o.paytype = num(p, "paytype", 0);
        if (o.paytype != 3 && o.paytype != 4 && o.paytype != 5) throw new Fail(400, "请选择付款方式");
        o.th_status = num(p, "th_status", 0);
        o.sh_status = num(p, "sh_status", 0);
        o.is_invoice = o.is_make_invoice = num(p, "is_invoice", 0);
        o.receipt = num(p, "receipt", 0);
        float km = Float.parseFloat(o.distance); // an edit that sends no distance keeps the order's own
        try {
            float sent = Float.parseFloat(p.getOrDefault("distance", "0"));
            if (sent > 0) km = sent;
        } catch (NumberFormatException ignored) {
        }
        o.distance = String.valueOf(km);
        o.bargaining = km > 0 ? 0 : 1;
        float[] price = price(km, o.weight, o.cube, o.th_status == 1, o.sh_status == 1, o.is_invoice == 1);
        o.baseprice = price[0];
        o.thprice = price[1];
        o.shprice = price[2];
        o.fpprice = price[3];
        o.total_price = price[4];
        o.online_payment_price = o.paytype == 5 ? price[4] : 0;
    }

    private Address saveAddress(User me, Map<String, String> p, int id) {
        Address a;
        if (id == 0) {
            a = new Address();
            a.uid = me.id;
        } else {
            a = addresses.get(id);
            if (a == null || a.uid != me.id) throw new Fail(404, "地址不存在");
        }
        int type = num(p, "type", 0);
        if (type != 1 && type != 2) throw new Fail(400, "地址类型错误");
        a.name = need(p, "name", "请填写联系人");
        a.mobile = need(p, "mobile", "请填写联系电话");
        a.address = need(p, "address", "请填写详细地址");
        a.type = type;
        a.province_id = p.getOrDefault("province", ""); a.province = p.getOrDefault("province_name", "");
        a.city_id = p.getOrDefault("city", ""); a.city = p.getOrDefault("city_name", "");
        a.district_id = p.getOrDefault("district", ""); a.district = p.getOrDefault("district_name", "");
        areaNames.put(a.province_id, a.province);
        areaNames.put(a.city_id, a.city);
        areaNames.put(a.district_id, a.district);
        try {
            a.latitude = Double.parseDouble(p.getOrDefault("latitude", "0"));
            a.longitude = Double.parseDouble(p.getOrDefault("longitude", "0"));
        } catch (NumberFormatException e) {
            throw new Fail(400, "坐标错误");
        }
        a.status = num(p, "status", 0) == 1 ? 1 : 0;
        if (a.status == 1) for (Address b : addresses.values()) if (b != a && b.uid == a.uid && b.type == a.type) b.status = 0;
        if (id == 0) {
            a.id = ++nextAddress;
            addresses.put(a.id, a);
        }
        return a;
    }

    private void checkCode(String mobile, String code) {
        if (code == null || !code.equals(codes.get(mobile))) throw new Fail(400, "验证码错误");
        codes.remove(mobile);
    }

    private User byMobile(String mobile) {
        for (User u : users.values()) if (u.mobile.equals(mobile)) return u;
        return null;
    }

    private User me(Map<String, String> p) {
        User u = users.get(num(p, "uid", 0));
        if (u == null) throw new Fail(401, "用户不存在，请重新登录");
        return u;
    }

    private Order myOrder(User me, Map<String, String> p) {
        Order o = orders.get(num(p, "oid", 0));
        if (o == null || o.uid != me.id) throw new Fail(404, "订单不存在");
        return o;
    }

    private Address myAddress(User me, Map<String, String> p) {
        Address a = addresses.get(num(p, "aid", 0));
        if (a == null || a.uid != me.id) throw new Fail(404, "地址不存在");
        return a;
    }

    private String name(String areaId) {
        String n = areaNames.get(areaId);
        return n == null || n.isEmpty() ? areaId : n;
    }

    private static String need(Map<String, String> p, String key, String message) {
        String v = p.get(key);
        if (v == null || v.trim().isEmpty()) throw new Fail(400, message);
        return v.trim();
    }

    private static int num(Map<String, String> p, String key, int dflt) {
        String v = p.get(key);
        if (v == null || v.isEmpty()) return dflt;
        try {
            return Integer.parseInt(v.trim());
        } catch (NumberFormatException e) {
            throw new Fail(400, "参数错误: " + key);
        }
    }

    private static float positive(Map<String, String> p, String key) {
        try {
            float f = Float.parseFloat(p.getOrDefault(key, ""));
            if (f > 0) return f;
        } catch (NumberFormatException ignored) {
        }
        throw new Fail(400, "请输入正确的体积和重量");
    }

    private static float round2(float f) {
        return Math.round(f * 100) / 100f;
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    private static Object msg(Reply r, String message, Object data) {
        r.message = message;
        return data;
    }

    private static Map<String, Object> env(int code, String message) {
        Map<String, Object> env = new LinkedHashMap<>();
        env.put("code", code);
        env.put("message", message);
        return env;
    }

    private static Reply html(Reply r, String title, String body) {
        r.type = "text/html; charset=utf-8";
        r.body = ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>"
                + title + "</h3>" + body + "</body></html>").getBytes(StandardCharsets.UTF_8);
        return r;
    }
}
