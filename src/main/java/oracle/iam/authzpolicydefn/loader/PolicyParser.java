package oracle.iam.authzpolicydefn.loader;

import java.io.File;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import oracle.iam.authzpolicydefn.vo.AuthzPolicy;
import oracle.iam.authzpolicydefn.vo.Feature;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Reads a policy file,
 * <pre>
 * &lt;policies&gt;
 *   &lt;policy name="policy name"&gt;
 *     &lt;description&gt;text&lt;/description&gt;
 *     &lt;feature name="feature name" displayName="display name"/&gt;
 *     &lt;action&gt;action&lt;/action&gt;...
 *     &lt;role&gt;role name&lt;/role&gt;...
 *   &lt;/policy&gt;...
 * &lt;/policies&gt;
 * </pre>
 * into policies. The roles are named in the file and found by name in the database (UGP); a role
 * that is not there fails the file. References in a file resolve against the policy folder.
 */
public class PolicyParser {

	private Connection dbConn;
	private String filePath;
	private PreparedStatement roleQuery;

	public void setDbConn(Connection dbConn) {
		this.dbConn = dbConn;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public List<AuthzPolicy> parse(InputStream in) throws Exception {
		Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
				.parse(in, new File(filePath).toURI().toString()).getDocumentElement();
		List<AuthzPolicy> policies = new ArrayList<AuthzPolicy>();
		for (Element p : children(root, "policy")) {
			AuthzPolicy policy = new AuthzPolicy();
			policy.setName(p.getAttribute("name"));
			for (Element description : children(p, "description"))
				policy.setDescription(description.getTextContent().trim());
			for (Element feature : children(p, "feature"))
				policy.setFeature(new Feature(feature.getAttribute("name"), feature.getAttribute("displayName")));
			for (Element action : children(p, "action"))
				policy.getActions().add(action.getTextContent().trim());
			for (Element role : children(p, "role"))
				policy.getRoleKeys().add(roleKey(role.getTextContent().trim()));
			policies.add(policy);
		}
		return policies;
	}

	private String roleKey(String roleName) throws SQLException {
		if (roleQuery == null)
			roleQuery = dbConn.prepareStatement("SELECT UGP_KEY FROM UGP WHERE UGP_NAME = ?");
		roleQuery.setString(1, roleName);
		try (ResultSet rs = roleQuery.executeQuery()) {
			if (!rs.next())
				throw new IllegalArgumentException("role " + roleName);
			return rs.getString(1);
		}
	}

	private static List<Element> children(Element parent, String name) {
		List<Element> found = new ArrayList<Element>();
		NodeList nodes = parent.getElementsByTagName(name);
		for (int i = 0; i < nodes.getLength(); i++)
			found.add((Element) nodes.item(i));
		return found;
	}

	/** Closes the statement that the parser prepared on the connection. */
	public void closeConnectionResources() throws SQLException {
		if (roleQuery != null)
			roleQuery.close();
		roleQuery = null;
	}
}
