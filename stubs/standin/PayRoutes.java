package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

/**
 * Stand-in server: the platform server's order and pay requests. Orders and users' vouchers are
 * kept in memory. Billing answers unpaid: an order is paid only when a test calls markPaid.
 */
public class PayRoutes {

    private static final Map<String, JSONObject> orders = new ConcurrentHashMap<>();
    private static final Map<String, List<JSONObject>> vouchers = new ConcurrentHashMap<>();
    private static final AtomicInteger counter = new AtomicInteger();

    /** A test's own call: the order is paid from now on. */
    public static void markPaid(String orderId) throws Exception {
        orders.get(orderId).put("paid", true);
    }

    /** A test's own call: gives the user (uid) a voucher worth money. */
    public static void addVoucher(String uid, String code, float money) throws Exception {
        vouchers.computeIfAbsent(uid, k -> new ArrayList<>()).add(new JSONObject().put("code", code).put("money", money));
    }

    static void register(StandinServer server) {
        server.route("/sdk/order", PayRoutes::order);
        server.route("/sdk/order_channel", PayRoutes::order);
        server.route("/sdk/pay", params -> payRequest(server.base, params));
        server.route("/sdk/pay_query", params -> {
            JSONObject order = orders.get(params.get("order_id"));
            if (order == null) {
                return fail("订单不存在");
            }
            return order.optBoolean("paid") ? new JSONObject().put("code", 0).put("msg", "支付成功") : fail("订单未支付");
        });
        server.raw("/pay/qr", exchange -> {
            BufferedImage image = new BufferedImage(60, 60, BufferedImage.TYPE_INT_RGB);
            for (int i = 0; i < 60 * 60; i++) {
                image.setRGB(i % 60, i / 60, (i % 60 / 6 + i / 360) % 2 == 0 ? 0 : 0xFFFFFF);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(image, "png", png);
            StandinServer.send(exchange, 200, png.toByteArray(), "image/png");
        });
        server.raw("/pay/page", exchange -> {
            Map<String, String> query = new java.util.HashMap<>();
            try {
                StandinServer.parseForm(exchange.getRequestURI().getRawQuery(), query);
            } catch (Exception e) {
                throw new java.io.IOException(e);
            }
            JSONObject order = orders.get(query.get("order_id"));
            String page = "<html><body><h3>" + query.get("channel") + "</h3><p>订单 " + query.get("order_id")
                    + (order == null ? " 不存在" : "，金额 " + order.optString("amount") + " 元，" + (order.optBoolean("paid") ? "已支付" : "未支付"))
                    + "</p></body></html>";
            StandinServer.send(exchange, 200, page.getBytes("UTF-8"), "text/html; charset=utf-8");
        });
    }

    private static JSONObject order(Map<String, String> params) throws Exception {
        JSONObject limit = ScreenRoutes.orderLimit(params);
        if (limit != null) {
            return limit;
        }
        String orderId = "TW" + System.currentTimeMillis() + counter.incrementAndGet();
        orders.put(orderId, new JSONObject().put("uid", params.get("uid")).put("price", params.get("price"))
                .put("paid", false));
        List<JSONObject> own = vouchers.get(params.get("uid"));
        JSONObject data = new JSONObject().put("orderId", orderId).put("voucher", new JSONArray(own == null ? new ArrayList<>() : own));
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }

    private static JSONObject payRequest(String base, Map<String, String> params) throws Exception {
        String orderId = params.get("orderID");
        JSONObject order = orders.get(orderId);
        if (order == null) {
            return fail("订单不存在");
        }
        float amount = Float.parseFloat(order.getString("price"));
        List<JSONObject> own = vouchers.get(order.getString("uid"));
        for (JSONObject voucher : own == null ? new ArrayList<JSONObject>() : own) {
            if (voucher.getString("code").equals(params.get("voucherCode"))) {
                amount -= voucher.getDouble("money");
            }
        }
        order.put("amount", amount);
        String channel = params.get("pay_type");
        JSONObject data = new JSONObject();
        if ("wxQr".equals(channel) || "aliQr".equals(channel)) {
            data.put("qrCode", base + "/pay/qr?order_id=" + orderId);
        } else if ("wxWap".equals(channel) || "aliWap".equals(channel)) {
            data.put("payUrl", base + "/pay/page?order_id=" + orderId + "&channel=" + channel);
        } else if ("aliApp".equals(channel)) {
            data.put("appInfo", "out_trade_no=" + orderId + "&total_amount=" + amount + "&hb=" + params.get("hb"));
        } else {
            return fail("不支持的支付方式");
        }
        return new JSONObject().put("code", 0).put("msg", "").put("data", data);
    }

    private static JSONObject fail(String msg) throws Exception {
        return new JSONObject().put("code", 1).put("msg", msg);
    }
}
