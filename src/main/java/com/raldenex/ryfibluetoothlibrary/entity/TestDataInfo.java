/*
 * Carries one scale reading as twelve String fields, each null until its setter runs. Values are
 * stored exactly as given, with no parsing, unit or range check, so a caller must turn them into
 * numbers itself.
 */
package com.raldenex.ryfibluetoothlibrary.entity;

@SuppressWarnings("all")
public class TestDataInfo {
	
	/**
	 * 体重
	 */
	private String weight;
	/**
	 * 时间
	 */
	private String time;
	/**
	 * 体脂率
	 */
	private String bf;
	/**
	 * 水分
	 */
	private String watrer;
	/**
	 * 肌肉
	 */
	private String muscle;
	/**
	 * 骨量
	 */
	private String bone;
	/**
	 * 基础代谢率
	 */
	private String bmr;
	/**
	 * 皮下脂肪
	 */
	private String sfat;
	/**
	 * 内脏脂肪指数
	 */
	private String infat;
	/**
	 * 身体年龄
	 */
	private String bodyage;
	/**
	 * BMI
	 */
	private String bmi;
	/**
	 * RYFIT指数
	 */
	private String ryfitIndex;
	
	/**
	 * An unset field prints as "null", for example "weight=null", through Java string
	 * concatenation.
	 */
	@Override
	public String toString() {
		return "TestDataInfo [weight=" + weight + ", time=" + time + ", bf="
				+ bf + ", watrer=" + watrer + ", muscle=" + muscle + ", bone="
				+ bone + ", bmr=" + bmr + ", sfat=" + sfat + ", infat="
				+ infat + ", bodyage=" + bodyage + ", bmi=" + bmi
				+ ", ryfitIndex=" + ryfitIndex + "]";
	}
	
	/**
	 * Each getter returns the stored reference and each setter overwrites it; passing null clears
	 * the field again.
	 */
	public String getWeight() {
		return weight;
	}
	
	public void setWeight(String weight) {
		this.weight = weight;
	}
	
	public String getTime() {
		return time;
	}
	
	public void setTime(String time) {
		this.time = time;
	}
	
	public String getBf() {
		return bf;
	}
	
	public void setBf(String bf) {
		this.bf = bf;
	}
	
	/**
	 * The accessors keep the field's spelling, so callers must use getWatrer and setWatrer.
	 */
	public String getWatrer() {
		return watrer;
	}
	
	public void setWatrer(String watrer) {
		this.watrer = watrer;
	}
	
	public String getMuscle() {
		return muscle;
	}
	
	public void setMuscle(String muscle) {
		this.muscle = muscle;
	}
	
	public String getBone() {
		return bone;
	}
	
	public void setBone(String bone) {
		this.bone = bone;
	}
	
	public String getBmr() {
		return bmr;
	}
	
	public void setBmr(String bmr) {
		this.bmr = bmr;
	}
	
	public String getSfat() {
		return sfat;
	}
	
	public void setSfat(String sfat) {
		this.sfat = sfat;
	}

	public String getInfat() {
		return infat;
	}
	
	public void setInfat(String infat) {
		this.infat = infat;
	}
	
	public String getBodyage() {
		return bodyage;
	}
	
	public void setBodyage(String bodyage) {
		this.bodyage = bodyage;
	}

	public String getRyfitIndex() {
		return ryfitIndex;
	}
	
	public void setRyfitIndex(String ryfitIndex) {
		this.ryfitIndex = ryfitIndex;
	}

	public String getBmi() {
		return bmi;
	}
	
	public void setBmi(String bmi) {
		this.bmi = bmi;
	}
	
	
}
