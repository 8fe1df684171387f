/*
 * JAXB type for one step element: its required name attribute and its callback elements in
 * document order.
 */
package oracle.iam.callbacks.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/** The callbacks of one provisioning step of a policy; the step is named as CallbackConfiguration.ProvisioningStep. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "StepsType", propOrder = { "callback" })
public class StepsType {

    protected List<CallbackType> callback;
    @XmlAttribute(required = true)
    protected String name;

    public List<CallbackType> getCallback() {
        // Created on first access; CallbackHelper skips a step whose list is empty.
        if (callback == null) {
            callback = new ArrayList<CallbackType>();
        }
        return this.callback;
    }

    // CallbackHelper compares this with ProvisioningStep.name() case-sensitively, so only the
    // exact text POST_PROCESS matches.
    public String getName() {
        return name;
    }
}
