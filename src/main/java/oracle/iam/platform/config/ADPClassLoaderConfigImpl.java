/*
 * Backs the class-loader configuration with an MDS metadata element bean instead of plain fields.
 * The two flags, the interval and the loading style are stored as attributes in the empty
 * namespace. The six directory strings are simple child elements and the Properties value is a
 * nested child element, all in the config namespace. Each child also goes into a node array slot
 * numbered 0 to 6, matching the order of _ADPClassLoaderConfig. When an element is loaded,
 * _populateNodeArray rebuilds those slots from the children that already exist. Attribute getters
 * fall back to false or 0, while child getters return null.
 */
package oracle.iam.platform.config;

import java.util.ArrayList;
import java.util.List;

import oracle.bali.xml.grammar.ElementDef;
import oracle.bali.xml.grammar.QualifiedName;
import oracle.bali.xml.metadata.XmlKey;
import oracle.mds.core.ConfigId;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSReference;
import oracle.mds.melement.MElementBase;
import oracle.mds.melement.MElementBeanImpl;
import oracle.mds.melement.MNode;
import oracle.mds.melement.MNodeList;
import oracle.mds.type.TypeKey;

public class ADPClassLoaderConfigImpl extends MElementBeanImpl implements ADPClassLoaderConfig {
    /**
     * Built once when the class is initialised and interned, so every instance shares one key
     * object.
     */
    private static TypeKey sTypeKey = initTypeKey().intern();

    /**
     * The name path holds a single qualified name, the element itself, so the key describes a
     * top-level ADPClassLoaderConfig element.
     */
    private static TypeKey initTypeKey() {
        List elmNamePath = new ArrayList();
        elmNamePath.add(QualifiedName.getQualifiedName(
                "http://www.oracle.com/schema/oracle/iam/platform/config","ADPClassLoaderConfig"));

        TypeKey key = TypeKey.createTypeKey("http://www.oracle.com/schema/oracle/iam/platform/config",
                                            "ADPClassLoaderConfig", elmNamePath);

        return key;
    }

    /**
     * Also passed as the type key when the directory setters create their simple children.
     */
    public static TypeKey _getStaticTypeKey() {
        return sTypeKey;
    }

    /**
     * Creates a new element with the fixed config namespace and the ADPClassLoaderConfig local
     * name.
     */
    public ADPClassLoaderConfigImpl(MDSReference pBaseDocRef, MDSInstance pInstance) {
        super(pBaseDocRef, "http://www.oracle.com/schema/oracle/iam/platform/config",
              "ADPClassLoaderConfig", pInstance, _getStaticTypeKey());
    }

    /**
     * Wraps an element from an existing definition and XML fragment, with the namespace and name
     * given by the caller.
     */
    public ADPClassLoaderConfigImpl(MDSReference pBaseDocRef, String pNamespaceURI,
                                    String pLocalName, ElementDef pElmDef,
                                    XmlKey pXmlFragment, ConfigId pConfigRootDocRef) {
        super(pBaseDocRef, pNamespaceURI, pLocalName, pElmDef, pXmlFragment,
              pConfigRootDocRef);
    }

    /**
     * Lets the caller choose the namespace, local name and type key instead of the fixed ones.
     */
    public ADPClassLoaderConfigImpl(MDSReference pBaseDocRef, String pNamespaceURI,
                                    String pLocalName, MDSInstance pInstance,
                                    TypeKey pTypeKey) {
        super(pBaseDocRef, pNamespaceURI, pLocalName, pInstance, pTypeKey);
    }

    public void setAdapterReloadingEnabled(boolean value) {
        // Written as an attribute with an empty namespace, not as a child element, so it takes no
        // node array slot.
        super._setAttribute("", "adapterReloadingEnabled", new Boolean(value));
    }

    public boolean isAdapterReloadingEnabled() {
        // A missing attribute comes back as null and is reported as false, so "never set" and "set
        // to false" look the same to callers.
        Boolean obj = (Boolean) super._getAttributeValue("", "adapterReloadingEnabled", null);
        if (obj != null)
            return obj.booleanValue();
        return false;
    }

    public void setReloadingEnabled(boolean value) {
        super._setAttribute("", "reloadingEnabled", new Boolean(value));
    }

    public boolean isReloadingEnabled() {
        Boolean obj = (Boolean) super._getAttributeValue("", "reloadingEnabled", null);
        if (obj != null)
            return obj.booleanValue();
        return false;
    }

