// Stand-in for the Facebook SDK's LoginBehavior (a sign-in service whose servers and app can't be had here).
package com.facebook.login;

public enum LoginBehavior {
	NATIVE_WITH_FALLBACK
}
