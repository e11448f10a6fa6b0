// Stand-in for the Facebook SDK's ShareDialog (a sign-in service whose servers and app can't be had here).
package com.facebook.share.widget;

public class ShareDialog {
	public enum Mode {
		AUTOMATIC
	}
}
