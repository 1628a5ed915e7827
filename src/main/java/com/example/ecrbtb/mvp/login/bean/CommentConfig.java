/*
 * Keeps the site's comment switch as a row in the local CommentConfig table and as a JSON field
 * that Gson reads.
 */
package com.example.ecrbtb.mvp.login.bean;

import com.google.gson.annotations.Expose;

import org.xutils.db.annotation.Column;
import org.xutils.db.annotation.Table;

/**
 * 评论配置
 */
@Table(name = "CommentConfig")
public class CommentConfig {

    @Column(name = "id", isId = true)
    private int id;

    /**
     * 是否开启评论
     */
    @Expose
    @Column(name = "OpenComment")
    public boolean OpenComment;

    public CommentConfig() {
    }
}
