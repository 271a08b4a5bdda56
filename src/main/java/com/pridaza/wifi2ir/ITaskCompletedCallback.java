package com.pridaza.wifi2ir;

/**
 * This interface defines a callback method that will be called when a asynchronous task is
 * completed. Host should pass an implementation of this interface when execute the task.
 */
public interface ITaskCompletedCallback {
	/**
	 * The meaning of result is left to each task.
	 */
	public void onTaskCompleted(int result);
}
