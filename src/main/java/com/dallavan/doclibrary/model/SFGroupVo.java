/*
 * Plain holder for one titled, classified group of follow-up nodes.
 */
package com.dallavan.doclibrary.model;

import java.io.Serializable;
import java.util.ArrayList;

public class SFGroupVo implements Serializable {

    //分组名称
    public String title;

    //分类
    public int classify;

    //节点
    public ArrayList<SFNodeVo> nodes;

}
