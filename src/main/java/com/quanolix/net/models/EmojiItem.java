/*
 * Holds one emoji entry as six plain String values, each with a getter and setter that do no
 * checking. A field stays null until its setter runs, and a setter stores whatever it is given,
 * null included. The fields have package access, so other classes in this package can read and
 * write them without going through the accessors.
 */
package com.quanolix.net.models;

public class EmojiItem {

    String imageViewEmoji;
    String namaEmoji;
    String pointEmoji;
    String sendEmoji;
    String urlEmoji;
    String urlGift;

    public String getImageViewEmoji() {
        return imageViewEmoji;
    }

    public String getNamaEmoji() {
        return namaEmoji;
    }

    public String getPointEmoji() {
        return pointEmoji;
    }

    public String getSendEmoji() {
        return sendEmoji;
    }

    public String getUrlEmoji() {
        return urlEmoji;
    }

    public String getUrlGift() {
        return urlGift;
    }

    public void setImageViewEmoji(String imageViewEmoji) {
        this.imageViewEmoji = imageViewEmoji;
    }

    public void setNamaEmoji(String namaEmoji) {
        this.namaEmoji = namaEmoji;
    }

    public void setPointEmoji(String pointEmoji) {
        this.pointEmoji = pointEmoji;
    }

    public void setSendEmoji(String sendEmoji) {
        this.sendEmoji = sendEmoji;
    }

    public void setUrlEmoji(String urlEmoji) {
        this.urlEmoji = urlEmoji;
    }

    public void setUrlGift(String urlGift) {
        this.urlGift = urlGift;
    }
}
