/*
 * Stand-in for the Play in-app billing helper's Inventory: what the player owns. The stand-in
 * inventory is always empty.
 */
package com.cff.billing.util;

public class Inventory {

    /** The purchase of sku, or null when it is not owned; nothing is ever owned here. */
    public Purchase getPurchase(String sku) {
        return null;
    }
}
