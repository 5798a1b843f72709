package com.lt.lili.android;

/**
 * Resource identifiers of the Android app.
 */
public final class R {
	public static final class drawable {
		public static final int ic_launcher = 0x7f010000;
	}

	public static final class string {
		public static final int app_name = 0x7f020001;
		public static final int activity_name = 0x7f020000;
		public static final int launcher_name = 0x7f020002;
	}

	public static final class xml {
		public static final int config = 0x7f030000;
	}
}
