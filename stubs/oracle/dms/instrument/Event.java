/*
 * Stand-in for oracle.dms.instrument.Event of the middleware's DMS library (no Maven artifact):
 * a counter of occurrences.
 */
package oracle.dms.instrument;

import java.util.concurrent.atomic.AtomicLong;

public class Event extends Sensor {

	private final AtomicLong count = new AtomicLong();

	public static Event create(Noun parent, String name, String desc) {
		return register(parent, name, new Event());
	}

	/** @throws NullPointerException when no Event is at sensorPath */
	public static void occurred(String sensorPath) {
		find(sensorPath, Event.class).count.incrementAndGet();
	}
}
