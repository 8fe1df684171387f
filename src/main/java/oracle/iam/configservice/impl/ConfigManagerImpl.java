/*
 * Reads and edits the entity definitions held by EntityManagerImpl to serve the configuration
 * operations. Each operation reaches the definition through definition(). Reads convert parts of
 * it into AttributeDefinition, CategoryDefinition, maps and lists. Each change edits the fetched
 * definition in place and ends with one store() call, so a failure before that point stores
 * nothing. Every change runs under the instance lock, so two read-edit-store sequences of this
 * object cannot interleave, while reads take no lock. List settings (category order, search lists,
 * derived attributes) share one comma-joined metadata format through getList and setList.
 */
package oracle.iam.configservice.impl;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import oracle.iam.configservice.api.Constants;
import oracle.iam.configservice.exception.AttributeAlreadyExistsException;
import oracle.iam.configservice.exception.CategoryDoesNotExistException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.DeleteCategoryException;
import oracle.iam.configservice.exception.DuplicateCategoryException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchCategoryException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.configservice.internal.api.ConfigManagerInternal;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.configservice.vo.CategoryDefinition;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.impl.EntityManagerImpl;
import oracle.iam.platform.entitymgr.jaxb.AttributeDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.AttributeMapDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.EntityDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.FieldDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.MetadataAttachmentType;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The configuration of the entity types, read from and written back to their entity definitions:
 * an attribute's properties are its definition's fields (type, description, required, searchable,
 * MLS, default value, category as the attribute group, back-end name and type as its attribute map
 * and store field) and its
 * metadata; the categories, search settings and derived attributes are metadata of the entity
 * definition. Errors are given as their Constants.ErrorCodes.
 */
public class ConfigManagerImpl implements ConfigManagerInternal {

	/** The metadata entry of the entity definition that keeps a derived attribute, before its name. */
	private static final String DERIVED = Constants.Operation.DERIVED_ATTRIBUTES.getKeyForFormAttributes() + ".";
	/**
	 * Source and sink of every entity definition; nothing is cached here, so each call works on
	 * what getEntityDefinitionType returns at that moment.
	 */
	private final EntityManagerImpl entityManager;

	public ConfigManagerImpl(EntityManagerImpl entityManager) {
		this.entityManager = entityManager;
	}

	/**
	 * A LinkedHashMap keeps the definition's attribute order; toAttribute scans all attribute maps
	 * once for each attribute.
	 */
	public Map getAttributes(Constants.Entity entity) throws NoSuchEntityException {
		Map<String, AttributeDefinition> attributes = new LinkedHashMap<String, AttributeDefinition>();
		EntityDefinitionType definition = definition(entity);
		for (AttributeDefinitionType attribute : definition.getEntityAttributes().getAttribute())
			attributes.put(attribute.getName(), toAttribute(definition, attribute));
		return attributes;
	}

	public Map getAttributes(Constants.Entity entity, Constants.Properties property, Object propertyValue) throws NoSuchEntityException {
		Map<String, AttributeDefinition> attributes = getAttributes(entity);
		// Removing through the values iterator also drops the map entry. Comparing String.valueOf
		// forms makes Boolean.TRUE match "true", and a null propertyValue ("null") match
		// attributes without the property.
		for (Iterator<AttributeDefinition> it = attributes.values().iterator(); it.hasNext();)
			if (!String.valueOf(propertyValue).equals(String.valueOf(it.next().getProperty(property))))
				it.remove();
		return attributes;
	}

	/**
	 * Throws NoSuchAttributeException with ATTRIBUTE_NOT_EXISTS when no attribute has exactly this
	 * name.
	 */
	public AttributeDefinition getAttribute(Constants.Entity entity, String attributeName) throws NoSuchEntityException, NoSuchAttributeException {
		EntityDefinitionType definition = definition(entity);
		return toAttribute(definition, attribute(definition, attributeName));
	}

