/*
 * Extends the text-and-picture page options with one person's own entries: a personal photo, a
 * head picture, a name, a phone and a message, each a single string. ClassmateEditOption builds on
 * this type.
 */
package com.dg11185.mypost.diy.bean;

/**
 * 同学录个人页的编辑选项：在单页选项之外加上照片、头像、姓名、电话与寄语
 */
public class WebViewEditOpition4 extends WebViewEditOpition3 {

    /**
     * A single path, kept apart from the inherited pics list.
     */
    private String pic; // 个人照片
    private String head; // 头像
    private String name;
    private String tel;
    private String msg; // 寄语

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getHead() {
        return head;
    }

    public void setHead(String head) {
        this.head = head;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
