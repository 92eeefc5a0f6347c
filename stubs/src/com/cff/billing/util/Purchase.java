/*
 * Stand-in for the Play in-app billing helper's Purchase: one purchase as the store reports it.
 * The stand-in IabHelper never hands one out.
 */
package com.cff.billing.util;

public class Purchase {

    private final String originalJson;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) {
        this.originalJson = jsonPurchaseInfo;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
