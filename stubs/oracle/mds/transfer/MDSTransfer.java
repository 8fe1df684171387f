// Stand-in for the metadata library's MDSTransfer: copies documents between an instance's store and another store.
package oracle.mds.transfer;

import java.util.LinkedHashMap;
import java.util.Map;

import oracle.mds.core.MDSInstance;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.persistence.MetadataStore;

public class MDSTransfer {
	private final MDSInstance instance;

	private MDSTransfer(MDSInstance instance) {
		this.instance = instance;
	}

	public static MDSTransfer getInstance(MDSInstance instance) {
		return new MDSTransfer(instance);
	}

	/** Copies the listed documents from the instance's store into the target (download). */
	public void transferToStore(MetadataStore target, TransferUnitList units, TransferType type, boolean flag)
	        throws MetadataNotFoundException {
		copy(instance.getStore(), target, units);
	}

	/** Copies the listed documents from the source into the instance's store (upload). */
	public void transferFromStore(MetadataStore source, TransferUnitList units, TransferType type, boolean flag)
	        throws MetadataNotFoundException {
		copy(source, instance.getStore(), units);
	}

	/** Nothing is written when a listed document is missing from the source. */
	private static void copy(MetadataStore from, MetadataStore to, TransferUnitList units)
	        throws MetadataNotFoundException {
		Map<String, String> docs = new LinkedHashMap<String, String>();
		for (String path : units.paths) {
			String content = from.read(path);
			if (content == null)
				throw new MetadataNotFoundException(path);
			docs.put(path, content);
		}
		docs.forEach(to::write);
	}
}
