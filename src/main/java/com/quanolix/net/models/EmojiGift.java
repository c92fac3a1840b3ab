/*
 * Carries four String values, each with a plain getter and setter and no validation; a new
 * instance starts with all four null.
 */
package com.quanolix.net.models;

public class EmojiGift {
    String namaEmoji;
    /**
     * Held as a String, so any arithmetic needs a parse, and that parse fails on null or
     * non-numeric text.
     */
    String pointEmoji;
    String sendGift;
    String urlGift;

    public String getNamaEmoji() {
        return namaEmoji;
    }

    public void setNamaEmoji(String namaEmoji) {
        this.namaEmoji = namaEmoji;
    }

    public String getPointEmoji() {
        return pointEmoji;
    }

    public void setPointEmoji(String pointEmoji) {
        this.pointEmoji = pointEmoji;
    }

    public String getSendGift() {
        return sendGift;
    }

    public void setSendGift(String sendGift) {
        this.sendGift = sendGift;
    }

    public String getUrlGift() {
        return urlGift;
    }

    public void setUrlGift(String urlGift) {
        this.urlGift = urlGift;
    }
}
