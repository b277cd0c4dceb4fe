/*
 * Holds the cookie string that UserInfos saves and loads for a signed-in account.
 */
package com.zenvaza.baocms.model;

public class Account {
	public String cookie;
}
