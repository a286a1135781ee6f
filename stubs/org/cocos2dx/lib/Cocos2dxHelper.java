/*
 * Stand-in for the Cocos2d-x engine's helper (org.cocos2dx.lib). The host's process is not ended:
 * the request is recorded and printed.
 */
package org.cocos2dx.lib;

public class Cocos2dxHelper {
	public static boolean terminated = false;

	public static void terminateProcess() {
		terminated = true;
		System.out.println("Cocos2dxHelper.terminateProcess");
	}
}
