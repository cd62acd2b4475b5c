/*
 * Records user actions as Piwik events and mirrors each one to Google Analytics. Every track
 * method fills a map of fields and calls sendEvent with a fixed category and action. sendEvent
 * adds the account and session ids, turns the map into JSON, and sends that JSON both as the Piwik
 * event name and as the GA event label. Piwik sending needs init to have found a PiwikApplication.
 * The GA copy depends only on GoogleAnalyticsTracker's own initialisation, so either backend can
 * receive events without the other.
 */
package com.hk01.eatojoy.analytics;

import android.app.Activity;
import android.app.Application;
import android.support.annotation.NonNull;

import com.hk01.eatojoy.model.AccountModel;
import com.hk01.eatojoy.utils.JsonUtils;
import com.hk01.eatojoy.utils.UserSessionStore;

import java.util.HashMap;
import java.util.Map;

import org.piwik.sdk.extra.PiwikApplication;

public class PiwikTracker {

    /**
     * Static tracker taken from the PiwikApplication. While it is null, Piwik calls are skipped
     * but the GA mirror still runs.
     */
    private static org.piwik.sdk.Tracker tracker;

    public static void init(Application application) {
        // For any other Application type the tracker stays null, which quietly turns off Piwik
        // tracking for the whole process.
        if (application instanceof PiwikApplication) {
            tracker = ((PiwikApplication) application).getTracker();
        }
    }

    /**
     * Records the screen in Piwik when a tracker exists. It then always sends a GA screen view
     * named by the activity's simple class name, so a MainActivity instance reports
     * "MainActivity".
     */
    public static void trackScreen(@NonNull Activity activity) {
        if (tracker != null) {
            org.piwik.sdk.extra.TrackHelper.track().screen(activity).with(tracker);
        }
        GoogleAnalyticsTracker.sendScreenView(activity.getClass().getSimpleName());
    }

    public static void trackEvent(@NonNull String category, @NonNull String action) {
        // Passes a fresh mutable map because sendEvent writes the account and session ids into it.
        // An immutable empty map such as Collections.emptyMap would throw there.
        sendEvent(category, action, new HashMap<String, Object>());
    }

    public static void trackAppUpdate(@NonNull String event) {
        Map<String, Object> params = new HashMap<>();
        // The reported version is a string literal here, not read from build configuration.
        params.put("current_app_version", "0.9.7");
        sendEvent("eatojoy_app_update", event, params);
    }

    /*
        Search ShopList
     */
    public static void trackShopListClick(String shopId,
                                          int itemPosition,
                                          String shopDistance,
                                          float shopScore) {
        // Position and score go in as an int and a float. trackSearchClick and trackFavListClick
        // put the same keys in as strings, so the map value types differ between these categories.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("item_position", itemPosition);
        params.put("shop_distance", shopDistance);
        params.put("shop_score", shopScore);
        sendEvent("eatojoy_shoplist", "click", params);
    }

    public static void trackSearchClick(@NonNull String shopId,
                                        @NonNull String itemPostion,
                                        @NonNull String shopDis,
                                        @NonNull String shopScore) {
        // Same four keys as the shop list click, but all as strings and under the eatojoy_search
        // category.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("item_position", itemPostion);
        params.put("shop_distance", shopDis);
        params.put("shop_score", shopScore);
        sendEvent("eatojoy_search", "click", params);
    }

    public static void trackSearchProductClick(String shopId,
                                               String prodName,
                                               String prodPrice,
                                               String itemPosition) {
        // Shares the eatojoy_search category with trackSearchClick and is told apart only by the
        // product_click action.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("prod_name", prodName);
        params.put("prod_price", prodPrice);
        params.put("item_position", itemPosition);
        sendEvent("eatojoy_search", "product_click", params);
    }

    /*
        Map
     */
    public static void trackMapView() {
        // The empty map still gains account_id and session_id in sendEvent, so even parameterless
        // events carry both ids.
        sendEvent("eatojoy_map", "view", new HashMap<String, Object>());
    }

