/*
 * Holds a response code and message for feedback submission. The type parameter names a result
 * type, but no field holds one, and the message can be set but is not read here.
 */
package net.bravidor.settings.wrapper;

import net.bravidor.common.unproguard.IUnProguard;

/**
 * 基础返回实体
 *
 * @param <T>
 */
public class FeedbackResponseWrapper<T> implements IUnProguard {

	private int code;
	private String message;

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public void setMessage(String message) {
		this.message = message;
	}

}
