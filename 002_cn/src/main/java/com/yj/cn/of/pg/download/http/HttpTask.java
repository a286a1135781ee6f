/*
 * Runs one HTTP request on its own thread, retrying failed attempts and following redirects, and
 * reports the final PayState once through a DispatchOwner. The constructor reads the limits and
 * the response sink from the PayRequest. start hands the task to a TaskRunner on a new thread, and
 * only from the Stopped state. In execute, each attempt opens a connection, lets the
 * ConnectionHandler configure it, sets headers, connects, writes any body, then branches on the
 * response code. State reads and writes go through stateLock, and the loop checks for Canceled
 * before every attempt.
 */
package com.yj.cn.of.pg.download.http;

import com.belsanex.ganga.yijie.pay.PayRequest;
import com.belsanex.ganga.yijie.pay.PayState;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;

public class HttpTask implements Task {

	/**
	 * These header names and proxy settings are resolved by StringDecoder once, when the class
	 * loads.
	 */
	private static final String contentLengthHeader = StringDecoder.decode(new byte[] {});
	private static final String locationHeader = StringDecoder
			.decode(new byte[] {});
	private static final String proxyHost = StringDecoder
			.decode(new byte[] {});
	private static final String proxyTypeOne = StringDecoder
			.decode(new byte[] {});
	private static final String proxyTypeTwo = StringDecoder
			.decode(new byte[] {});
	/**
	 * Holds the current attempt's connection; it is replaced on every pass and disconnected in
	 * execute's finally block.
	 */
	private HttpURLConnection connection;
	private ConnectionHandler connectionHandler;
	private Integer responseCode;
	/**
	 * Counts completed attempts; it also decides direct versus proxied connections, since the
	 * proxy is only used once it exceeds 1.
	 */
	private int attemptCount;
	Thread thread;
	/**
	 * Counts 301/302 replies across all attempts; reaching maxRedirects ends execute as a failure.
	 */
	private int redirectCount;
	private PayState state;
	private Object stateLock;
	private DispatchOwner notifier;
	/**
	 * -1 means retry without limit; otherwise attemptCount runs from 0 to maxRetries, so the
	 * default 3 gives four attempts.
	 */
	private int maxRetries;
	private int retryDelay;
	private int maxRedirects;
	private boolean followRedirects;
	public PayRequest request;
	private URL url;

	/**
	 * Writes under stateLock so that getState on another thread sees the latest value.
	 */
	private void setState(PayState taskState) {
		synchronized (stateLock) {
			state = taskState;
		}
	}

	/**
	 * The initial field values are defaults that the request then overrides; retryDelay falls back
	 * to 100 ms here, not the 1000 assigned first. A bad request.command throws
	 * MalformedURLException before any thread exists.
	 */
	public HttpTask(PayRequest requestParams) throws MalformedURLException {
		state = PayState.Stopped;
		stateLock = new Object();
		maxRetries = 3;
		retryDelay = 1000;
		maxRedirects = 30;
		followRedirects = true;
		request = requestParams;
		url = new URL(request.command);
		connectionHandler = createConnectionHandler(request);
		maxRetries = (Integer) requestParams.getParamOrDefault(PayRequest.PARAM_C,
				3);
		retryDelay = (Integer) requestParams
				.getParamOrDefault(PayRequest.PARAM_D, 100);
		maxRedirects = (Integer) requestParams
				.getParamOrDefault(PayRequest.PARAM_E, 30);
		followRedirects = (Boolean) requestParams
				.getParamOrDefault(PayRequest.PARAM_F, Boolean.valueOf(true));
		notifier = new DispatchOwner(request.listener, request.handler);
	}

	/**
	 * Chooses the response sink from request.body. A path String or a File becomes a
	 * FileDownloader, and a stream or in-memory buffer becomes a StreamDownloader, with the flag
	 * true only for sinks wrapped here. Null or any other type gives no handler, so the response
	 * body is never read.
	 */
	public ConnectionHandler createConnectionHandler(PayRequest requestParams) {
		Object obj = requestParams.body;
		if (obj == null)
			return null;
		else if (obj instanceof String)
			return new FileDownloader(new File((String) obj));
		else if (obj instanceof File)
			return new FileDownloader(((File) obj).getAbsoluteFile());
		else if (obj instanceof OutputStream)
			return new StreamDownloader((OutputStream) obj, false);
		else if (obj instanceof ByteWriter) {
			return new StreamDownloader(new ByteWriterOutputStream((ByteWriter) obj),
					true);
		} else if (obj instanceof ByteBuffer) {
			return new StreamDownloader(new ByteBufferOutputStream((ByteBuffer) obj),
					true);
		} else if (obj instanceof byte[]) {
			return new StreamDownloader(
					new ByteBufferOutputStream(ByteBuffer.wrap((byte[]) obj)),
					true);
		} else {
			return null;
		}
	}

