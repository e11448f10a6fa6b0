// Stand-in for the Facebook SDK's HttpMethod (a sign-in service whose servers and app can't be had here).
package com.facebook;

public enum HttpMethod {
	/**
	 * No DELETE here.
	 */
	GET, POST
}
