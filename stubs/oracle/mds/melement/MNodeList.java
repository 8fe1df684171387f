// Stand-in for the metadata library's MNodeList: the child nodes of an element.
package oracle.mds.melement;

import java.util.List;

public class MNodeList {
	private final List<? extends MNode> nodes;

	MNodeList(List<? extends MNode> nodes) {
		this.nodes = nodes;
	}

	public int length() {
		return nodes.size();
	}

	public MNode item(int index) {
		return nodes.get(index);
	}
}
