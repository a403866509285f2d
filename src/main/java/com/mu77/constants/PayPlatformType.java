package com.mu77.constants;

/**
 * Payment platforms as the game names them in mu77_purchase_platform.
 */
public enum PayPlatformType {
    TXWY(0);

    private final int value;

    PayPlatformType(int value) {
        this.value = value;
    }

    public int value() {
        return value;
    }
}
