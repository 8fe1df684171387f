// Stand-in for the metadata library's session options; the stand-in has a single isolation level.
package oracle.mds.core;

public class SessionOptions {

	/** No argument has an effect: sessions always read the committed documents. */
	public SessionOptions(IsolationLevel isolation, Object custConfig, Object custHelper) {
	}
}
