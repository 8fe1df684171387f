// Stand-in for the metadata library's MNode: a node of a metadata element tree.
package oracle.mds.melement;

public interface MNode {
	short ELEMENT_NODE = 1;

	short getNodeType();
}
