/*
 * Turns each backend endpoint into one static call. Each call fills a RequestParams with a path
 * and its keys, asks the ApiClient singleton for a GET or POST Observable of ResponseBody, and
 * subscribes the given observer through ApiRequest (or ApiListRequest for order detail). It
 * returns the Disposable so the caller can cancel. Most methods also pass a BaseView along.
 * Several inputs are read from shared state rather than passed in: the baseParams template, the
 * device id captured at class load, LocationHolder.location for coordinates, and the account in
 * UserSessionStore, which getUserInfo writes and getCouponHistory and getDialog read.
 */
package com.hk01.eatojoy.net;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.hk01.eatojoy.base.BaseContract.BaseView;
import com.hk01.eatojoy.push.OneSignalHelper;
import com.hk01.eatojoy.model.AccountModel;
import com.hk01.eatojoy.model.AddProductModel;
import com.hk01.eatojoy.model.AfterSaleModel;
import com.hk01.eatojoy.model.AnotherOrder;
import com.hk01.eatojoy.model.AssociateWordModel;
import com.hk01.eatojoy.model.BannerListModel;
import com.hk01.eatojoy.model.CartModel;
import com.hk01.eatojoy.model.CheckFoodModel;
import com.hk01.eatojoy.model.CollectListModel;
import com.hk01.eatojoy.model.CouponAddModel;
import com.hk01.eatojoy.model.CouponListModel;
import com.hk01.eatojoy.model.DialogModel;
import com.hk01.eatojoy.model.DistrictModel;
import com.hk01.eatojoy.model.EvaluationModel;
import com.hk01.eatojoy.model.FeedbackModel;
import com.hk01.eatojoy.model.FoodDetailModel;
import com.hk01.eatojoy.model.MessageDetailModel;
import com.hk01.eatojoy.model.MineMessageListModel;
import com.hk01.eatojoy.model.MinePrintListModel;
import com.hk01.eatojoy.model.OrderDetailModel;
import com.hk01.eatojoy.model.OrderListModel;
import com.hk01.eatojoy.model.OrderLogModel;
import com.hk01.eatojoy.model.PushModel;
import com.hk01.eatojoy.model.ReFundScheduleModel;
import com.hk01.eatojoy.model.SearchResultModel;
import com.hk01.eatojoy.model.ShareInfoModel;
import com.hk01.eatojoy.model.UpdateModel;
import com.hk01.eatojoy.model.UrlLinkModel;
import com.hk01.eatojoy.model.VendorDetailModel;
import com.hk01.eatojoy.model.VendorFilterModel;
import com.hk01.eatojoy.model.VendorListModel;
import com.hk01.eatojoy.model.WebPayModel;
import com.hk01.eatojoy.model.InviteModel;
import com.hk01.eatojoy.ui.main.LocationHolder;
import com.hk01.eatojoy.utils.DeviceIdUtils;
import com.hk01.eatojoy.utils.UserSessionStore;

import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;

import java.util.List;

import okhttp3.ResponseBody;

/**
 *
 * api 接口统一封装
 */
public class ApiRequests {

    /**
     * Template that some methods clone instead of constructing new params. Nothing in this class
     * puts a key or path on it, so every clone is taken from the same newly constructed params.
     */
    private static RequestParams baseParams = new RequestParams();
    /**
     * Evaluated once, when the class is initialised, so logStoreUv sends the same value for the
     * life of the process. getDialog does not use this field: its own deviceId parameter shadows
     * it.
     */
    private final static String deviceId = DeviceIdUtils.getDeviceId();

    /**
     * 提交 device id
     * @param commonObjectObserver
     * @return
     */
    public static Disposable bindPlayer(ResponseObserver<BaseResponse> commonObjectObserver) {
        // The only method here that calls ApiRequest.subscribe, which takes no BaseView. The uuid
        // is read from OneSignalHelper at call time, not cached.
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/player/bind");
        requestParams.putParam("uuid", OneSignalHelper.getPlayerId());

        return ApiRequest.subscribe(ApiClient.getInstance().postRequest(requestParams), commonObjectObserver);
    }

