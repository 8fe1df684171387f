package oracle.iam.requestactions.resources;

/** Message bundle of the package: like every bundle here it gives back a message as its key with its arguments. */
public class LRB extends oracle.iam.reconciliation.resources.LRB {

	public static final LRB DEFAULT = new LRB();
}
