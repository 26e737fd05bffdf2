/*
 * Pairs a Recite with a LeTv object; both are created when a Rescource is constructed, so neither
 * field starts null.
 */
package com.brasalia.qupingfang.bean;

public class Rescource {
	public Recite recite = new Recite();
	public LeTv letv = new LeTv();

	@Override
	public String toString() {
		return "Rescource [recite=" + recite + ", letv=" + letv + "]";
	}

}
