package oracle.iam.ldapsync.vo;

import java.util.Properties;

import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;

import oracle.iam.platform.entitymgr.provider.ldap.LDAPRepository;
import oracle.iam.platform.utils.SpringBeanFactory;

/**
 * A container of the directory. Its description (the directory's description attribute of the
 * container entry) names the namespace of the entities in it; a container without one is the
 * "Default" namespace.
 */
public class LDAPContainer {

	/** The container of this DN; the description is read when asked for. */
	public LDAPContainer(String containerDn) {
	}

	/** The description of the container of entities of this kind (e.g. "role"); the container is the one given. */
	public String getContainerDescription(String entityKind, String containerDn) throws Exception {
		LDAPRepository repository = new LDAPRepository(SpringBeanFactory.getBean("ldapSettings", Properties.class));
		DirContext ctx = (DirContext) repository.getConnection();
		try {
			Attribute description = ctx.getAttributes(containerDn, new String[] {"description"}).get("description");
			return description == null ? "Default" : (String) description.get();
		} finally {
			repository.returnConnection(ctx, true);
		}
	}
}
