package com.lorrilix.prideplex.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.lorrilix.prideplex.server.ContentServer.Request;
import com.lorrilix.prideplex.server.ContentServer.Session;

/**
 * The stand-in server's packs and payment endpoints, from the catalogue's "packs", "coupons" and
 * "payment_modes". Nothing here grants a pack: activation codes and coupon redemptions are refused,
 * a purchase report is logged and not verified, and no user ever has a pack.
 */
final class PaymentApi implements Api.Area {

    private final ContentServer server;

    PaymentApi(ContentServer server) {
        this.server = server;
    }

    @Override
    public JsonObject answer(Session session, Request r) {
        switch (r.endpoint) {
            case "get_packs_by_group":
                return packs(r.param("code"));
            case "get_payments_mode":
                return Api.ok(server.catalogue.getAsJsonArray("payment_modes"));
            case "get_coupons":
                return coupons(r.param("pack_code"));
            case "check_coupons":
                return checkCoupon(r.param("coupon").trim(), r.param("pack_code"));
            case "allvouchers":
            case "savedvouchers":
                // vouchers are added on the vouchers web page, which is not rebuilt: a user has none
                return Api.ok(new JsonArray());
            case "activation_code":
                session.logs.add("activation_code: " + r.params);
                return Api.error(201, "This activation code is not valid.");
            case "redeem_coupons":
                session.logs.add("redeem_coupons: " + r.params);
                return Api.error(201, "This coupon could not be redeemed.");
            case "sendpurchaseinfotoserver":
                session.logs.add("sendpurchaseinfotoserver: " + r.params);
                return Api.error(201, "The purchase could not be verified.");
            case "sdk_logs":
                session.logs.add("sdk_logs: " + r.params);
                return Api.ok();
            default:
                return null;
        }
    }

    /** The pack groups for a charge code ("*" in a group's codes: every code), or all groups without one. */
    private JsonObject packs(String code) {
        JsonObject packs = server.catalogue.getAsJsonObject("packs");
        JsonArray groups = new JsonArray();
        for (JsonElement e : packs.getAsJsonArray("groups")) {
            JsonArray codes = e.getAsJsonObject().getAsJsonArray("codes");
            if (code.isEmpty() || codes.toString().contains("\"*\"") || codes.toString().contains("\"" + code + "\"")) {
                groups.add(e);
            }
        }
        if (groups.size() == 0) {
            return Api.error(213, "No pack is offered for this content.");
        }
        JsonObject result = new JsonObject();
        result.add("catalogue_settings", packs.get("catalogue_settings"));
        result.add("group_packs", groups);
        return Api.ok(result);
    }

    /** The price of the pack with this charge code, or null. */
    private String price(String packCode) {
        for (JsonElement group : server.catalogue.getAsJsonObject("packs").getAsJsonArray("groups")) {
            for (JsonElement pack : group.getAsJsonObject().getAsJsonArray("PACKS")) {
                for (JsonElement mode : pack.getAsJsonObject().getAsJsonArray("PAYMENT_MODES")) {
                    if (Api.str(mode.getAsJsonObject(), "PM_CHARGECODE").equals(packCode)) {
                        return Api.str(mode.getAsJsonObject(), "PM_PRICE");
                    }
                }
            }
        }
        return null;
    }

    /** A catalogue coupon with the pack's actual price and the price to pay. */
    private JsonObject priced(JsonObject coupon, String price) {
        JsonObject out = coupon.deepCopy();
        out.addProperty("actual_price", price);
        out.addProperty("final_price", String.valueOf(Integer.parseInt(price) - Integer.parseInt(Api.str(coupon, "discount_price"))));
        return out;
    }

    private JsonObject coupons(String packCode) {
        String price = price(packCode);
        JsonArray result = new JsonArray();
        for (JsonElement e : server.catalogue.getAsJsonArray("coupons")) {
            if (price != null && Api.str(e.getAsJsonObject(), "pack_code").equals(packCode)) {
                result.add(priced(e.getAsJsonObject(), price));
            }
        }
        return Api.ok(result);
    }

    private JsonObject checkCoupon(String code, String packCode) {
        for (JsonElement e : server.catalogue.getAsJsonArray("coupons")) {
            JsonObject coupon = e.getAsJsonObject();
            if (Api.str(coupon, "coupon_code").equalsIgnoreCase(code)) {
                String price = price(packCode);
                if (price == null || !Api.str(coupon, "pack_code").equals(packCode)) {
                    return Api.error(201, "This coupon is not valid for this pack.");
                }
                return Api.ok(priced(coupon, price));
            }
        }
        return Api.error(201, "This coupon code does not exist.");
    }
}
