package oracle.iam.reconciliation.reconconfig.vo;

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
     * Create an instance of {@link MatchingruleType }
     * 
     */
    public MatchingruleType createMatchingruleType() {
        // JAXB reads the create methods of this @XmlRegistry class for this package. Each method
        // returns a new, empty instance.
        return new MatchingruleType();
    }

    /**
     * Create an instance of {@link SinglevaluedfieldType }
     * 
     */
    public SinglevaluedfieldType createSinglevaluedfieldType() {
        return new SinglevaluedfieldType();
    }

    /**
     * Create an instance of {@link Reconconnectorconfig }
     * 
     */
    public Reconconnectorconfig createReconconnectorconfig() {
        return new Reconconnectorconfig();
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
        return new TransformationSourceType();
    }

    /**
     * Create an instance of {@link ActionRulesType }
     * 
     */
    public ActionRulesType createActionRulesType() {
        return new ActionRulesType();
    }

    /**
     * Create an instance of {@link TransformationType }
     * 
     */
    public TransformationType createTransformationType() {
        // This TransformationType belongs to this package. It is a different class from the one
        // with the same simple name in profileconfig.vo.
        return new TransformationType();
    }

    /**
     * Create an instance of {@link MultivalfieldType }
     * 
     */
    public MultivalfieldType createMultivalfieldType() {
        return new MultivalfieldType();
    }

    /**
     * Create an instance of {@link ActionType }
     * 
     */
    public ActionType createActionType() {
        return new ActionType();
    }

    /**
     * Create an instance of {@link FieldType }
     * 
     */
    public FieldType createFieldType() {
        return new FieldType();
    }
}
