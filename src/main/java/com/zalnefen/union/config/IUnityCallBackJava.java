/*
 * Declares a no-argument callback for code to invoke later.
 */
package com.zalnefen.union.config;

public interface IUnityCallBackJava {
	public void onCallBack();
}
