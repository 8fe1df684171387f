/*
 * Builds the configuration bean objects of this package, each returned under its interface type
 * but created as the matching Impl class. An instance holds one MDSReference and one MDSInstance,
 * taken from the constructor or derived by create from an existing BeanMetadataObject, and passes
 * that same pair to every bean it makes through the typed create methods or through newInstance.
 * The static unmarshal instead builds a bean from a parsed XML element, choosing the Impl class by
 * type-key checks against the element and its definition. Adding a bean type means adding a branch
 * to each of these paths.
 */
package oracle.iam.platform.config;

import java.util.Hashtable;

import javax.xml.bind.JAXBException;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.BeanMetadataObject;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.internal.util.TypeUtil;
import oracle.mds.type.TypeManager;

public class ObjectFactory {
	/**
	 * Reference passed unchanged into every bean built by the instance methods; the static
	 * unmarshal does not use it and takes its own baseDocRef instead.
	 */
	private MDSReference mRef;
	/**
	 * Instance passed alongside mRef into every bean the instance methods build.
	 */
	private MDSInstance mInstance;

	/**
	 * Name/value table filled by setProperty; it stays null until the first call, so nothing is
	 * allocated for a factory that never receives a property.
	 */
	private Hashtable props = null;

	/**
	 * Stores the pair as given, with no null check, so a null here is handed on to every bean the
	 * factory later creates.
	 */
	public ObjectFactory(MDSReference ref, MDSInstance instance) {
		this.mRef = ref;
		this.mInstance = instance;
	}

	/**
	 * Gets the MDSInstance from the given metadata object and the MDSReference by walking
	 * getReference, then getMOName, then getMDSReference. The result builds beans with the same
	 * pair as beanMO; a null beanMO, or a null at any step of that chain, throws
	 * NullPointerException before a factory exists.
	 */
	public static ObjectFactory create(BeanMetadataObject beanMO) {
		MDSInstance instance = beanMO.getMDSInstance();
		MDSReference ref = beanMO.getReference().getMOName().getMDSReference();
		return new ObjectFactory(ref, instance);
	}

	/**
	 * Each typed create method follows this shape: a new Impl built from the shared mRef and
	 * mInstance, returned as its interface, so callers never depend on the Impl class. Each call
	 * returns a fresh object; nothing is cached or reused between calls.
	 */
	public Property createProperty() {
		Property elem = new PropertyImpl(this.mRef, this.mInstance);
		return elem;
	}

