/*
 * Serializable holder of public String fields with short names and no methods; callers read and
 * write the fields directly. It declares no serialVersionUID, so Java computes one from the class
 * shape, and adding or removing fields changes it for already serialized instances.
 */
package com.dallavan.antisepticmedicinalmanage.model;

import java.io.Serializable;

public class MedicalDetailVo implements Serializable {
	public String xzsj;
	public String abc;
	public String bfbz;
	public String bfdw;
	public String bfgg;
	public String cfyp;
	public String fyfs;
	public String gyff;
	public String jldw;
	public String jxdm;
	public String pspb;
	public String pydm;
	public String qzcl;
	public String tsyp;
	public String type;
	public String wbdm;
	public String ybfl;
	public String ycyl;
	public String yfbz;

	public String yfdw;
	public String yfgg;
	public String ypdc;
	public String ypdw;
	public String ypgg;
	public String ypjl;
	public String ypmc;
	public String ypsx;
	public String ypxh;
	public String ypxq;
	public String zblb;
	public String zfpb;
	public String zxbz;
	public String zxdw;
}
