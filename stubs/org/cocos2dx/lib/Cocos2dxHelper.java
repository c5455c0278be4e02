/* Stand-in for the cocos2d-x engine's Java side (not rebuilt): there is no GL thread here, so
   runOnGLThread runs the task at once. */
package org.cocos2dx.lib;

public class Cocos2dxHelper
{
	/**
	 * Runs on the caller's thread; cocos2d-x queues it for the GL thread.
	 */
	public static void runOnGLThread(Runnable runnable)
	{
		runnable.run();
	}
}