	@Override
	public void start() {
		// A second call while Started is ignored; the state is set before the thread runs so that
		// execute's loop and its final check see Started.
		if (getState() == PayState.Stopped) {
			thread = new Thread(new TaskRunner(this));
			setState(PayState.Started);
			thread.start();
		}
	}

	/**
	 * Swallows Exception and Error alike, so cleanup in execute's finally block cannot replace the
	 * attempt's outcome.
	 */
	private void disconnectQuietly() {
		if (connection == null)
			return;
		try {
			connection.disconnect();
		} catch (Exception exception) {
		} catch (Error e) {
		}
	}

	private boolean hasBody() {
		return getBody(request) != null;
	}

	/**
	 * PARAM_A overrides the method; otherwise a body under PARAM_B selects POST, and no body
	 * selects GET.
	 */
	private String resolveRequestMethod() {
		String method = (String) request.getParam(PayRequest.PARAM_A);
		if (method == null) {
			if (hasBody())
				method = "POST";
			else
				method = "GET";
		}
		return method;
	}

	// Copies the request parameters as headers, skipping keys that start with "@"
	private void applyHeaders(HttpURLConnection httpURLConnection,
			PayRequest requestParams) {
		for (String key : requestParams.params.keySet()) {
			if (key.startsWith("@"))
				continue;
			String value = (String) requestParams.params.get(key);
			if (value == null)
				continue;
			httpURLConnection.setRequestProperty(key, value);
		}

	}

	/**
	 * The outgoing body lives under PARAM_B, separate from request.body, which is the response
	 * sink.
	 */
	private Object getBody(PayRequest requestParams) {
		return requestParams.getParam(PayRequest.PARAM_B);
	}

	/**
	 * Sets doOutput for any body and adds a length header only when the size is known up front; a
	 * StreamBody that reports a negative length is sent without one. For a ByteBuffer, remaining()
	 * matches exactly what writeBody sends.
	 */
	private void addLengthHeaders(HttpURLConnection httpURLConnection,
			PayRequest requestParams) {
		Object obj = getBody(requestParams);
		if (obj != null) {
			httpURLConnection.setDoOutput(true);
			if (obj instanceof byte[]) {
				httpURLConnection.addRequestProperty(contentLengthHeader,
						Integer.toString(((byte[]) obj).length));
			} else if (obj instanceof File) {
				httpURLConnection.addRequestProperty(contentLengthHeader,
						Long.toString(((File) obj).length()));
			} else if (obj instanceof ByteBuffer) {
				httpURLConnection.addRequestProperty(contentLengthHeader,
						Integer.toString(((ByteBuffer) obj).remaining()));
			} else if (obj instanceof ByteWriter) {
				httpURLConnection.addRequestProperty(contentLengthHeader,
						Integer.toString(((ByteWriter) obj).size()));
			} else if (obj instanceof StreamBody) {
				long length = ((StreamBody) obj).length();
				if (length >= 0L) {
					httpURLConnection.addRequestProperty(contentLengthHeader,
							Long.toString(length));
				}
			}
		}
	}

	/**
	 * Runs after connect, and each branch writes exactly the bytes that addLengthHeaders counted;
	 * closing out ends the body before getResponseCode is called.
	 */
	private void writeBody(HttpURLConnection httpURLConnection,
			PayRequest requestParams) throws IOException {
		Object obj = getBody(requestParams);
		if (obj != null) {
			OutputStream out = httpURLConnection.getOutputStream();
			if (obj instanceof byte[]) {
				out.write((byte[]) obj);
			} else if (obj instanceof File) {
				FileInputStream in = new FileInputStream((File) obj);
				try {
					StreamUtils.copy(in, -1L, out, 4096, null);
				} finally {
					in.close();
				}
			} else if (obj instanceof ByteBuffer) {
				ByteBuffer buffer = (ByteBuffer) obj;
				// Reads the backing array directly, so a ByteBuffer body must be array-backed; its
				// position is not advanced.
				out.write(buffer.array(),
						buffer.arrayOffset() + buffer.position(),
						buffer.remaining());
			} else if (obj instanceof ByteWriter) {
				((ByteWriter) obj).writeTo(out);
			} else if (obj instanceof StreamBody) {
				((StreamBody) obj).writeTo(out);
			}
			out.close();
		}
	}

