package com.yj.cn.of.pg.download.http;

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
	private TaskState state;
	private Object stateLock;
	private DispatchOwner notifier;
	private int maxRetries;
	private int retryDelay;
	private int maxRedirects;
	private boolean followRedirects;
	public RequestParams request;
	private URL url;

	private void setState(TaskState taskState) {
		synchronized (stateLock) {
			state = taskState;
		}
	}

	public HttpTask(RequestParams requestParams) throws MalformedURLException {
		state = TaskState.Stopped;
		stateLock = new Object();
		maxRetries = 3;
		retryDelay = 1000;
		maxRedirects = 30;
		followRedirects = true;
		request = requestParams;
		url = new URL(request.url);
		connectionHandler = createConnectionHandler(request);
		maxRetries = (Integer) requestParams.getParamOrDefault(RequestParams.KEY_METHOD,
				3);
		retryDelay = (Integer) requestParams
				.getParamOrDefault(RequestParams.KEY_HEADERS, 100);
		maxRedirects = (Integer) requestParams
				.getParamOrDefault(RequestParams.KEY_CHARSET, 30);
		followRedirects = (Boolean) requestParams
				.getParamOrDefault(RequestParams.KEY_USER_AGENT, Boolean.valueOf(true));
		notifier = new DispatchOwner(request.listener, request.body);
	}

	public ConnectionHandler createConnectionHandler(RequestParams requestParams) {
		Object obj = requestParams.tag;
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
		if (getState() == TaskState.Stopped) {
			thread = new Thread(new TaskRunner2(this));
			setState(TaskState.Started);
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
		String s = (String) request.getParam(RequestParams.KEY_URL);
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
			RequestParams requestParams) {
		for (String s : (Set<String>) requestParams.params.keySet()) {
			if (s.startsWith("@"))
				continue;
			String s1 = (String) requestParams.params.get(s);
			if (s1 == null)
				continue;
			httpURLConnection.setRequestProperty(s, s1);
		}

	}

	private Object getBody(RequestParams requestParams) {
		return requestParams.getParam(RequestParams.KEY_TAG);
	}

	private void addLengthHeaders(HttpURLConnection httpURLConnection,
			RequestParams requestParams) {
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
			RequestParams requestParams) throws IOException {
		Object obj = getBody(requestParams);
		if (obj != null) {
			OutputStream outputstream = httpURLConnection.getOutputStream();
			if (obj instanceof byte[]) {
				outputstream.write((byte[]) obj);
			} else if (obj instanceof File) {
				File file = (File) obj;
				FileInputStream fileinputstream = new FileInputStream(file);
				StreamUtils.copy(fileinputstream, -1L, outputstream, 4096, null);
				fileinputstream.close();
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
				&& getState() != TaskState.Canceled) {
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
					int i = ((Integer) request.getParamOrDefault(RequestParams.KEY_TIMEOUT,
							30000)).intValue();
					connection.setReadTimeout(i);
					connection.setConnectTimeout(
							((Integer) request.getParamOrDefault(RequestParams.KEY_RETRY, i))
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
									url = new URL(s);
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
						setState(TaskState.Finished);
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
		if (flag && getState() == TaskState.Started)
			setState(TaskState.Error);
		notifier.onStateChanged(this, getState(), null);

	}

	public TaskState getState() {
		synchronized (stateLock) {
			return state;
		}
	}

	@Override
	public void finalize() {
		if (connection != null && state == TaskState.Started)
			try {
				connection.disconnect();
			} catch (Throwable throwable) {
			}
	}

}
