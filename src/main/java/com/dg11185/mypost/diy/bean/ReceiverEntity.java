/*
 * Holds one recipient and implements Serializable, so it can be put into an Intent or Bundle. An
 * existing instance can be reused in place: convert overwrites all ten fields from another
 * recipient, and clear resets all ten to null. userId has only a setter, while tel and phone have
 * only getters.
 */
package com.dg11185.mypost.diy.bean;

import java.io.Serializable;

/**
 * 收件人，在编辑收件人页面与明信片编辑页面之间传递
 */
public class ReceiverEntity implements Serializable {

    private String id;
    private Long userId;
    private String name; // 姓名
    private String addr; // 完整地址
    private String areaAddr; // 地区
    private String detailAddr; // 详细地址
    private String stamp; // 邮编
    private String areaNum; // 地区编号
    private String tel;
    private String phone;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAddr() {
        return addr;
    }

    public void setAddr(String addr) {
        this.addr = addr;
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

    public String getStamp() {
        return stamp;
    }

    public void setStamp(String stamp) {
        this.stamp = stamp;
    }

    public String getAreaNum() {
        return areaNum;
    }

    public void setAreaNum(String areaNum) {
        this.areaNum = areaNum;
    }

    public String getTel() {
        return tel;
    }

    public String getPhone() {
        return phone;
    }

    // 复制另一个收件人的全部信息
    public void convert(ReceiverEntity other) {
        // Copies field references one by one; every field is a String or a boxed Long, both
        // immutable, so the two objects share no state that either can change.
        id = other.id;
        userId = other.userId;
        name = other.name;
        addr = other.addr;
        areaAddr = other.areaAddr;
        detailAddr = other.detailAddr;
        stamp = other.stamp;
        areaNum = other.areaNum;
        tel = other.tel;
        phone = other.phone;
    }

    // 清空全部信息
    public void clear() {
        // Every field ends as null, including the boxed userId, which is the same state as a newly
        // constructed instance.
        id = null;
        userId = null;
        name = null;
        addr = null;
        areaAddr = null;
        detailAddr = null;
        stamp = null;
        areaNum = null;
        tel = null;
        phone = null;
    }
}
