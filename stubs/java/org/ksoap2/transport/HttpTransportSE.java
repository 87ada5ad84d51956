// Stand-in for the ksoap2 library (org.ksoap2.transport.HttpTransportSE): posts the envelope as a
// SOAP 1.1 request with HttpURLConnection (so the JVM proxy setting applies) and parses the reply.
package org.ksoap2.transport;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.xmlpull.v1.XmlPullParserException;

public class HttpTransportSE {
	private final String url;

	public HttpTransportSE(String url) {
		this.url = url;
	}

	public void call(String soapAction, SoapSerializationEnvelope envelope)
			throws IOException, XmlPullParserException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "text/xml;charset=utf-8");
			conn.setRequestProperty("SOAPAction", soapAction == null ? "\"\"" : "\"" + soapAction + "\"");
			OutputStream out = conn.getOutputStream();
			envelope.write(out);
			out.close();
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code + " from " + url);
			}
			InputStream in = conn.getInputStream();
			try {
				envelope.parse(in);
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
