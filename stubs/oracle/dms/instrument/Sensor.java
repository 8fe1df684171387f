/*
 * Stand-in for oracle.dms.instrument.Sensor of the middleware's DMS library (no Maven artifact):
 * the common base of Event, State and PhaseEvent, registered under their noun in Noun's registry.
 */
package oracle.dms.instrument;

import java.util.Objects;

public abstract class Sensor {

	/** Registers sensor at parent's path + "/" + name, or returns the one of its kind already there. */
	static <T extends Sensor> T register(Noun parent, String name, T sensor) {
		Objects.requireNonNull(parent, "parent noun");
		String path = parent.getPath() + "/" + Objects.requireNonNull(name, "sensor name");
		synchronized (Noun.class) {
			if (Noun.get(parent.getPath()) != parent)
				throw new IllegalStateException("noun destroyed: " + parent.getPath());
			Object found = Noun.REGISTRY.putIfAbsent(path, sensor);
			if (found == null)
				return sensor;
			if (found.getClass() != sensor.getClass())
				throw new IllegalArgumentException("another kind of entry is registered at " + path);
			@SuppressWarnings("unchecked")
			T same = (T) found;
			return same;
		}
	}

	/** @throws NullPointerException when no sensor of that kind is at path */
	static <T extends Sensor> T find(String path, Class<T> kind) {
		Object found = Noun.REGISTRY.get(path);
		if (!kind.isInstance(found))
			throw new NullPointerException("no " + kind.getSimpleName() + " at " + path);
		return kind.cast(found);
	}
}
