/*
 * A read-only title and content pair; GetOrderResult uses it as the button of an order dialog.
 */
package com.eltator.gamesdk.net.model;

import java.io.Serializable;

public class AntiOauthContent implements Serializable {
    private String title;
    private String content;

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }
}
