package oracle.iam.platform.entitymgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.entitymgr.impl.EntityManagerImpl;
import oracle.iam.platform.entitymgr.jaxb.AttributeDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.EntityDefinitionType;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.junit.BeforeClass;
import org.junit.Test;

/** The User and Role entities from their tables, and the definitions as the metadata store keeps them. */
public class EntityDefinitionTest {

	private static EntityManager em;

	@BeforeClass
	public static void boot() {
		PlatformTestSupport.boot();
		em = Platform.getService(EntityManager.class);
	}

	@Test
	public void usersAndRolesFromTheirTables() throws Exception {
		assertEquals("XELSYSADM", em.findEntity("User", "1", new HashSet<String>(Arrays.asList("User Login"))).getAttribute("User Login"));
		List<Entity> roles = em.findEntities("Role", new SearchCriteria("Role Name", "SYSTEM ADMINISTRATORS", SearchCriteria.Operator.EQUAL), null, 1, -1,
				null, null);
		assertEquals(1, roles.size());
		assertEquals("1", roles.get(0).getID());
		List<Entity> all = em.findEntities("User", null, null, 1, -1, "User Login", Searchable.SortOrder.DESCENDING);
		List<Entity> second = em.findEntities("User", null, null, 2, 2, "User Login", Searchable.SortOrder.DESCENDING);
		assertEquals(1, second.size());
		assertEquals(all.get(1).getID(), second.get(0).getID());
	}

	@Test
	public void definitionsWrittenBackAndReadAgain() throws Exception {
		EntityManagerImpl impl = (EntityManagerImpl) em;
		EntityDefinitionType organization = impl.getEntityDefinitionType("Organization");
		AttributeDefinitionType code = new AttributeDefinitionType();
		code.setName("Organization Code");
		code.setType("string");
		organization.getEntityAttributes().getAttribute().add(code);
		impl.storeEntityDefinitionType(organization);
		assertTrue(Platform.getMDSInstance().getStore().read("/db/identity/entity-definition/Organization.xml").contains("Organization Code"));
		EntityManager fresh = new EntityManagerImpl(Platform.getMDSInstance(), Map.of());
		assertEquals("string", fresh.getEntityDefinition("Organization").getAttributeDefinition("Organization Code").getType());
		assertEquals("ACT_NAME", fresh.getEntityMetadata("Organization").getAttributeMap().get("Organization Name"));
	}
}
