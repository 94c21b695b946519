/*
 * Typed callback pair: one method receives a success result, the other an error result, each
 * returning a String.
 */
package com.lorsarix.alaxiu.request.inter;

public interface IHttpResponce<T> {

	public String doSuccess(T t);
	
	public String doError(T t);
}
