// Stand-in for the metadata library's MDSSession: reads documents of its instance's store.
package oracle.mds.core;

public class MDSSession {
	private final MDSInstance instance;

	MDSSession(MDSInstance instance) {
		this.instance = instance;
	}

	public MetadataObject getMetadataObject(MOReference ref) throws MetadataNotFoundException {
		String content = instance.getStore().read(ref.path);
		if (content == null)
			throw new MetadataNotFoundException(ref.path);
		return new BeanMetadataObject(instance, ref, content);
	}
}