	public synchronized void addAttribute(Constants.Entity entity, AttributeDefinition attributeDefinition) throws NoSuchEntityException,
			AttributeAlreadyExistsException, CategoryDoesNotExistException {
		EntityDefinitionType definition = definition(entity);
		// Both checks run before anything is added, so a taken name or unknown category leaves the
		// definition unchanged.
		if (find(definition, attributeDefinition.getName()) != null)
			throw new AttributeAlreadyExistsException(Constants.ErrorCodes.ATTRIBUTE_EXISTS.name());
		Object category = attributeDefinition.getProperty(Constants.Properties.CATEGORY);
		// A category is known if it is in the stored order or already some attribute's group;
		// contains uses equals, so it must be an equal String.
		if (category != null && !categories(definition).contains(category))
			throw new CategoryDoesNotExistException(Constants.ErrorCodes.INVALID_CATEGORY.name());
		AttributeDefinitionType attribute = new AttributeDefinitionType();
		attribute.setName(attributeDefinition.getName());
		// Only the name is set here; write fills every other field and the metadata before the
		// single store.
		definition.getEntityAttributes().getAttribute().add(attribute);
		write(definition, attribute, attributeDefinition);
		store(definition);
	}

	public synchronized void updateAttribute(Constants.Entity entity, AttributeDefinition attributeDefinition) throws ConfigManagerException {
		try {
			EntityDefinitionType definition = definition(entity);
			// write overwrites every field: an absent property becomes null or false and the
			// metadata is replaced, so pass a complete definition such as one from getAttribute.
			// Only an absent back-end name leaves the stored map alone.
			write(definition, attribute(definition, attributeDefinition.getName()), attributeDefinition);
			store(definition);
		} catch (NoSuchEntityException | NoSuchAttributeException e) {
			throw new ConfigManagerException(e.getMessage());
		}
	}

	public synchronized void deleteAttribute(Constants.Entity entityName, String attributeName) throws NoSuchEntityException, NoSuchAttributeException {
		EntityDefinitionType definition = definition(entityName);
		// Removes the attribute (throwing if absent), then every attribute map naming it, so no
		// map is left pointing at it.
		definition.getEntityAttributes().getAttribute().remove(attribute(definition, attributeName));
		definition.getAttributeMaps().getAttributeMap().removeIf(map -> map.getEntityAttribute().equals(attributeName));
		store(definition);
	}

	/** The codes (LKV) of the lookup (LKU) that the attribute names as its possible values. */
	public List getAdminDefinedLOVCodes(Constants.Entity entityName, String attributeName) throws NoSuchEntityException, ConfigManagerException {
		try {
			// Uses a new JdbcTemplate per call on the operational data source. The attribute's
			// POSSIBLE_VALUES_CODE binds to LKU_TYPE_STRING_KEY, so without that property null is
			// bound, no row matches and the list is empty.
			return new JdbcTemplate(Platform.getOperationalDS()).queryForList("SELECT LKV_ENCODED FROM LKV JOIN LKU ON LKV.LKU_KEY = LKU.LKU_KEY "
					+ "WHERE LKU_TYPE_STRING_KEY = ? ORDER BY LKV_KEY", String.class,
					getAttribute(entityName, attributeName).getProperty(Constants.Properties.POSSIBLE_VALUES_CODE));
		} catch (NoSuchAttributeException e) {
			throw new ConfigManagerException(e.getMessage());
		}
	}

	public CategoryDefinition getCategory(Constants.Entity entity, String category) throws NoSuchEntityException {
		// Builds every category just to pick one; an unknown name gives null instead of an
		// exception.
		return (CategoryDefinition) getCategories(entity).get(category);
	}

	/** The categories in their order, each with its attributes. */
	public Map getCategories(Constants.Entity entity) throws NoSuchEntityException {
		EntityDefinitionType definition = definition(entity);
		Map<String, CategoryDefinition> categories = new LinkedHashMap<String, CategoryDefinition>();
		for (String name : categories(definition))
			categories.put(name, new CategoryDefinition(name));
		// The get below always finds its key, because categories(definition) already added every
		// attribute group.
		for (AttributeDefinitionType attribute : definition.getEntityAttributes().getAttribute())
			if (attribute.getAttributeGroup() != null)
				categories.get(attribute.getAttributeGroup()).getAttributes().add(attribute.getName());
		return categories;
	}

