/*
 * Stores and reads three Base64 card image strings and a login date string as entries in the app's
 * default SharedPreferences, with one getter and setter per entry. Each call looks up the
 * preferences through Main.ApplicationContext, so that field must be set before any method here
 * runs. Setters use commit, which writes to storage before returning, and getters return an empty
 * string when the key has never been written.
 */
package com.pellafen.lucky;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class UserData {
	private static boolean m_Initialize = false;

	public static void setCard_Bg_Base64(String Card_Bg_Base64) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Main.ApplicationContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// Each key here must match its getter's key; changing one alone would make stored values
		// unreadable.
		editor.putString("Card_Bg", Card_Bg_Base64);
		editor.commit();
	}

	public static String getCard_Bg_Base64() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Main.ApplicationContext);
		return sharedPreferences.getString("Card_Bg", "");
	}

	public static void setCard_Back_Base64(String Card_Back_Base64) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Main.ApplicationContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Card_Back", Card_Back_Base64);
		editor.commit();
	}

	public static String getCard_Back_Base64() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Main.ApplicationContext);
		return sharedPreferences.getString("Card_Back", "");
	}

	public static void setCard_Front_Base64(String Card_Front_Base64) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Main.ApplicationContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putString("Card_Front", Card_Front_Base64);
		editor.commit();
	}

	public static String getCard_Front_Base64() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Main.ApplicationContext);
		return sharedPreferences.getString("Card_Front", "");
	}

	public static void setLoginDate(String Date) {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Main.ApplicationContext);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		// The key is LoginDate_5, not LoginDate, so values stored under any other key are not
		// read.
		editor.putString("LoginDate_5", Date);
		editor.commit();
	}

	public static String getLoginDate() {
		SharedPreferences sharedPreferences = PreferenceManager
				.getDefaultSharedPreferences(Main.ApplicationContext);
		return sharedPreferences.getString("LoginDate_5", "");
	}
}
