// Stand-in for com.squareup.okhttp.Headers of the modified okhttp 2 API that both OkHttpConnectors call
// (hk.taldazo.common.network and com.velroro.core.http.custom). Written from those callers.
package com.squareup.okhttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Request header names and values in the order they were added.
 */
public final class Headers {

	final List<String[]> namesAndValues;

	private Headers(List<String[]> namesAndValues) {
		this.namesAndValues = Collections.unmodifiableList(new ArrayList<String[]>(namesAndValues));
	}

	public static final class Builder {
		private final List<String[]> namesAndValues = new ArrayList<String[]>();

		public Builder add(String name, String value) {
			namesAndValues.add(new String[] { name, value });
			return this;
		}

		public Headers build() {
			return new Headers(namesAndValues);
		}
	}
}