	public synchronized void addCategory(Constants.Entity entity, CategoryDefinition categoryDefinition) throws NoSuchEntityException,
			DuplicateCategoryException {
		EntityDefinitionType definition = definition(entity);
		List<String> categories = categories(definition);
		if (categories.contains(categoryDefinition.getName()))
			throw new DuplicateCategoryException(categoryDefinition.getName());
		categories.add(categoryDefinition.getName());
		// categories() also holds groups missing from the stored order, so this write lists them
		// explicitly: with order "A" and an attribute in group "B", adding "C" stores "A,B,C".
		setList(definition, Constants.Categories.CATEGORIES_ORDER.getCategoryName(), categories);
		store(definition);
	}

	public synchronized void deleteCategory(Constants.Entity entity, String category) throws NoSuchEntityException, DeleteCategoryException {
		EntityDefinitionType definition = definition(entity);
		CategoryDefinition found = (CategoryDefinition) getCategories(entity).get(category);
		// An unknown category and one still holding attributes are both refused, with the category
		// name as message.
		if (found == null || !found.getAttributes().isEmpty())
			throw new DeleteCategoryException(category);
		List<String> categories = categories(definition);
		categories.remove(category);
		// A group known only through attributes is never empty, so only categories from the stored
		// order reach here; implicit groups become part of the stored order as in addCategory.
		setList(definition, Constants.Categories.CATEGORIES_ORDER.getCategoryName(), categories);
		store(definition);
	}

	/** Puts the category's attributes into it. */
	public synchronized void updateCategory(Constants.Entity entity, CategoryDefinition categoryDefinition) throws NoSuchEntityException,
			NoSuchCategoryException, ConfigManagerException {
		EntityDefinitionType definition = definition(entity);
		if (!categories(definition).contains(categoryDefinition.getName()))
			throw new NoSuchCategoryException(categoryDefinition.getName());
		try {
			// Only the listed attributes are moved; attributes already in the category but not
			// listed keep it. An unknown name ends the loop before store, so nothing is stored.
			for (String name : categoryDefinition.getAttributes())
				attribute(definition, name).setAttributeGroup(categoryDefinition.getName());
		} catch (NoSuchAttributeException e) {
			throw new ConfigManagerException(e.getMessage());
		}
		store(definition);
	}

	/** The attributes that the derived attribute is derived from. */
	public List getDerivedAttribute(Constants.Entity entity, String derivedAttribute) throws NoSuchEntityException {
		// Stored under DERIVED plus the name; an unknown name gives an empty list.
		return getList(definition(entity), DERIVED + derivedAttribute);
	}

	/** Each derived attribute with the attributes it is derived from. */
	public Map getDerivedAttributes(Constants.Entity entity) throws NoSuchEntityException {
		EntityDefinitionType definition = definition(entity);
		Map<String, List<String>> derived = new LinkedHashMap<String, List<String>>();
		// Entries whose name starts with DERIVED are derived attributes; stripping the prefix
		// gives the key, e.g. DERIVED + "fullName" becomes "fullName".
		if (definition.getMetadataAttachment() != null)
			for (MetadataAttachmentType metadata : definition.getMetadataAttachment().getMetadata())
				if (metadata.getName().startsWith(DERIVED))
					derived.put(metadata.getName().substring(DERIVED.length()), getList(definition, metadata.getName()));
		return derived;
	}

