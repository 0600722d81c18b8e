/*
 * Plain validation rule made of a type number and the field ids it covers.
 */
package com.dallavan.doclibrary.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 级联触发校验
 */
public class SFJudgeVo implements Serializable{

    public int type;

    public ArrayList<Integer> fieldmutex;

}
