/*
 * Describes one request for a TaskFactory: a command string, a body, a map of named parameters, a
 * state listener and a handler. The four-argument constructor normalises the handler and puts the
 * app id under APPID. clone returns a new request with the same values but its own parameter map,
 * so setParam on the copy leaves the original's map alone.
 */
package com.belsanex.ganga.yijie.pay;

import com.belsanex.ganga.base.IUtils;

import java.util.HashMap;
import java.util.Map;

public final class PayRequest {

	public static final String PARAM_A = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_B = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_C = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_D = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_E = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_F = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_G = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_H = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_I = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_J = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_K = IUtils.bytesToString(new byte[] { });
	public static final String PARAM_L = IUtils.bytesToString(new byte[] { });

	public String command;
	public Map<String, Object> params = new HashMap<String, Object>();
	public Object body;

	public PayStateListener listener;
	public Object handler;

	static {
		IUtils.bytesToString(new byte[] { });
	}

	public PayRequest() {
	}

	public PayRequest(String command, Object body, PayStateListener listener, Object handler) {
		this.command = command;
		this.body = body;
		this.listener = listener;
		// IUtils.ANY_HANDLER is stored as null and a null argument becomes the main handler, so a
		// caller passes ANY_HANDLER to store null.
		if (handler == IUtils.ANY_HANDLER) {
			handler = null;
		} else if (handler == null) {
			handler = IUtils.getMainHandler();
		}
		this.handler = handler;
		this.params.put("APPID", AppIdProvider.getAppId());
	}

	public final void setParam(String key, Object value) {
		this.params.put(key, value);
	}

	public final Object getParam(String key) {
		return this.params.get(key);
	}

	/**
	 * Falls back to defVal both when the key is absent and when it maps to null.
	 */
	public final Object getParamOrDefault(String key, Object defVal) {
		Object val = this.params.get(key);
		return val != null ? val : defVal;
	}

	@Override
	public final Object clone() {
		PayRequest copiedRequest = new PayRequest();
		copiedRequest.command = this.command;
		copiedRequest.body = this.body;
		// The map is new but its values are shared, as are body, handler and listener.
		copiedRequest.params.putAll(this.params);
		copiedRequest.handler = this.handler;
		copiedRequest.listener = this.listener;
		return copiedRequest;
	}

}
