package com.dg11185.mypost.data;

/**
 * 作品页面的修改标记：返回时把作品的 id、名称、封面带回上一页
 */
public class AppFlags {

    // 台历、同学录、照片书作品已修改
    public static boolean worksChanged;

    // 邮册作品已修改
    public static boolean dataChanged;

    // 明信片作品名称已修改
    public static boolean nameEdited;
}
