/*
 * Stand-in for oracle.dms.instrument.State of the middleware's DMS library (no Maven artifact):
 * a gauge holding the last value set.
 */
package oracle.dms.instrument;

public class State extends Sensor {

	// value types, with the numbers the callers pass as literals
	public static final byte DOUBLE = 1;
	public static final byte LONG = 2;
	public static final byte INTEGER = 3;
	public static final byte OBJECT = 5;

	private volatile Object value;

	public static State create(Noun parent, String name, byte type, String units, String desc) {
		return register(parent, name, new State());
	}

	/** @throws NullPointerException when no State is at sensorPath */
	public static void update(String sensorPath, Object value) {
		find(sensorPath, State.class).value = value;
	}
}
