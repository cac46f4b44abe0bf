/*
 * Holds two pairs of int limits as plain fields with getters and setters.
 */
package com.raldenex.ryfibluetoothlibrary.entity;

@SuppressWarnings("all")
public class GreatHeartRateEntity {
	
	/**
	 * Each limit is 0 until its setter runs. No setter compares the two values of a pair, so
	 * either one may be larger.
	 */
	private int reducedFatULimit;
	private int reducedFatLLimit;
	
	private int improveCardiovascularULimit;
	private int improveCardiovascularLLimit;

	/**
	 * Prints all four limits in declaration order, which is handy for logging an instance.
	 */
	@Override
	public String toString() {
		return "GreatHeartRateEntity [reducedFatULimit=" + reducedFatULimit
				+ ", reducedFatLLimit=" + reducedFatLLimit
				+ ", improveCardiovascularULimit="
				+ improveCardiovascularULimit
				+ ", improveCardiovascularLLimit="
				+ improveCardiovascularLLimit + "]";
	}

	public int getReducedFatULimit() {
		return reducedFatULimit;
	}

	public void setReducedFatULimit(int reducedFatULimit) {
		this.reducedFatULimit = reducedFatULimit;
	}

	public int getReducedFatLLimit() {
		return reducedFatLLimit;
	}

	public void setReducedFatLLimit(int reducedFatLLimit) {
		this.reducedFatLLimit = reducedFatLLimit;
	}

	public int getImproveCardiovascularULimit() {
		return improveCardiovascularULimit;
	}

	public void setImproveCardiovascularULimit(int improveCardiovascularULimit) {
		this.improveCardiovascularULimit = improveCardiovascularULimit;
	}

	public int getImproveCardiovascularLLimit() {
		return improveCardiovascularLLimit;
	}

	public void setImproveCardiovascularLLimit(int improveCardiovascularLLimit) {
		this.improveCardiovascularLLimit = improveCardiovascularLLimit;
	}

	
	

}
