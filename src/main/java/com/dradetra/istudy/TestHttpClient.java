/*
 * Builds a form POST to a fixed mobile service endpoint, carrying a signature field, and parses
 * the reply as JSON. TestClient shows how it is called: it wraps a serviceFunction name in a JSON
 * object and passes that object's string form, with a service name, to DoRequst, which logs and
 * returns the parsed reply.
 */
package com.dradetra.istudy;

import android.util.Log;

import com.dradetra.istudy.util.MD5;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class TestHttpClient{

	private static final String TAG = "TestHttpClient";
	public static void TestClient(){
        JSONObject json = new JSONObject();
		try {
			json.put("serviceFunction", "getAllActiveCurrt");
			Log.d(TAG, String.valueOf(DoRequst("foxconnAddr",json.toString())));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Creates a new client for every call and shuts its connection manager down before returning;
	 * the result is null whenever execution or JSON parsing throws, because those exceptions are
	 * only printed.
	 */
	public static JSONObject DoRequst(String serviceName, String jsonString){
		JSONObject jb = null;
		HttpClient client = new DefaultHttpClient();
        
        HttpPost post = new HttpPost("http://203.0.113.10:8080/preprocess/mobile/mobileService");
        //参数
        String timestamp = System.currentTimeMillis() + "";
        String userKey = "YOUR_SIGNATURE_KEY";
        String terminalId = "YOUR_TERMINAL_ID";
        HttpEntity entity = null;
        List<BasicNameValuePair> paramlist = new ArrayList<BasicNameValuePair>();
        paramlist.add(new BasicNameValuePair("serviceName",serviceName));
        paramlist.add(new BasicNameValuePair("signature",userKey));
        paramlist.add(new BasicNameValuePair("timestamp",timestamp));
        paramlist.add(new BasicNameValuePair("terminalId",terminalId));
        paramlist.add(new BasicNameValuePair("json",jsonString));
        // The digest is taken over the json string joined with the terminal id, and the key joined
        // with the timestamp, in that order.
        paramlist.add(new BasicNameValuePair("encrptyedJson",MD5.get32MD5Twince(jsonString+terminalId,userKey+timestamp)));
        try {
			entity = new UrlEncodedFormEntity(paramlist, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
        
        post.setEntity(entity);
        
        try {
			jb = new JSONObject(EntityUtils.toString(client.execute(post).getEntity()));
			Log.d(TAG, jb.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();
		return jb;
	}
}
