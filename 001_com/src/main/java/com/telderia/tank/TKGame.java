/*
 * Receives game analytics events as JSON strings, one static method per event kind, each parsing
 * the string with org.json and reading its named fields. Malformed text or a missing key raises
 * JSONException to the caller. Only the two charge methods print the parsed object, and only
 * onCompleted calls into SDKHelper, when one particular stage finishes. No state is kept between
 * calls.
 */
package com.telderia.tank;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TKGame  
{
	public static final String TDGA_CHANNEL_ID = "YOUR_TDGA_CHANNEL_ID";

	public static void setAccount(String tData) throws org.json.JSONException
	{
		// Throws JSONException unless the text is a JSON object that has an account key.
		JSONObject obj = new JSONObject(tData);
		String account = obj.getString("account");
	}

	public static void setAccountName(String tData) throws org.json.JSONException
	{
		new JSONObject(tData);
	}

	//设置玩家等级
	public static void setLevel(String tData) throws org.json.JSONException
	{
		new JSONObject(tData);
	}

	//charge:充值
	public static void onChargeRequest(String tData) throws org.json.JSONException
	{
		JSONObject obj = new JSONObject(tData);
		String orderId = obj.getString("orderId");
		String iapId = obj.getString("iapId");
		// Amounts arrive as strings and go through Double.parseDouble, so a non-numeric value such
		// as "abc" throws the unchecked NumberFormatException rather than JSONException.
		double currencyAmount = Double.parseDouble(obj.getString("currencyAmount"));
		String currencyType = obj.getString("currencyType");
		double virtualCurrencyAmount = Double.parseDouble(obj.getString("virtualCurrencyAmount"));
		String paymentType = obj.getString("paymentType");
		System.out.println("onChargeRequest====" + obj.toString());
	}

	//charge:充值成功
	public static void onChargeSuccess(String tData) throws org.json.JSONException
	{
		JSONObject obj = new JSONObject(tData);
		String orderId = obj.getString("orderId");
		System.out.println("onChargeSuccess====" + obj.toString());
	}

	//reward
	public static void onReward(String tData) throws org.json.JSONException
	{
		JSONObject obj = new JSONObject(tData);
		// Unlike the charge amounts, amount is read with getInt, so it may be sent as a JSON
		// number.
		int virtualCurrencyAmount = obj.getInt("amount");
		String reason = obj.getString("origin");
	}

	//purchase:购买道具
	public static void onPurchase(String tData) throws org.json.JSONException
	{
		JSONObject obj = new JSONObject(tData);
		String item = obj.getString("item");
		int itemNumber = obj.getInt("count");
		double priceInVirtualCurrency = obj.getDouble("price");
	}

	//use:使用道具
	public static void onUse(String tData) throws org.json.JSONException
	{
		JSONObject obj = new JSONObject(tData);
		String item = obj.getString("item");
		int itemNumber = obj.getInt("count");
	}

	//任务/关卡：开始/成功/失败
	public static void onBegin(String tData) throws org.json.JSONException
	{
		JSONObject obj = new JSONObject(tData);
		String missionId = obj.getString("stage");
	}

	public static void onCompleted(String tData) throws org.json.JSONException
	{
		JSONObject obj = new JSONObject(tData);
		String missionId = obj.getString("stage");
		// Exact string equality against one fixed stage id; any other stage triggers no further
		// call.
		if( missionId.equals("新手引导:170") )
		{
			SDKHelper.torialcompletes();
		}
	}

	public static void onFailed(String tData) throws org.json.JSONException
	{
		JSONObject obj = new JSONObject(tData);
		String missionId = obj.getString("stage");
		String cause = obj.getString("failInfo");
	}

	//自定义事件跟踪：
	public static void onEvent(String tData) throws org.json.JSONException
	{
		JSONObject obj = new JSONObject(tData);
		// Without an event key nothing more is read, and the map key is only looked at when event
		// is present.
		if (obj.has("event"))
		{
			String eventId = obj.getString("event");
			if (obj.has("map"))
			{
				// The map entry holds a JSON object encoded as a string, so it is parsed a second
				// time before its keys are walked.
				JSONObject tObj = new JSONObject(obj.getString("map"));
				Map<java.lang.String, java.lang.Object> eventData = new HashMap<java.lang.String, java.lang.Object>();
				Iterator<String> it = tObj.keys();
				while (it.hasNext())
				{
					String key = it.next().toString();
					String value = tObj.getString(key);
					eventData.put(key,value);
				}
			}
		}
	}
}