	/** Sets each derived attribute (name to the list of the attributes it is derived from). */
	public synchronized void addDerivedAttributes(Constants.Entity entity, Map derivedAttributes) throws NoSuchEntityException {
		EntityDefinitionType definition = definition(entity);
		// The cast is unchecked, so keys and list elements must be Strings or String.join in
		// setList throws. Each entry replaces any stored one of the same name, and names not given
		// stay.
		for (Map.Entry<String, List<String>> e : ((Map<String, List<String>>) derivedAttributes).entrySet())
			setList(definition, DERIVED + e.getKey(), e.getValue());
		store(definition);
	}

	public List getSearchableAttributes(Constants.Entity entityName) throws NoSuchEntityException {
		List<String> names = new ArrayList<String>();
		// Uses each attribute's searchable flag, independent of the stored search lists.
		for (AttributeDefinitionType attribute : definition(entityName).getEntityAttributes().getAttribute())
			if (attribute.isSearchable())
				names.add(attribute.getName());
		return names;
	}

	public synchronized void setSearchAttributes(Constants.Entity entity, List advancedAttributes, List simpleAttributes, List resultsAttributes)
			throws NoSuchEntityException {
		EntityDefinitionType definition = definition(entity);
		// All three lists are replaced and saved by one store; none may be null, since String.join
		// needs each.
		setList(definition, Constants.Operation.ADVANCED_SEARCH.getKeyForFormAttributes(), advancedAttributes);
		setList(definition, Constants.Operation.SIMPLE_SEARCH.getKeyForFormAttributes(), simpleAttributes);
		setList(definition, Constants.Operation.ADVANCED_SEARCH.getKeyForResultFormAttribues(), resultsAttributes);
		store(definition);
	}

	public List getSimpleSearchAttributes(Constants.Entity entity) throws NoSuchEntityException {
		// Empty list when the setting was never stored.
		return getList(definition(entity), Constants.Operation.SIMPLE_SEARCH.getKeyForFormAttributes());
	}

	public void setSimpleSearchAttributes(Constants.Entity entity, List simpleAttributes) throws NoSuchEntityException {
		setSetting(entity, Constants.Operation.SIMPLE_SEARCH.getKeyForFormAttributes(), simpleAttributes);
	}

	/** The advanced search attributes, each with its definition. */
	public Map getAdvancedSearchAttributes(Constants.Entity entity) throws NoSuchEntityException {
		Map<String, AttributeDefinition> attributes = getAttributes(entity);
		Map<String, AttributeDefinition> found = new LinkedHashMap<String, AttributeDefinition>();
		// Keeps the stored order; a listed name with no attribute maps to null.
		for (String name : getList(definition(entity), Constants.Operation.ADVANCED_SEARCH.getKeyForFormAttributes()))
			found.put(name, attributes.get(name));
		return found;
	}

	public void setAdvancedSearchAttributes(Constants.Entity entity, List attributes) throws NoSuchEntityException {
		setSetting(entity, Constants.Operation.ADVANCED_SEARCH.getKeyForFormAttributes(), attributes);
	}

	public List getSearchResultsTableAttributes(Constants.Entity entity) throws NoSuchEntityException {
		return getList(definition(entity), Constants.Operation.ADVANCED_SEARCH.getKeyForResultFormAttribues());
	}

	public void setSearchResultsTableAttributes(Constants.Entity entity, List attributes) throws NoSuchEntityException {
		setSetting(entity, Constants.Operation.ADVANCED_SEARCH.getKeyForResultFormAttribues(), attributes);
	}

	/**
	 * Shared by the three single-list setters, which take no lock themselves; this one makes their
	 * read-edit-store atomic against the other changes.
	 */
	private synchronized void setSetting(Constants.Entity entity, String key, List<String> values) throws NoSuchEntityException {
		EntityDefinitionType definition = definition(entity);
		setList(definition, key, values);
		store(definition);
	}

	/**
	 * Translates the platform exception into this package's, with the entity value as message.
	 */
	private EntityDefinitionType definition(Constants.Entity entity) throws NoSuchEntityException {
		try {
			return entityManager.getEntityDefinitionType(entity.getValue());
		} catch (oracle.iam.platform.entitymgr.NoSuchEntityException e) {
			throw new NoSuchEntityException(entity.getValue());
		}
	}

