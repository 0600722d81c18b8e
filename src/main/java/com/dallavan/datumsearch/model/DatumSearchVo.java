/*
 * Plain data object with public fields and matching getters; Serializable, so it can be passed
 * between screens in an Intent or Bundle.
 */
package com.dallavan.datumsearch.model;

import java.io.Serializable;

/**
 * 健康教育
 */
public class DatumSearchVo implements Serializable {

    public String title;
    public String createdate;
    /**
     * 图片路径，拼在服务地址的 /static/ 之后
     */
    public String imgurl;
    /**
     * html 内容
     */
    public String content;

    public String getTitle() {
        return title;
    }

    public String getCreatedate() {
        return createdate;
    }

    public String getImgurl() {
        return imgurl;
    }

    public String getContent() {
        return content;
    }
}
