/*
 * Gson-mapped review summary: a total count, a good rate, and a list of comments, each carrying
 * user name, score, content and time, all marked with @Expose.
 */
package com.example.ecrbtb.mvp.detail.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 商品评价
 */
public class ProductComments {

    /**
     * 评价总数
     */
    @Expose
    public int TotalCount;

    /**
     * 好评率(%)
     */
    @Expose
    public double GoodRate;

    @Expose
    public List<Comment> Comments;

    public ProductComments() {
    }

    /**
     * 一条评价
     */
    public static class Comment {

        @Expose
        public String UserName;

        @Expose
        public int Score;

        @Expose
        public String Content;

        @Expose
        public String AddTime;
    }
}