    public static void trackMapSubmit(String lon, String lat) {
        // Coordinates are stored as the caller's strings, with no parsing or range check here.
        Map<String, Object> params = new HashMap<>();
        params.put("lon", lon);
        params.put("lat", lat);
        sendEvent("eatojoy_map", "submit", params);
    }

    /*
        ProductList
     */
    public static void trackProductListView(String shopId) {
        // Only the shop id is added; the ids come from sendEvent.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        sendEvent("eatojoy_prodlist", "view", params);
    }

    public static void trackProductListProductView(
            String shopId,
            String prodName,
            String prodPrice,
            String itemPosition) {
        // Uses the same eatojoy_prodlist and view pair as trackProductListView. Only the extra
        // prod_name, prod_price and item_position fields separate a product view from a list view.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("prod_name", prodName);
        params.put("prod_price", prodPrice);
        params.put("item_position", itemPosition);
        sendEvent("eatojoy_prodlist", "view", params);
    }

    public static void trackProductListCartClick(String shopId) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        sendEvent("eatojoy_prodlist", "cart_click", params);
    }

    /*
        ShopInfo
     */
    public static void trackShopInfoView(String shopId) {
        // Shop info view carries only the shop id besides the session fields.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        sendEvent("eatojoy_shopinfo", "view", params);
    }

    /*
        ProductDetail
     */
    public static void trackProductDetailReach(String shopId,
                                               String prodName) {
        // Records that the product detail page was reached, keyed by shop and product name.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("prod_name", prodName);
        sendEvent("eatojoy_proddetail", "reach", params);
    }

    public static void trackProductAddToCart(String shopId,
                                             String prodName,
                                             String amount,
                                             String price) {
        // Amount and price arrive as strings and are stored as given, with no numeric conversion.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("prod_name", prodName);
        params.put("amount", amount);
        params.put("price", price);
        sendEvent("eatojoy_proddetail", "add_cart", params);
    }

    /*
        ShoppingCart
     */
    public static void trackCartTutorial() {
        sendEvent("eatojoy_cart", "tutorial", new HashMap<String, Object>());
    }

    public static void trackCartView(String shopId,
                                     String totalProduct) {
        // The product count goes under the shorter key total_prod.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("total_prod", totalProduct);
        sendEvent("eatojoy_cart", "view", params);
    }

    public static void trackCartDeleteItem(String shopId,
                                           String prodName) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("prod_name", prodName);
        sendEvent("eatojoy_cart", "delete_item", params);
    }

    public static void trackCartSelectCoupon(String shopId,
                                             String couponId) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("coupon_id", couponId);
        sendEvent("eatojoy_cart", "select_coupon", params);
    }

    public static void trackCartChangePeriod(String shopId,
                                             String period) {
        // The period is stored under collect_period, the same key that trackCartPurchase and both
        // cart error events use.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("collect_period", period);
        sendEvent("eatojoy_cart", "change_period", params);
    }

    public static void trackCartPurchase(String shopId,
                                         String period,
                                         String price) {
        // Total price is stored under total_price, shared with the two cart error events below.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("collect_period", period);
        params.put("total_price", price);
        sendEvent("eatojoy_cart", "purchase", params);
    }

    public static void trackCartPurchaseError(String shopId,
                                              String period,
                                              String price,
                                              String errMsg) {
        // The message is stored under error_message.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("collect_period", period);
        params.put("total_price", price);
        params.put("error_message", errMsg);
        sendEvent("eatojoy_cart", "purchase_error", params);
    }

    public static void trackCartPaymentError(String shopId,
                                             String period,
                                             String price,
                                             String errMsg) {
        // The message is stored as error_msg here, not error_message as in trackCartPurchaseError,
        // so the two cart error events use different keys for it.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("collect_period", period);
        params.put("total_price", price);
        params.put("error_msg", errMsg);
        sendEvent("eatojoy_cart", "payment_error", params);
    }

    /*
        ShopMap
     */
    public static void trackShopMapView(String shopId) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        sendEvent("eatojoy_shopmap", "view", params);
    }

    public static void trackShopMapButtonClick(String shopId,
                                               String btnName) {
        // The button's name is recorded under btn_name, beside the shop id.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("btn_name", btnName);
        sendEvent("eatojoy_shopmap", "btn_click", params);
    }

    /*
        Transaction
     */
    public static void trackTransactionListView(String tag) {
        // Only the caller's tag is sent; there are no shop or transaction fields.
        Map<String, Object> params = new HashMap<>();
        params.put("tag", tag);
        sendEvent("eatojoy_transaction_list", "view", params);
    }

    public static void trackTransactionDetailView(String shopId,
                                                  String transactionId,
                                                  String transactionStatus) {
        // The detail and list transaction events share the shop_id, transaction_id and status
        // fields and differ only by category and action. For example, a cancel from the detail
        // page goes to eatojoy_transaction_detail, and one from the list goes to
        // eatojoy_transaction_list.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_detail", "view", params);
    }

    public static void trackTransactionShopClick(String shopId,
                                                 String transactionId,
                                                 String transactionStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_detail", "click_shop", params);
    }

    public static void trackTransactionTelClick(String shopId,
                                                String transactionId,
                                                String transactionStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_detail", "click_tel", params);
    }

    public static void trackTransactionRatingClick(String shopId,
                                                   String transactionId,
                                                   String transactionStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_detail", "click_rating", params);
    }

    public static void trackTransactionAddressClick(String shopId,
                                                    String transactionId,
                                                    String transactionStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_detail", "click_adress", params);
    }

    public static void trackRatingSubmit(String shopId) {
        // Rating submission has its own eatojoy_rating category and carries only the shop id.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        sendEvent("eatojoy_rating", "submit", params);
    }

    public static void trackTransactionCancel(String shopId,
                                              String transactionId,
                                              String transactionStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_detail", "cancel_transaction", params);
    }

    public static void trackTransactionListCancel(String shopId,
                                                  String transactionId,
                                                  String transactionStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_list", "cancel_transaction", params);
    }

    public static void trackTransactionStatusView(String shopId,
                                                  String transactionId,
                                                  String transactionStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_detail", "view_status", params);
    }

    public static void trackTransactionListRatingClick(String shopId,
                                                       String transactionId,
                                                       String transactionStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_list", "click_rating", params);
    }

    public static void trackTransactionListAfterSell(String shopId,
                                                     String transactionId,
                                                     String transactionStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_list", "after_sell", params);
    }

    public static void trackTransactionShare(String shopId,
                                             String transactionId,
                                             String transactionStatus,
                                             String socialMedia) {
        // Adds social_media as a fourth field on top of the usual transaction fields.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        params.put("social_media", socialMedia);
        sendEvent("eatojoy_transaction_detail", "share", params);
    }

    public static void trackTransactionRefundClick(String shopId,
                                                   String transactionId,
                                                   String transactionStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_detail", "click_refund", params);
    }

    public static void trackTransactionListRefundClick(String shopId,
                                                       String transactionId,
                                                       String transactionStatus) {
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("status", transactionStatus);
        sendEvent("eatojoy_transaction_list", "click_refund", params);
    }

    public static void trackRefundSubmit(String shopId,
                                         String transactionId,
                                         String refundPrice,
                                         boolean hasUploadPhoto) {
        // hasUploadPhoto is boxed into the map as a Boolean, unlike the string fields around it.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        params.put("refund_price", refundPrice);
        params.put("upload_photo", hasUploadPhoto);
        sendEvent("eatojoy_refund", "submit", params);
    }

    public static void trackRefundView(String shopId,
                                       String transactionId) {
        // The refund view carries shop and transaction ids but no price.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("transaction_id", transactionId);
        sendEvent("eatojoy_refund", "view", params);
    }

    /*
        Profile
     */
    public static void trackProfileView() {
        sendEvent("eatojoy_profile", "view", new HashMap<String, Object>());
    }

    public static void trackProfileClick(String itemName) {
        // The clicked profile entry is identified only by the caller's item name.
        Map<String, Object> params = new HashMap<>();
        params.put("item_name", itemName);
        sendEvent("eatojoy_profile", "click", params);
    }

    /*
        Message
     */
    public static void trackMessageClick(String messageId) {
        // Only the message id is added here.
        Map<String, Object> params = new HashMap<>();
        params.put("message_id", messageId);
        sendEvent("eatojoy_message", "click", params);
    }

    /*
        Join
     */
    public static void trackJoinSubmit(@NonNull String region) {
        // The region is the only caller-supplied field for a join submission.
        Map<String, Object> params = new HashMap<>();
        params.put("region", region);
        sendEvent("eatojoy_join", "submit", params);
    }

    /*
        CS
     */
    public static void trackCsView() {
        sendEvent("eatojoy_cs", "view", new HashMap<String, Object>());
    }

    public static void trackOnlineCsClick() {
        sendEvent("eatojoy_cs", "click_online_cs", new HashMap<String, Object>());
    }

    /*
        FavList
     */
    public static void trackFavListView() {
        sendEvent("eatojoy_favlist", "view", new HashMap<String, Object>());
    }

    public static void trackFavListClick(String shopId,
                                         String itemPosition,
                                         String shopDistance,
                                         String shopScore) {
        // Same keys as the shop list click, but every value is a string.
        Map<String, Object> params = new HashMap<>();
        params.put("shop_id", shopId);
        params.put("item_position", itemPosition);
        params.put("shop_distance", shopDistance);
        params.put("shop_score", shopScore);
        sendEvent("eatojoy_favlist", "click", params);
    }

    /*
        Coupon
     */
    public static void trackCouponView() {
        sendEvent("eatojoy_coupon", "view", new HashMap<String, Object>());
    }

    public static void trackCouponClick(String couponId,
                                        String usage) {
        // The usage argument is stored under the key action. That key lives inside the JSON and is
        // separate from the event's own action, click.
        Map<String, Object> params = new HashMap<>();
        params.put("coupon_id", couponId);
        params.put("action", usage);
        sendEvent("eatojoy_coupon", "click", params);
    }

    public static void trackCouponAddClick(String keyword) {
        // The typed keyword goes under keyword, and the event action is add_btn.
        Map<String, Object> params = new HashMap<>();
        params.put("keyword", keyword);
        sendEvent("eatojoy_coupon", "add_btn", params);
    }

    /*
        Opinion
     */
    public static void trackOpinionClick() {
        sendEvent("eatojoy_opinion", "click", new HashMap<String, Object>());
    }

    public static void trackOpinionSubmit() {
        sendEvent("eatojoy_opinion", "submit", new HashMap<String, Object>());
    }

    /*
        Login
     */
    public static void trackLogin() {
        // Login and logout carry only the ids sendEvent adds, read from UserSessionStore at the
        // moment of the call.
        sendEvent("eatojoy_user", "login", new HashMap<String, Object>());
    }

    public static void trackLogout() {
        sendEvent("eatojoy_user", "logout", new HashMap<String, Object>());
    }

    /**
     * Every track method ends here. It mutates the caller's map, so the map must be writable and
     * must not be reused afterwards.
     */
    private static void sendEvent(@NonNull String category,
                                  @NonNull String action,
                                  @NonNull Map<String, Object> params) {
        // With no stored account, account_id is put in as null, which HashMap accepts.
        AccountModel account = UserSessionStore.getAccount();
        if (account == null) {
            params.put("account_id", null);
        } else {
            params.put("account_id", account.getAccount_id());
        }
        // The ids are written after the caller's fields, so a caller key named account_id or
        // session_id would be overwritten.
        params.put("session_id", UserSessionStore.touchSession());
        // One JSON string serves both backends, so Piwik and GA receive identical payloads.
        String json = JsonUtils.getInstance().toJson(params);
        if (tracker != null) {
            org.piwik.sdk.extra.TrackHelper.track().event(category, action).name(json).with(tracker);
        }
        // Runs even when the Piwik tracker is null. Whether GA actually sends is decided only by
        // GoogleAnalyticsTracker's own null check.
        GoogleAnalyticsTracker.newEventBuilder().setCategoryAction(category, action)
                .setLabel(json).send();
    }
}
