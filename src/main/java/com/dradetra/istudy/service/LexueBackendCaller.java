/*
 * Sends POST requests to the backend and returns the raw response body as a string. Both request
 * paths attach the same fields: signature, a millisecond timestamp, terminalId, serviceName, the
 * JSON payload and an encrptyedJson digest built from them. They differ only in endpoint and
 * encoding: a multipart form carrying a file for the avatar, and a URL-encoded form otherwise. The
 * base address lives in the static HTTP_SERV_IP_PORT, which the request methods read and rewrite,
 * so the order of calls decides where a request goes. Network and read failures are printed and
 * leave the returned string empty.
 */
package com.dradetra.istudy.service;

import com.dradetra.istudy.util.MD5;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.ParseException;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public class LexueBackendCaller {

	public static final String CONST_MD5_1 = "YOUR_SIGNATURE_SECRET";
	
	public static String HTTP_SERV_IP_PORT_PROD = "http://www.backend.example:8080/";
	/**
	 * Current base address for building request URLs; it starts at the production address and is
	 * overwritten by DoRequst.
	 */
	public static String HTTP_SERV_IP_PORT = HTTP_SERV_IP_PORT_PROD;
	
	private static final boolean TEST_ENV = true;
	/**
	 * One-shot flag: false means the next three-argument DoRequst keeps an address just set by the
	 * four-argument overload instead of restoring production.
	 */
	private static boolean switchInd = true;
		
	// 用于更换头像
	public static String DoRequstAvatar(String terminalId,String serviceName,
			String parjson,String avatarFilename) {
		// Uploads avatarFilename as the uploadFile part under whatever HTTP_SERV_IP_PORT holds
		// now. Unlike DoRequst it never resets the address, so an override from the four-argument
		// DoRequst still applies here until a three-argument DoRequst runs.
		HttpClient httpClient = new DefaultHttpClient();
		HttpPost httpPost = new HttpPost(HTTP_SERV_IP_PORT + "preprocess/mobile/mobileUploadService");
		MultipartEntity entity = new MultipartEntity();
		try {
			// The same timestamp value is sent as a field and fed into the digest, so both must
			// come from this single read.
			String timestamp = System.currentTimeMillis() + "";
			entity.addPart("signature", new StringBody(CONST_MD5_1, Charset.forName("utf-8")));
			entity.addPart("timestamp", new StringBody(timestamp, Charset.forName("utf-8")));
			entity.addPart("terminalId", new StringBody(terminalId, Charset.forName("utf-8")));
			entity.addPart("serviceName", new StringBody(serviceName, Charset.forName("utf-8")));
			entity.addPart("json", new StringBody(parjson, Charset.forName("utf-8")));
			entity.addPart("encrptyedJson", new StringBody(
					MD5.get32MD5Twince(parjson+terminalId, CONST_MD5_1+timestamp),Charset.forName("utf-8")));

			// If building any part throws, the exception is only printed and the request is still
			// sent with the parts added so far.
			entity.addPart("uploadFile", new FileBody(new File(avatarFilename)));	
		  
		} catch (Exception e) {
			e.printStackTrace();
		}
		httpPost.setEntity(entity);

		// 执行网络请求
		String response = "";
		try {
			HttpResponse httpResponse = httpClient.execute(httpPost);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Each call creates its own client, so shutting its connection manager down after the body
		// is read releases everything it opened.
		httpClient.getConnectionManager().shutdown();
		
		return response;
	}
	
	/**
	 * Points the shared base address at serverAddress and clears switchInd so the delegated call
	 * keeps it. For example, a call with address A posts to A plus
	 * preprocess/mobile/mobileService, and the next plain DoRequst switches back to production.
	 */
	public static String DoRequst(String terminalId,String serviceName,
			String parjson,String serverAddress) {
		
		HTTP_SERV_IP_PORT = serverAddress;
		
		switchInd = false;
		
		return DoRequst(terminalId,serviceName,parjson);

	}
	
	public static String DoRequst(String terminalId,String serviceName,
			String parjson) {
				
		// Restores the production address unless the four-argument overload has just set one; in
		// that case it only re-arms the flag for later calls.
		if(switchInd)  HTTP_SERV_IP_PORT = HTTP_SERV_IP_PORT_PROD;
		else   switchInd = true;
		
		HttpClient client = new DefaultHttpClient();
		HttpPost post = new HttpPost(HTTP_SERV_IP_PORT + "preprocess/mobile/mobileService");
		    
		String timestamp = System.currentTimeMillis() + "";
		List<BasicNameValuePair> paramlist = new ArrayList<BasicNameValuePair>();
		paramlist.add(new BasicNameValuePair("serviceName", serviceName));
		paramlist.add(new BasicNameValuePair("signature", CONST_MD5_1));
		paramlist.add(new BasicNameValuePair("timestamp", timestamp));
		paramlist.add(new BasicNameValuePair("terminalId", terminalId));
		paramlist.add(new BasicNameValuePair("json", parjson));
		paramlist.add(new BasicNameValuePair("encrptyedJson",
				MD5.get32MD5Twince(parjson+terminalId, CONST_MD5_1+timestamp)));
		
		HttpEntity entity = null;
		try {
			entity = new UrlEncodedFormEntity(paramlist, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		post.setEntity(entity);

		// 执行网络请求
		String response = "";
		try {
			HttpResponse httpResponse = client.execute(post);
			response = EntityUtils.toString(httpResponse.getEntity());
		} catch (Exception e) {
			// Unlike the avatar call this catches every exception, so any failure returns an empty
			// string.
			e.printStackTrace();
		}
		client.getConnectionManager().shutdown();

		return response;
	}

}
