/*
 * Stand-in for oracle.dms.instrument.PhaseEvent of the middleware's DMS library (no Maven
 * artifact): a timer of phases, started and then stopped or aborted with the start's token.
 */
package oracle.dms.instrument;

public class PhaseEvent extends Sensor {

	private int active;
	private long completed;
	private long total;

	public static PhaseEvent create(Noun parent, String name, String desc) {
		return register(parent, name, new PhaseEvent());
	}

	/**
	 * @return the token (start time in nanoseconds) to hand to stop or abort
	 * @throws NullPointerException when no PhaseEvent is at sensorPath
	 */
	public static long start(String sensorPath) {
		PhaseEvent phase = find(sensorPath, PhaseEvent.class);
		synchronized (phase) {
			phase.active++;
		}
		return System.nanoTime();
	}

	/** Records the time since token's start. @throws NullPointerException when absent */
	public static void stop(String sensorPath, long token) {
		long time = System.nanoTime() - token;
		PhaseEvent phase = find(sensorPath, PhaseEvent.class);
		synchronized (phase) {
			phase.active--;
			phase.completed++;
			phase.total += time;
		}
	}

	/** Ends the phase without recording its time. @throws NullPointerException when absent */
	public static void abort(String sensorPath, long token) {
		PhaseEvent phase = find(sensorPath, PhaseEvent.class);
		synchronized (phase) {
			phase.active--;
		}
	}
}
