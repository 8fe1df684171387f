/*
 * JAXB-bound root type holding the policies that CallbackHelper unmarshals from the configuration
 * document and scans in order.
 */
package oracle.iam.callbacks.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** The root of the callback configuration document: its policies. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "CallbackConfigurationType", propOrder = { "policy" })
public class CallbackConfigurationType {

    protected List<PolicyType> policy;

    public List<PolicyType> getPolicy() {
        // Created on first access, so a document without policy elements yields an empty list, not
        // null.
        if (policy == null) {
            policy = new ArrayList<PolicyType>();
        }
        return this.policy;
    }
}
