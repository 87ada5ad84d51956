/*
 * Wraps one ksoap2 SOAP 1.1 call. The constructor builds a request named by its argument, an
 * envelope and an HTTP transport. Either query method sends that request and returns the
 * response's return property as text, or null when the response is empty. The three objects are
 * static, so each new instance replaces them for every other instance.
 */
package com.taldator.network;

import java.io.IOException;

import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class RequsetService {
	static SoapObject requst;// 请求
	static SoapSerializationEnvelope envelope;
	static HttpTransportSE transport;

	/**
	 * 请求对象
	 */
	public RequsetService(String stringHttpUrl) {
		String serviceName = "http://service.app.example/";
		String target = "http://203.0.113.10/appDownload/";
		requst = new SoapObject(serviceName, stringHttpUrl);
		envelope = new SoapSerializationEnvelope(SoapEnvelope.VER11);
		envelope.dotNet = false;
		// 正式接口地址
		transport = new HttpTransportSE(target);
	}

	/**
	 * 查询服务器上的版本号
	 */
	public String findAndroid() throws IOException, XmlPullParserException {
		String result = null;
		// Both queries send the same argument, so the server operation that answers is chosen only
		// by the name given to the constructor.
		requst.addProperty("arg0", "27");// 添加参数
		envelope.setOutputSoapObject(requst);
		transport.call(null, envelope);
		if (envelope.getResponse() != null) {
			result = ((SoapObject) envelope.bodyIn).getProperty("return").toString();
			System.out.println(result);
		}
		return result;
	}
	
	public String DownPath() throws IOException, XmlPullParserException {
		String result = null;
		requst.addProperty("arg0", "27");// 添加参数
		envelope.setOutputSoapObject(requst);
		transport.call(null, envelope);
		if (envelope.getResponse() != null) {
			result = ((SoapObject) envelope.bodyIn).getProperty("return").toString();
			System.out.println("下载地址---->"+result);
		}
		return result;
	}
	
	
	
}
