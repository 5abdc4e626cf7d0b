/*
 * Mutable holder for back-side content being edited: two postmarks, a bar code and its number, a
 * receiver, a post number, a stamp picture and a handwritten postcode picture, all read and
 * written through plain getters and setters.
 */
package com.dg11185.mypost.diy.bean;

public class EditBackBean {

    private String addressPostmark;  // 地址邮戳
    /**
     * This and addressPostmark start as null, unlike the strings below that default to empty.
     */
    private String postmark;
    /**
     * Empty by default, so getters return an empty string rather than null before any setter runs.
     */
    private String barCode="";
    private String barCodeNum="";
    /**
     * Starts null until setReceiver is called.
     */
    private EditUserInfoBean receiver;
    private String postNum = "";
    private String stampPic = ""; // 邮票
    private String handwritingPic = ""; // 手写邮政编码

    public String getStampPic() {
        return stampPic;
    }

    public void setStampPic(String stampPic) {
        this.stampPic = stampPic;
    }

    public String getHandwritingPic() {
        return handwritingPic;
    }

    public void setHandwritingPic(String handwritingPic) {
        this.handwritingPic = handwritingPic;
    }

    public EditUserInfoBean getReceiver() {
        return receiver;
    }

    public void setReceiver(EditUserInfoBean receiver) {
        this.receiver = receiver;
    }

    public String getPostNum() {
        return postNum;
    }

    public void setPostNum(String postNum) {
        this.postNum = postNum;
    }

    public String getAddressPostmark() {
        return addressPostmark;
    }

    public void setAddressPostmark(String addressPostmark) {
        this.addressPostmark = addressPostmark;
    }

    public String getPostmark() {
        return postmark;
    }

    public void setPostmark(String postmark) {
        this.postmark = postmark;
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getBarCodeNum() {
        return barCodeNum;
    }

    public void setBarCodeNum(String barCodeNum) {
        this.barCodeNum = barCodeNum;
    }
}
