// Stand-in for the Adobe AIR runtime's FREObject: carries a boolean, an int or a string; reading it
// as another type throws, as the runtime does.
package com.adobe.fre;

/**
 * Carries only booleans, ints and strings; the AIR class also makes and reads doubles and wraps
 * ActionScript objects.
 */
public class FREObject {
	private final Object value;

	private FREObject(Object value) {
		this.value = value;
	}

	public static FREObject newObject(boolean value) {
		return new FREObject(value);
	}

	public static FREObject newObject(int value) {
		return new FREObject(value);
	}

	public static FREObject newObject(String value) {
		return new FREObject(value);
	}

	public String getAsString() {
		return as(String.class);
	}

	public boolean getAsBool() {
		return as(Boolean.class);
	}

	public int getAsInt() {
		return as(Integer.class);
	}

	private <T> T as(Class<T> type) {
		if (!type.isInstance(value)) {
			throw new IllegalStateException("FREObject holds " + this + ", not a " + type.getSimpleName());
		}
		return type.cast(value);
	}

	@Override
	public String toString() {
		return value instanceof String ? '"' + (String) value + '"' : String.valueOf(value);
	}
}
