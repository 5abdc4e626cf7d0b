/*
 * Holds postcard back content: message and signature as text or handwritten bitmaps, their type
 * codes, a full back bitmap and a user address. The constructor creates the three lists, so
 * getters return non-null lists unless a setter replaces them with null, and clear resets most of
 * the writing.
 */
package com.dg11185.mypost.diy.bean;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

public class PostcardEntity {

    private String msg; // 寄语文本
    private String sign; // 落款
    private List<Bitmap> msgBitmaps; // 寄语手写
    private List<Bitmap> signBitmaps; // 落款手写
    public List<Integer> typeList; // 图片/文本类型选择(0:手写;1:文本)
    public Bitmap bitmap; // 背面完整手写bitmap

    private String userAddr; // 用户地址
    private int msgType; // 寄语类型(0:手写;1:文本)
    private int signType; // 落款类型(0:手写;1:文本)
    private static final long serialVersionUID = -4519807899382355331L;


    public PostcardEntity() {
        msgBitmaps = new ArrayList<>();
        signBitmaps = new ArrayList<>();
        typeList = new ArrayList<>();
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public int getSignType() {
        return signType;
    }

    public void setSignType(int signType) {
        this.signType = signType;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public List<Bitmap> getMsgBitmaps() {
        return msgBitmaps;
    }

    public void setMsgBitmaps(List<Bitmap> msgBitmaps) {
        this.msgBitmaps = msgBitmaps;
    }

    public List<Bitmap> getSignBitmaps() {
        return signBitmaps;
    }

    public void setSignBitmaps(List<Bitmap> signBitmaps) {
        this.signBitmaps = signBitmaps;
    }

    public String getUserAddr() {
        return userAddr;
    }

    public void setUserAddr(String userAddr) {
        this.userAddr = userAddr;
    }

    /**
     * Leaves userAddr and signType untouched; msgType goes back to 0, and through clearBitmaps
     * typeList, msgBitmaps and the full bitmap are emptied too.
     */
    public void clear(){
        msg = null;
        sign = null;
        msgType = 0;
        signBitmaps.clear();
        clearBitmaps();
    }

    /**
     * Keeps msg, sign and signBitmaps, dropping only typeList, the message bitmaps and the
     * combined bitmap.
     */
    public void clearBitmaps() {
        typeList.clear();
        msgBitmaps.clear();
        bitmap = null;
    }
}
