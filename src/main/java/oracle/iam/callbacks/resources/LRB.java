package oracle.iam.callbacks.resources;

/**
 * Message bundle of the callbacks. Like the other bundles it holds no texts: a message is given back
 * as its key followed by its arguments as they are.
 */
public class LRB extends oracle.iam.reconciliation.resources.LRB {

	public static final LRB DEFAULT = new LRB();
}
