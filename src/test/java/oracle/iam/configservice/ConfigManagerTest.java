/*
 * Tests the configuration service as a remote client sees it, reading and changing the User
 * entity's attribute definitions, categories, list-of-values codes and derived attributes. Each
 * test gets a fresh ConfigManager from client(), which boots and exports the platform and logs in
 * as the administrator. The first test checks expected definitions, adds an attribute, hides it
 * and checks the errors for an unknown and a duplicate name. The second test adds a lookup-backed
 * attribute and derived attributes, then reads the derived ones through a new ConfigManagerImpl
 * over the metadata store, which shows they were stored and not only held in the service.
 */
package oracle.iam.configservice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.util.List;
import java.util.Map;

import oracle.iam.configservice.api.ConfigManager;
import oracle.iam.configservice.api.ConfigManagerDelegate;
import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.exception.AttributeAlreadyExistsException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.impl.ConfigManagerImpl;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.configservice.vo.CategoryDefinition;
import oracle.iam.platform.OIMClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.entitymgr.impl.EntityManagerImpl;

import org.junit.Test;

/** The configuration of the entity types from a client. */
public class ConfigManagerTest {

	/**
	 * Opens a new client on the environment from export(), which boots the platform and exports
	 * its beans on the first call only; the login has to come before getService so that the
	 * service acts as xelsysadm.
	 */
	private static ConfigManager client() throws Exception {
		OIMClient client = new OIMClient(PlatformTestSupport.export());
		client.login("xelsysadm", PlatformTestSupport.ADMIN_PASSWORD.toCharArray());
		return client.getService(ConfigManager.class);
	}

	@Test
	public void attributesAndCategoriesFromAClient() throws Exception {
		ConfigManager config = client();
		// The client is handed a delegate, not the server-side implementation.
		assertTrue(config instanceof ConfigManagerDelegate);
		assertTrue(config.getAttributes(Constants.Entity.USER).containsKey("User Login"));
		CategoryDefinition contact = config.getCategory(Constants.Entity.USER, "Contact Information");
		// The Contact Information category is expected to hold exactly one attribute, Email, so
		// its list prints as "[Email]".
		assertEquals("[Email]", contact.getAttributes().toString());
		assertEquals("Contact Information", config.getAttribute(Constants.Entity.USER, "Email").getProperty(Constants.Properties.CATEGORY));

		AttributeDefinition costCenter = new AttributeDefinition("Cost Center");
		costCenter.setProperty(Constants.Properties.TYPE, "string");
		costCenter.setProperty(Constants.Properties.CATEGORY, "Organizational Information");
		costCenter.setProperty(Constants.Properties.BACKEND_NAME, "USR_UDF_COST_CENTER");
		costCenter.setProperty(Constants.Properties.BACKEND_TYPE, "STRING");
		costCenter.setProperty(Constants.Properties.DISPLAY_TYPE, "TEXT");
		// The attribute is sent with type, category, backend column, backend type and display
		// type; the same object is sent again below to test the duplicate case.
		config.addAttribute(Constants.Entity.USER, costCenter);
		AttributeDefinition added = config.getAttribute(Constants.Entity.USER, "Cost Center");
		assertEquals("TEXT", added.getProperty(Constants.Properties.DISPLAY_TYPE));
		// Visibility was never set on costCenter, so this reads the default that the service gives
		// a new attribute.
		assertTrue(added.isVisible());
		added.setVisible(false);
		// The changed copy goes back through updateAttribute, and the next getAttribute reads it
		// from the service rather than from this local object.
		config.updateAttribute(Constants.Entity.USER, added);
		assertFalse(config.getAttribute(Constants.Entity.USER, "Cost Center").isVisible());
		// The category's member list follows the CATEGORY property given at add time.
		assertTrue(config.getCategory(Constants.Entity.USER, "Organizational Information").getAttributes().contains("Cost Center"));

		try {
			config.getAttribute(Constants.Entity.USER, "Shoe Size");
			fail();
		} catch (NoSuchAttributeException e) {
			// The exception message is the bare key ATTRIBUTE_NOT_EXISTS, not a translated text.
			assertEquals("ATTRIBUTE_NOT_EXISTS", e.getMessage());
		}
		try {
			config.addAttribute(Constants.Entity.USER, costCenter);
			fail();
		} catch (AttributeAlreadyExistsException e) {
		}
	}

	@Test
	public void lovCodesAndDerivedAttributesFromAClient() throws Exception {
		ConfigManager config = client();
		AttributeDefinition question = new AttributeDefinition("Question");
		question.setProperty(Constants.Properties.TYPE, "string");
		question.setProperty(Constants.Properties.POSSIBLE_VALUES_CODE, "Lookup.WebClient.Questions");
		config.addAttribute(Constants.Entity.USER, question);
		// The attribute's POSSIBLE_VALUES_CODE names a lookup, and the admin-defined codes come
		// back in order as Q1, Q2, Q3.
		assertEquals(List.of("Q1", "Q2", "Q3"), config.getAdminDefinedLOVCodes(Constants.Entity.USER, "Question"));

		// Full Name is derived from First Name and Last Name, in that order, as the next assertion
		// checks.
		config.addDerivedAttributes(Constants.Entity.USER, Map.of("Full Name", List.of("First Name", "Last Name")));
		assertEquals(List.of("First Name", "Last Name"), config.getDerivedAttribute(Constants.Entity.USER, "Full Name"));
		// as after a restart: a configuration read anew from the metadata store
		assertEquals(Map.of("Full Name", List.of("First Name", "Last Name")),
				new ConfigManagerImpl(new EntityManagerImpl(Platform.getMDSInstance(), Map.of())).getDerivedAttributes(Constants.Entity.USER));
	}
}
