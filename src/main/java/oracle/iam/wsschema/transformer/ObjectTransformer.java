/*
 * Builds an Identity or a Role from the attributes of a request entity. Each attribute's value is
 * turned into a string first, and an attribute whose value comes out null is skipped. Its name is
 * then mapped to the message name: through the enum for identities or the two-row table for roles,
 * matching either the entity name or the message name regardless of case. A mapped name that has a
 * typed setter fills that field; any other name is kept as a one-valued further attribute under
 * the mapped name.
 */
package oracle.iam.wsschema.transformer;


import oracle.iam.configservice.api.LocaleUtil;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.usermgmt.api.UserManagerConstants.AttributeName;
import oracle.iam.platform.context.ContextAware;
import oracle.iam.request.vo.RequestEntity;
import oracle.iam.request.vo.RequestEntityAttribute;
import oracle.iam.wsschema.model.common.pso.DsmlAttr;
import oracle.iam.wsschema.model.common.pso.Identity;
import oracle.iam.wsschema.model.common.pso.LocalizedMultiValuedString;
import oracle.iam.wsschema.model.common.pso.LocalizedStrings;
import oracle.iam.wsschema.model.common.pso.MultiValuedString;
import oracle.iam.wsschema.model.common.pso.Role;
import oracle.iam.wsschema.model.common.pso.UnboundedAttributes;

/**
 * Turns the entity of a request into the provisioning objects of the messages: the attributes with a
 * typed place go there, the others become further attributes by their names.
 */
public class ObjectTransformer {

	/** The typed attributes of an identity, by the entity's attribute names. */
	public enum IdentityAttribute {
		/**
		 * Each constant pairs the message name with the entity attribute name; the preferred
		 * language uses a literal entity name instead of a user-manager constant.
		 */
		USERNAME("username", AttributeName.USER_LOGIN.getId()), GIVEN_NAME("givenName", AttributeName.FIRSTNAME.getId()),
		SURNAME("surname", AttributeName.LASTNAME.getId()), MAIL("mail", AttributeName.EMAIL.getId()),
		COMMON_NAME("commonName", AttributeName.DISPLAYNAME.getId()), PASSWORD("password", AttributeName.PASSWORD.getId()),
		MANAGER("manager", AttributeName.MANAGER_KEY.getId()), PREFERRED_LANGUAGE("preferredLanguage", "Preferred Language");

		private final String name;
		private final String attribute;

		IdentityAttribute(String name, String attribute) {
			this.name = name;
			this.attribute = attribute;
		}

		/** The name in the messages. */
		public String getName() {
			return name;
		}
	}

	/** The typed attributes of a role: name, description. */
	private static final String[][] ROLE_ATTRIBUTES = { { "commonName", RoleManagerConstants.ROLE_NAME },
			{ "description", RoleManagerConstants.ROLE_DESCRIPTION } };

	/** The name in the messages of an attribute given by its entity name or its name in the messages. */
	public static String mapIdentityAttribute(String attribute) {
		// Constants are tried in declaration order, against both names and ignoring case; "MAIL"
		// and "mail" both give "mail", and a name that matches neither, such as "Badge", comes
		// back unchanged.
		for (IdentityAttribute typed : IdentityAttribute.values())
			if (typed.attribute.equalsIgnoreCase(attribute) || typed.name.equalsIgnoreCase(attribute))
				return typed.name;
		return attribute;
	}

	/**
	 * The same lookup for roles: column 1 of each row is the entity name and column 0 is the
	 * message name, so "DESCRIPTION" gives "description" and an unknown name comes back as given.
	 */
	public static String mapRoleAttribute(String attribute) {
		for (String[] typed : ROLE_ATTRIBUTES)
			if (typed[1].equalsIgnoreCase(attribute) || typed[0].equalsIgnoreCase(attribute))
				return typed[0];
		return attribute;
	}

