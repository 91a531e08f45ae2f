/*
 * Confirms a store purchase and turns a refusal into an exception.
 */
package com.veltaren.android.controller;

import com.veltaren.stubs.StoreBilling;

public class PaymentController {

    /**
     * Consumes a purchase through the store's billing service; throws when the service refuses.
     */
    public void consume(String orderId, String token) {
        // The orderId is used only in the exception message; only the token is passed to the
        // store.
        if (!StoreBilling.consume(token)) {
            throw new IllegalStateException("Purchase " + orderId + " could not be consumed");
        }
    }
}
