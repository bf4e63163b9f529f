/*
 * Keeps a string value and a boolean flag in static fields, so any screen in the same process can
 * read or set them until the process ends.
 */
package com.app.discovery;

public class Globle {
	private static String verifuNum;
	private static  boolean is_Edit_back_pressed;

	public static String getVerifuNum() {
		return verifuNum;
	}
	public static void setVerifuNum(String verifuNum) {
		Globle.verifuNum = verifuNum;
	}
	public static boolean is_Edit_back_pressed() {
		return is_Edit_back_pressed;
	}
	public static void setIs_Edit_back_pressed(boolean is_Edit_back_pressed) {
		Globle.is_Edit_back_pressed = is_Edit_back_pressed;
	}
}
