/*
 * Stand-in for the app's backend (the real service cannot be had): the one account's state
 * (carts, orders, coupons, favourites, messages, uploads) and the answers of every path.
 */
package com.hk01.eatojoy.standin;

import static com.hk01.eatojoy.standin.ApiError.failIf;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZonedDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/** Every answer's data, computed from the request and this state. Callers hold the lock. */
class Store {

    private static final DateTimeFormatter STAMP = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyyMMdd");

    final Catalog catalog;
    final JSONObject data;
    final JSONObject account;
    private final String baseUrl;

    private final Map<String, List<JSONObject>> carts = new LinkedHashMap<>();
    private final List<JSONObject> orders = new ArrayList<>();
    private final List<JSONObject> wallet = new ArrayList<>();
    private final Set<String> favourites = new LinkedHashSet<>();
    private final List<JSONObject> messages = new ArrayList<>();
    final Map<String, byte[]> uploads = new LinkedHashMap<>();
    final Map<String, Integer> storeViews = new HashMap<>();
    final List<JSONObject> feedback = new ArrayList<>();
    final List<JSONObject> franchisees = new ArrayList<>();
    final Set<String> playerIds = new LinkedHashSet<>();
    private final Set<String> giftsGiven = new LinkedHashSet<>();
    private int seq = 1000;

    Store(JSONObject data, String baseUrl) {
        this.data = data;
        this.baseUrl = baseUrl;
        this.catalog = new Catalog(data);
        this.account = data.getJSONObject("account");
        wallet.addAll(Catalog.objects(data.getJSONArray("my_coupons")));
        for (Object id : data.getJSONArray("favourites")) {
            favourites.add(String.valueOf(id));
        }
        messages.addAll(Catalog.objects(data.getJSONArray("messages")));
        for (JSONObject o : Catalog.objects(data.getJSONArray("orders"))) {
            o.put("created", LocalDateTime.parse(o.getString("created_at"), STAMP).atZone(Catalog.HONG_KONG).toEpochSecond());
            o.put("take_food_code", String.valueOf(100000 + (++seq) * 37 % 900000));
            o.put("order_numeral", "A" + seq);
            o.put("log", new JSONArray());
            log(o, 1, "提交訂單", "");
            log(o, 2, "已付款", "");
            log(o, 6, "已完成", "");
            if (o.containsKey("after_sale")) {
                log(o, 9, "申請退款", o.getJSONObject("after_sale").getString("refund_reason"));
            }
            orders.add(o);
        }
    }

    // ---- helpers ----

    static long now() {
        return System.currentTimeMillis() / 1000;
    }

    static String stamp() {
        return ZonedDateTime.now(Catalog.HONG_KONG).format(STAMP);
    }

    static String money(double amount) {
        return String.format(Locale.US, "%.2f", amount);
    }

    static double round2(double amount) {
        return Math.round(amount * 100) / 100.0;
    }

    static JSONObject obj(Object... keysAndValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** One page (1-based) of the list. */
    static JSONArray page(List<?> list, int page, int size) {
        page = Math.max(page, 1);
        size = size < 1 ? 10 : size;
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < list.size() && i < page * size; i++) {
            out.add(list.get(i));
        }
        return out;
    }

    static JSONObject listAnswer(List<?> all, JSONArray page) {
        return obj("total", all.size(), "list", page);
    }

    private List<JSONObject> cart(String vendorId) {
        return carts.computeIfAbsent(vendorId, k -> new ArrayList<>());
    }

    int cartCount(String vendorId) {
        int n = 0;
        for (JSONObject row : cart(vendorId)) {
            n += row.getIntValue("product_num");
        }
        return n;
    }

    // ---- shops and foods ----

    JSONObject bannerList(Call c) {
        JSONObject banners = data.getJSONObject("banners");
        JSONObject answer = new JSONObject(true);
        answer.putAll(banners);
        List<Object> list = banners.getJSONArray("list");
        answer.put("list", page(list, c.getInt("page", 1), c.getInt("limit", 10)));
        return answer;
    }

