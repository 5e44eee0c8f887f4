package com.lanvelor.fnsdk.core.entity;

/** Stand-in for the FN platform SDK's signed-in user. */
public class SsjjFNUser {
	public String name;
	public String uid;
	public String ext;

	@Override
	public String toString() {
		return name + "|" + uid + "|" + ext;
	}
}
