package oracle.iam.platform.config;

import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;

/**
 * The type of the xmlConfig element, made only by ObjectFactory.createXmlConfigType.
 */
public class XmlConfigTypeImpl extends ConfigBeanImpl implements XmlConfigType {

	public XmlConfigTypeImpl(MDSReference ref, MDSInstance instance) {
		super(ref, "xmlConfig", instance);
	}
}
