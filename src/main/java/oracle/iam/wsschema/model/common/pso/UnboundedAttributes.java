package oracle.iam.wsschema.model.common.pso;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** The attributes of an identity or role beyond its typed ones. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnboundedAttributes", propOrder = { "attr" })
public class UnboundedAttributes {
	protected List<DsmlAttr> attr;

	public List<DsmlAttr> getAttr() {
		if (attr == null)
			attr = new ArrayList<DsmlAttr>();
		return attr;
	}
}
