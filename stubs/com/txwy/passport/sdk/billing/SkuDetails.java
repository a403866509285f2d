package com.txwy.passport.sdk.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Txwy passport SDK's store product, which can't be had here.
 */
public class SkuDetails {
    private final String sku;
    private final String displayPrice;
    private final String priceCurrencyCode;

    public SkuDetails(String sku, String displayPrice, String priceCurrencyCode) {
        this.sku = sku;
        this.displayPrice = displayPrice;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getDisplayPrice() {
        return displayPrice;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }

    @Override
    public String toString() {
        try {
            return new JSONObject().put("sku", sku).put("displayPrice", displayPrice)
                    .put("priceCurrencyCode", priceCurrencyCode).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