    JSONObject vendorList(Call c) throws ApiError {
        String couponCode = c.get("coupon_code");
        JSONObject coupon = null;
        if (!couponCode.isEmpty()) {
            JSONObject mine = walletCoupon(couponCode);
            coupon = mine != null ? couponDef(mine.getString("code")) : couponDef(couponCode);
            failIf(coupon == null, 3001, "優惠碼不存在");
        }
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject v : Catalog.objects(catalog.vendors())) {
            if (catalog.matchesFilter(v, c.get("type"), c.get("spend"))
                    && (coupon == null || appliesTo(coupon, v.getString("id")))) {
                found.add(v);
            }
        }
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject v : catalog.byDistance(found, c)) {
            rows.add(catalog.vendorSummary(v, c, c.signedIn ? cartCount(v.getString("id")) : 0));
        }
        return listAnswer(rows, page(rows, c.getInt("_page", 1), c.getInt("_page_size", 20)));
    }

    JSONObject search(Call c) {
        String word = c.get("word");
        List<JSONObject> rows = new ArrayList<>();
        if (!word.isEmpty()) {
            for (JSONObject v : catalog.byDistance(Catalog.objects(catalog.vendors()), c)) {
                List<JSONObject> foods = catalog.matchingFoods(v, word);
                if (foods.isEmpty() && !catalog.vendorMatches(v, word)) {
                    continue;
                }
                JSONObject row = catalog.vendorSummary(v, c, c.signedIn ? cartCount(v.getString("id")) : 0);
                JSONArray foodList = new JSONArray();
                for (JSONObject f : foods) {
                    foodList.add(Catalog.resultFood(v, f));
                }
                row.put("food_list", foodList);
                row.put("tags", v.getString("tags_name")); // the search row shows tags as text
                rows.add(row);
            }
        }
        return listAnswer(rows, page(rows, c.getInt("_page", 1), c.getInt("_page_size", 10)));
    }

    JSONObject vendorDetail(Call c) throws ApiError {
        JSONObject v = catalog.vendor(c.need("id"));
        JSONObject answer = catalog.vendorSummary(v, c, 0);
        answer.remove("status"); // VendorDetailModel is read as an envelope, whose status is a boolean
        answer.put("tag_name", v.getString("tags_name"));
        for (String key : new String[] {"mobile", "meal_time", "use_week", "week_set", "is_wine",
                "expiry_date_type", "expiry_date_value", "activity_printing"}) {
            answer.put(key, v.get(key));
        }
        String id = v.getString("id");
        answer.put("collect", c.signedIn && favourites.contains(id) ? 1 : 0);
        answer.put("total_amount", c.signedIn ? cartCount(id) : 0);
        answer.put("total_price", c.signedIn ? money(cartTotal(v)) : money(0));
        answer.put("timestamp", now());
        return answer;
    }

    JSONObject foodTypes(Call c) throws ApiError {
        return obj("list", catalog.vendor(c.need("id")).getJSONArray("types"));
    }

    JSONObject foodList(Call c) throws ApiError {
        JSONObject v = catalog.vendor(c.need("id"));
        JSONArray list = new JSONArray();
        for (JSONObject f : Catalog.objects(v.getJSONArray("foods"))) {
            int cartNum = 0;
            for (JSONObject row : c.signedIn ? cart(v.getString("id")) : new ArrayList<JSONObject>()) {
                cartNum += row.getString("product_id").equals(f.getString("id")) ? row.getIntValue("product_num") : 0;
            }
            list.add(Catalog.foodRow(v, f, cartNum));
        }
        return obj("list", list);
    }

    JSONObject foodDetail(Call c) throws ApiError {
        JSONObject v = catalog.vendor(c.need("id"));
        JSONObject f = catalog.food(v, c.need("fid"));
        failIf(f == null, 5002, "商品已下架");
        JSONObject answer = Catalog.foodRow(v, f, 0);
        answer.put("sale_time", f.getString("sale_time"));
        answer.put("is_wine", f.getIntValue("is_wine"));
        answer.put("package", Catalog.packages(f));
        answer.put("operating_status", v.getIntValue("operating_status"));
        answer.put("business_time", v.getString("business_time"));
        return answer;
    }

    // ---- cart ----

    /** The app's "package" parameter: [{"id": packageId, "sid": [tagId, ...]}]. */
    private static JSONArray selection(String json) throws ApiError {
        Object parsed;
        try {
            parsed = json.isEmpty() ? new JSONArray() : JSON.parse(json);
        } catch (RuntimeException e) {
            parsed = null;
        }
        failIf(!(parsed instanceof JSONArray), 1001, "package 格式錯誤");
        return (JSONArray) parsed;
    }

    /** A key equal for equal selections, whatever their order. */
    private static String selectionKey(JSONArray selection) {
        TreeMap<String, String> sorted = new TreeMap<>();
        for (Object o : selection) {
            JSONObject p = (JSONObject) o;
            List<String> sids = new ArrayList<>();
            for (Object sid : p.getJSONArray("sid")) {
                sids.add(String.valueOf(sid));
            }
            sids.sort(null);
            sorted.put(p.getString("id"), String.join(",", sids));
        }
        return sorted.toString();
    }

    /** The chosen tags of a cart row (null entries for tags that no longer exist). */
    private static List<JSONObject> chosenTags(JSONObject food, JSONArray selection) {
        List<JSONObject> tags = new ArrayList<>();
        for (Object o : selection) {
            for (Object sid : ((JSONObject) o).getJSONArray("sid")) {
                tags.add(food == null ? null : Catalog.tag(food, String.valueOf(sid)));
            }
        }
        return tags;
    }

    /** (price + options) x number, with the first limited_number at the offer price and the rest at the original. */
    private static double rowTotal(JSONObject food, JSONObject row) {
        if (food == null) {
            return 0;
        }
        double options = 0;
        for (JSONObject tag : chosenTags(food, row.getJSONArray("package"))) {
            options += tag == null ? 0 : tag.getDoubleValue("tag_price");
        }
        int n = row.getIntValue("product_num");
        int limit = food.getIntValue("limited_number");
        double price = food.getDoubleValue("price");
        double original = food.getDoubleValue("original_price");
        if (limit > 0 && n > limit && original > 0) {
            return round2(price * limit + original * (n - limit) + options * n);
        }
        return round2((price + options) * n);
    }

    /**
     * The cart row's status as the cart screen reads it: 1 fine, 0 off sale, 2 not in sale time,
     * 3 sold out, 4 fewer in stock than wanted, 5 an option out of stock, 8 an option deleted,
     * 9 the options no longer fit the packages (choose again).
     */
    private static int rowStatus(JSONObject food, JSONObject row) {
        if (food == null || food.getIntValue("status") != 1) {
            return 0;
        }
        if (!Catalog.inTimeRanges(food.getString("sale_time"))) {
            return 2;
        }
        int n = row.getIntValue("product_num");
        if (food.getIntValue("limited_stock") == 1 && food.getIntValue("stock") == 0) {
            return 3;
        }
        if (food.getIntValue("limited_stock") == 1 && n > food.getIntValue("stock")) {
            return 4;
        }
        for (JSONObject tag : chosenTags(food, row.getJSONArray("package"))) {
            if (tag == null) {
                return 8;
            }
            if (tag.getIntValue("limited_stock") == 1 && n > tag.getIntValue("stock")) {
                return 5;
            }
        }
        return fits(food, row.getJSONArray("package")) ? 1 : 9;
    }

    /** Whether the selection satisfies every package of the food. */
    private static boolean fits(JSONObject food, JSONArray selection) {
        for (JSONObject p : Catalog.objects(food.getJSONArray("packages"))) {
            int n = 0;
            for (Object o : selection) {
                JSONObject chosen = (JSONObject) o;
                if (chosen.getIntValue("id") == p.getIntValue("package_id")) {
                    n += chosen.getJSONArray("sid").size();
                }
            }
            if (!Catalog.packageSatisfied(p.getIntValue("package_type"), n)) {
                return false;
            }
        }
        return true;
    }

    /**
     * The add/update checks; n is the row's new count, held what the row held before an add, other how many
     * of the product other cart rows already hold. Code 5004 tells how many can still be added.
     */
    private void checkChoice(JSONObject vendor, JSONObject food, JSONArray selection, int n, int held, int other) throws ApiError {
        failIf(vendor.getIntValue("operating_status") != 1, 5000, "店鋪休息中，暫不接受訂單");
        failIf(food == null || food.getIntValue("status") != 1, 5002, "商品已下架");
        failIf(!Catalog.inTimeRanges(food.getString("sale_time")), 5003, "商品不在供應時間");
        failIf(n < 1, 1001, "數量錯誤");
        for (Object o : selection) {
            JSONObject chosen = (JSONObject) o;
            for (Object sid : chosen.getJSONArray("sid")) {
                JSONObject tag = Catalog.tag(food, String.valueOf(sid));
                JSONObject pack = Catalog.packageOfTag(food, String.valueOf(sid));
                failIf(tag == null || pack.getIntValue("package_id") != chosen.getIntValue("id"), 5005, "商品選項已變更，請重新選擇");
                failIf(tag.getIntValue("limited_stock") == 1 && tag.getIntValue("stock") == 0, 5005, tag.getString("tag_name") + " 已售罄");
                failIf(tag.getIntValue("limited_stock") == 1 && n > tag.getIntValue("stock"), 5004, "選項庫存不足，最多可購買" + Math.max(0, tag.getIntValue("stock") - held) + "件");
            }
        }
        failIf(!fits(food, selection), 5006, "請按要求選擇商品規格");
        failIf(food.getIntValue("limited_stock") == 1 && n + other > food.getIntValue("stock"), 5004, "庫存不足，最多可購買" + Math.max(0, food.getIntValue("stock") - other - held) + "件");
    }

    private int otherRows(String vendorId, String productId, JSONObject except) {
        int n = 0;
        for (JSONObject row : cart(vendorId)) {
            if (row != except && row.getString("product_id").equals(productId)) {
                n += row.getIntValue("product_num");
            }
        }
        return n;
    }

    double cartTotal(JSONObject vendor) {
        double total = 0;
        for (JSONObject row : cart(vendor.getString("id"))) {
            JSONObject food = catalog.food(vendor, row.getString("product_id"));
            if (rowStatus(food, row) == 1) {
                total += rowTotal(food, row);
            }
        }
        return round2(total);
    }

    JSONObject cartAdd(Call c) throws ApiError {
        JSONObject v = catalog.vendor(c.need("vendor_id"));
        String productId = c.need("product_id");
        JSONObject food = catalog.food(v, productId);
        JSONArray selection = selection(c.get("package"));
        String msg = c.get("product_msg");
        JSONObject same = null;
        for (JSONObject row : cart(v.getString("id"))) {
            if (row.getString("product_id").equals(productId) && row.getString("product_msg").equals(msg)
                    && selectionKey(row.getJSONArray("package")).equals(selectionKey(selection))) {
                same = row;
            }
        }
        int held = same == null ? 0 : same.getIntValue("product_num");
        int n = c.getInt("product_num", 1) + held;
        checkChoice(v, food, selection, n, held, otherRows(v.getString("id"), productId, same));
        if (same != null) {
            same.put("product_num", n);
        } else {
            cart(v.getString("id")).add(obj("id", "C" + (++seq), "product_id", productId, "product_num", n,
                    "product_msg", msg, "package", selection));
        }
        return obj("price_total", money(cartTotal(v)), "cart_num", cartCount(v.getString("id")));
    }

    private JSONObject cartRowById(String vendorId, String id) throws ApiError {
        JSONObject row = Catalog.find(cart(vendorId), "id", id);
        failIf(row == null, 2104, "購物車中沒有此商品");
        return row;
    }

    JSONObject cartUpdate(Call c) throws ApiError {
        JSONObject v = catalog.vendor(c.need("vendor_id"));
        JSONObject row = cartRowById(v.getString("id"), c.need("id"));
        int n = c.getInt("product_num", row.getIntValue("product_num"));
        if (n <= 0) {
            cart(v.getString("id")).remove(row);
            return new JSONObject();
        }
        JSONArray selection = c.params.containsKey("package") ? selection(c.get("package")) : row.getJSONArray("package");
        JSONObject food = catalog.food(v, row.getString("product_id"));
        checkChoice(v, food, selection, n, 0, otherRows(v.getString("id"), row.getString("product_id"), row));
        row.put("product_num", n);
        row.put("package", selection);
        if (c.params.containsKey("product_msg")) {
            row.put("product_msg", c.get("product_msg"));
        }
        return obj("price_total", money(cartTotal(v)));
    }

    JSONObject cartDel(Call c) throws ApiError {
        JSONObject v = catalog.vendor(c.need("vendor_id"));
        Set<String> ids = Catalog.idSet(c.get("id"));
        cart(v.getString("id")).removeIf(row -> ids.contains(row.getString("id")));
        return obj("price_total", money(cartTotal(v)));
    }

    /** A cart row as CartProductModel reads it, options as CartPackageModel. */
    private JSONObject cartRowView(JSONObject v, JSONObject row) {
        JSONObject food = catalog.food(v, row.getString("product_id"));
        JSONObject view = obj("id", row.getString("id"), "product_id", row.getString("product_id"),
                "product_num", row.getIntValue("product_num"), "product_msg", row.getString("product_msg"),
                "product_status", rowStatus(food, row), "total_price", money(rowTotal(food, row)));
        if (food != null) {
            for (String key : new String[] {"name", "price", "original_price", "offer_type", "offer_value",
                    "limited_number", "limited_stock", "stock", "sale_time"}) {
                view.put(key, food.get(key));
            }
        }
        JSONArray packs = new JSONArray();
        for (JSONObject chosen : Catalog.objects(row.getJSONArray("package"))) {
            JSONObject pack = food == null ? null : packageById(food, chosen.getIntValue("id"));
            JSONArray sons = new JSONArray();
            for (Object sid : chosen.getJSONArray("sid")) {
                JSONObject tag = food == null ? null : Catalog.tag(food, String.valueOf(sid));
                int status = tag == null ? 1
                        : tag.getIntValue("limited_stock") == 1 && row.getIntValue("product_num") > tag.getIntValue("stock") ? 3 : 2;
                sons.add(obj("sid", String.valueOf(sid), "name", tag == null ? "" : tag.getString("tag_name"),
                        "price", tag == null ? 0 : tag.getDoubleValue("tag_price"), "status", status,
                        "limited_stock", tag == null ? 0 : tag.getIntValue("limited_stock"),
                        "stock", tag == null ? 0 : tag.getIntValue("stock")));
            }
            packs.add(obj("id", chosen.getIntValue("id"), "name", pack == null ? "" : pack.getString("package_name"),
                    "son_package", sons));
        }
        view.put("has_package", !packs.isEmpty());
        view.put("package", packs);
        return view;
    }

    private static JSONObject packageById(JSONObject food, int packageId) {
        return Catalog.find(food.getJSONArray("packages"), "package_id", String.valueOf(packageId));
    }

    JSONObject cartList(Call c) throws ApiError {
        JSONObject v = catalog.vendor(c.need("vendor_id"));
        JSONArray products = new JSONArray();
        for (JSONObject row : cart(v.getString("id"))) {
            products.add(cartRowView(v, row));
        }
        JSONObject answer = obj("shop_id", v.getString("id"), "shop_name", v.getString("name"),
                "shop_address", v.getString("address"), "lat", v.getString("lat"), "lon", v.getString("lon"),
                "time", now(), "vendor_distance", Catalog.distanceText(Catalog.distance(v, c)),
                "product_list", products, "price_total", cartTotal(v), "order_msg", "");
        for (String key : new String[] {"business_time", "meal_time", "operating_status", "use_week", "week_set",
                "stocking_time_type", "stocking_time", "book_time_type", "book_time_value", "expiry_date_type",
                "expiry_date_value", "is_wine", "vendor_type", "activity_printing", "prepare_time"}) {
            answer.put(key, v.get(key));
        }
        answer.put("meal_time", mealTimeLeft(v.getString("meal_time")));
        return answer;
    }

    /**
     * What is left today of the pick-up window ("HH:mm~HH:mm,..."): the cart's picker lists the
     * window from its start, so a window already open starts at the next 10-minute mark.
     */
    static String mealTimeLeft(String ranges) {
        if (ranges == null || ranges.trim().isEmpty()) {
            return ranges;
        }
        java.time.LocalTime now = java.time.LocalTime.now(Catalog.HONG_KONG);
        int next = (now.getHour() * 60 + now.getMinute()) / 10 * 10 + 10;
        List<String> left = new ArrayList<>();
        for (String range : ranges.split(",")) {
            String[] ends = range.trim().split("~");
            java.time.LocalTime start = java.time.LocalTime.parse(ends[0].trim());
            java.time.LocalTime end = java.time.LocalTime.parse(ends[1].trim());
            if (start.isAfter(end) || now.isBefore(start)) {
                left.add(range.trim());     // not open yet, or past midnight: as it is
            } else if (next < 24 * 60 && !java.time.LocalTime.of(next / 60, next % 60).isAfter(end)) {
                left.add(String.format(Locale.US, "%02d:%02d~%s", next / 60, next % 60, ends[1].trim()));
            }
        }
        return String.join(",", left);
    }

    // ---- orders ----

    private JSONObject order(String orderId) throws ApiError {
        JSONObject o = Catalog.find(orders, "order_id", orderId);
        failIf(o == null, 2200, "訂單不存在");
        return o;
    }

    JSONObject orderCopy(String orderId) {
        JSONObject o = Catalog.find(orders, "order_id", orderId);
        return o == null ? null : JSON.parseObject(o.toJSONString());
    }

    private void log(JSONObject order, int node, String name, String comment) {
        order.getJSONArray("log").add(obj("node_id", node, "action_user_type", 1, "action_user_id",
                account.getIntValue("user_id"), "comment", comment, "action_time", order.getJSONArray("log").isEmpty()
                        ? order.getString("created_at") : stamp(), "node_name", name,
                "action_user_type_name", "用戶", "action_user", account.getString("nickname")));
    }

    private static double lineTotal(JSONObject item) {
        if (item.containsKey("line_total")) {
            return item.getDoubleValue("line_total");
        }
        double options = 0;
        for (JSONObject son : Catalog.objects(item.getJSONArray("son"))) {
            options += son.getDoubleValue("product_price");
        }
        return round2((item.getDoubleValue("product_price") + options) * item.getIntValue("product_counts"));
    }

    private static double grandTotal(JSONObject order) {
        double total = 0;
        for (JSONObject item : Catalog.objects(order.getJSONArray("items"))) {
            total += lineTotal(item);
        }
        return round2(total);
    }

    JSONObject checkout(Call c) throws ApiError {
        JSONObject v = catalog.vendor(c.need("merchants_id"));
        String vendorId = v.getString("id");
        List<JSONObject> rows = cart(vendorId);
        failIf(rows.isEmpty(), 2100, "購物車是空的");
        failIf(v.getIntValue("operating_status") != 1, 2002, "店鋪休息中，暫不接受訂單");
        for (JSONObject row : rows) {
            int status = rowStatus(catalog.food(v, row.getString("product_id")), row);
            if (status == 4 || status == 5) {
                throw new ApiError(2018, "商品庫存不足");
            } else if (status != 1) {
                throw new ApiError(2000, "購物車中有失效商品");
            }
        }
        failIf(pickUpPassed(c.get("take_food_time")), 2001, "取餐時間已過期，請重新選擇");
        double total = cartTotal(v);
        double fee = 0;
        JSONObject mine = null;
        if (!c.get("coupon_user_code").isEmpty()) {
            mine = walletCoupon(c.get("coupon_user_code"));
            JSONObject def = mine == null ? null : couponDef(mine.getString("code"));
            if (def == null || !"unused".equals(mine.getString("status")) || expired(def)
                    || !appliesTo(def, vendorId) || total < def.getDoubleValue("limit_money")) {
                throw new ApiError(3003, "優惠券不可用");
            }
            fee = couponFee(def, total);
        }
        double claimed = c.getDouble("order_grand_total");
        failIf(!Double.isNaN(claimed) && Math.abs(claimed - round2(total - fee)) > 0.01, 2003, "商品價格已變更");
        JSONArray items = new JSONArray();
        for (JSONObject row : rows) {
            JSONObject food = catalog.food(v, row.getString("product_id"));
            int n = row.getIntValue("product_num");
            JSONArray sons = new JSONArray();
            for (JSONObject tag : chosenTags(food, row.getJSONArray("package"))) {
                sons.add(obj("product_id", tag.getString("tag_id"), "product_name", tag.getString("tag_name"),
                        "product_counts", n, "product_price", money(tag.getDoubleValue("tag_price")),
                        "product_original_price", money(tag.getDoubleValue("tag_price")), "product_msg", ""));
                if (tag.getIntValue("limited_stock") == 1) {
                    tag.put("stock", tag.getIntValue("stock") - n);
                }
            }
            items.add(obj("product_id", food.getString("id"), "product_name", food.getString("name"),
                    "product_counts", n, "product_price", money(food.getDoubleValue("price")),
                    "product_original_price", money(food.getDoubleValue("original_price")),
                    "product_msg", row.getString("product_msg"), "son", sons, "line_total", rowTotal(food, row)));
            if (food.getIntValue("limited_stock") == 1) {
                food.put("stock", food.getIntValue("stock") - n);
            }
        }
        if (mine != null) {
            mine.put("status", "used");
        }
        seq++;
        String orderId = "EJ" + LocalDate.now(Catalog.HONG_KONG).format(DAY) + seq;
        JSONObject order = obj("order_id", orderId, "merchants_id", vendorId, "order_status", 1,
                "created_at", stamp(), "created", now(), "take_food_time", c.get("take_food_time"),
                "order_msg", c.get("order_msg"), "coupon_user_code", mine == null ? "" : mine.getString("coupon_user_code"),
                "coupons_fee", fee, "is_evaluation", 0, "refund_status", 0, "paid", false, "items", items,
                "take_food_code", String.valueOf(100000 + seq * 37 % 900000), "order_numeral", "A" + seq,
                "log", new JSONArray());
        log(order, 1, "提交訂單", order.getString("order_msg"));
        orders.add(order);
        rows.clear();
        return obj("order_id", orderId, "order_grand_total", money(total), "coupons_fee", money(fee),
                "order_amount_total", money(total - fee));
    }

    /** Whether the pick-up time ("yyyy-MM-dd HH:mm..." in Hong Kong) is missing or more than 10 minutes past. */
    private static boolean pickUpPassed(String when) {
        try {
            return LocalDateTime.parse(when.substring(0, 16), DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm"))
                    .isBefore(LocalDateTime.now(Catalog.HONG_KONG).minusMinutes(10));
        } catch (RuntimeException e) {
            return when.isEmpty();
        }
    }

    /** An order as OrderListModel.OrderModel and OrderDetailModel read it. */
    private JSONObject orderView(JSONObject o, Call c) throws ApiError {
        JSONObject v = catalog.vendor(o.getString("merchants_id"));
        int status = o.getIntValue("order_status");
        boolean paid = o.getBooleanValue("paid");
        double total = grandTotal(o);
        double fee = o.getDoubleValue("coupons_fee");
        int count = 0;
        StringBuilder describe = new StringBuilder();
        for (JSONObject item : Catalog.objects(o.getJSONArray("items"))) {
            count += item.getIntValue("product_counts");
            describe.append(describe.length() == 0 ? "" : ", ").append(item.getString("product_name"))
                    .append(" x").append(item.getIntValue("product_counts"));
        }
        JSONObject mine = o.getString("coupon_user_code").isEmpty() ? null : walletCoupon(o.getString("coupon_user_code"));
        JSONObject def = mine == null ? null : couponDef(mine.getString("code"));
        JSONArray banners = data.getJSONObject("banners").getJSONArray("list_ad_order_detail");
        return obj("order_id", o.getString("order_id"), "merchants_id", v.getString("id"),
                "merchants_name", v.getString("name"), "logo", v.getString("logo"), "address", v.getString("address"),
                "lat", v.getString("lat"), "lon", v.getString("lon"), "mobile", v.getString("mobile"),
                "distance", Catalog.distanceText(Catalog.distance(v, c)), "merchants_type", v.getIntValue("vendor_type"),
                "order_status", status, "pay_type", paid ? 1 : 0, "created_at", o.getString("created_at"),
                "updated_at", o.getString("created_at"), "now_time", now(), "take_food_time", o.getString("take_food_time"),
                "take_food_code", o.getString("take_food_code"), "order_numeral", o.getString("order_numeral"),
                "qr_code_url", o.getString("take_food_code"), "symbol", "$",
                "order_grand_total", money(total), "coupons_fee", money(fee), "order_amount_total", money(total - fee),
                "packing_fee", money(0), "service_rate", "0", "totalAmounts", count,
                "coupon_user_code", o.getString("coupon_user_code"), "coupon_type", def == null ? 0 : def.getIntValue("coupon_type"),
                "coupon_type_value", def == null ? "" : def.getString("coupon_type_value"),
                "order_msg", o.getString("order_msg"), "order_describe", describe.toString(), "items", o.getJSONArray("items"),
                "is_evaluation", status == 6 ? o.getIntValue("is_evaluation") : 1,
                "is_after_sales", paid && status != 7 && status != 1 && o.getIntValue("refund_status") == 0 ? 1 : 0,
                "refund_status", o.getIntValue("refund_status"), "order_again", status >= 5 && status <= 7 ? 1 : 0,
                "is_share", paid ? 1 : 0, "order_warm_prompt", "請於取餐時間到店出示取餐碼",
                "printing", v.getJSONArray("activity_printing"), "banner", banners.isEmpty() ? null : banners.get(0));
    }

    JSONObject orderList(Call c) throws ApiError {
        Set<String> statuses = Catalog.idSet(c.get("order_status"));
        boolean afterSale = c.getInt("after_sales_status", 0) == 1;
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject o : orders) {
            if ((statuses.isEmpty() || statuses.contains(o.getString("order_status")))
                    && (!afterSale || o.getIntValue("refund_status") != 0)) {
                found.add(o);
            }
        }
        found.sort(Comparator.comparingLong((JSONObject o) -> o.getLongValue("created")).reversed());
        JSONArray list = new JSONArray();
        for (Object o : page(found, c.getInt("page", 1), c.getInt("limit", 10))) {
            list.add(orderView((JSONObject) o, c));
        }
        return listAnswer(found, list);
    }

    /** Read through ApiListRequest, so the data is an array holding the one order. */
    JSONArray orderDetail(Call c) throws ApiError {
        JSONArray answer = new JSONArray();
        answer.add(orderView(order(c.need("order_id")), c));
        return answer;
    }

    JSONObject orderLog(Call c) throws ApiError {
        return obj("log_data", order(c.need("order_id")).getJSONArray("log"));
    }

    JSONObject cancel(Call c) throws ApiError {
        JSONObject o = order(c.need("order_id"));
        int status = o.getIntValue("order_status");
        failIf(status != 1 && status != 2, 2201, "訂單不可取消");
        o.put("order_status", 7);
        if (o.getBooleanValue("paid")) {
            o.put("refund_status", 1);
            // the refund's after-sale record, which user/order/aftersalesPs reads (refund type 3, other)
            o.put("after_sale", obj("refund_type", 3, "refund_reason", "取消訂單", "refund_picture", "", "created_at", now()));
        }
        log(o, 7, "已取消", "");
        return new JSONObject();
    }

    JSONObject afterSale(Call c) throws ApiError {
        JSONObject o = order(c.need("order_id"));
        int status = o.getIntValue("order_status");
        failIf(!o.getBooleanValue("paid") || status == 1 || status == 7 || o.getIntValue("refund_status") != 0, 2202, "此訂單不可申請售後");
        String reason = c.need("refund_reason");
        o.put("refund_status", 1);
        o.put("after_sale", obj("refund_type", c.getInt("refund_type", 1), "refund_reason", reason,
                "refund_picture", c.get("refund_picture"), "created_at", now()));
        log(o, 9, "申請退款", reason);
        return new JSONObject();
    }

    JSONObject refundSchedule(Call c) throws ApiError {
        JSONObject o = order(c.need("order_id"));
        JSONObject after = o.getJSONObject("after_sale");
        failIf(after == null, 2203, "此訂單沒有售後記錄");
        double paid = round2(grandTotal(o) - o.getDoubleValue("coupons_fee"));
        JSONObject info = obj("id", 1, "order_id", o.getString("order_id"), "after_sales_id", "AS" + o.getString("order_id"),
                "user_id", account.getIntValue("user_id"), "cellphone_number", account.getString("phone"),
                "merchants_id", Integer.parseInt(o.getString("merchants_id")), "pay_type", 1,
                "refund_status", o.getIntValue("refund_status"), "actual_pay_price", money(paid), "refund_price", money(paid),
                "refund_reason", after.getString("refund_reason"), "refund_type", after.getIntValue("refund_type"),
                "comment", after.getString("refund_reason"), "refuse_reason", "", "responsibility", 0,
                "created_at", after.getLongValue("created_at"), "updated_at", after.getLongValue("created_at"),
                "refund_picture", after.getString("refund_picture"), "refund_complete_time", 0,
                "merchants_name", catalog.vendor(o.getString("merchants_id")).getString("name"));
        JSONArray logs = new JSONArray();
        for (JSONObject entry : Catalog.objects(o.getJSONArray("log"))) {
            if (entry.getIntValue("node_id") == 7 || entry.getIntValue("node_id") == 9) {
                JSONObject row = obj("id", logs.size() + 1, "order_id", o.getString("order_id"),
                        "vendor_id", info.getIntValue("merchants_id"), "user_id", info.getIntValue("user_id"),
                        "action_type", 1, "created_at", after.getLongValue("created_at"), "reason", info.getString("refuse_reason"));
                row.putAll(entry);
                logs.add(row);
            }
        }
        return obj("afterSalseInfo", info, "log_data", logs);
    }

    JSONObject evaluate(Call c) throws ApiError {
        JSONObject o = order(c.need("order_id"));
        int star = c.getInt("evaluation_star", 0);
        failIf(star < 1 || star > 5, 1001, "請選擇評分");
        failIf(o.getIntValue("order_status") != 6 || o.getIntValue("is_evaluation") != 0, 2204, "此訂單不可評價");
        o.put("is_evaluation", 1);
        o.put("evaluation", obj("evaluation_star", star, "evaluation_content", c.get("evaluation_content"),
                "evaluation_picture", c.get("evaluation_picture")));
        log(o, 10, "已評價", c.get("evaluation_content"));
        return new JSONObject();
    }

    /** Puts the order's products back into the cart; AnotherOrder reads product_num (0 = none could be added). */
    JSONObject anotherOrder(Call c) throws ApiError {
        JSONObject o = order(c.need("order_id"));
        JSONObject v = catalog.vendor(o.getString("merchants_id"));
        int added = 0;
        for (JSONObject item : Catalog.objects(o.getJSONArray("items"))) {
            JSONObject food = catalog.food(v, item.getString("product_id"));
            Map<String, JSONArray> byPackage = new LinkedHashMap<>();
            for (JSONObject son : Catalog.objects(item.getJSONArray("son"))) {
                JSONObject pack = food == null ? null : Catalog.packageOfTag(food, son.getString("product_id"));
                if (pack != null) {
                    byPackage.computeIfAbsent(pack.getString("package_id"), k -> new JSONArray()).add(son.getString("product_id"));
                }
            }
            JSONArray selection = new JSONArray();
            byPackage.forEach((id, sids) -> selection.add(obj("id", Integer.parseInt(id), "sid", sids)));
            int n = item.getIntValue("product_counts");
            try {
                checkChoice(v, food, selection, n, 0, otherRows(v.getString("id"), item.getString("product_id"), null));
            } catch (ApiError skipped) {
                continue;
            }
            cart(v.getString("id")).add(obj("id", "C" + (++seq), "product_id", item.getString("product_id"),
                    "product_num", n, "product_msg", item.getString("product_msg"), "package", selection));
            added += n;
        }
        return obj("product_num", added, "merchants_id", v.getString("id"));
    }

    // ---- payment (a stand-in for the billing service: only markPaid pays) ----

    JSONObject paymentWeb(Call c) throws ApiError {
        JSONObject o = order(c.need("order_id"));
        failIf(o.getBooleanValue("paid"), 2519, "訂單已支付");
        failIf(o.getIntValue("order_status") != 1, 2521, "訂單不可支付");
        o.put("call_back", c.get("call_back"));
        return obj("paymentEntryUrl", baseUrl + "pay?orderId=" + o.getString("order_id"),
                "transactionId", "TX" + o.getString("order_id"));
    }

    JSONObject paymentConfirm(Call c) throws ApiError {
        JSONObject o = order(c.need("order_id"));
        failIf(!o.getBooleanValue("paid"), 2520, "訂單尚未支付");
        return obj("order_id", o.getString("order_id"), "order_status", o.getIntValue("order_status"));
    }

    boolean markPaid(String orderId) {
        try {
            JSONObject o = order(orderId);
            if (!o.getBooleanValue("paid") && o.getIntValue("order_status") == 1) {
                o.put("paid", true);
                o.put("order_status", 2);
                log(o, 2, "已付款", "");
            }
            return true;
        } catch (ApiError e) {
            return false;
        }
    }

    /** The simple page that stands in for the billing service's payment page. */
    String payPage(String orderId) {
        try {
            JSONObject o = order(orderId);
            return "<html><body><h1>Payment</h1><p>Order " + o.getString("order_id") + "</p><p>Amount $"
                    + money(grandTotal(o) - o.getDoubleValue("coupons_fee")) + "</p><p>"
                    + (o.getBooleanValue("paid") ? "Paid" : "Waiting for payment") + "</p></body></html>";
        } catch (ApiError e) {
            return "<html><body><h1>Payment</h1><p>Unknown order</p></body></html>";
        }
    }

    // ---- coupons ----

    private JSONObject couponDef(String code) {
        return Catalog.find(data.getJSONArray("coupons"), "code", code.toUpperCase(Locale.ROOT));
    }

    private JSONObject walletCoupon(String userCode) {
        return Catalog.find(wallet, "coupon_user_code", userCode.toUpperCase(Locale.ROOT));
    }

    private static boolean expired(JSONObject def) {
        String[] period = def.getString("validity_period").split("~");
        return LocalDate.parse(period[1].trim()).isBefore(LocalDate.now(Catalog.HONG_KONG));
    }

    private static boolean appliesTo(JSONObject def, String vendorId) {
        JSONArray ids = def.getJSONArray("vendor_ids");
        return ids == null || ids.isEmpty() || ids.contains(vendorId);
    }

    /** Type 1 takes the value off; type 2 is a discount, value 8.5 meaning 85% is paid. */
    private static double couponFee(JSONObject def, double total) {
        double value = def.getDoubleValue("coupon_type_value");
        if (def.getIntValue("coupon_type") == 2) {
            return Double.isNaN(total) ? 0 : round2(total * (1 - value / 10));
        }
        return Double.isNaN(total) ? value : Math.min(value, total);
    }

    /** A wallet coupon as CouponListModel.CouponModel reads it, judged for this order total and shop. */
    private JSONObject couponView(JSONObject mine, double total, String vendorId) {
        JSONObject def = couponDef(mine.getString("code"));
        boolean usable = "unused".equals(mine.getString("status")) && !expired(def)
                && (vendorId.isEmpty() || appliesTo(def, vendorId))
                && (Double.isNaN(total) || total >= def.getDoubleValue("limit_money"));
        int codeStatus = "used".equals(mine.getString("status")) ? 1 : expired(def) ? 2 : 3;   // 3 valid (CouponModel.isValid)
        double fee = couponFee(def, total);
        return obj("id", mine.getString("coupon_user_code"), "coupon_code", def.getString("code"),
                "coupon_user_code", mine.getString("coupon_user_code"), "coupon_fee", money(fee),
                "coupon_name", def.getString("coupon_name"), "limit_money", def.getString("limit_money"),
                "validity_period", def.getString("validity_period"), "discount_amount", money(fee),
                "coupon_type", def.getIntValue("coupon_type"), "coupon_type_value", def.getString("coupon_type_value"),
                "canuse_tips", def.getString("canuse_tips"), "code_status", codeStatus, "is_discount", usable);
    }

    JSONObject myCoupons(Call c) {
        double total = c.getDouble("baksheesh");
        String vendorId = c.get("vendor_id");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject mine : wallet) {
            if ("unused".equals(mine.getString("status")) && !expired(couponDef(mine.getString("code")))) {
                rows.add(couponView(mine, total, vendorId));
            }
        }
        if ("money".equals(c.get("orderby"))) {
            rows.sort(Comparator.comparing((JSONObject r) -> !r.getBooleanValue("is_discount"))
                    .thenComparing(r -> -r.getDoubleValue("coupon_fee")));
        }
        return listAnswer(rows, page(rows, c.getInt("_page", 1), c.getInt("_pageSize", 30)));
    }

    JSONObject couponHistory(Call c) {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject mine : wallet) {
            if (!"unused".equals(mine.getString("status")) || expired(couponDef(mine.getString("code")))) {
                rows.add(couponView(mine, Double.NaN, ""));
            }
        }
        return listAnswer(rows, page(rows, c.getInt("_page", 1), c.getInt("_pageSize", 30)));
    }

    /** A code (or a wallet coupon's user code) judged for the shop and total; new codes join the wallet. */
    JSONObject addCode(Call c) throws ApiError {
        String code = c.need("coupon_code");
        String vendorId = c.get("vendor_id");
        double total = c.getDouble("order_amount_total");
        JSONObject mine = walletCoupon(code);
        JSONObject def = couponDef(mine != null ? mine.getString("code") : code);
        failIf(def == null, 3001, "優惠碼不存在");
        failIf(expired(def), 3004, "優惠券已過期");
        if (mine == null) {
            for (JSONObject own : wallet) {
                if (own.getString("code").equals(def.getString("code")) && "unused".equals(own.getString("status"))) {
                    mine = own;
                }
            }
        }
        failIf(mine != null && !"unused".equals(mine.getString("status")), 3005, "優惠券已使用");
        failIf(!vendorId.isEmpty() && !appliesTo(def, vendorId), 3002, "此優惠券不適用於本店");
        failIf(!Double.isNaN(total) && total < def.getDoubleValue("limit_money"), 3003, "未達到優惠券使用門檻（滿$" + def.getString("limit_money") + "）");
        if (mine == null) {
            mine = obj("coupon_user_code", "UC" + (++seq), "code", def.getString("code"), "status", "unused");
            wallet.add(mine);
        }
        double fee = couponFee(def, total);
        return obj("coupon_code", def.getString("code"), "coupon_user_code", mine.getString("coupon_user_code"),
                "coupon_fee", money(fee), "order_grand_total", Double.isNaN(total) ? "" : money(total - fee),
                "coupon_name", def.getString("coupon_name"));
    }

    /** registpush / loginpush: the gift coupons, put in the wallet once; later calls answer an empty list. */
    JSONObject giftCoupons(String kind) {
        JSONArray list = new JSONArray();
        double total = 0;
        if (giftsGiven.add(kind)) {
            for (Object code : data.getJSONArray("push_coupons")) {
                JSONObject def = couponDef(String.valueOf(code));
                JSONObject mine = obj("coupon_user_code", "UC" + (++seq), "code", def.getString("code"), "status", "unused");
                wallet.add(mine);
                JSONObject view = couponView(mine, Double.NaN, "");
                list.add(view);
                total += def.getIntValue("coupon_type") == 1 ? def.getDoubleValue("coupon_type_value") : 0;
            }
        }
        return obj("list", list, "total_value", money(total));
    }

    // ---- favourites, messages, prints, account ----

    JSONObject collectionAdd(Call c) throws ApiError {
        favourites.add(catalog.vendor(c.need("vendor_id")).getString("id"));
        return new JSONObject();
    }

    boolean isFavourite(String vendorId) {
        return favourites.contains(vendorId);
    }

    JSONObject collectionDel(Call c) throws ApiError {
        favourites.remove(c.need("vendor_id"));
        return new JSONObject();
    }

    JSONObject collectionList(Call c) throws ApiError {
        List<JSONObject> rows = new ArrayList<>();
        for (String id : favourites) {
            JSONObject v = catalog.vendor(id);
            JSONObject row = catalog.vendorSummary(v, c, cartCount(id));
            row.put("isLongDistanceDec", Catalog.distance(v, c) >= 1000);
            rows.add(row);
        }
        return listAnswer(rows, page(rows, c.getInt("page", 1), c.getInt("limit", 10)));
    }

    JSONObject messageList(Call c) {
        List<JSONObject> rows = new ArrayList<>(messages);
        rows.sort(Comparator.comparing((JSONObject m) -> m.getString("created_at")).reversed());
        return listAnswer(rows, page(rows, c.getInt("page", 1), c.getInt("limit", 10)));
    }

    JSONObject messageDetail(Call c) throws ApiError {
        JSONObject m = Catalog.find(messages, "id", c.need("id"));
        failIf(m == null, 1004, "消息不存在");
        m.put("is_read", 1);
        return m;
    }

    /** Marks the messages read: the listed ids, or every message of the type when no id is sent. */
    JSONObject messageRead(Call c) throws ApiError {
        Set<String> ids = Catalog.idSet(c.get("id"));
        int marked = 0;
        for (JSONObject m : messages) {
            if (ids.isEmpty() ? c.get("type").isEmpty() || c.get("type").equals(m.getString("message_type"))
                    : ids.contains(m.getString("id"))) {
                m.put("is_read", 1);
                marked++;
            }
        }
        failIf(!ids.isEmpty() && marked == 0, 1004, "消息不存在");
        return obj("read", marked);
    }

    JSONObject printList(Call c) {
        List<Object> rows = data.getJSONArray("prints");
        return listAnswer(rows, page(rows, c.getInt("page", 1), c.getInt("limit", 10)));
    }

    JSONObject userIndex() {
        JSONObject answer = new JSONObject(true);
        answer.putAll(account);
        answer.remove("token");
        int unread = 0;
        for (JSONObject m : messages) {
            unread += m.getIntValue("is_read") == 0 ? 1 : 0;
        }
        int coupons = 0;
        for (JSONObject mine : wallet) {
            coupons += "unused".equals(mine.getString("status")) && !expired(couponDef(mine.getString("code"))) ? 1 : 0;
        }
        answer.put("message_unread", unread);
        answer.put("coupon_count", coupons);
        answer.put("favourite_count", favourites.size());
        return answer;
    }

    /** Whether version a ("0.9.8") is newer than b, compared part by part as numbers. */
    static boolean newer(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) {
                return d > 0;
            }
        }
        return false;
    }

    JSONObject upgrade(boolean force) {
        JSONObject up = data.getJSONObject("upgrade");
        return obj("version", up.getString("version"), "is_force_update", force || up.getBooleanValue("is_force_update"),
                "content", up.getString("content"), "source", baseUrl + up.getString("source"));
    }

    /** A multipart upload, kept and served back at the returned path. */
    JSONObject upload(Call c) throws ApiError {
        byte[] bytes = c.files.get("file");
        failIf(bytes == null, 1001, "缺少檔案");
        String original = c.fileNames.getOrDefault("file", "");
        String ext = original.contains(".") ? original.substring(original.lastIndexOf('.')) : ".jpg";
        String name = "U" + (++seq) + ext.replaceAll("[^.A-Za-z0-9]", "");
        uploads.put(name, bytes);
        return obj("path", baseUrl + "uploads/" + name, "file_type", c.get("file_type"), "size", bytes.length);
    }
}
