package lt.dalravan.tv;

import android.util.Log;

/**
 * Logging facade that prints to standard output instead of logcat, and only while isDebugMode is
 * true.
 */
@SuppressWarnings("unused")
public class Logm {
	
	
 /**
  * A compile-time false constant, so every logging body below is dead code in this build; flip it
  * to get output.
  */
 public static final boolean isDebugMode = false;
 public static String tag = "lt.dalravan.tv (PliusTv)";

	public static void i(String tag, String logCatalogMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatalogMsg);
	}

	public static void i(String logCatalogMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatalogMsg);
	}

	/**
	 * The Throwable overloads print nothing when e is null, even in debug mode.
	 */
	public static void i(String tag, String logCatalogMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatalogMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void i(String logCatalogMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatalogMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void e(String tag, String logCatalogMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatalogMsg);
	}

	public static void e(String logCatalogMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatalogMsg);
	}

	public static void e(String tag, String logCatalogMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatalogMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void e(String logCatalogMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatalogMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void d(String tag, String logCatalogMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatalogMsg);
	}

	public static void d(String logCatalogMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatalogMsg);
	}

	public static void d(String tag, String logCatalogMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatalogMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void d(String logCatalogMsg, Throwable e) {
		if (isDebugMode && e != null) {
			
			System.out.println(tag + " " + logCatalogMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void v(String tag, String logCatalogMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatalogMsg);
	}

	public static void v(String logCatalogMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatalogMsg);
	}

	public static void v(String tag, String logCatalogMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatalogMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void v(String logCatalogMsg, Throwable e) {
		 if (isDebugMode && e != null) {
			 System.out.println(tag + " " + logCatalogMsg + " ThrowableMessage "
                                + e.getMessage() + " Error::"
                                + e.getLocalizedMessage() + " StackPrint:"
                                + Log.getStackTraceString(e));
		 }
	}

	public static void w(String tag, String logCatalogMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatalogMsg);
	}

	public static void w(String logCatalogMsg) {
		if (isDebugMode)
			System.out.println(tag + " " + logCatalogMsg);
	}

	public static void w(String tag, String logCatalogMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatalogMsg + " ThrowableMessage "
					+ e.getMessage() + " Error::" + e.getLocalizedMessage()
					+ " StackPrint:" + Log.getStackTraceString(e));
		}
	}

	public static void w(String logCatalogMsg, Throwable e) {
		if (isDebugMode && e != null) {
			System.out.println(tag + " " + logCatalogMsg + " ThrowableMessage "
						+ e.getMessage() + " Error::"
						+ e.getLocalizedMessage() + " StackPrint:"
						+ Log.getStackTraceString(e));
		}
	}

}
