/*
 * Stand-in replacement of the app's server, for tests and local runs: the rewards mall, where
 * products are redeemed against the member's bucks.
 */
package com.telmeria.stubserver;

import com.google.gson.reflect.TypeToken;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import static com.telmeria.stubserver.StubServer.fail;
import static com.telmeria.stubserver.StubServer.obj;
import static com.telmeria.stubserver.StubServer.ok;

public class MallRoutes {

    static class Product {
        String productId;
        String productNameText;
        /** Bucks before the status discount. */
        int productPrice;
        int productCategoryId;
    }

    /** Per member: what was redeemed. */
    public static class Orders {
        public final List<String> lines = new ArrayList<>();
    }

    static void register(StubServer server) {
        server.get("/Mall/GetAll", MallRoutes::mall);
        server.post("/Mall/RedeemProduct", MallRoutes::redeem);
    }

    static List<Product> products(State state) {
        return state.section("products", new TypeToken<List<Product>>() {}.getType());
    }

    /** The price after the discount of the member's status. */
    static int price(State state, Member m, Product p) {
        return (int) Math.round(p.productPrice * (100 - state.level(m.points()).mallDiscount) / 100.0);
    }

    private static Object mall(StubServer.Request r) {
        State state = r.state();
        Member m = r.member();
        State.Level level = state.level(m.points());
        List<Object> products = new ArrayList<>();
        for (Product p : products(state)) {
            products.add(obj("productId", p.productId, "productNameText", p.productNameText,
                    "productPrice", price(state, m, p), "productCategoryId", p.productCategoryId));
        }
        // Bucks run out at the end of the year; the last 90 days show the notice.
        LocalDate yearEnd = state.today().withMonth(12).withDayOfMonth(31);
        boolean expiring = m.bucks() > 0 && ChronoUnit.DAYS.between(state.today(), yearEnd) < 90;
        return ok(obj(
                "status", level.name,
                "vitalityBucks", m.bucks(),
                "discountText", level.mallDiscount > 0
                        ? "Your " + level.name + " Status saves you " + level.mallDiscount + "% on every reward."
                        : "Reach " + state.nextLevel(level).name + " Status to save on every reward.",
                "expiringBucks", expiring ? String.valueOf(m.bucks()) : null,
                "expiringBucksDate", expiring ? yearEnd.format(DateTimeFormatter.ofPattern("MM/dd/yyyy")) : null,
                "firstName", m.firstName,
                "lastName", m.lastName,
                "sessionId", r.header("x-humana-mobile-session-id"),
                "products", products));
    }

    private static Object redeem(StubServer.Request r) {
        State state = r.state();
        Member m = r.member();
        if (!String.valueOf(r.header("x-humana-mobile-session-id")).equals(r.string("sessionId"))) {
            return fail("MALL_SESSION_MISMATCH", "Please reopen the Mall and try again.");
        }
        String email = r.string("email");
        if (email == null || !email.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("MALL_INVALID_EMAIL", "Please enter a valid email address.");
        }
        Product product = null;
        for (Product p : products(state)) {
            if (p.productId.equals(r.string("productId"))) product = p;
        }
        if (product == null) {
            return fail("MALL_PRODUCT_NOT_FOUND", "This reward is no longer available.");
        }
        int quantity;
        try {
            quantity = Integer.parseInt(String.valueOf(r.string("quantity")).trim());
        } catch (NumberFormatException e) {
            quantity = 0;
        }
        if (quantity < 1) {
            return fail("MALL_INVALID_QUANTITY", "Please choose how many you want.");
        }
        int cost = price(state, m, product) * quantity;
        if (cost > m.bucks()) {
            return fail("MALL_NOT_ENOUGH_BUCKS", "You need " + cost + " Vitality Bucks for this order and have " + m.bucks() + ".");
        }
        m.bucksSpent += cost;
        String line = quantity + " x " + product.productNameText + " for " + cost + " bucks, sent to " + email.trim();
        m.area(Orders.class).lines.add(line);
        m.notify("Your reward is on its way", quantity + " x " + product.productNameText + " will be emailed to " + email.trim() + ".",
                "humana-vitality://mall");
        return ok();
    }
}
