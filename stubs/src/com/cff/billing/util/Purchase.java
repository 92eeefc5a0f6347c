/*
 * Stand-in for the Play in-app billing helper's Purchase: one purchase as the store reports it.
 * The stand-in IabHelper never hands one out.
 */
package com.cff.billing.util;

public class Purchase {

    private final String itemType;
    private final String originalJson;
    private final String signature;

    public Purchase(String itemType, String jsonPurchaseInfo, String signature) {
        this.itemType = itemType;
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }
}
