/*
 * Runs a web payment: it shows a dialog holding a WebView, loads a pay URL carrying an encrypted
 * order, and reports the outcome through WebPayHandler to the pay listener. The constructor builds
 * the UI in setupWebView, which ends by calling show. show stamps startTime and posts LoadUrlTask,
 * whose buildUrl embeds that same startTime in the order. The page calls back through the
 * JavaScript object named sfpapi, and verifyKey accepts a returned key only if it decodes to
 * result code 0 and that startTime. finishWithCode quits the shared YJLooper and sends the final
 * code.
 */
package com.belsanex.ganga.yijie.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belsanex.ganga.base.IUtils;
import com.belsanex.ganga.base.YJLooper;
import com.belsanex.ganga.base.YijiePayListener;
import com.belsanex.ganga.channel.webpay.APaymentJSAPI;
import com.belsanex.ganga.channel.webpay.APaymentJSAPIBeanMR1;
import com.belsanex.ganga.channel.webpay.PaymentUIWindow;

import java.util.Random;

public final class WebPayController
{
	public WebPayController(Context context, long amount, int payType, String productName, String extraData,
			int sceneCode, int flags, YijiePayListener payListener)
	{
		this.flags = 0;
		this.productName = "";
		this.payType = 0;
		this.sceneCode = 6;
		loadingVisible = false;
		paymentDone = false;
		scale = 1.0F;
		random = new Random();
		callbackHandler = new WebPayHandler(this);
		expectedActivity = "";
		checkLoop = new TopActivityChecker(this);
		this.context = context;
		state = 0;
		this.amount = amount;
		this.payType = payType;
		this.productName = productName;
		this.extraData = extraData;
		this.payListener = payListener;
		this.sceneCode = sceneCode;
		this.flags = flags;
		WebPayLog.log("Webpay url = " + new String(IUtils.WEB_PAY_URL));
		// A failed setup reports code 6 at once, which WebPayHandler delivers as a payment
		// failure.
		if (!setupWebView()) {
			finishWithCode(6);
		}
	}

	private boolean setupWebView()
	{
		// Any Throwable during setup is swallowed and leaves flag false.
		boolean flag = false;
		try {
			// context must be an Activity; otherwise this cast throws and setup fails.
			Activity activity = (Activity)context;
			activity.setTheme(android.R.style.Theme_Light_NoTitleBar);
			android.view.WindowManager windowmanager = (android.view.WindowManager)activity.getSystemService(Context.WINDOW_SERVICE);
			android.util.DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
			windowmanager.getDefaultDisplay().getMetrics(displaymetrics);
			int width = windowmanager.getDefaultDisplay().getWidth();
			int height = windowmanager.getDefaultDisplay().getHeight();
			// scale is the shorter screen side divided by 720. For example, 1080 by 1920 gives
			// 1.5, so toScaledPx(120) yields a 180-pixel loading icon.
			if (width < height) {
				scale = (float)width / 720F;
			} else {
				scale = (float)height / 720F;
			}
			// The requested orientation is saved before it is locked for the payment.
			originalOrientation = activity.getRequestedOrientation();
			// From API 18 the current orientation is locked directly. Older levels pick portrait
			// or landscape from the screen shape.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
			} else if (width < height) {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			} else {
				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
			webView = new WebView(activity);
			// getWebView finds the view again by this id inside the dialog, so the two numbers
			// must match.
			webView.setId(305419913);
			webView.requestFocus();
			android.webkit.WebSettings websettings = webView.getSettings();
			websettings.setJavaScriptEnabled(true);
			websettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
			websettings.setDomStorageEnabled(true);
			websettings.setAppCacheMaxSize(0x800000L);
			websettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
			websettings.setAllowFileAccess(true);
			websettings.setAppCacheEnabled(true);
			webView.setWebChromeClient(new WebChromeClient());
			webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			// From API 17 the bean passed is APaymentJSAPIBeanMR1; either way the page reaches it
			// as sfpapi.
			if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
				webView.addJavascriptInterface(new APaymentJSAPIBeanMR1(this), "sfpapi");
			} else {
				webView.addJavascriptInterface(new APaymentJSAPI(this), "sfpapi");
			}
			webView.setPadding(0, 0, 0, 0);
			FrameLayout framelayout = new FrameLayout(context);
			framelayout.addView(webView);
			loadingIcon = new ImageView(context);
			RotateAnimation rotateanimation = new RotateAnimation(0.0F, -360F, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
			rotateanimation.setRepeatCount(Animation.INFINITE);
			rotateanimation.setDuration(1000L);
			AnimationSet animationset = new AnimationSet(true);
			animationset.addAnimation(rotateanimation);
			animationset.setInterpolator(new LinearInterpolator());
			loadingAnimation = animationset;
			AlipayCore.context = context;
			loadingIcon.setImageDrawable(context.getResources().getDrawable(AlipayCore.getResourceId("drawable", "load_icon")));
			FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(toScaledPx(120), toScaledPx(120));
			lparams.gravity = Gravity.CENTER;
			framelayout.addView(loadingIcon, lparams);
			setLoading(true);
			webView.setWebViewClient(new WebPayViewClient(this, activity));
			dialog = new PaymentUIWindow(activity);
			dialog.setContentView(framelayout);
			dialog.setOnDismissListener(new WebPayDismissListener(this, activity));
			dialog.setOnKeyListener(new WebPayKeyListener(this));
			// show runs last because it calls dialog.show(), so the dialog and its listeners must
			// exist first.
			show();
			flag = true;
		} catch (Throwable t) {
		}
		return flag;
	}

