package com.ixroria.chebangshifu.client.model;

/**
 * A request to the server failed on the way (connection or HTTP status).
 */
public class JEException extends Exception {

	private static final long serialVersionUID = 1L;

	public JEException(Exception e) {
		super(e);
	}
}
