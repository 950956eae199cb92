/*
 * A Serializable holder of the img and url strings with plain accessors; both start null.
 */
package com.syririx.asaproject.javabean;

import java.io.Serializable;

/**
 * 首页轮播图：图片地址和点击后打开的地址
 */
public class Info implements Serializable {
    private String img;
    private String url;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
