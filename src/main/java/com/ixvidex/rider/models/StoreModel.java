/*
 * Holds a partner's name, its terms text in legal, and its discount, which StoreAdapter shows
 * followed by a percent sign.
 */
package com.ixvidex.rider.models;

/**
 * A loyalty partner, as stored at tenants/{tenant}/promos/loyalty/partners.
 */
public class StoreModel {

    private String name;
    private String legal;
    /**
     * A discount stays 0 when it is never set.
     */
    private long discount;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLegal() {
        return legal;
    }

    public void setLegal(String legal) {
        this.legal = legal;
    }

    public long getDiscount() {
        return discount;
    }

    public void setDiscount(long discount) {
        this.discount = discount;
    }
}