	public final void show()
	{
		WebView webView = getWebView();
		// startTime must be set before the URL is built, since buildUrl embeds it and verifyKey
		// demands the same value back. Each call to show therefore starts a new order timestamp.
		startTime = System.currentTimeMillis();
		((Activity)context).runOnUiThread(new LoadUrlTask(this, webView));
		dialog.show();
	}

	final WebView getWebView()
	{
		WebView webview;
		// Returns null once release has cleared the dialog.
		if (dialog == null) webview = null;
		else webview = dialog.findViewById(305419913);
		return webview;
	}

	public final String buildUrl(long appId, int payMode, int payType, String productName, long amount, long startTime, String extraData)
	{
		PayOrderPacket payorderpacket = new PayOrderPacket();
		payorderpacket.appId = appId;
		payorderpacket.payMode = payMode;
		payorderpacket.payType = payType;
		payorderpacket.productName = productName;
		payorderpacket.amount = amount;
		payorderpacket.startTime = startTime;
		payorderpacket.extraData = extraData;
		payorderpacket.channelId = IUtils.getChannelId(context);
		payorderpacket.customerId = IUtils.getCustomer(context);
		payorderpacket.deviceModel = android.os.Build.MODEL;
		payorderpacket.platform = 1;
		payorderpacket.sceneFlag = sceneCode;
		payorderpacket.flags = flags;
		payorderpacket.appName = "";
		payorderpacket.sdkVersion = android.os.Build.VERSION.SDK_INT;
		try {
			PackageManager packagemanager = context.getPackageManager();
			// If the label lookup throws, appName stays empty.
			payorderpacket.appName = (String)packagemanager.getApplicationLabel(packagemanager.getApplicationInfo(context.getPackageName(), 0));
		} catch (Throwable throwable) { 		}
		if (WebPayController.baseUrl == null) {
			WebPayController.baseUrl = new String(IUtils.WEB_PAY_URL);
		}
		// The result has the form base/pay/1/q/<encoded order>/, with this controller's Random
		// passed to each encode.
		return WebPayController.baseUrl + "/pay/1/q/" + payorderpacket.encode(random) + "/";
	}

	public final void finishWithCode(int code)
	{
		// Quits the shared YJLooper, then posts the code as message.what to WebPayHandler.
		YJLooper.instance().quit();
		Message message = new Message();
		message.what = code;
		callbackHandler.sendMessage(message);
	}

