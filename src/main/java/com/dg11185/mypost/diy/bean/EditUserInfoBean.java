/*
 * Holds a recipient's name, phone and address as plain strings for the back of a card, with the
 * address kept both whole and as area and detail parts.
 */
package com.dg11185.mypost.diy.bean;

/**
 * 明信片背面的收件人信息
 */
public class EditUserInfoBean {

    private String name; // 姓名
    /**
     * Set on its own; setting areaAddr or detailAddr does not change it.
     */
    private String address; // 完整地址
    private String tel; // 电话
    private String areaAddr; // 地区
    private String detailAddr; // 详细地址

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAreaAddr() {
        return areaAddr;
    }

    public void setAreaAddr(String areaAddr) {
        this.areaAddr = areaAddr;
    }

    public String getDetailAddr() {
        return detailAddr;
    }

    public void setDetailAddr(String detailAddr) {
        this.detailAddr = detailAddr;
    }
}
