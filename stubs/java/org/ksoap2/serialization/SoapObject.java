// Stand-in for the ksoap2 library (org.ksoap2.serialization.SoapObject): a named XML element with
// ordered named properties (String values or nested SoapObjects).
package org.ksoap2.serialization;

import java.util.ArrayList;
import java.util.List;

public class SoapObject {
	final String namespace;
	final String name;
	final List<String> names = new ArrayList<String>();
	final List<Object> values = new ArrayList<Object>();

	public SoapObject(String namespace, String name) {
		this.namespace = namespace;
		this.name = name;
	}

	public SoapObject addProperty(String name, Object value) {
		names.add(name);
		values.add(value);
		return this;
	}

	/** The first property with this name, or null. */
	public Object getProperty(String name) {
		int i = names.indexOf(name);
		return i < 0 ? null : values.get(i);
	}
}