	/**
	 * A failed store keeps the platform exception's message.
	 */
	private void store(EntityDefinitionType definition) throws NoSuchEntityException {
		try {
			entityManager.storeEntityDefinitionType(definition);
		} catch (oracle.iam.platform.entitymgr.NoSuchEntityException e) {
			throw new NoSuchEntityException(e.getMessage());
		}
	}

	/**
	 * Linear scan with an exact, case-sensitive match; the first match wins, and null means
	 * absent, which addAttribute uses to detect a taken name.
	 */
	private static AttributeDefinitionType find(EntityDefinitionType definition, String name) {
		for (AttributeDefinitionType attribute : definition.getEntityAttributes().getAttribute())
			if (attribute.getName().equals(name))
				return attribute;
		return null;
	}

	private static AttributeDefinitionType attribute(EntityDefinitionType definition, String name) throws NoSuchAttributeException {
		AttributeDefinitionType attribute = find(definition, name);
		if (attribute == null)
			throw new NoSuchAttributeException(Constants.ErrorCodes.ATTRIBUTE_NOT_EXISTS.name());
		return attribute;
	}

	/** The categories in order: those named in the definition's order, then the other attribute groups. */
	private static List<String> categories(EntityDefinitionType definition) {
		// getList returns a fresh list, so the groups appended here reach the definition only
		// through setList. Example: order "Basic,Contact" with groups Contact and Other gives
		// Basic, Contact, Other.
		List<String> categories = getList(definition, Constants.Categories.CATEGORIES_ORDER.getCategoryName());
		for (AttributeDefinitionType attribute : definition.getEntityAttributes().getAttribute())
			if (attribute.getAttributeGroup() != null && !categories.contains(attribute.getAttributeGroup()))
				categories.add(attribute.getAttributeGroup());
		return categories;
	}

	private static AttributeDefinition toAttribute(EntityDefinitionType definition, AttributeDefinitionType attribute) {
		// Fixed flags come back as Booleans, with MLS null read as false; metadata properties come
		// back as Strings.
		AttributeDefinition result = new AttributeDefinition(attribute.getName());
		result.setProperty(Constants.Properties.TYPE, attribute.getType());
		result.setProperty(Constants.Properties.DESCRIPTION, attribute.getDescription());
		result.setProperty(Constants.Properties.REQUIRED, attribute.isRequired());
		result.setProperty(Constants.Properties.USER_SEARCHABLE, attribute.isSearchable());
		result.setProperty(Constants.Properties.MLS, Boolean.TRUE.equals(attribute.isMLS()));
		result.setProperty(Constants.Properties.DEFAULT_VALUE, attribute.getDefaultValue());
		result.setProperty(Constants.Properties.CATEGORY, attribute.getAttributeGroup());
		// When several maps name the attribute, the last target field wins; BACKEND_TYPE is not
		// read here but from the metadata.
		for (AttributeMapDefinitionType map : definition.getAttributeMaps().getAttributeMap())
			if (map.getEntityAttribute().equals(attribute.getName()))
				result.setProperty(Constants.Properties.BACKEND_NAME, map.getTargetField());
		if (attribute.getMetadataAttachment() != null)
			for (MetadataAttachmentType metadata : attribute.getMetadataAttachment().getMetadata())
				result.setProperty(property(metadata.getName()), metadata.getValue());
		return result;
	}

