/*
 * Holds three double values, mets, kjh and kcalh, each 0.0 until set. Nothing here converts one
 * value to another or checks its range.
 */
package com.raldenex.ryfibluetoothlibrary.entity;

@SuppressWarnings("all")
public class METsEntity {

	private double mets;
	
	private double kjh;
	
	private double kcalh;

	public double getMets() {
		return mets;
	}

	public void setMets(double mets) {
		this.mets = mets;
	}

	public double getKjh() {
		return kjh;
	}

	public void setKjh(double kjh) {
		this.kjh = kjh;
	}

	public double getKcalh() {
		return kcalh;
	}

	public void setKcalh(double kcalh) {
		this.kcalh = kcalh;
	}

	@Override
	public String toString() {
		return "METsEntity [mets=" + mets + ", kjh=" + kjh + ", kcalh="
				+ kcalh + "]";
	}
	
	
}
