/*
 * Pairs a request with the HttpResponse it produced, so one result from a background run can reach
 * the request's own onResponse handler.
 */
package com.norsarel.conveniencego.task;

import com.norsarel.conveniencego.request.BaseRequest;
import com.norsarel.conveniencego.request.HttpResponse;

/**
 * The response holder object. This holds the request as well as the 
 * HttpResponse to the request.
 */
public class CommandResponse {

	private HttpResponse response;
	private BaseRequest<?> request;
	
	public BaseRequest<?> getRequest() {
		return request;
	}

	public void setResponse(HttpResponse response) {
		this.response = response;
	}

	public void setRequest(BaseRequest<?> request) {
		this.request = request;
	}

	public HttpResponse getResponse() {
		return response;
	}
}
