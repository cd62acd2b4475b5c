/*
 * Stand-in for the app's backend (the real service cannot be had): the shops, their foods and
 * option packages, the filter, search and hint words, read from data.json.
 */
package com.hk01.eatojoy.standin;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/** Read-only shop data and the answers computed from it; stock is the only thing that changes. */
class Catalog {

    static final ZoneId HONG_KONG = ZoneId.of("Asia/Hong_Kong");

    final JSONObject data;

    Catalog(JSONObject data) {
        this.data = data;
    }

    JSONArray vendors() {
        return data.getJSONArray("vendors");
    }

    /** The objects of a JSON array, as they are (no copies). */
    static List<JSONObject> objects(JSONArray array) {
        List<JSONObject> list = new ArrayList<>();
        for (Object o : array) {
            list.add((JSONObject) o);
        }
        return list;
    }

    /** The first object of the array whose key has that value (compared as text), or null. */
    static JSONObject find(List<?> array, String key, String value) {
        for (Object o : array) {
            if (String.valueOf(((JSONObject) o).get(key)).equals(value)) {
                return (JSONObject) o;
            }
        }
        return null;
    }

    /** The vendor, or code 1004 when there is none with that id. */
    JSONObject vendor(String id) throws ApiError {
        JSONObject v = find(vendors(), "id", id);
        ApiError.failIf(v == null, 1004, "店鋪不存在");
        return v;
    }

    /** The food of that vendor, or null. */
    JSONObject food(JSONObject vendor, String foodId) {
        return find(vendor.getJSONArray("foods"), "id", foodId);
    }

    /** The package holding that option (tag), or null. */
    static JSONObject packageOfTag(JSONObject food, String tagId) {
        for (Object p : food.getJSONArray("packages")) {
            if (find(((JSONObject) p).getJSONArray("package_tags"), "tag_id", tagId) != null) {
                return (JSONObject) p;
            }
        }
        return null;
    }

    /** The option (tag) with that id in one of the food's packages, or null. */
    static JSONObject tag(JSONObject food, String tagId) {
        JSONObject pack = packageOfTag(food, tagId);
        return pack == null ? null : find(pack.getJSONArray("package_tags"), "tag_id", tagId);
    }

    /**
     * Whether n chosen options satisfy a package of this type: 1 any number, 2 exactly one,
     * 3 at least one, 4-8 exactly 2-6, 9 at most one, 10 at most two.
     */
    static boolean packageSatisfied(int packageType, int n) {
        switch (packageType) {
            case 2:
                return n == 1;
            case 3:
                return n >= 1;
            case 4: case 5: case 6: case 7: case 8:
                return n == packageType - 2;
            case 9:
                return n <= 1;
            case 10:
                return n <= 2;
            default:
                return true;
        }
    }

    /** Whether the time of day in Hong Kong falls in one of the ranges "HH:mm~HH:mm,HH:mm~HH:mm". */
    static boolean inTimeRanges(String ranges) {
        if (ranges == null || ranges.trim().isEmpty()) {
            return true;
        }
        LocalTime now = LocalTime.now(HONG_KONG).withSecond(0).withNano(0);
        for (String range : ranges.split(",")) {
            String[] ends = range.trim().split("~");
            if (ends.length != 2) {
                continue;
            }
            LocalTime start = LocalTime.parse(ends[0].trim());
            LocalTime end = LocalTime.parse(ends[1].trim());
            boolean inside = start.isAfter(end)
                    ? !now.isBefore(start) || !now.isAfter(end)     // crosses midnight
                    : !now.isBefore(start) && !now.isAfter(end);
            if (inside) {
                return true;
            }
        }
        return false;
    }

