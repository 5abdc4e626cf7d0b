/*
 * Static fields for the postcard pages that live for the whole process and change only by
 * assignment. postcards and receiver start non-null, so the first reader needs no null check.
 */
package com.dg11185.mypost.data;

import com.dg11185.mypost.diy.bean.PostcardEntity;
import com.dg11185.mypost.diy.bean.ReceiverEntity;
import com.dg11185.mypost.diy.bean.WorksDetailBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 明信片（类别 1）各页面之间共享的数据
 */
public class AppState {

    // 当前作品详情
    public static WorksDetailBean worksDetail;

    // 当前作品 id
    public static long worksId;

    // 是否有背面（1 为有）
    public static int hasBack;

    // 明信片留言 / 手写内容
    public static List<PostcardEntity> postcards = new ArrayList<>();

    // 正在编辑的收件人
    public static ReceiverEntity receiver = new ReceiverEntity();

    public static int templateType;

    public static int diyCategory;
}
