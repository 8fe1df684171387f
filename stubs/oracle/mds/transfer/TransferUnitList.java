// Stand-in for the metadata library's TransferUnitList: the exact document paths to transfer.
package oracle.mds.transfer;

import java.util.ArrayList;
import java.util.List;

import oracle.mds.core.MDSInstance;

public class TransferUnitList {
	final List<String> paths;

	private TransferUnitList(List<String> paths) {
		this.paths = paths;
	}

	/** The options (may be null) and the flags have no effect. */
	public static TransferUnitList create(MDSInstance instance, List<String> docPaths, TransferOptions options,
	        boolean flag1, boolean flag2) {
		return new TransferUnitList(new ArrayList<String>(docPaths));
	}
}
