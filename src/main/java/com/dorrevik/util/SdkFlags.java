package com.dorrevik.util;

/**
 * A plain static field, shared by the whole process.
 */
public class SdkFlags {
	/** True while the load screen waits for init; the InitManager shows its error panels only then. */
	public static boolean loadActivityStarted;
}