    public void setReloadInterval(int value) {
        super._setAttribute("", "reloadInterval", new Integer(value));
    }

    public int getReloadInterval() {
        // Falls back to 0 when the attribute was never written; for example, a fresh element
        // returns 0.
        Integer obj = (Integer) super._getAttributeValue("", "reloadInterval", null);
        if (obj != null)
            return obj.intValue();
        return 0;
    }

    public void setLoadingStyle(String value) {
        super._setAttribute("", "loadingStyle", value);
    }

    public String getLoadingStyle() {
        // Has no default, so an unset loading style is returned as null.
        String obj = (String) super._getAttributeValue("", "loadingStyle", null);
        return obj;
    }

    public void setJavaTaskDirectory(String value) {
        // Creates or reuses the simple child at index 0, sets its text and then records it in slot
        // 0. The index must match both the position of "javaTaskDirectory" in
        // _ADPClassLoaderConfig and the slot used in _populateNodeArray, or the slots fall out of
        // line.
        MElementBeanImpl child =
                (MElementBeanImpl) super._setSimpleChild("http://www.oracle.com/schema/oracle/iam/platform/config",
                                                         "javaTaskDirectory",
                                                         _getStaticTypeKey(), 0);
        child._setValue(value);
        super._setNodeArrayValue(0, child);
    }

    public String getJavaTaskDirectory() {
        String obj = null;
        // The lookup goes by local name and then namespace, which is the reverse of the argument
        // order in the setter, and it does not read the node array. It returns null when the child
        // is absent.
        MElementBase namedChild =
                super._getChildByName("javaTaskDirectory", "http://www.oracle.com/schema/oracle/iam/platform/config");
        if (namedChild != null)
            obj = (String) namedChild._getElementValue();
        return obj;
    }

    public void setThirdPartyDirectory(String value) {
        // Follows the same pattern with index and slot 1.
        MElementBeanImpl child =
                (MElementBeanImpl) super._setSimpleChild("http://www.oracle.com/schema/oracle/iam/platform/config",
                                                         "thirdPartyDirectory",
                                                         _getStaticTypeKey(), 1);
        child._setValue(value);
        super._setNodeArrayValue(1, child);
    }

    public String getThirdPartyDirectory() {
        String obj = null;
        MElementBase namedChild =
                super._getChildByName("thirdPartyDirectory", "http://www.oracle.com/schema/oracle/iam/platform/config");
        if (namedChild != null)
            obj = (String) namedChild._getElementValue();
        return obj;
    }

    public void setScheduleTaskDirectory(String value) {
        // Follows the same pattern with index and slot 2.
        MElementBeanImpl child =
                (MElementBeanImpl) super._setSimpleChild("http://www.oracle.com/schema/oracle/iam/platform/config",
                                                         "scheduleTaskDirectory",
                                                         _getStaticTypeKey(), 2);
        child._setValue(value);
        super._setNodeArrayValue(2, child);
    }

    public String getScheduleTaskDirectory() {
        String obj = null;
        MElementBase namedChild =
                super._getChildByName("scheduleTaskDirectory", "http://www.oracle.com/schema/oracle/iam/platform/config");
        if (namedChild != null)
            obj = (String) namedChild._getElementValue();
        return obj;
    }

    public void setIntegrationsDirectory(String value) {
        // Follows the same pattern with index and slot 3.
        MElementBeanImpl child =
                (MElementBeanImpl) super._setSimpleChild("http://www.oracle.com/schema/oracle/iam/platform/config",
                                                         "integrationsDirectory",
                                                         _getStaticTypeKey(), 3);
        child._setValue(value);
        super._setNodeArrayValue(3, child);
    }

    public String getIntegrationsDirectory() {
        String obj = null;
        MElementBase namedChild =
                super._getChildByName("integrationsDirectory", "http://www.oracle.com/schema/oracle/iam/platform/config");
        if (namedChild != null)
            obj = (String) namedChild._getElementValue();
        return obj;
    }

    public void setAdapterDirectory(String value) {
        // Follows the same pattern with index and slot 4.
        MElementBeanImpl child =
                (MElementBeanImpl) super._setSimpleChild("http://www.oracle.com/schema/oracle/iam/platform/config",
                                                         "adapterDirectory",
                                                         _getStaticTypeKey(), 4);
        child._setValue(value);
        super._setNodeArrayValue(4, child);
    }