	/**
	 * Returns an HTTP proxy on port 80 only when the network type equals one of the two configured
	 * types; a null or other type means a direct connection.
	 */
	public Proxy getProxy() {
		String networkType = StringDecoder.getNetworkType();
		if ((networkType == null) || !(networkType.equals(proxyTypeOne))
				&& !(networkType.equals(proxyTypeTwo)))
			return null;
		else
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80));
	}

	// Runs the request, retrying on failure and following redirects, then reports the final state
	public void execute() {
		// Stays true unless an attempt finishes, so running out of retries or hitting the redirect
		// limit ends in Error.
		boolean failed = true;
		while ((attemptCount <= maxRetries || maxRetries == -1)
				&& getState() != PayState.Canceled) {
			try {
				boolean finished;
				try {
					// The IOException is caught below, so having no network counts as one failed
					// attempt.
					if (!StringDecoder.isNetworkConnected()) {
						throw new IOException("");
					}
					Proxy proxy = getProxy();
					// Attempts 0 and 1 always go direct; a proxy, if any, applies from the third
					// attempt on.
					if ((proxy == null) || (attemptCount <= 1))
						connection = (HttpURLConnection) url.openConnection();
					else
						connection = (HttpURLConnection) url.openConnection(proxy);
					// The read timeout defaults to 30000 ms, and the connect timeout defaults to
					// whatever read timeout was chosen.
					int readTimeout = (Integer) request.getParamOrDefault(PayRequest.PARAM_G,
							30000);
					connection.setReadTimeout(readTimeout);
					connection.setConnectTimeout(
							(Integer) request.getParamOrDefault(PayRequest.PARAM_H, readTimeout));
					connection.setRequestMethod(resolveRequestMethod());
					if (connectionHandler != null) {
						connection.setDoInput(true);
						connectionHandler.configure(connection, request, url);
					}
					// Request properties must be set before connect, because HttpURLConnection
					// rejects them once connected.
					applyHeaders(connection, request);
					addLengthHeaders(connection, request);
					connection.connect();
					if (hasBody()) {
						writeBody(connection, request);
					}
					responseCode = connection.getResponseCode();
					// A 301 or 302 resolves Location against the current URL, so relative targets
					// work, and the next pass uses the new URL. Without followRedirects, the same
					// URL is retried. Either way the reply uses up an attempt and a retry delay.
					if (responseCode == 301 || responseCode == 302) {
						if (followRedirects) {
							redirectCount++;
							// With maxRedirects at 30, the 30th redirect breaks out with failed
							// still true.
							if (redirectCount >= maxRedirects)
								break;
							String location = connection.getHeaderField(locationHeader);
							if (location != null) {
								URL previous = url;
								try {
									url = new URL(previous, location);
								} catch (MalformedURLException e) {
									// Restores the last good URL before rethrowing, so the retry
									// uses it.
									url = previous;
									throw e;
								}
							}
						}
						finished = false;
					} else if (responseCode == 200 || responseCode == 206) {
						if (connectionHandler != null) {
							connectionHandler.readResponse(connection);
						}
						finished = true;
					} else {
						finished = responseCode == 304;
					}
				} catch (Throwable throwable) {
					// Any throwable, including one from the handler, becomes a retry instead of
					// escaping the thread.
					finished = false;
				}
				if (finished) {
					try {
						setState(PayState.Finished);
						failed = false;
						break;
					} catch (Throwable throwable) {
						failed = false;
					}
				}
			} finally {
				// Runs on the break paths as well, so no connection outlives its attempt.
				disconnectQuietly();
			}
			attemptCount++;
			try {
				// An interrupt only cuts the wait short; the loop keeps going.
				if (retryDelay > 0) {
					Thread.sleep(retryDelay);
				}
			} catch (InterruptedException e) {
			}
		}
		// Only a task still Started becomes Error, so Canceled or Finished is kept, and the
		// listener gets one call with the final state.
		if (failed && getState() == PayState.Started)
			setState(PayState.Error);
		notifier.onStateChanged(this, getState(), null);

	}

	public PayState getState() {
		synchronized (stateLock) {
			return state;
		}
	}

	/**
	 * Last-chance disconnect if the task is collected while still marked Started.
	 */
	@Override
	public void finalize() {
		if (connection != null && state == PayState.Started)
			try {
				connection.disconnect();
			} catch (Throwable throwable) {
			}
	}

}
