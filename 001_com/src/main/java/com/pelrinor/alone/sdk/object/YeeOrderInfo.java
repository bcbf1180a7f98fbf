package com.pelrinor.alone.sdk.object;

import com.pelrinor.alone.sdk.core.ResponseValidator;

public class YeeOrderInfo extends ResponseValidator {
	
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
