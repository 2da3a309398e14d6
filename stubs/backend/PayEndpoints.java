/*
 * Stand-in for the app's own backend (see Backend): the ad-free membership, its Alipay subscription, the shop's and
 * the ad pages' payments, donations. Each pay call makes an order that stays unpaid: no payment provider stands
 * behind this server, so only a test's own call (Backend.markOrderPaid, the provider's notice) marks an order paid;
 * a paid ad-free order makes its user ad-free for the days the test gives. setNoAdOrder reports to the app whether the
 * payment it claims arrived. The order's WeChat fields are made here (prepay id, nonce, time, an MD5 sign);
 * the app id and partner id are the server's settings (Backend.setConfig("wx_app_id" / "wx_partner_id", ...)).
 * The app's own ad list is what a run stores (Backend.store("getAdPay", [{position, value, region, start, end, image,
 * id, type}])); the contact forms and views its ads send are kept.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

final class PayEndpoints {

    static final String ORDERS = "orders";
    static final String ADDRESSES = "order_addresses";
    /** An order's kinds. */
    static final String NO_AD = "noad";
    static final String SUBSCRIBE = "subscribe";
    static final String SHOP = "shop";
    static final String LIGHT = "light";
    static final String REWARD = "reward";
    /** An order's states. */
    static final String UNPAID = "1";
    static final String PAID = "2";

    private static final String API = "/api/liangdibao/";
    private static final String PAY = "/liangdibao/pay/";

    private PayEndpoints() {
    }

    static void register() {
        Backend.route(API + "setNoAdPayType", new Order(NO_AD, false));
        Backend.route(API + "setNoAdPay", new Order(NO_AD, false));
        Backend.route(PAY + "setNoAdPayType", new Order(NO_AD, false));
        Backend.route(PAY + "setNoAdAlipayType", new Order(NO_AD, true));
        Backend.route(PAY + "setSubscribeAlipay", new Order(SUBSCRIBE, true));
        Backend.route(PAY + "setRewardPay", new Order(REWARD, false));
        Backend.route(PAY + "setRewardAlipay", new Order(REWARD, true));
        Backend.route(API + "setNoAdOrder", new OrderResult());
        Backend.route(PAY + "setNoAdOrder", new OrderResult());
        Backend.route(PAY + "setNoAdOrderAlipay", new OrderResult());
        Backend.route(API + "getNoAdOrderPrice", new OrderStatus());
        Backend.route(PAY + "getSubscribeFirst", new SubscribeFirst());
        Backend.route(PAY + "getPayNum", new PayNum());
        Backend.route(API + "getNoAdPayDetail", new PayDetail());
        Backend.route(PAY + "setSubscribeAlipaySign", new Sign());
        Backend.route(PAY + "getSubscribeAlipayInfo", new SubscribeInfo());
        Backend.route(PAY + "setSubscribeAlipayUnsign", new Unsign());
        Backend.route(API + "setOrderAddress", new Address());
        Backend.route("/api/pay/setShopPay", new Order(SHOP, false));
        Backend.route(API + "getAdPay", new BackendRows.StoredFind("getAdPay"));
        Backend.route(API + "setAdPayUser", new BackendRows.Keep("ad_pay_users", "name", "mobile"));
        Backend.route(API + "setAdPayLog", new BackendRows.Keep("ad_pay_logs"));
        Backend.route("/api/light/setLightPublishPay", new Order(LIGHT, false));
    }

    /**
     * The test's own call behind Backend.markOrderPaid: the user's latest unpaid order is paid; an ad-free order or
     * a subscription makes the user ad-free for days more (from now, or from the end of a running membership).
     */
    static String markPaid(BackendData data, String mobile, int days) {
        JsonObject user = data.userByMobile(mobile, false);
        if (user == null) {
            return null;
        }
        JsonObject order = latest(data, user, null, UNPAID);
        if (order == null) {
            return null;
        }
        order.addProperty("status", PAID);
        order.addProperty("paid", BackendData.now());
        String kind = BackendData.text(order, "kind");
        if (kind.equals(NO_AD) || kind.equals(SUBSCRIBE)) {
            long from = System.currentTimeMillis();
            Date end = parse(BackendData.text(user, "noad_end"));
            if (PAID.equals(BackendData.text(user, "noad_status")) && end != null && end.getTime() > from) {
                from = end.getTime();
            } else {
                user.addProperty("noad_start", BackendData.now());
            }
            user.addProperty("noad_status", PAID);
            user.addProperty("noad_end", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA)
                    .format(new Date(from + days * 24L * 3600 * 1000)));
        }
        if (kind.equals(SUBSCRIBE)) {
            user.addProperty("subscribe_signed", "1");
        }
        if (kind.equals(LIGHT)) {
            JsonObject post = data.find(LightEndpoints.POSTS, BackendData.text(order, "target_id"));
            if (post != null) {
                post.addProperty("publish_level", BackendData.text(order, "publish_level"));
            }
        }
        Backend.log("order " + BackendData.text(order, "out_trade_no") + " paid for " + mobile);
        return BackendData.text(order, "out_trade_no");
    }

    static Date parse(String time) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }

    /** The user's latest order of a kind (null: any; NO_AD: the membership's, subscriptions too) in a state (null: any). */
    static JsonObject latest(BackendData data, JsonObject user, String kind, String status) {
        for (JsonObject order : BackendRows.mine(data, ORDERS, user)) {
            String orderKind = BackendData.text(order, "kind");
            boolean kindFits = kind == null || kind.equals(orderKind) || kind.equals(NO_AD) && orderKind.equals(SUBSCRIBE);
            if (kindFits && (status == null || status.equals(BackendData.text(order, "status")))) {
                return order;
            }
        }
        return null;
    }

    static List<JsonObject> paid(BackendData data, JsonObject user) {
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : BackendRows.mine(data, ORDERS, user)) {
            String kind = BackendData.text(order, "kind");
            if (PAID.equals(BackendData.text(order, "status")) && (kind.equals(NO_AD) || kind.equals(SUBSCRIBE))) {
                orders.add(order);
            }
        }
        return orders;
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The WeChat and Alipay fields the app hands to the pay SDKs for an order. */
    static JsonObject payData(BackendData data, JsonObject order, boolean alipay) {
        JsonObject pay = new JsonObject();
        String appId = data.configs.containsKey("wx_app_id") ? data.configs.get("wx_app_id") : "";
        String partnerId = data.configs.containsKey("wx_partner_id") ? data.configs.get("wx_partner_id") : "";
        String nonce = data.newToken("");
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        pay.addProperty("appid", appId);
        pay.addProperty("partnerid", partnerId);
        pay.addProperty("prepayid", BackendData.text(order, "prepay_id"));
        pay.addProperty("noncestr", nonce);
        pay.addProperty("timestamp", timestamp);
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("package1", "Sign=WXPay");
        pay.addProperty("sign", md5("appid=" + appId + "&noncestr=" + nonce + "&package=Sign=WXPay&partnerid="
                + partnerId + "&prepayid=" + BackendData.text(order, "prepay_id") + "&timestamp=" + timestamp));
        if (alipay) {
            String info = "out_trade_no=" + BackendData.text(order, "out_trade_no") + "&total_amount="
                    + BackendData.text(order, "price") + "&subject=" + BackendData.text(order, "desc");
            pay.addProperty("order_info", info + "&sign=" + md5(info));
        }
        return pay;
    }

    /**
     * setNoAdPayType / setNoAdPay / setNoAdAlipayType / setSubscribeAlipay / setShopPay / setLightPublishPay /
     * setRewardPay / setRewardAlipay: a new unpaid order of the price sent (price, subscribe_price or total; a zero or
     * missing price is refused, but a Light promotion priced "0" is answered 1 with no order) with the fields the pay
     * SDK needs; 5 when a subscription is signed already.
     */
    static final class Order extends AccountEndpoints.UserEndpoint {
        private final String kind;
        private final boolean alipay;

        Order(String kind, boolean alipay) {
            this.kind = kind;
            this.alipay = alipay;
        }

        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            String price = request.has("total") ? request.text("total") : request.text("price");
            if (kind.equals(LIGHT) && price.equals("0")) {
                // a promotion priced 0 in the server's settings: nothing to pay, no order; the post stays as it is
                return Backend.reply(1, "提交成功", new JsonObject());
            }
            if (FarmEndpoints.number(price) <= 0) {
                return Backend.reply(0, "价格不正确", null);
            }
            if (kind.equals(SUBSCRIBE) && "1".equals(BackendData.text(user, "subscribe_signed"))) {
                return Backend.reply(5, "已经签约过了", null);
            }
            JsonObject order = BackendRows.insert(data, ORDERS, user, request);
            order.addProperty("kind", kind);
            order.addProperty("channel", alipay ? "alipay" : "wechat");
            order.addProperty("price", price);
            order.addProperty("status", UNPAID);
            order.addProperty("out_trade_no", request.has("out_trade_no") ? request.text("out_trade_no") : data.newToken("NA"));
            order.addProperty("prepay_id", data.newToken("wx"));
            if (kind.equals(LIGHT)) {
                order.addProperty("target_id", request.text("id"));
            }
            Backend.log("order " + BackendData.text(order, "out_trade_no") + " (" + kind + ", " + price + ") unpaid");
            return Backend.reply(1, "", payData(data, order, alipay));
        }
    }

    /**
     * setNoAdOrder / setNoAdOrderAlipay: the app reports its pay SDK's result (is_succ "1" paid, else failed). 1 when
     * the user's latest ad-free order was paid (the provider's notice came), 2 when it was not (or failed), 4 none.
     */
    static final class OrderResult extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject order = latest(data, user, NO_AD, null);
            if (order == null) {
                return Backend.reply(4, "订单不存在", null);
            }
            if (!request.text("is_succ").equals("1")) {
                if (UNPAID.equals(BackendData.text(order, "status"))) {
                    order.addProperty("status", "3");
                }
                return Backend.reply(2, "支付失败", null);
            }
            return PAID.equals(BackendData.text(order, "status"))
                    ? Backend.reply(1, "支付成功", null) : Backend.reply(2, "未收到付款", null);
        }
    }

    /** getNoAdOrderPrice: data.status of the user's latest ad-free order: 0 none, 1 unpaid, 2 paid (3 failed). */
    static final class OrderStatus extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject order = latest(data, user, NO_AD, null);
            JsonObject status = new JsonObject();
            status.addProperty("status", order == null ? 0 : Integer.parseInt(BackendData.text(order, "status")));
            return Backend.reply(1, "", status);
        }
    }

    /** getSubscribeFirst: is_first 1 for a user who never paid for the membership, else 2; price of the last paid. */
    static final class SubscribeFirst extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            List<JsonObject> paid = paid(data, user);
            JsonObject first = new JsonObject();
            first.addProperty("is_first", paid.isEmpty() ? 1 : 2);
            first.addProperty("price", paid.isEmpty() ? "" : BackendData.text(paid.get(0), "price"));
            return Backend.reply(1, "", first);
        }
    }

    /** getPayNum: how many users have paid for the membership. */
    static final class PayNum implements Backend.Endpoint {
        @Override
        public Object answer(BackendRequest request, BackendData data) {
            List<String> users = new ArrayList<>();
            for (JsonObject order : data.table(ORDERS)) {
                String kind = BackendData.text(order, "kind");
                String userId = BackendData.text(order, "user_id");
                if (PAID.equals(BackendData.text(order, "status")) && (kind.equals(NO_AD) || kind.equals(SUBSCRIBE))
                        && !users.contains(userId)) {
                    users.add(userId);
                }
            }
            return Backend.reply(1, "", String.valueOf(users.size()));
        }
    }

    /** getNoAdPayDetail: the user's paid membership orders (price, date paid), newest first. */
    static final class PayDetail extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonArray list = new JsonArray();
            for (JsonObject order : paid(data, user)) {
                JsonObject entry = new JsonObject();
                entry.addProperty("price", BackendData.text(order, "price"));
                entry.addProperty("date", BackendData.text(order, "paid"));
                list.add(entry);
            }
            return Backend.reply(1, "", list);
        }
    }

    /**
     * setSubscribeAlipaySign: an unsigned subscription agreement (an order of the subscription's price) and the
     * page where the user would sign it; 5 when one is signed already. Signing is the test's call.
     */
    static final class Sign extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if ("1".equals(BackendData.text(user, "subscribe_signed"))) {
                return Backend.reply(5, "已经签约过了", null);
            }
            JsonObject order = BackendRows.insert(data, ORDERS, user, request);
            order.addProperty("kind", SUBSCRIBE);
            order.addProperty("channel", "alipay");
            order.addProperty("price", request.text("subscribe_price"));
            order.addProperty("status", UNPAID);
            order.addProperty("out_trade_no", data.newToken("SA"));
            JsonObject sign = new JsonObject();
            sign.addProperty("url", Backend.url() + "/pay/sign/" + BackendData.text(order, "out_trade_no"));
            return Backend.reply(1, "", sign);
        }
    }

    /** getSubscribeAlipayInfo: 1 with the signed subscription (pay type, price, next debit, type), else 0. */
    static final class SubscribeInfo extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            JsonObject order = latest(data, user, SUBSCRIBE, PAID);
            if (order == null || !"1".equals(BackendData.text(user, "subscribe_signed"))) {
                return Backend.reply(0, "未签约", null);
            }
            JsonObject info = new JsonObject();
            info.addProperty("pay_type", "支付宝");
            info.addProperty("price", BackendData.text(order, "price"));
            info.addProperty("execute_time", BackendData.text(user, "noad_end"));
            info.addProperty("type", BackendData.text(order, "subscribe_type"));
            return Backend.reply(1, "", info);
        }
    }

    /** setSubscribeAlipayUnsign: ends the user's signed subscription (the membership paid for stays until its end). */
    static final class Unsign extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (!"1".equals(BackendData.text(user, "subscribe_signed"))) {
                return Backend.reply(0, "未签约", new JsonArray());
            }
            user.addProperty("subscribe_signed", "0");
            return Backend.reply(1, "解约成功", new JsonArray());
        }
    }

    /** setOrderAddress: keeps the shipping address of a device bundle (name, mobile and address needed). */
    static final class Address extends AccountEndpoints.UserEndpoint {
        @Override
        Object answer(BackendRequest request, BackendData data, JsonObject user) {
            if (request.text("name").trim().isEmpty() || request.text("mobile").trim().isEmpty()
                    || request.text("address").trim().isEmpty()) {
                return Backend.reply(0, "请填写收货地址", null);
            }
            JsonObject address = BackendRows.insert(data, ADDRESSES, user, request);
            JsonObject answer = new JsonObject();
            answer.addProperty("share", BackendData.text(address, "id"));
            return Backend.reply(1, "保存成功", answer);
        }
    }
}
