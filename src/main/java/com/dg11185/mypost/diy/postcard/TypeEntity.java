package com.dg11185.mypost.diy.postcard;

import java.io.Serializable;

/**
 * 手写留言页面的版式类型：版式 id 与所属类别
 */
public class TypeEntity implements Serializable {

    /**
     * Serializable, so instances can be passed as Intent extras. There are no getters.
     */
    private long typeId; // 版式 id
    private int classId; // 类别 id

    public void setTypeId(long typeId) {
        this.typeId = typeId;
    }

    public void setClassId(int classId) {
        this.classId = classId;
    }
}
