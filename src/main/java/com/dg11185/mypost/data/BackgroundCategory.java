package com.dg11185.mypost.data;

import com.dg11185.mypost.diy.bean.TemplateBean;
import com.dg11185.mypost.diy.bean.WorksDetailBean;

/**
 * 邮册（类别 5）各页面之间共享的数据
 */
public class BackgroundCategory {

    // 当前作品详情
    public static WorksDetailBean worksDetail;

    // 当前作品 id
    public static long worksId;

    // 当前模板
    public static TemplateBean template;
}
