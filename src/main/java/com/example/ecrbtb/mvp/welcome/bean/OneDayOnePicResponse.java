/*
 * Gson wrapper whose list field holds the OneDayOnePic entries of the response.
 */
package com.example.ecrbtb.mvp.welcome.bean;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * 每日一图接口返回
 */
public class OneDayOnePicResponse {

    @Expose
    public List<OneDayOnePic> list;

    public OneDayOnePicResponse() {
    }
}
