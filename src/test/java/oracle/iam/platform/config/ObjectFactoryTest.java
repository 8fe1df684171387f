package oracle.iam.platform.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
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
		TypeManager types = new TypeManager(ObjectFactory::unmarshal);
		ADPClassLoaderConfig adp = (ADPClassLoaderConfig) types.unmarshal(ref,
		        (Element) doc.getElementsByTagNameNS(NS, "ADPClassLoaderConfig").item(0), null);
		assertTrue(adp.isReloadingEnabled());
		assertFalse(adp.isAdapterReloadingEnabled());
		assertEquals(60, adp.getReloadInterval());
		assertEquals("parentFirst", adp.getLoadingStyle());
		assertEquals("adapters", adp.getAdapterDirectory());
		assertNull(adp.getJavaTaskDirectory());
		Element unknown = doc.createElementNS(NS, "unknown");
		assertNull(ObjectFactory.unmarshal(ref, NS, "unknown", null, new XmlKey(unknown, types), types, null));
	}

	@Test
	public void createdBeansKeepWhatIsSet() throws Exception {
		ObjectFactory factory = new ObjectFactory(null, null);
		ADPClassLoaderConfig adp = factory.createADPClassLoaderConfig();
		adp.setReloadInterval(30);
		adp.setAdapterReloadingEnabled(true);
		adp.setAdapterDirectory("/a");
		adp.setAdapterDirectory("/b");
		Properties props = factory.createProperties();
		adp.setProperties(props);
		assertEquals(30, adp.getReloadInterval());
		assertTrue(adp.isAdapterReloadingEnabled());
		assertFalse(adp.isReloadingEnabled());
		assertEquals("/b", adp.getAdapterDirectory());
		assertSame(props, adp.getProperties());
		assertTrue(factory.newInstance(ADPClassLoaderConfigImpl.class) instanceof ADPClassLoaderConfigImpl);
		assertNull(factory.newInstance(ADPClassLoaderConfig.class));
	}
}
