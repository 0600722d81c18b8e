/*
 * Plain holder for one medicine entry, with its dose, unit, frequency and day count; it carries no
 * logic.
 */
package com.dallavan.doclibrary.model;

public class MedicalVo {
	/**
	 * 规格
	 */
	public String hisMedicineDosage;

	/**
	 * 药品名称
	 */
	public String medicineName;

	/**
	 * 药品编码
	 */
	public String medicineId;

	/**
	 * 药品剂量
	 */
	public Double medicineDosage;

	/**
	 * 药品单位
	 */
	public String medicineUnit;

	/**
	 * 药品频率
	 */
	public String medicineFrequency;

	/**
	 * 进行天数
	 */
	public Integer days;

}
