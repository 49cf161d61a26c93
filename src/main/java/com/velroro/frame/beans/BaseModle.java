/*
 * Base for BaseDBModle models, adding a hook that maps server response field names to model field
 * names; it returns null by default.
 */
package com.velroro.frame.beans;

import com.velroro.core.db.modle.BaseDBModle;

import java.util.HashMap;

public abstract class BaseModle extends BaseDBModle {
    /**
     * 数据持久化显示需要对应关系，如果有特殊字段需要统一用是该方法返回 key是服务器返回值的字段，value是需要组装成model的字段
     * 
     * @return 特殊字段的映射关系
     */
    public HashMap<String, String> specialResponseFiled() {
        return null;
    }
}
