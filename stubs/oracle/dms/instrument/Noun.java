/*
 * Stand-in for oracle.dms.instrument.Noun of the middleware's DMS library (no Maven artifact):
 * an in-memory, thread-safe registry of nouns and sensors keyed by their '/'-separated path.
 */
package oracle.dms.instrument;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * A node of the metrics tree. Paths are kept exactly as given: empty segments (as in
 * "/IAM/Recon//UI" for a tree without a name) are names like any other, so a noun or sensor is
 * found only under the same string it was created with, and destroying "/IAM/Recon/" removes only
 * what lies below it, never its siblings. The noun type is accepted but not kept, as nothing reads it.
 */
public class Noun {

	/** path -> Noun or Sensor; changes of the tree are made while holding the class lock */
	static final Map<String, Object> REGISTRY = new ConcurrentHashMap<String, Object>();

	private final String path;
	private final String name;

	private Noun(String path) {
		this.path = path;
		this.name = path.substring(path.lastIndexOf('/') + 1);
	}

	public static Noun create(String path) {
		return create(path, null);
	}

	/** Returns the noun at path, creating it and any missing ancestors first. */
	public static synchronized Noun create(String path, String type) {
		Object found = REGISTRY.get(path);
		if (found instanceof Noun)
			return (Noun) found;
		if (found != null)
			throw new IllegalArgumentException("a sensor is registered at " + path);
		int cut = path.lastIndexOf('/');
		if (cut > 0)
			create(path.substring(0, cut), type);
		Noun noun = new Noun(path);
		REGISTRY.put(path, noun);
		return noun;
	}

	/** @return the noun at path, or null when there is none */
	public static Noun get(String path) {
		Object found = REGISTRY.get(path);
		return found instanceof Noun ? (Noun) found : null;
	}

	/** Removes this noun with every noun and sensor below it. */
	public void destroy() {
		synchronized (Noun.class) {
			REGISTRY.keySet().removeIf(p -> p.equals(path) || p.startsWith(path + "/"));
		}
	}

	public String getName() {
		return name;
	}

	String getPath() {
		return path;
	}
}
