/*
 * Holds one gift entry as five String values, each with a getter and setter that store and return
 * it unchanged, null included. Unlike EmojiItem it has only urlGift and no separate emoji URL.
 * Every field starts null and can be reached directly from classes in the same package.
 */
package com.quanolix.net.models;

public class GiftItem {

    String imageViewGift;
    String namaGift;
    String pointGift;
    String sendGift;
    String urlGift;

    public String getImageViewGift() {
        return imageViewGift;
    }

    public String getNamaGift() {
        return namaGift;
    }

    public String getPointGift() {
        return pointGift;
    }

    public String getSendGift() {
        return sendGift;
    }

    public String getUrlGift() {
        return urlGift;
    }

    public void setImageViewGift(String imageViewGift) {
        this.imageViewGift = imageViewGift;
    }

    public void setNamaGift(String namaGift) {
        this.namaGift = namaGift;
    }

    public void setPointGift(String pointGift) {
        this.pointGift = pointGift;
    }

    public void setSendGift(String sendGift) {
        this.sendGift = sendGift;
    }

    public void setUrlGift(String urlGift) {
        this.urlGift = urlGift;
    }
}
