// Stand-in for the Facebook SDK's DefaultAudience (a sign-in service whose servers and app can't be had here).
package com.facebook.login;

public enum DefaultAudience {
	FRIENDS
}
