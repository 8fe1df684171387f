package oracle.iam.callbacks.vo;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlType;

/**
 * A callback policy: the entity type and operation it covers; the attributes whose change makes a
 * modify apply (invokeOnChange, by their names in the messages; none: every modify); whether its callbacks are initiated and answered
 * (callbackOnly) or notified; the attributes that identify the target and its roles in the messages;
 * and its steps.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "PolicyType", propOrder = { "invokeOnChange", "steps" })
public class PolicyType {

    protected List<String> invokeOnChange;
    protected PolicyStepsType steps;
    @XmlAttribute(required = true)
    protected String name;
    @XmlAttribute(required = true)
    protected String entityType;
    @XmlAttribute(required = true)
    protected String operation;
    @XmlAttribute
    protected Boolean callbackOnly;
    @XmlAttribute
    protected String targetIDAttribute;
    @XmlAttribute
    protected String roleIDAttribute;

    public List<String> getInvokeOnChange() {
        if (invokeOnChange == null) {
            invokeOnChange = new ArrayList<String>();
        }
        return this.invokeOnChange;
    }

    public PolicyStepsType getSteps() {
        return steps;
    }

    public String getName() {
        return name;
    }

    public String getEntityType() {
        return entityType;
    }

    public String getOperation() {
        return operation;
    }

    public boolean isCallbackOnly() {
        return callbackOnly != null && callbackOnly;
    }

    public String getTargetIDAttribute() {
        return targetIDAttribute;
    }

    public String getRoleIDAttribute() {
        return roleIDAttribute;
    }
}
