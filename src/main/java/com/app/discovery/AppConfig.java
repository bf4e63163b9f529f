/*
 * Holds a message list and a counter as process-wide statics.
 */
package com.app.discovery;

import java.util.ArrayList;

public class AppConfig {
	public static ArrayList<String> mMessage=new ArrayList<String>();
	public static int mCount=0;
}
