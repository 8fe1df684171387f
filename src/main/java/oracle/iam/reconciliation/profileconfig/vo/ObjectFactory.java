package oracle.iam.reconciliation.profileconfig.vo;

import javax.xml.bind.annotation.XmlRegistry;

/**
 * This object is used to create all the classes used in this package
 * 
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Constructor
     */
    public ObjectFactory() {}

    /**
     * Create and return an instance of {@link FieldType }
     * 
     */
    public FieldType createFieldType() {
        // JAXB reads the create methods of this @XmlRegistry class when it builds a context for
        // the package. Each method returns a new, empty instance.
        return new FieldType();
    }

    /**
     * Create an instance of {@link FormRecondetailsType }
     * 
     */
    public FormRecondetailsType createFormRecondetailsType() {
        return new FormRecondetailsType();
    }

    /**
     * Create an instance of {@link FormDetailsType }
     * 
     */
    public FormDetailsType createFormDetailsType() {
        return new FormDetailsType();
    }

    /**
     * Create an instance of {@link ActionRulesType }
     * 
     */
    public ActionRulesType createActionRulesType() {
        return new ActionRulesType();
    }

    /**
     * Create an instance of {@link ReconAttributeType }
     * 
     */
    public ReconAttributeType createReconAttributeType() {
        return new ReconAttributeType();
    }

    /**
     * Create an instance of {@link ChilddataType }
     * 
     */
    public ChilddataType createChilddataType() {
        return new ChilddataType();
    }

    /**
     * Create an instance of {@link ReconAttrlistType }
     * 
     */
    public ReconAttrlistType createReconAttrlistType() {
        return new ReconAttrlistType();
    }

    /**
     * Create an instance of {@link ReconConfig }
     * 
     */
    public ReconConfig createReconConfig() {
        // Like the other methods, this returns a new object on every call, so callers never share
        // an instance.
        return new ReconConfig();
    }

    /**
     * Create an instance of {@link TransformationType }
     * 
     */
    public TransformationType createTransformationType() {
        return new TransformationType();
    }

    /**
     * Create an instance of {@link ActionType }
     * 
     */
    public ActionType createActionType() {
        return new ActionType();
    }

    /**
     * Create an instance of {@link TransformationType.Parameter }
     * 
     */
    public TransformationType.Parameter createTransformationTypeParameter() {
        // Parameter is a static nested class of TransformationType, so it is created without an
        // outer instance.
        return new TransformationType.Parameter();
    }

    /**
     * Create an instance of {@link TransformationSourceType }
     * 
     */
    public TransformationSourceType createTransformationSourceType() {
        // The types named here are the ones in this package, not same-named classes in other
        // packages.
        return new TransformationSourceType();
    }

    /**
     * Create an instance of {@link GeneralconfigType }
     * 
     */
    public GeneralconfigType createGeneralconfigType() {
        return new GeneralconfigType();
    }
}
