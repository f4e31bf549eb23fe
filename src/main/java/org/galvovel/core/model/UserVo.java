package org.galvovel.core.model;

/**
 * The account username and password that AppSettings stores and the tunnel connects with.
 */
public class UserVo {
	public String username;
	public String password;

	public UserVo(String username, String password) {
		this.username = username;
		this.password = password;
	}
}
