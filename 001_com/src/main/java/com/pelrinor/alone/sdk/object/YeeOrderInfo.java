/*
 * Carries a single url from a payment response on top of ApiResponse; toString prints it.
 */
package com.pelrinor.alone.sdk.object;

import com.pelrinor.sdk.api.ApiResponse;

public class YeeOrderInfo extends ApiResponse {
	
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public String toString() {
		return "YeeOrderInfo{" +
				", url='" + url + '\'' +
				'}';
	}
}