	public DeploymentConfig createDeploymentConfig() {
		DeploymentConfig elem = new DeploymentConfigImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public XmlConfigType createXmlConfigType() {
		XmlConfigType elem = new XmlConfigTypeImpl(this.mRef, this.mInstance);
		return elem;
	}

	public CacheCategoryConfig createCacheCategoryConfig() {
		CacheCategoryConfig elem = new CacheCategoryConfigImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public NotificationConfig createNotificationConfig() {
		NotificationConfig elem = new NotificationConfigImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public SchedulerConfig createSchedulerConfig() {
		SchedulerConfig elem = new SchedulerConfigImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public ConnectionProperties createConnectionProperties() {
		ConnectionProperties elem = new ConnectionPropertiesImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public CacheConfig createCacheConfig() {
		CacheConfig elem = new CacheConfigImpl(this.mRef, this.mInstance);
		return elem;
	}

	public SOAConfig createSOAConfig() {
		SOAConfig elem = new SOAConfigImpl(this.mRef, this.mInstance);
		return elem;
	}

	public PluginConfig createPluginConfig() {
		PluginConfig elem = new PluginConfigImpl(this.mRef, this.mInstance);
		return elem;
	}

	public PluginStoreConfig createPluginStoreConfig() {
		PluginStoreConfig elem = new PluginStoreConfigImpl(this.mRef, this.mInstance);
		return elem;
	}

	public DirectDBConfigParams createDirectDBConfigParams() {
		DirectDBConfigParams elem = new DirectDBConfigParamsImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public DiscoveryConfig createDiscoveryConfig() {
		DiscoveryConfig elem = new DiscoveryConfigImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public XmlConfig createXmlConfig() {
		XmlConfig elem = new XmlConfigImpl(this.mRef, this.mInstance);
		return elem;
	}

	public RemoteManagerConfig createRemoteManagerConfig() {
		RemoteManagerConfig elem = new RemoteManagerConfigImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public SSLConfig createSSLConfig() {
		SSLConfig elem = new SSLConfigImpl(this.mRef, this.mInstance);
		return elem;
	}

	public KeysConfigParams createKeysConfigParams() {
		KeysConfigParams elem = new KeysConfigParamsImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public CacheCategoriesConfig createCacheCategoriesConfig() {
		CacheCategoriesConfig elem = new CacheCategoriesConfigImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public PluggableParam createPluggableParam() {
		PluggableParam elem = new PluggableParamImpl(this.mRef, this.mInstance);
		return elem;
	}

	public CryptoConfigParams createCryptoConfigParams() {
		CryptoConfigParams elem = new CryptoConfigParamsImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public MiscellaneousConfig createMiscellaneousConfig() {
		MiscellaneousConfig elem = new MiscellaneousConfigImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public ADPClassLoaderConfig createADPClassLoaderConfig() {
		ADPClassLoaderConfig elem = new ADPClassLoaderConfigImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public KeyStoreConfigParams createKeyStoreConfigParams() {
		KeyStoreConfigParams elem = new KeyStoreConfigParamsImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public SSOConfig createSSOConfig() {
		SSOConfig elem = new SSOConfigImpl(this.mRef, this.mInstance);
		return elem;
	}

	public KeyConfigParams createKeyConfigParams() {
		KeyConfigParams elem = new KeyConfigParamsImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public SymmetricProviderConfigParams createSymmetricProviderConfigParams() {
		SymmetricProviderConfigParams elem = new SymmetricProviderConfigParamsImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public PKIProviderConfigParams createPKIProviderConfigParams() {
		PKIProviderConfigParams elem = new PKIProviderConfigParamsImpl(
		        this.mRef, this.mInstance);
		return elem;
	}

	public XLCacheProviderProps createXLCacheProviderProps() {
		XLCacheProviderProps elem = new XLCacheProviderPropsImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	public PluggableParams createPluggableParams() {
		PluggableParams elem = new PluggableParamsImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	/**
	 * The return type is written fully qualified, so the name resolves to this package's
	 * Properties type.
	 */
	public oracle.iam.platform.config.Properties createProperties() {
		oracle.iam.platform.config.Properties elem = new PropertiesImpl(this.mRef,
		        this.mInstance);
		return elem;
	}

	/**
	 * Chooses the class by comparing the argument's fully qualified name, not the Class object,
	 * against the Impl class names. For example, PropertyImpl.class gives the name
	 * oracle.iam.platform.config.PropertyImpl, which matches the first branch and yields a
	 * PropertyImpl built with mRef and mInstance.
	 */
	public Object newInstance(Class javaContentInterface) throws JAXBException {
		Object newInstance = null;
		// A null javaContentInterface throws NullPointerException here, outside the try block, so
		// it reaches the caller unwrapped rather than as a JAXBException.
		String className = javaContentInterface.getName();
		try {
			if (className.equals("oracle.iam.platform.config.PropertyImpl")) {
				// The comparison is exact and case-sensitive, and only Impl names are listed, so
				// passing an interface such as Property.class matches no branch.
				newInstance = new PropertyImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.DeploymentConfigImpl")) {
				newInstance = new DeploymentConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.XmlConfigTypeImpl")) {
				newInstance = new XmlConfigTypeImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.CacheCategoryConfigImpl")) {
				newInstance = new CacheCategoryConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.NotificationConfigImpl")) {
				newInstance = new NotificationConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.SchedulerConfigImpl")) {
				newInstance = new SchedulerConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.ConnectionPropertiesImpl")) {
				newInstance = new ConnectionPropertiesImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.CacheConfigImpl")) {
				newInstance = new CacheConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.SOAConfigImpl")) {
				newInstance = new SOAConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.PluginConfigImpl")) {
				newInstance = new PluginConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.PluginStoreConfigImpl")) {
				newInstance = new PluginStoreConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.DirectDBConfigParamsImpl")) {
				newInstance = new DirectDBConfigParamsImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.DiscoveryConfigImpl")) {
				newInstance = new DiscoveryConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.XmlConfigImpl")) {
				newInstance = new XmlConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.RemoteManagerConfigImpl")) {
				newInstance = new RemoteManagerConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.SSLConfigImpl")) {
				newInstance = new SSLConfigImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.KeysConfigParamsImpl")) {
				newInstance = new KeysConfigParamsImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.CacheCategoriesConfigImpl")) {
				newInstance = new CacheCategoriesConfigImpl(this.mRef,
				        this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.PluggableParamImpl")) {
				newInstance = new PluggableParamImpl(this.mRef,
				        this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.CryptoConfigParamsImpl")) {
				newInstance = new CryptoConfigParamsImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.MiscellaneousConfigImpl")) {
				newInstance = new MiscellaneousConfigImpl(this.mRef,
				        this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.ADPClassLoaderConfigImpl")) {
				newInstance = new ADPClassLoaderConfigImpl(this.mRef,
				        this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.KeyStoreConfigParamsImpl")) {
				newInstance = new KeyStoreConfigParamsImpl(this.mRef,
				        this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.SSOConfigImpl")) {
				newInstance = new SSOConfigImpl(this.mRef,
				        this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.KeyConfigParamsImpl")) {
				newInstance = new KeyConfigParamsImpl(this.mRef,
				        this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.SymmetricProviderConfigParamsImpl")) {
				newInstance = new SymmetricProviderConfigParamsImpl(this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.PKIProviderConfigParamsImpl")) {
				newInstance = new PKIProviderConfigParamsImpl(
				        this.mRef, this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.XLCacheProviderPropsImpl")) {
				newInstance = new XLCacheProviderPropsImpl(this.mRef,
				        this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.PluggableParamsImpl")) {
				newInstance = new PluggableParamsImpl(this.mRef,
				        this.mInstance);
			} else if (className
			        .equals("oracle.iam.platform.config.PropertiesImpl")) {
				newInstance = new PropertiesImpl(this.mRef,
				        this.mInstance);
			}
			// Stays null when no branch matched, so an unknown class produces a null result rather
			// than an exception; callers must check for it.
			return newInstance;
		} catch (Exception e) {
			// Any exception from a constructor is rethrown as a JAXBException whose message is
			// only the original exception's toString text.
			throw new JAXBException(e.toString());
		}
	}

	/**
	 * Only the exact, case-sensitive name xmlConfig maps to XmlConfigMO; any other name, such as
	 * XmlConfig, returns null, and a null elementName throws NullPointerException.
	 */
	public static String getMOClassName(String elementName) {
		String className = null;
		if (elementName.equals("xmlConfig"))
			className = "XmlConfigMO";
		return className;
	}

	/**
	 * Stores a value under a name, creating the table on the first call. Calling it twice with the
	 * same name keeps a single entry holding the later value; because Hashtable rejects nulls, a
	 * null name or value throws NullPointerException.
	 */
	public void setProperty(String name, Object value) {
		if (this.props == null) {
			this.props = new Hashtable();
		}
		this.props.put(name, value);
	}

	/**
	 * Builds the bean for one XML element by asking TypeUtil.isCorrectBeanType, for each Impl's
	 * static type key in turn, whether the xmlKey and elementDef fit it. The first check that
	 * returns true decides the class, so branch order matters if an element could pass more than
	 * one check. The chosen Impl receives baseDocRef, namespace, qname, elementDef, xmlKey and
	 * configuredIdInfo; typeMgr is used only for the checks.
	 */
	public static Object unmarshal(MDSReference baseDocRef, String namespace,
			String qname, ElementDef elementDef, XmlKey xmlKey,
			TypeManager typeMgr, ConfigId configuredIdInfo)
			throws JAXBException {
		Object bean = null;
		try {
			// Every condition in the chain is evaluated only until one succeeds; later type keys
			// are never examined once a match is found.
			if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        PropertyImpl._getStaticTypeKey(), typeMgr)) {
				bean = new PropertyImpl(baseDocRef, namespace, qname, elementDef,
				        xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        DeploymentConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new DeploymentConfigImpl(baseDocRef, namespace, qname, elementDef,
				        xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        CacheCategoryConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new CacheCategoryConfigImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        NotificationConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new NotificationConfigImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        SchedulerConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new SchedulerConfigImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        ConnectionPropertiesImpl._getStaticTypeKey(), typeMgr)) {
				bean = new ConnectionPropertiesImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        CacheConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new CacheConfigImpl(baseDocRef, namespace, qname, elementDef,
				        xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        SOAConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new SOAConfigImpl(baseDocRef, namespace, qname, elementDef,
				        xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        PluginConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new PluginConfigImpl(baseDocRef, namespace, qname, elementDef,
				        xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        PluginStoreConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new PluginStoreConfigImpl(baseDocRef, namespace, qname, elementDef,
				        xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        DirectDBConfigParamsImpl._getStaticTypeKey(), typeMgr)) {
				bean = new DirectDBConfigParamsImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        DiscoveryConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new DiscoveryConfigImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        XmlConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new XmlConfigImpl(baseDocRef, namespace, qname, elementDef,
				        xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        RemoteManagerConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new RemoteManagerConfigImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        SSLConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new SSLConfigImpl(baseDocRef, namespace, qname, elementDef,
				        xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        KeysConfigParamsImpl._getStaticTypeKey(), typeMgr)) {
				bean = new KeysConfigParamsImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        CacheCategoriesConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new CacheCategoriesConfigImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        PluggableParamImpl._getStaticTypeKey(), typeMgr)) {
				bean = new PluggableParamImpl(baseDocRef, namespace, qname, elementDef,
				        xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        CryptoConfigParamsImpl._getStaticTypeKey(), typeMgr)) {
				bean = new CryptoConfigParamsImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        MiscellaneousConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new MiscellaneousConfigImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        ADPClassLoaderConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new ADPClassLoaderConfigImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        KeyStoreConfigParamsImpl._getStaticTypeKey(), typeMgr)) {
				bean = new KeyStoreConfigParamsImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        SSOConfigImpl._getStaticTypeKey(), typeMgr)) {
				bean = new SSOConfigImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        KeyConfigParamsImpl._getStaticTypeKey(), typeMgr)) {
				bean = new KeyConfigParamsImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        SymmetricProviderConfigParamsImpl._getStaticTypeKey(), typeMgr)) {
				bean = new SymmetricProviderConfigParamsImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        PKIProviderConfigParamsImpl._getStaticTypeKey(), typeMgr)) {
				bean = new PKIProviderConfigParamsImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        XLCacheProviderPropsImpl._getStaticTypeKey(), typeMgr)) {
				bean = new XLCacheProviderPropsImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        PluggableParamsImpl._getStaticTypeKey(), typeMgr)) {
				bean = new PluggableParamsImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			} else if (TypeUtil.isCorrectBeanType(xmlKey, elementDef,
			        PropertiesImpl._getStaticTypeKey(), typeMgr)) {
				bean = new PropertiesImpl(baseDocRef, namespace, qname,
				        elementDef, xmlKey, configuredIdInfo);
			}
			// Remains null when no type key matched, so an unrecognised element comes back as null
			// rather than failing.
			return bean;
		} catch (Exception e) {
			// Failures from a type check or from a bean constructor are both turned into a
			// JAXBException carrying only the original exception's toString text.
			throw new JAXBException(e.toString());
		}
	}
}
