package com.mu77.constants;

/**
 * Results sent to the game in pay_cb's mu77_purchase_code.
 */
public enum PurchaseCode {
    RECV_PRODUCT_LIST(0),
    PURCHASE_SUCCESS(1),
    PURCHASE_CANCELED(2),
    PURCHASE_ERROR(3);

    private final int value;

    PurchaseCode(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
