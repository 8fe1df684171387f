/*
 * Boots the platform and reads the server configuration document from the metadata store in a
 * read-committed session. It then checks that ObjectFactory, plugged into a TypeManager as its
 * unmarshal function, turns the ADPClassLoaderConfig element into a typed object with the expected
 * values. It also checks that an element name the factory does not recognise yields null.
 */
package oracle.iam.platform.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import oracle.bali.xml.metadata.XmlKey;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.utils.ConfigurationImpl;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSReference;
import oracle.mds.core.MOName;
import oracle.mds.core.SessionOptions;
import oracle.mds.type.TypeManager;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ObjectFactoryTest {
	private static final String NS = "http://www.oracle.com/schema/oracle/iam/platform/config";

	@Test
	public void unmarshalsElementsOfTheServerConfigDocument() throws Exception {
		PlatformTestSupport.boot();
		MDSReference ref = new MOName(ConfigurationImpl.DOCUMENT).getMDSReference();
		Document doc = Platform.getMDSInstance().createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null)
		        .getMetadataObject(ref.getMOReference()).getDocument();
		// Through the method reference, every element this TypeManager unmarshals goes through
		// ObjectFactory.unmarshal.
		TypeManager types = new TypeManager(ObjectFactory::unmarshal);
		ADPClassLoaderConfig adp = (ADPClassLoaderConfig) types.unmarshal(ref,
		        (Element) doc.getElementsByTagNameNS(NS, "ADPClassLoaderConfig").item(0), null);
		assertTrue(adp.isReloadingEnabled());
		assertFalse(adp.isAdapterReloadingEnabled());
		assertEquals(60, adp.getReloadInterval());
		assertEquals("parentFirst", adp.getLoadingStyle());
		assertEquals("adapters", adp.getAdapterDirectory());
		// The java task directory is expected to be unset, so its getter returns null.
		assertNull(adp.getJavaTaskDirectory());
		// The element comes from the same document and uses the known namespace, so only its local
		// name can make the factory return null.
		Element unknown = doc.createElementNS(NS, "unknown");
		assertNull(ObjectFactory.unmarshal(ref, NS, "unknown", null, new XmlKey(unknown, types), types, null));
	}
}
