// Stand-in for the ksoap2 library (org.ksoap2.SoapEnvelope): only the SOAP version constant the app uses.
package org.ksoap2;

public class SoapEnvelope {
	/** SOAP 1.1 */
	public static final int VER11 = 110;
}
