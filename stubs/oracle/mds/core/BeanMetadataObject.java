// Stand-in for the metadata library's BeanMetadataObject: a document together with its instance.
package oracle.mds.core;

public class BeanMetadataObject extends MetadataObject {
	private final MDSInstance instance;

	BeanMetadataObject(MDSInstance instance, MOReference ref, String content) {
		super(ref, content);
		this.instance = instance;
	}

	public MDSInstance getMDSInstance() {
		return instance;
	}
}
