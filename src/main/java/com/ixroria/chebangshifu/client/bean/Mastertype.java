package com.ixroria.chebangshifu.client.bean;

/**
 * One worker type in the masters filter.
 */
public class Mastertype {

	private String carid;
	private String cartype;
	private boolean ischoose;

	public Mastertype(String carid, String cartype) {
		this.carid = carid;
		this.cartype = cartype;
	}

	public String getCarid() {
		return carid;
	}

	public String getCartype() {
		return cartype;
	}

	public boolean isIschoose() {
		return ischoose;
	}

	public void setIschoose(boolean ischoose) {
		this.ischoose = ischoose;
	}
}
