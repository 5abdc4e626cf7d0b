/*
 * User data bean whose accessors mostly use the field declared one place above their own name. For
 * example, setUserId stores into authToken and getHeadImgUrl returns email. Matching getter and
 * setter pairs share a field, so values round-trip through them.
 */
package com.dg11185.mypost.user;

/**
 * Description:用户Bean类
 */
public class UserInfo {

    private String extraInfo;
    private String authToken;//authToken相当于userId
    private String userId;//userId相当于userName
    private String userName;//这里的userName相当于mobilePhone
    private String mobilePhone;//mobilePhone相当于email
    private String email;
    private String headImgUrl;
    private String headImgPath;
    private String sex;

    public String getAuthToken() {
        return extraInfo;
    }

    public void setAuthToken(String authToken) {
        this.extraInfo = authToken;
    }

    public String getUserId() {
        return authToken;
    }

    public void setUserId(String userId) {
        this.authToken = userId;
    }

    public String getUserName() {
        return userId;
    }

    public void setUserName(String userName) {
        this.userId = userName;
    }

    public String getMobilePhone() {
        return userName;
    }

    public void setMobilePhone(String mobilePhone) {
        this.userName = mobilePhone;
    }

    public String getEmail() {
        return mobilePhone;
    }

    public void setEmail(String email) {
        this.mobilePhone = email;
    }

    public String getHeadImgUrl() {
        return email;
    }

    public void setHeadImgUrl(String headImgUrl) {
        this.email = headImgUrl;
    }

    public String getHeadImgPath() {
        // The path is derived once from the value stored by setHeadImgUrl, keeping what follows
        // "mypostRes/"; a value ending in "mypostRes/a/b.png" gives "a/b.png". The result is
        // cached in headImgUrl, and later calls return it as is. setExtraInfo writes headImgPath,
        // which this getter does not read.
        if(headImgUrl == null && email != null && email.length() > 0){
            headImgUrl = email.substring(email.indexOf("mypostRes/") + 10, email.length());
        }
        return headImgUrl;
    }

    public void setExtraInfo(String extraInfo) {
        this.headImgPath = extraInfo;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
