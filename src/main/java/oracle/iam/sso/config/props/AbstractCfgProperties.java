/*
 * Holds one input section of the tool: its properties in the order subclasses add them, a title,
 * and the operations that use the section. toString prints the title and then one property per
 * line.
 */
package oracle.iam.sso.config.props;

import java.util.ArrayList;
import java.util.List;

import oracle.iam.sso.config.OPERATIONS;

/**
 * Base of the input beans: the inputs in prompt order, the section title and
 * the operations that consume them.
 */
public abstract class AbstractCfgProperties {

    private final List<Property> cfgPropertiesList = new ArrayList<Property>();

    private final List<OPERATIONS> usingOps = new ArrayList<OPERATIONS>();

    private String opDesc = "";

    protected void addConfigPropertyToList(Property prop) {
        cfgPropertiesList.add(prop);
    }

    public List<Property> getCfgPropertiesList() {
        // Returns the live list, so a caller's change alters the section itself.
        return cfgPropertiesList;
    }

    protected void setOpDesc(String opDesc) {
        this.opDesc = opDesc;
    }

    public String getOpDesc() {
        return opDesc;
    }

    protected void addUsingOp(OPERATIONS op) {
        usingOps.add(op);
    }

    public List<OPERATIONS> getUsingOps() {
        return usingOps;
    }

    @Override
    public String toString() {
        // A title "LDAP" with two properties gives "LDAP\n<first>\n<second>". With the default
        // empty title, the text begins with a line break.
        StringBuilder builder = new StringBuilder(opDesc);
        for (Property prop : cfgPropertiesList) {
            builder.append("\n" + prop);
        }
        return builder.toString();
    }
}
