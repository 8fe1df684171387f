package oracle.iam.diagnostic.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;

import oracle.iam.wsschema.model.spmlv2.core.AddRequestType;

/**
 * Simple SPML utility methods for common operations.
 */
public class SpmlOperUtil {

	/**
	 * This methods fetches WSDL for given Endpoint and escapes its angle
	 * brackets.
	 * 
	 * @param endpointReference
	 *            Service EPR
	 * @return Escaped WSDL content, or null if there is none
	 * @throws Exception
	 */
	public static String getWSDL(String endpointReference) throws Exception {

		// Null is returned for a null or empty endpoint and for a document with no lines. Each
		// line read gets "\n" appended, so even a blank line counts as content.
		StringBuilder wsdlContent = new StringBuilder();
		if (endpointReference != null && !endpointReference.isEmpty()) {
			try {
				URL wsdl_url = new URL(endpointReference);
				BufferedReader in = new BufferedReader(new InputStreamReader(wsdl_url.openStream()));
				try {
					String inputLine = null;
					while ((inputLine = in.readLine()) != null) {
						wsdlContent.append(inputLine + "\n");
					}
				} finally {
					in.close();
				}

				wsdlContent = formatXml(wsdlContent);

			} catch (MalformedURLException malformedURLException) {
				throw malformedURLException;
			} catch (IOException IoException) {
				throw IoException;
			}
		} else {
			return null;
		}

		if (wsdlContent.toString().isEmpty()) {
			return null;
		}

		return wsdlContent.toString();
	}

	/**
	 * Escapes the angle brackets in the xml.
	 */
	public static StringBuilder formatXml(StringBuilder xmlContent) {

		// A new builder is returned; the caller's builder is left unchanged.
		StringBuilder formattedXmlContent = new StringBuilder(xmlContent);
		// Only "<" and ">" are replaced, and "&" is left as it is. Example: "<a>" becomes
		// "&lt;a&gt;".
		formattedXmlContent = new StringBuilder(formattedXmlContent.toString().replace("<", "&lt;"));
		formattedXmlContent = new StringBuilder(formattedXmlContent.toString().replace(">", "&gt;"));

		return formattedXmlContent;
	}

	/**
	 * Removes all other attributes from the addRequest.
	 */
	public static void removeOtherAttributesFromAddrequest(AddRequestType body) {

		Map<QName, String> otherAttributes = body.getOtherAttributes();

		// Removing through the key-set iterator removes each entry from the map returned by
		// getOtherAttributes.
		for (Iterator<QName> iter = otherAttributes.keySet().iterator(); iter.hasNext();) {
			iter.next();
			iter.remove();
		}
	}
}