    /**
     * 轮播图
     *
     * @param listener
     * @param page
     * @param size
     * @param listObserver
     * @return
     */
    public static Disposable getBannerList(BaseView listener, int page, int size,
            ResponseObserver<BannerListModel> listObserver) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/banner/list");
        // Paging keys differ by endpoint: this one sends page and limit, while the vendor and
        // search endpoints send _page and _page_size.
        requestParams.putParam("page", page);
        requestParams.putParam("limit", size);
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams), listener, listObserver);
    }

    /**
     * 获取商店列表
     *  @param listener
     * @param latitude
     * @param longitude
     * @param page
     * @param type
     * @param spend
     * @param listObserver
     */
    public static Disposable getVendorList(BaseView listener, String latitude, String longitude,
            int page, String type, String spend, ResponseObserver<VendorListModel> listObserver) {
        // Coordinates come in from the caller as strings, unlike most methods here, which read
        // LocationHolder.location themselves.
        RequestParams requestParams = (RequestParams) baseParams.clone();
        requestParams.setPath("user/vendor/list");
        requestParams.putParam("_page", page);
        // Page size is fixed at 20 whatever the caller shows. getVendorListByCoupon and
        // searchVendors use 10 for their own pages.
        requestParams.putParam("_page_size", 20);
        requestParams.putParam("lon", longitude);
        requestParams.putParam("lat", latitude);
        requestParams.putParam("type", type);
        requestParams.putParam("prepare", "");
        requestParams.putParam("spend", spend);
        return ApiRequest
                .subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                        listener, listObserver);
    }

    /**
     * 通过红包获取商店列表
     * @param page
     */
    public static Disposable getVendorListByCoupon(BaseView listener, int page, String couponCode,
            ResponseObserver<VendorListModel> listObserver) {
        RequestParams requestParams = (RequestParams) baseParams.clone();
        requestParams.setPath("user/vendor/list");
        requestParams.putParam("_page", page);
        requestParams.putParam("_page_size", 10);
        // LocationHolder.location is dereferenced directly, so it must be set before this runs. A
        // null location throws NullPointerException here, before any request is built. The same
        // holds for every method below that reads it.
        requestParams.putParam("lon", LocationHolder.location.getLongitude());
        requestParams.putParam("lat", LocationHolder.location.getLatitude());
        // Same path as getVendorList, but narrowed by coupon_code instead of type and spend.
        requestParams.putParam("coupon_code", couponCode);
        return ApiRequest
                .subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                        listener, listObserver);
    }

    /**
     * 商店分类筛选
     *
     * @param listener
     * @param listObserver
     * @return
     */
    public static Disposable getVendorFilter(BaseView listener,
            ResponseObserver<VendorFilterModel> listObserver) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/vendor/get_config");

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                listener, listObserver);
    }

    /**
     * 获取联想关键词
     *
     * @param listener
     * @param word
     * @param listObserver
     * @return
     */
    public static Disposable getAssociateWords(BaseView listener, String word,
            ResponseObserver<AssociateWordModel> listObserver) {
        RequestParams requestParams = (RequestParams) baseParams.clone();
        requestParams.setPath("user/vendor/get_word");

        // Needs a non-null LocationHolder.location. The word is sent as given, with no emptiness
        // check, so every call issues a request.
        requestParams.putParam("lon", LocationHolder.location.getLongitude());
        requestParams.putParam("lat", LocationHolder.location.getLatitude());
        requestParams.putParam("word", word);
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                listener, listObserver);
    }

    /**
     * 搜索结果
     *
     * @param listener
     * @param currentPage
     * @param word
     * @param listObserver
     * @return
     */
    public static Disposable searchVendors(BaseView listener, int currentPage, String word,
            ResponseObserver<SearchResultModel> listObserver) {
        RequestParams requestParams = (RequestParams) baseParams.clone();
        requestParams.setPath("user/vendor/search");
        requestParams.putParam("lon", LocationHolder.location.getLongitude());
        requestParams.putParam("lat", LocationHolder.location.getLatitude());

        requestParams.putParam("word", word);
        // currentPage goes out unchanged as _page, with 10 results per page. For example, page 3
        // asks for results 21 to 30 if the server pages from 1.
        requestParams.putParam("_page", currentPage);
        requestParams.putParam("_page_size", 10);
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                listener, listObserver);
    }

    /**
     * 商铺详情 header部分
     *
     * @param listener
     * @param vendorId
     * @param listObserver
     * @return
     */
    public static Disposable getVendorDetail(BaseView listener, String vendorId,
            ResponseObserver<VendorDetailModel> listObserver) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/vendor/detail");
        // Built from new params rather than the template, but it still needs
        // LocationHolder.location for lon and lat.
        requestParams.putParam("id", vendorId);
        requestParams.putParam("lon", LocationHolder.location.getLongitude());
        requestParams.putParam("lat", LocationHolder.location.getLatitude());
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                listener, listObserver);
    }

    /**
     * 存储商铺视图uv
     *
     * @param listener
     * @param vendorId
     * @param listObserver
     * @return
     */
    public static Disposable logStoreUv(BaseView listener, String vendorId,
            ResponseObserver<BaseResponse> listObserver) {
        RequestParams requestParams = (RequestParams) baseParams.clone();
        requestParams.setPath("user/log_store_uv");

        requestParams.putParam("vendor_id", vendorId);
        // Uses the static deviceId captured at class load rather than calling DeviceIdUtils per
        // request. It is sent as a GET through the view-aware subscribe.
        requestParams.putParam("device_id", deviceId);
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                listener, listObserver);
    }

    /**
     * 添加收藏
     *
     * @param listener
     * @param vendorId
     * @param listObserver
     * @return
     */
    public static Disposable addCollection(BaseView listener, String vendorId,
            ResponseObserver<BaseResponse> listObserver) {
        RequestParams requestParams = (RequestParams) baseParams.clone();
        // addCollection and deleteCollection differ only in path. vendor_id is put before setPath,
        // which makes no difference because the two calls set different things.
        requestParams.putParam("vendor_id", vendorId);
        requestParams.setPath("user/collection/add");
        return ApiRequest
                .subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams),
                        listener, listObserver);
    }

    /**
     * 取消收藏
     *
     * @param listener
     * @param vendorId
     * @param listObserver
     * @return
     */
    public static Disposable deleteCollection(BaseView listener, String vendorId,
            ResponseObserver<BaseResponse> listObserver) {
        RequestParams requestParams = (RequestParams) baseParams.clone();
        requestParams.putParam("vendor_id", vendorId);
        // Same endpoint as removeCollection. This one starts from a baseParams clone, while
        // removeCollection starts from new params.
        requestParams.setPath("user/collection/del");
        return ApiRequest
                .subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams),
                        listener, listObserver);
    }

    /**
     * 获取菜单分类，再获取菜单列表
     *
     * @param listener
     * @param vendorId
     * @param listObserver
     * @return
     */
    public static Disposable getFoodList(BaseView listener, String vendorId,
            ResponseObserver<BaseResponse> listObserver) {
        RequestParams requestParams = new RequestParams();
        // id is put before clone() is called and is never put on cloned. The list request
        // therefore receives id only through the clone.
        requestParams.putParam("id", vendorId);
        RequestParams cloned = (RequestParams) requestParams.clone();
        // setPath runs after cloning, so each copy gets its own path: types on requestParams here,
        // and list on cloned below.
        requestParams.setPath("user/food/types");

        // The types request is built first and the list request is passed to its concatWith. The single
        // observer is typed BaseResponse rather than one model.
        Observable<ResponseBody> observable = ApiClient
                .getInstance().getRequest(requestParams);


        cloned.setPath("user/food/list");
        // concatWith subscribes to the list request only after the types request completes. The
        // observer therefore gets two ResponseBody emissions in that order. If the types request
        // errors, the list request is never sent.
        return ApiRequest.subscribeWithLifecycle(observable
                .concatWith(ApiClient.getInstance().getRequest(cloned)), listener, listObserver);
    }

    /**
     * 菜单详情
     *
     * @param listener
     * @param vendorId
     * @param foodId
     * @param listObserver
     * @return
     */
    public static Disposable getFoodDetail(BaseView listener, String vendorId, String foodId,
            ResponseObserver<FoodDetailModel> listObserver) {
        RequestParams requestParams = (RequestParams) baseParams.clone();
        requestParams.setPath("user/food/detail");
        // The vendor goes under id and the food item under fid.
        requestParams.putParam("id", vendorId);
        requestParams.putParam("fid", foodId);
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                listener, listObserver);
    }

    /**
     * 添加到购物车
     *
     * @param listener
     * @param vendorId
     * @param foodId
     * @param count
     * @param tag
     * @param productMsg
     * @param listObserver
     * @return
     */
    public static Disposable addToCart(BaseView listener, String vendorId, String foodId, int count,
            List<CheckFoodModel> tag, String productMsg,
            ResponseObserver<AddProductModel> listObserver) {
        RequestParams requestParams = (RequestParams) baseParams.clone();
        requestParams.setPath("user/cart/add");
        requestParams.putParam("product_id", foodId);
        requestParams.putParam("vendor_id", vendorId);
        requestParams.putParam("product_num", count);
        // The chosen options are serialised by fastjson into one JSON string under package. For
        // example, an empty list is sent as [].
        requestParams.putParam("package", JSON.toJSONString(tag));
        // productMsg is passed through unchanged, including when it is null or empty.
        requestParams.putParam("product_msg", productMsg);
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams),
                listener, listObserver);
    }

    /**
     * 更新购物车
     *
     * @param listener
     * @param vendorId
     * @param productId
     * @param count
     * @param tag
     * @param productMsg
     * @param listObserver
     * @return
     */
    public static Disposable updateCart(BaseView listener, String vendorId, String productId,
            int count, List<CheckFoodModel> tag, String productMsg,
            ResponseObserver<BaseResponse> listObserver) {
        RequestParams requestParams = (RequestParams) baseParams.clone();
        requestParams.setPath("user/cart/update");
        // Unlike addToCart, the item is identified by the key id (from productId) rather than
        // product_id. vendor_id is still sent alongside it.
        requestParams.putParam("id", productId);
        requestParams.putParam("vendor_id", vendorId);
        // count is sent as product_num exactly as given; no clamping is done here.
        requestParams.putParam("product_num", count);
        requestParams.putParam("package", JSON.toJSONString(tag));
        requestParams.putParam("product_msg", productMsg);
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams),
                listener, listObserver);
    }

    /**
     * 获取购物车
     *
     * @param listener
     * @param vendorId
     * @param listObserver
     * @return
     */
    public static Disposable getCart(BaseView listener, String vendorId,
            ResponseObserver<CartModel> listObserver) {
        RequestParams params = (RequestParams) baseParams.clone();
        params.setPath("user/cart/list");

        params.putParam("vendor_id", vendorId);
        // Needs LocationHolder.location set, like the other coordinate-sending calls.
        params.putParam("lon", LocationHolder.location.getLongitude());
        params.putParam("lat", LocationHolder.location.getLatitude());
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(params),
                listener, listObserver);
    }

    /**
     * 删除购物车
     *
     * @param listener
     * @param vendorId
     * @param productId
     * @param listObserver
     * @return
     */
    public static Disposable deleteCartItem(BaseView listener, String vendorId, String productId,
            ResponseObserver<BaseResponse> listObserver) {
        RequestParams params = (RequestParams) baseParams.clone();
        params.setPath("user/cart/del");

        // Sent as a POST with id and vendor_id, the same pair updateCart uses.
        params.putParam("id", productId);
        params.putParam("vendor_id", vendorId);
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().postRequest(params),
                listener, listObserver);
    }

    /**
     * 创建订单
     *
     * @param listener
     * @param vendorId
     * @param products
     * @param orderTotal
     * @param deliveryTime
     * @param vouchersFee
     * @param couponsCode
     * @param message
     * @param listObserver
     * @return
     */
    public static Disposable checkoutOrder(BaseView listener, String vendorId, int products,
            double orderTotal, String deliveryTime, double vouchersFee, String couponsCode,
            String message, ResponseObserver<BaseResponse> listObserver) {
        RequestParams params = (RequestParams) baseParams.clone();
        params.setPath("user/order/checkout");
        // The vendor goes under merchants_id here and in createEvaluation, while cart and
        // collection calls use vendor_id.
        params.putParam("merchants_id", vendorId);
        params.putParam("order_product_counts", products);
        // orderTotal and vouchersFee are doubles put straight into the params; no rounding happens
        // in this method.
        params.putParam("order_grand_total", orderTotal);
        params.putParam("take_food_time", deliveryTime);
        params.putParam("coupons_fee", vouchersFee);
        // The coupon code travels as coupon_user_code, not the coupon_code key that
        // getVendorListByCoupon and addCouponCode use.
        params.putParam("coupon_user_code", couponsCode);
        params.putParam("order_msg", message);
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().postRequest(params),
                listener, listObserver);
    }

    /**
     * Wraps the caller's observer so the account is stored before the caller hears of success.
     * callback may be null: the request still runs and only the store is updated.
     */
    public static Disposable getUserInfo(BaseView view, ResponseObserver<AccountModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/user/index");

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, new ResponseObserver<AccountModel>() {
                    @Override
                    protected void onSubscribe(Disposable d) {
                        // Every forward in this wrapper is null-checked, which is what makes a
                        // null callback legal.
                        if (callback != null) callback.onSubscribe(d);
                    }

                    @Override
                    protected void onSuccess(AccountModel data) {
                        // Saved before forwarding, so a callback that reads UserSessionStore
                        // inside onSuccess already sees the new account.
                        UserSessionStore.saveAccount(data);
                        if (callback != null) callback.onSuccess(data);
                    }

                    @Override
                    protected void onError(String error) {
                        if (callback != null) callback.onError(error);
                    }

                    @Override
                    protected void onComplete() {
                        if (callback != null) callback.onComplete();
                    }
                });
    }

    public static Disposable logout(BaseView view, ResponseObserver<BaseResponse> callback) {
        RequestParams requestParams = new RequestParams();
        // Only calls the endpoint. This method itself does not touch UserSessionStore.
        requestParams.setPath("user/logout");

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable getArticleLink(BaseView view, String type,
            ResponseObserver<UrlLinkModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/article/getlink");
        // type is passed through as given and selects which link the server returns.
        requestParams.putParam("type", type);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable createFeedback(BaseView view, String content, String contact,
            String imagePath, ResponseObserver<FeedbackModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/feedback/create");
        requestParams.putParam("content", content);
        requestParams.putParam("contact", contact);
        // TextUtils.isEmpty is true for null or empty, so image_path is left out entirely rather
        // than sent blank when there is no image.
        if (!TextUtils.isEmpty(imagePath))
            requestParams.putParam("image_path", imagePath);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams),
                view, callback);
    }

    public static Disposable getRefundSchedule(BaseView view, String orderId,
            ResponseObserver<ReFundScheduleModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/order/aftersalesPs");
        // A single GET keyed by order_id.
        requestParams.putParam("order_id", orderId);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable createAfterSale(BaseView view, String orderId, int refundType,
            String refundReason, String refundPicture, ResponseObserver<AfterSaleModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/order/aftersales");
        requestParams.putParam("order_id", orderId);
        requestParams.putParam("refund_type", refundType);
        requestParams.putParam("refund_reason", refundReason);
        // Same rule as feedback: refund_picture is omitted when null or empty. refund_type and
        // refund_reason are always sent.
        if (!TextUtils.isEmpty(refundPicture))
            requestParams.putParam("refund_picture", refundPicture);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams),
                view, callback);
    }

    public static Disposable createEvaluation(BaseView view, String orderId, String vendorId,
            int score, String message, String imagePath, ResponseObserver<EvaluationModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/order/evaluation");
        requestParams.putParam("order_id", orderId);
        requestParams.putParam("merchants_id", vendorId);
        // score is sent as evaluation_star unchanged, and the vendor goes under merchants_id.
        // evaluation_picture is omitted when imagePath is null or empty.
        requestParams.putParam("evaluation_star", score);
        requestParams.putParam("evaluation_content", message);
        if (!TextUtils.isEmpty(imagePath))
            requestParams.putParam("evaluation_picture", imagePath);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams),
                view, callback);
    }

    public static Disposable getOrderList(BaseView view, String state, int saleState, int page,
            ResponseObserver<OrderListModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/order/list");
        // Both status filters are always sent: state as a string and saleState as an int. Page
        // size is fixed at 10 with page and limit keys.
        requestParams.putParam("order_status", state);
        requestParams.putParam("after_sales_status", saleState);
        requestParams.putParam("page", page);
        requestParams.putParam("limit", 10);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable cancelOrder(BaseView view, String orderId, int state,
            ResponseObserver<BaseResponse> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/order/cancel");
        requestParams.putParam("order_id", orderId);
        // The status value comes from the caller and is sent as order_status with the POST.
        requestParams.putParam("order_status", state);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams),
                view, callback);
    }

    public static Disposable getCouponShareInfo(BaseView view,
            ResponseObserver<ShareInfoModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/coupon/share");

        // No parameters besides the path.
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable getOrderActionLog(BaseView view, String orderId,
            ResponseObserver<OrderLogModel> callback) {
        RequestParams params = new RequestParams();
        params.setPath("user/order/action_log");
        // A single GET keyed by order_id.
        params.putParam("order_id", orderId);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(params), view, callback);

    }

    public static Disposable getOrderDetail(BaseView baseView, String orderId,
            ListResponseObserver<OrderDetailModel> callback) {
        RequestParams params = new RequestParams();
        params.setPath("user/order/detail");
        params.putParam("order_id", orderId);

        params.putParam("lon", LocationHolder.location.getLongitude());
        params.putParam("lat", LocationHolder.location.getLatitude());
        // The one method here that uses ApiListRequest.subscribeList with a ListResponseObserver
        // instead of ApiRequest and ResponseObserver. It also requires LocationHolder.location.
        return ApiListRequest.subscribeList(ApiClient.getInstance().getRequest(params), baseView, callback);

    }

    public static Disposable getMessageList(BaseView view, int page,
            ResponseObserver<MineMessageListModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/message/list");
        requestParams.putParam("page", page);
        // Ten per page with page and limit keys, the same scheme getPrintingList and
        // getCollectionList use.
        requestParams.putParam("limit", 10);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable getPrintingList(BaseView view, int page,
            ResponseObserver<MinePrintListModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/activity_printing/list");
        requestParams.putParam("page", page);
        requestParams.putParam("limit", 10);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable getMessageDetail(BaseView view, String id,
            ResponseObserver<MessageDetailModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/message/detail");
        // A single GET keyed by id.
        requestParams.putParam("id", id);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable markMessageRead(BaseView view, String id, String type,
            ResponseObserver<BaseResponse> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/message/read");
        requestParams.putParam("id", id);
        // Both id and type are sent in the POST.
        requestParams.putParam("type", type);

        return ApiRequest
                .subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams), view,
                        callback);
    }

    public static Disposable getCollectionList(BaseView view, int page,
            ResponseObserver<CollectListModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/collection/list");
        requestParams.putParam("page", page);
        requestParams.putParam("lon", LocationHolder.location.getLongitude());
        requestParams.putParam("lat", LocationHolder.location.getLatitude());
        // Like getMessageList it pages by page and limit of 10, but it also needs
        // LocationHolder.location for lon and lat.
        requestParams.putParam("limit", 10);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable removeCollection(BaseView view, String vendorId,
            ResponseObserver<BaseResponse> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/collection/del");
        // Same endpoint as deleteCollection, built from new params instead of a baseParams clone.
        requestParams.putParam("vendor_id", vendorId);

        return ApiRequest
                .subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams), view,
                        callback);
    }

    public static Disposable addCouponCode(BaseView view, String vendorId, String code,
            String orderTotal, ResponseObserver<CouponAddModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/coupon/add_code");
        requestParams.putParam("vendor_id", vendorId);
        requestParams.putParam("coupon_code", code);
        // Here the order total is a String, unlike the double that checkoutOrder sends.
        requestParams.putParam("order_amount_total", orderTotal);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams),
                view, callback);
    }

    public static Disposable getMyCoupons(BaseView view, int page, String baksheesh,
            String vendorId, boolean isOrderByMoney, ResponseObserver<CouponListModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/coupon/my");
        requestParams.putParam("_page", page);
        // Uses the key _pageSize with 30 per page, a different spelling from the vendor endpoints'
        // _page_size.
        requestParams.putParam("_pageSize", 30);

        // baksheesh and vendor_id are always put, whatever their values.
        requestParams.putParam("baksheesh", baksheesh);

        // orderby is added only when isOrderByMoney is true. Otherwise the key is absent rather
        // than sent as false.
        if (isOrderByMoney)
            requestParams.putParam("orderby", "money");
        requestParams.putParam("vendor_id", vendorId);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable getCouponHistory(BaseView view, int page,
            ResponseObserver<CouponListModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/coupon/my/history");
        // getUser_id is called directly on UserSessionStore.getAccount(), so an account object
        // must be present or this throws NullPointerException. The id is read at call time.
        String userId = UserSessionStore.getAccount().getUser_id();
        requestParams.putParam("user_id", userId);
        requestParams.putParam("_page", page);
        requestParams.putParam("_pageSize", 30);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable createFranchisee(BaseView view, String name, String phone, String city,
            String shopName, ResponseObserver<BaseResponse> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/franchisee/create");
        requestParams.putParam("name", name);
        requestParams.putParam("contact", phone);
        requestParams.putParam("district", city);
        requestParams.putParam("shop_name", shopName);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams),
                view, callback);
    }

    public static Disposable getDistricts(BaseView view, ResponseObserver<DistrictModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/district");

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable checkUpgrade(BaseView view, ResponseObserver<UpdateModel> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/upgrade");

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable getDialog(BaseView view, String deviceId,
            ResponseObserver<DialogModel> callback) {
        RequestParams params = new RequestParams();
        // Same account-object requirement as getCouponHistory. user_id is added only when the
        // stored id is neither null nor empty, while device_id is always sent.
        String userId = UserSessionStore.getAccount().getUser_id();
        if(!TextUtils.isEmpty(userId)) {
            params.putParam("user_id", userId);
        }
        // This is the deviceId parameter, which shadows the static field of the same name.
        params.putParam("device_id", deviceId);
        params.setPath("user/dialog");
        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(params),
                view, callback);
    }

    public static Disposable registerCouponPush(BaseView view, ResponseObserver<PushModel> callback) {
        RequestParams requestParams = new RequestParams();
        // A parameterless POST; registerLoginPush differs only in path.
        requestParams.setPath("user/coupon/registpush");

        return ApiRequest
                .subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams), view,
                        callback);
    }

    public static Disposable registerLoginPush(BaseView view, ResponseObserver<PushModel> callback) {
        RequestParams requestParams = new RequestParams();
        // Same shape as registerCouponPush: a POST with only the path set.
        requestParams.setPath("user/coupon/loginpush");

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams),
                view, callback);
    }

    public static Disposable getAnotherOrder(BaseView view, String id,
            ResponseObserver<AnotherOrder> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/cart/another_order");
        // A GET keyed by order_id.
        requestParams.putParam("order_id", id);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable getActivityList(BaseView view, ResponseObserver<InviteModel> callback) {
        RequestParams requestParams = new RequestParams();
        // No parameters besides the path.
        requestParams.setPath("user/activity/list");

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

    public static Disposable getWebPayment(BaseView view, String orderId,
            ResponseObserver<WebPayModel> callback) {
        RequestParams requestParams = (RequestParams) baseParams.clone();
        requestParams.setPath("user/payment/web");
        requestParams.putParam("order_id", orderId);

        // The callback address is built by putting orderId in place of the single %s. The rest of
        // the text is fixed, so changing any of its query values means editing this literal. The
        // result is sent as call_back in the POST.
        String callBackOrder = String.format(
                "https://app.foodorder.example/payResult?orderId=%s&backType=01&fromType=eatojoyAppAndroid&eatojoyVersion=0.9.7",
                orderId);

        requestParams.putParam("call_back", callBackOrder);
        return ApiRequest
                .subscribeWithLifecycle(ApiClient.getInstance().postRequest(requestParams), view,
                        callback);
    }

    public static Disposable confirmPayment(BaseView view, String orderId,
            ResponseObserver<BaseResponse> callback) {
        RequestParams requestParams = new RequestParams();
        requestParams.setPath("user/payment/confirm");
        // Sent as a GET with only order_id, while getWebPayment uses a POST.
        requestParams.putParam("order_id", orderId);

        return ApiRequest.subscribeWithLifecycle(ApiClient.getInstance().getRequest(requestParams),
                view, callback);
    }

}
