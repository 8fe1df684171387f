// Stand-in for the metadata library's session isolation levels.
package oracle.mds.core;

public enum IsolationLevel {
	READ_COMMITTED
}