	/**
	 * A context-aware value is unwrapped to its plain object first; a char array becomes a string
	 * directly, and any other value goes through the locale utility, whose null result makes the
	 * transform methods skip the attribute.
	 */
	private static String value(RequestEntityAttribute attribute) {
		Object value = attribute.getValue();
		if (value instanceof ContextAware)
			value = ((ContextAware) value).getObjectValue();
		return value instanceof char[] ? new String((char[]) value) : LocaleUtil.getStringValue(value);
	}

	/**
	 * Wraps a single value in a one-element multi-valued string, the form the username, given-name
	 * and mail fields take.
	 */
	private static MultiValuedString multi(String value) {
		MultiValuedString multi = new MultiValuedString();
		multi.getValue().add(value);
		return multi;
	}

	/**
	 * Nests the value two levels deep: one localized string set holding the value, inside the
	 * localized multi-valued wrapper used for surnames and common names.
	 */
	private static LocalizedMultiValuedString localized(String value) {
		LocalizedStrings strings = new LocalizedStrings();
		strings.getValue().add(value);
		LocalizedMultiValuedString localized = new LocalizedMultiValuedString();
		localized.getValues().add(strings);
		return localized;
	}

	/**
	 * Appends a new DSML attribute holding one value; a name that occurs twice in the entity
	 * yields two separate attributes, not one attribute with two values.
	 */
	private static void further(UnboundedAttributes attributes, String name, String value) {
		DsmlAttr attr = new DsmlAttr();
		attr.setName(name);
		attr.getValue().add(value);
		attributes.getAttr().add(attr);
	}

	/**
	 * The further-attribute holder is set before the loop, so the fallback branch can append to
	 * it, and the result carries a holder even when no attribute falls through.
	 */
	public static Identity transformEntityToIdentity(RequestEntity entity) {
		Identity identity = new Identity();
		identity.setAttributes(new UnboundedAttributes());
		for (RequestEntityAttribute attribute : entity.getEntityData()) {
			String value = value(attribute);
			if (value == null)
				continue;
			// The comparisons below are case-sensitive, which works because a matched name is
			// always returned in the enum's own spelling; for example, "GIVENNAME" maps to
			// "givenName" and fills the given name.
			String name = mapIdentityAttribute(attribute.getName());
			// For a typed name, a later entity attribute overwrites the field that an earlier one
			// set, while untyped names accumulate.
			if (name.equals(IdentityAttribute.USERNAME.name))
				identity.setUsername(multi(value));
			else if (name.equals(IdentityAttribute.GIVEN_NAME.name))
				identity.setGivenName(multi(value));
			else if (name.equals(IdentityAttribute.SURNAME.name))
				identity.setSurname(localized(value));
			else if (name.equals(IdentityAttribute.MAIL.name))
				identity.setMail(multi(value));
			else if (name.equals(IdentityAttribute.COMMON_NAME.name))
				identity.setCommonName(localized(value));
			else if (name.equals(IdentityAttribute.PASSWORD.name))
				identity.setPassword(value);
			else if (name.equals(IdentityAttribute.MANAGER.name))
				identity.setManager(value);
			else if (name.equals(IdentityAttribute.PREFERRED_LANGUAGE.name))
				identity.setPreferredLanguage(value);
			else
				further(identity.getAttributes(), name, value);
		}
		return identity;
	}

	/**
	 * Follows the same flow as the identity transform, but only the role's common name and
	 * description have typed fields.
	 */
	public static Role transformEntityToRole(RequestEntity entity) {
		Role role = new Role();
		role.setAttributes(new UnboundedAttributes());
		for (RequestEntityAttribute attribute : entity.getEntityData()) {
			String value = value(attribute);
			if (value == null)
				continue;
			String name = mapRoleAttribute(attribute.getName());
			// Row 0 is the name and row 1 is the description, so reordering the table would change
			// which setter each row reaches.
			if (name.equals(ROLE_ATTRIBUTES[0][0]))
				role.setCommonName(localized(value));
			else if (name.equals(ROLE_ATTRIBUTES[1][0]))
				role.setDescription(localized(value));
			else
				further(role.getAttributes(), name, value);
		}
		return role;
	}
}
