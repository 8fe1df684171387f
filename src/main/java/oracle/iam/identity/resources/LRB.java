package oracle.iam.identity.resources;

/**
 * Message bundle of the identity services. Like the other bundles it holds no texts: a message is
 * given back as its key followed by its arguments as they are.
 */
public class LRB extends oracle.iam.reconciliation.resources.LRB {

	public static final LRB DEFAULT = new LRB();
}
