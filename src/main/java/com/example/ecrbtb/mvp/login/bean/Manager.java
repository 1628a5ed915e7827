/*
 * Marks a local Manager table whose only column is an auto-assigned row key.
 */
package com.example.ecrbtb.mvp.login.bean;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 管理员表，退出登录时删除
 */
@Table(name = "Manager")
public class Manager {

    @Column(name = "id", isId = true)
    private int id;

    public Manager() {
    }
}
