// Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapSerializationEnvelope): writes the
// request SoapObject as a SOAP 1.1 envelope and reads the reply's body element into bodyIn.
package org.ksoap2.serialization;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

public class SoapSerializationEnvelope {
	private static final String ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** true: the request's properties are written in the method's namespace; false: unqualified. */
	public boolean dotNet;
	/** The reply's body element, set by HttpTransportSE.call. */
	public Object bodyIn;
	private SoapObject bodyOut;

	/** Only SoapEnvelope.VER11 is written. */
	public SoapSerializationEnvelope(int version) {
	}

	public void setOutputSoapObject(SoapObject soapObject) {
		bodyOut = soapObject;
	}

	/** The first property of the reply, or null. */
	public Object getResponse() {
		if (!(bodyIn instanceof SoapObject) || ((SoapObject) bodyIn).values.isEmpty()) {
			return null;
		}
		return ((SoapObject) bodyIn).values.get(0);
	}

	public void write(OutputStream out) throws IOException, XmlPullParserException {
		XmlSerializer xs = XmlPullParserFactory.newInstance().newSerializer();
		xs.setOutput(out, "UTF-8");
		xs.startDocument("UTF-8", null);
		xs.setPrefix("v", ENV);
		xs.startTag(ENV, "Envelope");
		xs.startTag(ENV, "Header").endTag(ENV, "Header");
		xs.startTag(ENV, "Body");
		writeObject(xs, bodyOut, bodyOut.namespace);
		xs.endTag(ENV, "Body");
		xs.endTag(ENV, "Envelope");
		xs.endDocument();
	}

	private void writeObject(XmlSerializer xs, SoapObject o, String ns) throws IOException {
		xs.setPrefix("n0", o.namespace);
		xs.startTag(ns, o.name);
		String childNs = dotNet ? o.namespace : "";
		for (int i = 0; i < o.names.size(); i++) {
			xs.startTag(childNs, o.names.get(i));
			xs.text(String.valueOf(o.values.get(i)));
			xs.endTag(childNs, o.names.get(i));
		}
		xs.endTag(ns, o.name);
	}

	public void parse(InputStream in) throws IOException, XmlPullParserException {
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		factory.setNamespaceAware(true);
		XmlPullParser p = factory.newPullParser();
		p.setInput(in, null);
		// skip to the first element inside Body
		while (p.next() != XmlPullParser.END_DOCUMENT) {
			if (p.getEventType() == XmlPullParser.START_TAG && "Body".equals(p.getName()) && ENV.equals(p.getNamespace())) {
				p.nextTag();
				bodyIn = read(p);
				return;
			}
		}
		throw new XmlPullParserException("no SOAP Body in the reply");
	}

	/** Reads the element at the parser: text only gives a String, child elements give a SoapObject. */
	private Object read(XmlPullParser p) throws IOException, XmlPullParserException {
		SoapObject o = new SoapObject(p.getNamespace(), p.getName());
		StringBuilder text = new StringBuilder();
		boolean hasChildren = false;
		while (p.next() != XmlPullParser.END_TAG) {
			if (p.getEventType() == XmlPullParser.START_TAG) {
				String name = p.getName();
				o.addProperty(name, read(p));
				hasChildren = true;
			} else if (p.getEventType() == XmlPullParser.TEXT) {
				text.append(p.getText());
			}
		}
		return hasChildren ? o : text.toString();
	}
}
