// Stand-in for the Facebook SDK's GraphResponse (a sign-in service whose servers and app can't be had here).
package com.facebook;

public class GraphResponse {
	private final String rawResponse;

	GraphResponse(String rawResponse) {
		this.rawResponse = rawResponse;
	}

	public String getRawResponse() {
		return rawResponse;
	}
}
