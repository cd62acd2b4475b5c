/*
 * Holds two strings from a payment response, paymentEntryUrl and transactionId, bound by field
 * name and left null if absent.
 */
package com.hk01.eatojoy.model;

import com.hk01.eatojoy.net.BaseResponse;

public class WebPayModel extends BaseResponse {

    private String paymentEntryUrl;
    private String transactionId;

    public String getPaymentEntryUrl() {
        return paymentEntryUrl;
    }

    public void setPaymentEntryUrl(String paymentEntryUrl) {
        this.paymentEntryUrl = paymentEntryUrl;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
