package com.belsanex.ganga.yijie.pay;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.webkit.WebChromeClient;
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
	public WebPayController(Context context1, long l, int i, String s, String s1, 
			int j, int k, YijiePayListener sypaylistener)
	{
		flags = 0;
		productName = "";
		payType = 0;
		sceneCode = 6;
		loadingVisible = false;
		paymentDone = false;
		scale = 1.0F;
		random = new Random();
		callbackHandler = new WebPayHandler(this);
		expectedActivity = "";
		checkLoop = new TopActivityChecker(this);
		context = context1;
		state = 0;
		amount = l;
		payType = i;
		productName = s;
		extraData = s1;
		payListener = sypaylistener;
		sceneCode = j;
		flags = k;
		WebPayLog.log((new StringBuilder("Webpay url = ")).append(new String(IUtils.WEB_PAY_URL)).toString());
		if (!setupWebView()) {
			finishWithCode(6);
		}
	}

	private boolean setupWebView()
	{
		boolean flag = false;
		try {
			Activity activity = (Activity)context;
			activity.setTheme(android.R.style.Theme_Light_NoTitleBar);
			dialog = new PaymentUIWindow(activity);
			android.view.WindowManager windowmanager = (android.view.WindowManager)activity.getSystemService("window");
			android.util.DisplayMetrics displaymetrics = new android.util.DisplayMetrics();
			windowmanager.getDefaultDisplay().getMetrics(displaymetrics);
			int i = windowmanager.getDefaultDisplay().getWidth();
			int k = windowmanager.getDefaultDisplay().getHeight();
			if (i < k) {
				scale = (float)i / 720F;
			} else {
				scale = (float)k / 720F;
			}
			originalOrientation = activity.getRequestedOrientation();
			if (android.os.Build.VERSION.SDK_INT >= 18) {
				activity.setRequestedOrientation(14);
			} else if (i < k) {
				activity.setRequestedOrientation(1);
			} else {
				activity.setRequestedOrientation(0);
			}
			webView = new WebView(activity);
			webView.setId(305419913);
			webView.requestFocus();
			android.webkit.WebSettings websettings = webView.getSettings();
			websettings.setJavaScriptEnabled(true);
			websettings.setCacheMode(2);
			websettings.setDomStorageEnabled(true);
			websettings.setAppCacheMaxSize(0x800000L);
			websettings.setAppCachePath(webView.getContext().getCacheDir().getAbsolutePath());
			websettings.setAllowFileAccess(true);
			websettings.setAppCacheEnabled(true);
			webView.setWebChromeClient(new WebChromeClient());
			webView.setScrollBarStyle(0);
			if (android.os.Build.VERSION.SDK_INT >= 17) {
				webView.addJavascriptInterface(new APaymentJSAPIBeanMR1(this), "sfpapi");
			} else {
				webView.addJavascriptInterface(new APaymentJSAPI(this), "sfpapi");
			}
			webView.setPadding(0, 0, 0, 0);
			FrameLayout framelayout = new FrameLayout(context);
			framelayout.addView(webView);
			loadingIcon = new ImageView(context);
			RotateAnimation rotateanimation = new RotateAnimation(0.0F, -360F, 1, 0.5F, 1, 0.5F);
			rotateanimation.setRepeatCount(-1);
			rotateanimation.setDuration(1000L);
			AnimationSet animationset = new AnimationSet(true);
			animationset.addAnimation(rotateanimation);
			animationset.setInterpolator(new LinearInterpolator());
			loadingAnimation = animationset;
			ImageView imageview = loadingIcon;
			Context con = context;
			AlipayCore.context = con;
			android.content.res.Resources resources = con.getResources();
			AlipayCore.context = con;
			imageview.setImageDrawable(resources.getDrawable(AlipayCore.getResourceId("drawable", "load_icon")));
			FrameLayout.LayoutParams lparams = new FrameLayout.LayoutParams(toScaledPx(120), toScaledPx(120));
			lparams.gravity = 17;
			framelayout.addView(loadingIcon, lparams);
			setLoading(true);
			webView.setWebViewClient(new WebPayViewClient(this, activity));
			dialog = new PaymentUIWindow(activity);
			dialog.setContentView(framelayout);
			dialog.setOnDismissListener(new WebPayDismissListener(this, activity));
			dialog.setOnKeyListener(new WebPayKeyListener(this));
			WebView webview1 = webView;
			show();
			flag = true;
		} catch (Throwable t) {
		}
		return flag;
	}

	public final void show()
	{
		WebView webView = getWebView();
		startTime = System.currentTimeMillis();
		((Activity)(Context)context).runOnUiThread(new LoadUrlTask(this, webView));
		dialog.show();
	}

	final WebView getWebView()
	{
		WebView webview;
		if (dialog == null) webview = null;
		else webview = (WebView) dialog.findViewById(305419913);
		return webview;
	}

	public final String buildUrl(long l, int i, int j, String s, long l1, long l2, String s1)
	{
		PayOrderPacket payorderpacket = new PayOrderPacket();
		payorderpacket.appId = l;
		payorderpacket.payMode = i;
		payorderpacket.payType = j;
		payorderpacket.productName = s;
		payorderpacket.amount = l1;
		payorderpacket.startTime = l2;
		payorderpacket.extraData = s1;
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
			payorderpacket.appName = (String)packagemanager.getApplicationLabel(packagemanager.getApplicationInfo(context.getPackageName(), 0));
		} catch (Throwable throwable) { 		}
		if (WebPayController.baseUrl == null) {
			WebPayController.baseUrl = new String(IUtils.WEB_PAY_URL);
		}
		String s2 = payorderpacket.encode(random);
		String s3 = (new StringBuilder(String.valueOf(WebPayController.baseUrl))).append("/pay/1/q/").append(s2).append("/").toString();
		return s3;
	}

	public final void finishWithCode(int i)
	{
		YJLooper.instance().quit();
		Message message = new Message();
		message.what = i;
		callbackHandler.sendMessage(message);
	}

	// Decodes the key returned by the pay page and checks it belongs to this order
	public final boolean verifyKey(String s)
	{
		boolean flag = false;
		try {
			PayKeyData paykeydata = new PayKeyData();
			byte abyte0[] = PayCipher.decrypt(PayCodec.decode(s), 7);
			ProtoInput protoinput = new ProtoInput(abyte0);
			int i = protoinput.readShort();
			boolean valid;
			if (i >= 0 && i < protoinput.remaining()) {
				byte abyte1[] = new byte[i];
				if (!protoinput.error)
				{
					if (protoinput.position + i > protoinput.limit) {
						protoinput.error = true;
					} else {
						System.arraycopy(protoinput.data, protoinput.position, abyte1, 0, i);
						protoinput.position += i;
					}
				}
				int j = protoinput.readShort();
				if (j > 0 && j == protoinput.remaining()) {
					if (i != 0) {
						valid = false;
					} else if (protoinput.readInt() != -89828151) {
						valid = false;
					} else {
						int count = protoinput.readShort();
						for (int k = 0; k < count && !protoinput.error; k++) {
							boolean handled;
							switch (protoinput.readShort())
							{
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
			if (valid && (paykeydata.resultCode == 0)
					&& (paykeydata.timestamp == startTime)) {
				flag = true;
			}
		}
		catch (Throwable t) {
			t.printStackTrace();
			Log.e("webpay", (new StringBuilder("ERROR:verifyWebPayKey ")).append(t.toString()).toString());
		}
		return flag;
	}

	public final void setLoading(boolean flag)
	{
		if (loadingVisible != flag) {
			loadingVisible = flag;
			if (flag) {
				loadingIcon.setVisibility(0);
				loadingIcon.startAnimation(loadingAnimation);
			} else {
				loadingIcon.setVisibility(8);
				loadingIcon.setAnimation(null);
			}
		}
	}

	static String getTopActivityName(WebPayController controller)
	{
		return ((ActivityManager.RunningTaskInfo)((ActivityManager)controller.getWebView().getContext().getSystemService("activity")).getRunningTasks(1).get(0)).topActivity.getClassName();
	}

	private int toScaledPx(int i)
	{
		return (int)((float)i * scale);
	}

	static void release(WebPayController controller)
	{
		controller.loadingVisible = false;
		controller.context = null;
		controller.dialog = null;
	}

	public static Handler mainHandler;
	private static String baseUrl = null;
	public PaymentUIWindow dialog;
	public Context context;

	private int flags;

	int originalOrientation;
	YijiePayListener payListener;
	String productName;
	private Random random;
	private int sceneCode;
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
	public String expectedActivity;
	public final Runnable checkLoop;
	boolean loadingVisible;
	public boolean paymentDone;
}
