/*
 * JAXB wrapper for a policy's step elements; CallbackHelper tests the wrapper itself for null,
 * since a policy without a steps element has none.
 */
package oracle.iam.callbacks.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** The provisioning steps of a policy. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyStepsType", propOrder = { "step" })
public class PolicyStepsType {

    protected List<StepsType> step;

    public List<StepsType> getStep() {
        if (step == null) {
            step = new ArrayList<StepsType>();
        }
        return this.step;
    }
}
