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
import java.util.Set;

public class HttpTask implements Task {

	private static final String contentLengthHeader = StringDecoder.decode(new byte[] {});
	private static final String locationHeader = StringDecoder
			.decode(new byte[] {});
	private static final String proxyHost = StringDecoder
			.decode(new byte[] {});
	private static final String proxyTypeOne = StringDecoder
			.decode(new byte[] {});
	private static final String proxyTypeTwo = StringDecoder
			.decode(new byte[] {});
	private HttpURLConnection connection;
	private ConnectionHandler connectionHandler;
	private Integer responseCode;
	private int attemptCount;
	Thread thread;
	private int redirectCount;
	private PayState state;
	private Object stateLock;
	private DispatchOwner notifier;
	private int maxRetries;
	private int retryDelay;
	private int maxRedirects;
	private boolean followRedirects;
	public PayRequest request;
	private URL url;

	private void setState(PayState taskState) {
		synchronized (stateLock) {
			state = taskState;
		}
	}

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
		if (getState() == PayState.Stopped) {
			thread = new Thread(new TaskRunner2(this));
			setState(PayState.Started);
			thread.start();
		}
	}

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

	private String resolveRequestMethod() {
		String s = (String) request.getParam(PayRequest.PARAM_A);
		if (s == null) {
			if (hasBody())
				s = "POST";
			else
				s = "GET";
		}
		return s;
	}

	// Copies the request parameters as headers, skipping keys that start with "@"
	private void applyHeaders(HttpURLConnection httpURLConnection,
			PayRequest requestParams) {
		for (String s : (Set<String>) requestParams.params.keySet()) {
			if (s.startsWith("@"))
				continue;
			String s1 = (String) requestParams.params.get(s);
			if (s1 == null)
				continue;
			httpURLConnection.setRequestProperty(s, s1);
		}

	}

	private Object getBody(PayRequest requestParams) {
		return requestParams.getParam(PayRequest.PARAM_B);
	}

	private void addLengthHeaders(HttpURLConnection httpURLConnection,
			PayRequest requestParams) {
		Object obj = getBody(requestParams);
		if (obj != null) {
			httpURLConnection.setDoOutput(true);
			if (obj instanceof byte[]) {
				byte abyte1[] = (byte[]) obj;
				httpURLConnection.addRequestProperty(contentLengthHeader,
						Integer.toString(abyte1.length));
			} else if (obj instanceof File) {
				File file = (File) obj;
				httpURLConnection.addRequestProperty(contentLengthHeader,
						Long.toString(file.length()));
			} else if (obj instanceof ByteBuffer) {
				ByteBuffer bytebuffer = (ByteBuffer) obj;
				httpURLConnection.addRequestProperty(contentLengthHeader,
						Integer.toString(bytebuffer.remaining()));
			} else if (obj instanceof ByteWriter) {
				ByteWriter bytewriter = (ByteWriter) obj;
				httpURLConnection.addRequestProperty(contentLengthHeader,
						Integer.toString(bytewriter.size()));
			} else if (obj instanceof StreamBody) {
				StreamBody streambody = (StreamBody) obj;
				long l = streambody.length();
				if (l >= 0L) {
					httpURLConnection.addRequestProperty(contentLengthHeader,
							Long.toString(l));
				}
			}
		}
	}

	private void writeBody(HttpURLConnection httpURLConnection,
			PayRequest requestParams) throws IOException {
		Object obj = getBody(requestParams);
		if (obj != null) {
			OutputStream outputstream = httpURLConnection.getOutputStream();
			if (obj instanceof byte[]) {
				outputstream.write((byte[]) obj);
			} else if (obj instanceof File) {
				File file = (File) obj;
				FileInputStream fileinputstream = new FileInputStream(file);
				try {
					StreamUtils.copy(fileinputstream, -1L, outputstream, 4096, null);
				} finally {
					fileinputstream.close();
				}
			} else if (obj instanceof ByteBuffer) {
				ByteBuffer bytebuffer = (ByteBuffer) obj;
				outputstream.write(bytebuffer.array(),
						bytebuffer.arrayOffset() + bytebuffer.position(),
						bytebuffer.remaining());
			} else if (obj instanceof ByteWriter) {
				ByteWriter bytewriter = (ByteWriter) obj;
				bytewriter.writeTo(outputstream);
			} else if (obj instanceof StreamBody) {
				StreamBody streambody = (StreamBody) obj;
				streambody.writeTo(outputstream);
			}
			outputstream.close();
		}
	}

	public Proxy getProxy() {
		String s = StringDecoder.getNetworkType();
		if ((s == null) || !(s.equals(proxyTypeOne))
				&& !(s.equals(proxyTypeTwo)))
			return null;
		else
			return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, 80));
	}

	// Runs the request, retrying on failure and following redirects, then reports the final state
	public void execute() {
		boolean flag = true;
		while ((attemptCount <= maxRetries || maxRetries == -1)
				&& getState() != PayState.Canceled) {
			try {
				boolean finished;
				try {
					if (!StringDecoder.isNetworkConnected()) {
						throw new IOException("");
					}
					Proxy proxy = getProxy();
					if ((proxy == null) || (attemptCount <= 1))
						connection = (HttpURLConnection) url.openConnection();
					else
						connection = (HttpURLConnection) url.openConnection(proxy);
					int i = ((Integer) request.getParamOrDefault(PayRequest.PARAM_G,
							30000)).intValue();
					connection.setReadTimeout(i);
					connection.setConnectTimeout(
							((Integer) request.getParamOrDefault(PayRequest.PARAM_H, i))
									.intValue());
					connection.setRequestMethod(resolveRequestMethod());
					if (connectionHandler != null) {
						connection.setDoInput(true);
						connectionHandler.configure(connection, request, url);
					}
					applyHeaders(connection, request);
					addLengthHeaders(connection, request);
					connection.connect();
					if (hasBody()) {
						writeBody(connection, request);
					}
					responseCode = Integer.valueOf(connection.getResponseCode());
					if (responseCode.intValue() == 301 || responseCode.intValue() == 302) {
						if (followRedirects) {
							redirectCount++;
							if (redirectCount >= maxRedirects)
								break;
							String s = connection.getHeaderField(locationHeader);
							if (s != null) {
								URL url1 = url;
								try {
									url = new URL(url1, s);
								} catch (MalformedURLException malformedurlexception) {
									url = url1;
									throw malformedurlexception;
								}
							}
						}
						finished = false;
					} else if (responseCode.intValue() == 200 || responseCode.intValue() == 206) {
						if (connectionHandler != null) {
							connectionHandler.readResponse(connection);
						}
						finished = true;
					} else {
						finished = responseCode.intValue() == 304;
					}
				} catch (Throwable throwable) {
					finished = false;
				}
				if (finished) {
					try {
						setState(PayState.Finished);
						flag = false;
						break;
					} catch (Throwable throwable) {
						flag = false;
					}
				}
			} finally {
				disconnectQuietly();
			}
			attemptCount++;
			try {
				if (retryDelay > 0) {
					Thread.sleep(retryDelay);
				}
			} catch (InterruptedException interruptedexception) {
			}
		}
		if (flag && getState() == PayState.Started)
			setState(PayState.Error);
		notifier.onStateChanged(this, getState(), null);

	}

	public PayState getState() {
		synchronized (stateLock) {
			return state;
		}
	}

	@Override
	public void finalize() {
		if (connection != null && state == PayState.Started)
			try {
				connection.disconnect();
			} catch (Throwable throwable) {
			}
	}

}
