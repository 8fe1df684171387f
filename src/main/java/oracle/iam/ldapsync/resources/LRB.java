package oracle.iam.ldapsync.resources;

/**
 * Message bundle of the LDAP synchronisation: keys come back with their arguments as they are.
 */
public class LRB extends oracle.iam.reconciliation.resources.LRB {

	public static final LRB DEFAULT = new LRB();
}
