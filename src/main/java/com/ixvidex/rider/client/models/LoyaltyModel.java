package com.ixvidex.rider.client.models;

import java.io.Serializable;

/**
 * The loyalty programme handed to the loyalty screen as its "loyalty" extra.
 */
public class LoyaltyModel implements Serializable {

    private String image;

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
