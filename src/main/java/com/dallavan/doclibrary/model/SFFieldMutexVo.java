/*
 * Wraps a package-private list of field ids and has no methods.
 */
package com.dallavan.doclibrary.model;

import java.io.Serializable;
import java.util.ArrayList;

//字段id集合
public class SFFieldMutexVo implements Serializable {

    ArrayList<Integer> lists;
}
