package com.dg11185.mypost.data;

import com.dg11185.mypost.diy.bean.WorksDetailBean;

/**
 * 照片冲印（类别 6）、摆台（类别 7）、海报（类别 8）各页面之间共享的数据
 */
public class AppState2 {

    // 当前作品详情
    public static WorksDetailBean worksDetail;

    // 当前作品 id
    public static long worksId;

    // 作品已另存：冲印、海报作品返回时带回作品信息
    public static boolean isWorksSaved;
}