	// Decodes the key returned by the pay page and checks it belongs to this order
	public final boolean verifyKey(String key)
	{
		boolean verified = false;
		try {
			PayKeyData paykeydata = new PayKeyData();
			// Reverses PayOrderPacket.encode: PayCodec decodes the text, then PayCipher decrypts
			// with 7.
			ProtoInput protoinput = new ProtoInput(PayCipher.decrypt(PayCodec.decode(key), 7));
			// The expected layout is: a short header length, the header bytes, and a short body
			// length equal to all remaining bytes. The body holds a fixed int, a short field
			// count, and fields made of a tag, a length and a value.
			int headerLength = protoinput.readShort();
			boolean valid;
			if (headerLength >= 0 && headerLength < protoinput.remaining()) {
				byte header[] = new byte[headerLength];
				if (!protoinput.error)
				{
					if (protoinput.position + headerLength > protoinput.limit) {
						protoinput.error = true;
					} else {
						System.arraycopy(protoinput.data, protoinput.position, header, 0, headerLength);
						protoinput.position += headerLength;
					}
				}
				int bodyLength = protoinput.readShort();
				// An accepted key looks like this: 00 00, then 00 1A, the 4-byte fixed int, 00 02,
				// tag 2 with length 4 and int 0, and tag 4 with length 8 and the long startTime.
				// That is 4 + 2 + 8 + 12 = 26 = 0x1A body bytes.
				if (bodyLength > 0 && bodyLength == protoinput.remaining()) {
					// Only an empty header is accepted.
					if (headerLength != 0) {
						valid = false;
					} else if (protoinput.readInt() != -89828151) {
						valid = false;
					} else {
						int count = protoinput.readShort();
						// The loop stops at the first read error, even if fewer than count fields
						// were read.
						for (int k = 0; k < count && !protoinput.error; k++) {
							boolean handled;
							switch (protoinput.readShort())
							{
								// Known tags skip their 2-byte length and read a fixed-size value.
								// The longs under tags 1 and 3 are read and discarded.
								case 1:
									protoinput.skip(2);
									protoinput.readLong();
									handled = true;
									break;

								case 2:
									protoinput.skip(2);
									paykeydata.resultCode = protoinput.readInt();
									handled = true;
									break;

								case 3:
									protoinput.skip(2);
									protoinput.readLong();
									handled = true;
									break;

								case 4:
									protoinput.skip(2);
									paykeydata.timestamp = protoinput.readLong();
									handled = true;
									break;

								default:
									handled = false;
									break;
							}
							// Skip fields with an unknown tag
							if (!handled) {
								protoinput.skip(protoinput.readShort());
							}
						}
						valid = !(protoinput.error && protoinput.remaining() <= 0);
					}
				} else {
					valid = false;
				}
			} else {
				valid = false;
			}
			// A key passes only with result code 0 and the exact timestamp this controller sent in
			// its URL.
			if (valid && (paykeydata.resultCode == 0)
					&& (paykeydata.timestamp == startTime)) {
				verified = true;
			}
		}
		catch (Throwable t) {
			// Any exception while decoding leaves verified false.
			t.printStackTrace();
			Log.e("webpay", "ERROR:verifyWebPayKey " + t);
		}
		return verified;
	}

	public final void setLoading(boolean visible)
	{
		// Acting only on a real change keeps the spinner animation from restarting while it is
		// already shown.
		if (loadingVisible != visible) {
			loadingVisible = visible;
			if (visible) {
				loadingIcon.setVisibility(View.VISIBLE);
				loadingIcon.startAnimation(loadingAnimation);
			} else {
				loadingIcon.setVisibility(View.GONE);
				loadingIcon.setAnimation(null);
			}
		}
	}

	static String getTopActivityName(WebPayController controller)
	{
		// Reads the class name of the top activity in the newest running task. It throws after
		// release, because getWebView then returns null.
		return ((ActivityManager)controller.getWebView().getContext().getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1).get(0).topActivity.getClassName();
	}

	private int toScaledPx(int px)
	{
		return (int)((float)px * scale);
	}

	static void release(WebPayController controller)
	{
		// After this, getWebView returns null and context can no longer be used.
		controller.loadingVisible = false;
		controller.context = null;
		controller.dialog = null;
	}

	public static Handler mainHandler;
	/**
	 * Filled lazily from IUtils.WEB_PAY_URL by buildUrl; because it is static, every controller
	 * shares it.
	 */
	private static String baseUrl = null;
	public PaymentUIWindow dialog;
	public Context context;

	private int flags;

	int originalOrientation;
	YijiePayListener payListener;
	String productName;
	private Random random;
	private int sceneCode;
	/**
	 * Stays 1.0 until setupWebView computes it from the screen size.
	 */
	private float scale;
	int state;
	long startTime;
	WebView webView;
	private ImageView loadingIcon;
	private Animation loadingAnimation;
	private Handler callbackHandler;

	long amount;
	int payType;
	String extraData;
	/**
	 * The class name TopActivityChecker waits for before it posts QueryOrderTask.
	 */
	public String expectedActivity;
	/**
	 * Checks the top activity once a second through YJLooper until it equals expectedActivity.
	 */
	public final Runnable checkLoop;
	boolean loadingVisible;
	public boolean paymentDone;
}
