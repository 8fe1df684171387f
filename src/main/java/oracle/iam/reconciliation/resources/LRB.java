package oracle.iam.reconciliation.resources;

/**
 * Message bundle of reconciliation. It holds no texts: a message is given back as its key followed
 * by its arguments as they are.
 */
public class LRB {

	public static final LRB DEFAULT = new LRB();

	public String getString(String key) {
		return key;
	}

	public String getString(String key, Object... args) {
		StringBuilder msg = new StringBuilder(key);
		for (Object arg : args)
			msg.append(' ').append(arg);
		return msg.toString();
	}
}