    public String getAdapterDirectory() {
        String obj = null;
        MElementBase namedChild =
                super._getChildByName("adapterDirectory", "http://www.oracle.com/schema/oracle/iam/platform/config");
        if (namedChild != null)
            obj = (String) namedChild._getElementValue();
        return obj;
    }

    public void setEventHandlerDirectory(String value) {
        // Follows the same pattern with index and slot 5, the last of the simple children.
        MElementBeanImpl child =
                (MElementBeanImpl) super._setSimpleChild("http://www.oracle.com/schema/oracle/iam/platform/config",
                                                         "eventHandlerDirectory",
                                                         _getStaticTypeKey(), 5);
        child._setValue(value);
        super._setNodeArrayValue(5, child);
    }

    public String getEventHandlerDirectory() {
        String obj = null;
        MElementBase namedChild =
                super._getChildByName("eventHandlerDirectory", "http://www.oracle.com/schema/oracle/iam/platform/config");
        if (namedChild != null)
            obj = (String) namedChild._getElementValue();
        return obj;
    }

    public void setProperties(Properties value) {
        // Attaches the bean itself rather than a text value, so the argument must be an
        // MElementBeanImpl or the cast throws a ClassCastException. It fills slot 6.
        super._setChild((MElementBeanImpl)value, "http://www.oracle.com/schema/oracle/iam/platform/config",
                "properties", 6);
        super._setNodeArrayValue(6, value);
    }

    public Properties getProperties() {
        // Returns the child element cast to Properties, or null when no "properties" child exists.
        Properties obj =
                (Properties) super._getChildByName("properties", "http://www.oracle.com/schema/oracle/iam/platform/config");
        return obj;
    }

    /**
     * Rebuilds slots 0 to 6 from children that are already present, so that a loaded document
     * lines up with the indexes the setters use.
     */
    public void _populateNodeArray() {
        MNodeList children = super._getChildren();
        if (children != null) {
            int numChildren = children.length();
            for (int i = 0; i < numChildren; i++) {
                MNode child = children.item(i);
                // Only nodes of type 1 are examined, and any other kind of child node is skipped.
                if (child.getNodeType() == 1) {
                    String name = ((MElementBase) child)._getLocalName();
                    String namespace = ((MElementBase) child)._getNamespaceURI();
                    // A missing namespace is compared as the empty string, so such children match
                    // no slot and no equals call is made on null.
                    if (namespace == null)
                        namespace = "";
                    if (name != null) {
                        // Each check stands alone, without else. If two children share a name, the
                        // later one in document order overwrites the slot.
                        if (name.equals("javaTaskDirectory") &&
                            (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
                            super._setNodeArrayValue(0, child);
                        }
                     if (name.equals("thirdPartyDirectory") &&
                            (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
                            super._setNodeArrayValue(1, child);
                        }
                        if (name.equals("scheduleTaskDirectory") &&
                            (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
                            super._setNodeArrayValue(2, child);
                        }
                        if (name.equals("integrationsDirectory") &&
                            (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
                            super._setNodeArrayValue(3, child);
                        }
                        if (name.equals("adapterDirectory") &&
                            (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
                            super._setNodeArrayValue(4, child);
                        }
                        if (name.equals("eventHandlerDirectory") &&
                            (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
                            super._setNodeArrayValue(5, child);
                        }
                        if (name.equals("properties") &&
                            (namespace.equals("http://www.oracle.com/schema/oracle/iam/platform/config"))) {
                            super._setNodeArrayValue(6, child);
                        }
                    }
                }
            }
        }
        // Runs after this class's own slot assignments, so the superclass sees slots 0 to 6
        // already filled.
        super._populateNodeArray();
    }

    /**
     * Lists the child names in slot order: entry i is the child stored in node array slot i by the
     * setters and by _populateNodeArray.
     */
    static final Object[] _ADPClassLoaderConfig = {
            "javaTaskDirectory", "thirdPartyDirectory", "scheduleTaskDirectory",
                                                  "integrationsDirectory",
                                                  "adapterDirectory",
                                                  "eventHandlerDirectory",
                                                  "properties"
    };

    /**
     * Hands back the shared static array itself, not a copy.
     */
    protected Object[] _getSchemaObject() {
        return _ADPClassLoaderConfig;
    }
}