    /** Metres between the caller (lat/lon parameters) and the vendor, or -1 when no position was sent. */
    static double distance(JSONObject vendor, Call call) {
        double lat = call.getDouble("lat");
        double lon = call.getDouble("lon");
        if (Double.isNaN(lat) || Double.isNaN(lon)) {
            return -1;
        }
        double vLat = Math.toRadians(vendor.getDoubleValue("lat"));
        double vLon = Math.toRadians(vendor.getDoubleValue("lon"));
        double dLat = vLat - Math.toRadians(lat);
        double dLon = vLon - Math.toRadians(lon);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(vLat) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String distanceText(double metres) {
        return metres < 0 ? "" : String.valueOf(Math.round(metres));
    }

    /** Vendors nearest first when a position was sent, else in the data's order. */
    List<JSONObject> byDistance(List<JSONObject> list, Call call) {
        List<JSONObject> sorted = new ArrayList<>(list);
        if (distance(vendors().getJSONObject(0), call) >= 0) {
            sorted.sort(Comparator.comparingDouble(v -> distance(v, call)));
        }
        return sorted;
    }

    /** The shop row shown by the home list, favourites and search (VendorListModel.VendorModel and kin). */
    JSONObject vendorSummary(JSONObject v, Call call, int cartCount) {
        JSONObject row = new JSONObject(true);
        for (String key : Arrays.asList("id", "name", "logo", "description", "address", "district_name",
                "tags_name", "spend", "score", "lat", "lon", "business_time", "operating_status",
                "vendor_type", "prepare_time", "stocking_time", "stocking_time_type", "book_time_type",
                "book_time_value", "is_discount", "is_reduction")) {
            row.put(key, v.get(key));
        }
        row.put("tags", String.join(",", v.getJSONArray("tags").toJavaList(String.class)));
        row.put("isNew", v.getBooleanValue("is_new"));
        row.put("status", String.valueOf(v.getIntValue("operating_status")));
        row.put("distance", distanceText(distance(v, call)));
        row.put("cartCount", cartCount);
        return row;
    }

    /** Whether the vendor matches the filter ids ",11,21" (any food type) and ",1,3" (any spend range). */
    boolean matchesFilter(JSONObject v, String types, String spends) {
        Set<String> typeIds = idSet(types);
        if (!typeIds.isEmpty()) {
            boolean any = false;
            for (Object tag : v.getJSONArray("tags")) {
                any |= typeIds.contains(String.valueOf(tag));
            }
            if (!any) {
                return false;
            }
        }
        Set<String> spendIds = idSet(spends);
        if (!spendIds.isEmpty()) {
            double spend = v.getDoubleValue("spend");
            boolean any = false;
            for (Object o : data.getJSONObject("filter").getJSONArray("per_spend")) {
                JSONObject range = (JSONObject) o;
                any |= spendIds.contains(range.getString("id"))
                        && spend >= range.getDoubleValue("min") && spend <= range.getDoubleValue("max");
            }
            return any;
        }
        return true;
    }

    static Set<String> idSet(String ids) {
        Set<String> set = new HashSet<>();
        for (String id : ids.split(",")) {
            if (!id.trim().isEmpty()) {
                set.add(id.trim());
            }
        }
        return set;
    }

    /** The filter panel: spend ranges (their min/max are extra keys the app ignores) and three food type groups. */
    JSONObject filterConfig() {
        return data.getJSONObject("filter");
    }

    /** The name of a filter type id (food type, style or habit), or null. */
    String typeName(String id) {
        JSONObject groups = data.getJSONObject("filter").getJSONObject("food_type");
        for (String group : Arrays.asList("first", "second", "third")) {
            for (Object o : groups.getJSONArray(group)) {
                if (((JSONObject) o).getString("id").equals(id)) {
                    return ((JSONObject) o).getString("name");
                }
            }
        }
        return null;
    }

    static boolean contains(String text, String word) {
        return text != null && text.toLowerCase(Locale.ROOT).contains(word.toLowerCase(Locale.ROOT));
    }

    /** Whether the shop itself (name, tags, district, filter type names) matches the word. */
    boolean vendorMatches(JSONObject v, String word) {
        if (contains(v.getString("name"), word) || contains(v.getString("tags_name"), word)
                || contains(v.getString("district_name"), word)) {
            return true;
        }
        for (Object tag : v.getJSONArray("tags")) {
            if (contains(typeName(String.valueOf(tag)), word)) {
                return true;
            }
        }
        return false;
    }

    /** Foods of the vendor whose name matches the word. */
    List<JSONObject> matchingFoods(JSONObject v, String word) {
        List<JSONObject> foods = new ArrayList<>();
        for (Object o : v.getJSONArray("foods")) {
            JSONObject f = (JSONObject) o;
            if (f.getIntValue("status") == 1 && contains(f.getString("name"), word)) {
                foods.add(f);
            }
        }
        return foods;
    }

    /** user/vendor/get_word: shops (is_vendor 1, opens the shop), then foods and types (is_vendor 0, fill the bar). */
    JSONObject hintWords(Call call) {
        String word = call.get("word");
        JSONArray list = new JSONArray();
        Set<String> seen = new HashSet<>();
        List<JSONObject> nearest = byDistance(objects(vendors()), call);
        for (JSONObject v : word.isEmpty() ? new ArrayList<JSONObject>() : nearest) {
            if (contains(v.getString("name"), word)) {
                list.add(word(v, call, v.getString("id"), v.getString("name"), 1, "0"));
            }
        }
        for (JSONObject v : word.isEmpty() ? new ArrayList<JSONObject>() : nearest) {
            for (JSONObject f : matchingFoods(v, word)) {
                if (seen.add(f.getString("name"))) {
                    JSONObject w = word(v, call, f.getString("id"), f.getString("name"), 0, "0");
                    w.put("price", f.getDoubleValue("price"));
                    list.add(w);
                }
            }
            for (Object tag : v.getJSONArray("tags")) {
                String name = typeName(String.valueOf(tag));
                if (contains(name, word) && seen.add(name)) {
                    list.add(word(v, call, String.valueOf(tag), name, 0, "1"));
                }
            }
        }
        JSONObject answer = new JSONObject(true);
        answer.put("list", list.size() > 10 ? new JSONArray(list.subList(0, 10)) : list);
        return answer;
    }

    /** One hint word (AssociateWordModel.WordModel) of the vendor. */
    private static JSONObject word(JSONObject v, Call call, String id, String name, int isVendor, String isType) {
        return Store.obj("id", id, "name", name, "is_vendor", isVendor, "is_type", isType, "vendor_id", v.getString("id"),
                "logo", v.getString("logo"), "distance", distanceText(distance(v, call)),
                "district_name", v.getString("district_name"), "vendor_type", v.getIntValue("vendor_type"),
                "is_discount", v.getIntValue("is_discount"), "is_reduction", v.getIntValue("is_reduction"));
    }

    /**
     * One food of a search result (SearchResultModel.ResultFood). The app shows price and, struck
     * through, discount_price when above 0: so price is what is paid, discount_price the price
     * before the offer (0 without one).
     */
    static JSONObject resultFood(JSONObject v, JSONObject f) {
        JSONObject food = new JSONObject(true);
        food.put("vendor_id", v.getString("id"));
        food.put("food_id", f.getString("id"));
        food.put("food_name", f.getString("name"));
        food.put("logo", f.getString("logo"));
        food.put("price", f.getDoubleValue("price"));
        double before = f.getDoubleValue("original_price");
        food.put("discount_price", before > f.getDoubleValue("price") ? before : 0);
        return food;
    }

    /** The food row of a shop's menu (FoodModel), with how many of it the cart holds. */
    static JSONObject foodRow(JSONObject v, JSONObject f, int cartNum) {
        JSONObject row = new JSONObject(true);
        for (String key : Arrays.asList("id", "type", "name", "description", "logo", "price", "original_price",
                "offer_type", "offer_value", "limited_number", "limited_stock", "stock", "status")) {
            row.put(key, f.get(key));
        }
        row.put("vendor_id", v.getString("id"));
        row.put("vendor_name", v.getString("name"));
        row.put("food_no", "F" + f.getString("id"));
        row.put("has_package", f.getJSONArray("packages").isEmpty() ? 0 : 1);
        row.put("is_deleted", 0);
        row.put("original_type", f.getIntValue("offer_type"));
        row.put("cart_num", cartNum);
        return row;
    }

    /** A food's option packages as FoodPackage reads them. */
    static JSONArray packages(JSONObject f) {
        JSONArray packages = new JSONArray();
        for (Object o : f.getJSONArray("packages")) {
            JSONObject p = (JSONObject) o;
            JSONObject pack = new JSONObject(true);
            pack.put("package_id", p.getIntValue("package_id"));
            pack.put("package_name", p.getString("package_name"));
            pack.put("package_type", p.getIntValue("package_type"));
            JSONArray tags = new JSONArray();
            for (Object t : p.getJSONArray("package_tags")) {
                JSONObject tag = new JSONObject(true);
                tag.putAll((JSONObject) t);
                tag.put("food_id", f.getString("id"));
                tag.put("food_no", "F" + f.getString("id"));
                tag.put("package_id", p.getIntValue("package_id"));
                tag.put("package_type", p.getIntValue("package_type"));
                tags.add(tag);
            }
            pack.put("package_tags", tags);
            packages.add(pack);
        }
        return packages;
    }
}
