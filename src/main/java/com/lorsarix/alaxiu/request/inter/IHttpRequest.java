/*
 * Contract for a request handle whose one declared operation is cancellation.
 */
package com.lorsarix.alaxiu.request.inter;

public interface IHttpRequest {
	
	void cancel();

}
