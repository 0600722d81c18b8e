package com.dallavan.doclibrary.model;

import java.io.Serializable;

/**
 * 随访节点
 */
public class SFVisitNodeVo implements Serializable {

    /**
     * Configuration of one follow-up node; type codes are listed beside type.
     */
    public int id;
    //数据类型
    public int typeId;

    public String cname;

    public String ename;

    public String businessflag;


    //内容框提示语
    public String hint;

    //0未定义 ，可多选1，数值范围2,可搜索下拉框3,引用4,最新结果5
    public int type;//随访节点类型

    //必须、可选
    public int required;
    //数据格式
    public int dataFormat;
    //0默认1时间2原值3原值+备注 1
    public int defaulttype;
    //默认值范围
    public String defaultvalue;

    //字典
    public int dictionary;

    //精准录入
    public int precise;

    //是否可见
    public int visible;
    //范围
    public String rangevalue;
    //序号
    public String sort;

    public int isdeleted;
    //分类 0相同，1不同
    public int classify;

}
