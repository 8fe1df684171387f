package oracle.iam.ldapsync.impl;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.platform.Platform;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The directory containers of users and roles, by the container rules of the metadata document
 * /db/LDAPContainerRules.xml,
 * <pre>
 * &lt;container-rules&gt;
 *   &lt;user&gt;&lt;rule expression="attribute=value" container="DN" description="text"/&gt;...&lt;/user&gt;
 *   &lt;role&gt;...&lt;/role&gt;
 * &lt;/container-rules&gt;
 * </pre>
 * The first rule whose attribute has the value gives the container of an entity; the rule of the
 * expression "Default" gives it where none does.
 */
public class DefaultLDAPContainerMapper {

	static final String RULES = "/db/LDAPContainerRules.xml";
	static final String DEFAULT = "Default";

	/** Container DN to description, for the entity "user" or "role". */
	public Map<String, String> getContainerToDescriptionMap(String entity) throws Exception {
		HashMap<String, String> map = new HashMap<String, String>();
		for (Element rule : rules(entity))
			map.put(rule.getAttribute("container"), rule.getAttribute("description"));
		return map;
	}

	public String getUserContainerDN(HashMap<String, Object> attributes) throws Exception {
		return rule("user", attributes).getAttribute("container");
	}

	public String getRoleContainerDN(HashMap<String, Object> attributes) throws Exception {
		return rule("role", attributes).getAttribute("container");
	}

	public String getRoleContainerDescription(HashMap<String, Object> attributes) throws Exception {
		return rule("role", attributes).getAttribute("description");
	}

	private static Element rule(String entity, Map<String, Object> attributes) throws Exception {
		Element fallback = null;
		for (Element rule : rules(entity)) {
			String[] expression = rule.getAttribute("expression").split("=", 2);
			if (expression.length == 2 && expression[1].equals(String.valueOf(attributes.get(expression[0]))))
				return rule;
			if (fallback == null && DEFAULT.equals(expression[0]))
				fallback = rule;
		}
		if (fallback == null)
			throw new IllegalStateException(RULES + " " + entity);
		return fallback;
	}

	private static List<Element> rules(String entity) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(
				Platform.getMDSInstance().getStore().read(RULES).getBytes(StandardCharsets.UTF_8))).getDocumentElement();
		List<Element> rules = new ArrayList<Element>();
		NodeList parents = root.getElementsByTagName(entity);
		for (int p = 0; p < parents.getLength(); p++) {
			NodeList nodes = ((Element) parents.item(p)).getElementsByTagName("rule");
			for (int i = 0; i < nodes.getLength(); i++)
				rules.add((Element) nodes.item(i));
		}
		return rules;
	}
}
