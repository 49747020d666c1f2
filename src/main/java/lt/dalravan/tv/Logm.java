/*
 * Logging facade with the Android Log level names i, e, d, v and w. Every method writes to
 * System.out rather than to Log, and only when isDebugMode is true. Because isDebugMode is a false
 * compile-time constant, every call currently prints nothing. Each level has four overloads: with
 * or without an explicit tag, and with or without a Throwable. All five levels produce the same
 * output format with no level marker.
 */
package lt.dalravan.tv;

import android.util.Log;

@SuppressWarnings("unused")
public class Logm {
	
	
 /**
  * As a static final constant with a literal value, it is inlined into calling classes at compile
  * time, so changing it takes effect only after those classes are recompiled.
  */
 public static final boolean isDebugMode = false;
 /**
  * The default prefix for the overloads that take no tag. It is a mutable static, so reassigning
  * it changes the prefix for every later call from any class.
  */
 public static String tag = "lt.dalravan.tv (PliusTv)";

	/**
	 * An explicit tag replaces the default tag for this line only; the output is the tag, a space,
	 * and then the message.
	 */
	public static void i(String tag, String logCatMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatMsg);
	}

	public static void i(String logCatMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatMsg);
	}

	/**
	 * If e is null, nothing is printed, even in debug mode; the message is dropped as well.
	 * Otherwise the line appends the Throwable's message, its localized message, and the full
	 * stack trace from Log.getStackTraceString.
	 */
	public static void i(String tag, String logCatMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void i(String logCatMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	/**
	 * The e, d, v and w overloads below repeat the i overloads exactly, including the rule that a
	 * null Throwable suppresses the whole line.
	 */
	public static void e(String tag, String logCatMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatMsg);
	}

	public static void e(String logCatMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatMsg);
	}

	public static void e(String tag, String logCatMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void e(String logCatMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void d(String tag, String logCatMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatMsg);
	}

	public static void d(String logCatMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatMsg);
	}

	public static void d(String tag, String logCatMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void d(String logCatMsg, Throwable e) {
		if (isDebugMode && e != null) {
			
			System.out.println(tag + " " + logCatMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void v(String tag, String logCatMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatMsg);
	}

	public static void v(String logCatMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatMsg);
	}

	public static void v(String tag, String logCatMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void v(String logCatMsg, Throwable e) {
		 if (isDebugMode && e != null) {
			 System.out.println(tag + " " + logCatMsg + " ThrowableMessage "
                                + e.getMessage() + " Error::"
                                + e.getLocalizedMessage() + " StackPrint:"
                                + Log.getStackTraceString(e));
		 }
	}

	public static void w(String tag, String logCatMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatMsg);
	}

	public static void w(String logCatMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatMsg);
	}

	public static void w(String tag, String logCatMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void w(String logCatMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatMsg + " ThrowableMessage "
						+ e.getMessage() + " Error::"
						+ e.getLocalizedMessage() + " StackPrint:"
						+ Log.getStackTraceString(e));
		}
	}

}
