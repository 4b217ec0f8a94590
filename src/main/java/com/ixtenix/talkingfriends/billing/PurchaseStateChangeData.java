/*
 * Pairs a purchase state with the id of the item it applies to. Both are fixed at construction and
 * read through getters.
 */
package com.ixtenix.talkingfriends.billing;

/**
 * Payload of EventBus -202: a product's new purchase state.
 */
public class PurchaseStateChangeData {
    private final PurchaseManager.PurchaseState purchaseState;
    private final String itemId;

    /**
     * Neither argument is checked, so either getter can return null.
     */
    public PurchaseStateChangeData(PurchaseManager.PurchaseState purchaseState, String itemId) {
        this.purchaseState = purchaseState;
        this.itemId = itemId;
    }

    public PurchaseManager.PurchaseState getPurchaseState() {
        return purchaseState;
    }

    public String getItemId() {
        return itemId;
    }
}