	private static void write(EntityDefinitionType definition, AttributeDefinitionType attribute, AttributeDefinition from) {
		List<MetadataAttachmentType> metadata = new ArrayList<MetadataAttachmentType>();
		// Visits every property, so each call rewrites all fields, not just those set in from.
		for (Constants.Properties property : Constants.Properties.values()) {
			Object value = from.getProperty(property);
			switch (property) {
			case TYPE:
				attribute.setType((String) value);
				break;
			case DESCRIPTION:
				attribute.setDescription((String) value);
				break;
			case REQUIRED:
				// String.valueOf(null) is "null", which parseBoolean reads as false; "TRUE" in any
				// case reads as true.
				attribute.setRequired(Boolean.parseBoolean(String.valueOf(value)));
				break;
			case USER_SEARCHABLE:
				attribute.setSearchable(Boolean.parseBoolean(String.valueOf(value)));
				break;
			case MLS:
				// Keeps null apart from false, though toAttribute reads both as false.
				attribute.setMLS(value == null ? null : Boolean.valueOf(String.valueOf(value)));
				break;
			case DEFAULT_VALUE:
				// Non-string defaults are stored in string form, e.g. Integer 5 as "5".
				attribute.setDefaultValue(value == null ? null : String.valueOf(value));
				break;
			case CATEGORY:
				attribute.setAttributeGroup((String) value);
				break;
			case BACKEND_NAME:
				// Only a non-null back-end name changes the maps: this attribute's old map is
				// replaced by one to the new field.
				if (value != null) {
					definition.getAttributeMaps().getAttributeMap().removeIf(map -> map.getEntityAttribute().equals(attribute.getName()));
					AttributeMapDefinitionType map = new AttributeMapDefinitionType();
					map.setEntityAttribute(attribute.getName());
					map.setTargetField((String) value);
					definition.getAttributeMaps().getAttributeMap().add(map);
					// A target field is created only when none has this name, typed by
					// BACKEND_TYPE; an existing field keeps its type.
					if (definition.getTargetFields().getField().stream().noneMatch(field -> field.getName().equals(value))) {
						FieldDefinitionType field = new FieldDefinitionType();
						field.setName((String) value);
						field.setType((String) from.getProperty(Constants.Properties.BACKEND_TYPE));
						definition.getTargetFields().getField().add(field);
					}
				}
				break;
			// Every other property, BACKEND_TYPE included, goes to metadata under its property
			// value when non-null.
			default:
				if (value != null) {
					MetadataAttachmentType entry = new MetadataAttachmentType();
					entry.setName(property.getValue());
					entry.setValue(String.valueOf(value));
					metadata.add(entry);
				}
			}
		}
		// A new attachment replaces the old one, so metadata properties missing from the
		// definition are dropped.
		attribute.setMetadataAttachment(new AttributeDefinitionType.MetadataAttachment());
		attribute.getMetadataAttachment().getMetadata().addAll(metadata);
	}

	private static Constants.Properties property(String name) {
		// Exact match against each property's value string.
		for (Constants.Properties property : Constants.Properties.values())
			if (property.getValue().equals(name))
				return property;
		throw new IllegalArgumentException(name);
	}

	/** A list setting of the entity definition: its metadata entry, values joined by commas. */
	private static List<String> getList(EntityDefinitionType definition, String key) {
		// An empty value gives an empty list, since "".split(",") would give one empty string.
		// Values split on every comma, e.g. "a,b" gives [a, b], so names containing commas come
		// back split.
		if (definition.getMetadataAttachment() != null)
			for (MetadataAttachmentType metadata : definition.getMetadataAttachment().getMetadata())
				if (metadata.getName().equals(key))
					return new ArrayList<String>(metadata.getValue().isEmpty() ? List.of() : Arrays.asList(metadata.getValue().split(",")));
		return new ArrayList<String>();
	}

	private static void setList(EntityDefinitionType definition, String key, List<String> values) {
		// Creates the attachment on first use.
		if (definition.getMetadataAttachment() == null)
			definition.setMetadataAttachment(new EntityDefinitionType.MetadataAttachment());
		List<MetadataAttachmentType> all = definition.getMetadataAttachment().getMetadata();
		// Removing before adding keeps one entry per key, placed at the end. An empty list is
		// stored as an empty value, which getList reads back as empty.
		all.removeIf(metadata -> metadata.getName().equals(key));
		MetadataAttachmentType entry = new MetadataAttachmentType();
		entry.setName(key);
		entry.setValue(String.join(",", values));
		all.add(entry);
	}
}
