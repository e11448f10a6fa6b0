// Stand-in for Fabric (a crash-report service, not served here): records the kits it was started with.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
	private static Fabric singleton;

	private final List<Kit> kits;

	private Fabric(List<Kit> kits) {
		this.kits = kits;
	}

	public static Fabric with(Fabric fabric) {
		// Only stores the instance; Fabric's with also initializes each kit.
		singleton = fabric;
		return fabric;
	}

	/** The started kit of that type, or null. */
	public static <T extends Kit> T getKit(Class<T> type) {
		if (singleton != null) {
			for (Kit kit : singleton.kits) {
				if (type.isInstance(kit)) {
					return type.cast(kit);
				}
			}
		}
		return null;
	}

	public static class Builder {
		private List<Kit> kits = Arrays.asList();

		public Builder(Context context) {
		}

		public Builder kits(Kit... kits) {
			this.kits = Arrays.asList(kits);
			return this;
		}

		public Fabric build() {
			return new Fabric(kits);
		}
	}
}
