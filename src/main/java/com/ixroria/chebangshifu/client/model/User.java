package com.ixroria.chebangshifu.client.model;

/**
 * The signed-in user, filled by ApiAccessor.verify from the login reply.
 */
public class User {

	public int uid;
	public String username;
	public String Message;
	public String sid;
	public int usertype;
	public String icon;
	public int open;

	public String getUid() {
		return Integer.toString(uid);
	}
}
