/*
 * Callback through which a caller streams exactly one JSON value into the JsonWriter that
 * Utils.JSON supplies.
 */
package com.lorvibex.ane;

import android.util.JsonWriter;

import java.io.IOException;

/**
 * Writes one JSON value; Utils.JSON turns it into the string level of a status event.
 */
public interface JsonProvider {
	void writeJSON(JsonWriter writer) throws IOException;
}
