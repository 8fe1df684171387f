/*
 * Serves entity and relation lookups by reading definition documents from a metadata store and
 * delegating to the provider classes they name. On first need it scans the store's documents for
 * entity or relation definitions, then caches each parsed definition and one initialized provider
 * per type; storeEntityDefinitionType replaces a definition and drops the providers built on it.
 * Entity calls translate attribute names to store fields through the attribute maps, call the
 * provider's Lookupable or Searchable capability, and map the returned fields back to attributes.
 * Role relations do not go through providers; they query fixed tables over JDBC on the operational
 * data source.
 */
package oracle.iam.platform.entitymgr.impl;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

import Thor.API.Base.tcBaseUtility;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.NoSuchRelationException;
import oracle.iam.platform.entitymgr.jaxb.AttributeDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.AttributeMapDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.EntityDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.FieldDefinitionType;
import oracle.iam.platform.entitymgr.jaxb.ObjectFactory;
import oracle.iam.platform.entitymgr.jaxb.ProviderInstanceType;
import oracle.iam.platform.entitymgr.jaxb.RelationDefinitionType;
import oracle.iam.platform.entitymgr.spi.entity.DataProvider;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.Lookupable;
import oracle.iam.platform.entitymgr.spi.entity.Repository;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.spi.relation.RelationshipProvider;
import oracle.iam.platform.entitymgr.vo.AttributeDefinition;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.Relation;
import oracle.iam.platform.entitymgr.vo.RelationDefinition;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.mds.core.MDSInstance;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The entity manager over the entity and relation definitions of the metadata store (documents
 * whose root is entity-definition or relation-definition). For each type it creates the provider
 * that the definition names, initializes it once with the definition's parameters on the
 * repository it names, and routes calls to the provider's capabilities. Entity attributes are
 * translated to the provider's fields through the definition's attribute maps.
 */
public class EntityManagerImpl implements EntityManager {

	/**
	 * One JAXB context for the binding classes, shared by every parse and marshal; if it cannot be
	 * built, the class fails to load.
	 */
	private static final JAXBContext JAXB;
	static {
		try {
			JAXB = JAXBContext.newInstance(ObjectFactory.class);
		} catch (JAXBException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/**
	 * Source of the definition documents, which are read and written through its store.
	 */
	private final MDSInstance mds;
	/**
	 * Repositories by name, as referenced from a provider instance; supplied by the caller and
	 * only read here.
	 */
	private final Map<String, Repository> repositories;
	/**
	 * Type name to document path, built by paths() on first use and never rebuilt, so documents
	 * added to the store later are not seen. This field and the maps below are touched only from
	 * synchronized methods.
	 */
	private Map<String, String> paths;
	/**
	 * Parsed definitions by type name, holding whatever parse returned: an EntityDefinitionType, a
	 * RelationDefinitionType or null.
	 */
	private final Map<String, Object> definitions = new HashMap<String, Object>();
	/**
	 * Initialized data providers by entity type; a type's entry is removed when its definition is
	 * stored.
	 */
	private final Map<String, DataProvider> providers = new HashMap<String, DataProvider>();
	/**
	 * Initialized relationship providers by relation type; emptied whenever any entity definition
	 * is stored, because each one was initialized with the providers of its two entity types.
	 */
	private final Map<String, RelationshipProvider> relationProviders = new HashMap<String, RelationshipProvider>();

	public EntityManagerImpl(MDSInstance mds, Map<String, Repository> repositories) {
		this.mds = mds;
		this.repositories = repositories;
	}

	/** The definition document of the entity type as stored. */
	public synchronized EntityDefinitionType getEntityDefinitionType(String entityType) throws NoSuchEntityException {
		// A type that names a relation definition, or whose document did not parse, is reported as
		// no such entity.
		Object definition = definition(entityType);
		if (!(definition instanceof EntityDefinitionType))
			throw new NoSuchEntityException(entityType);
		return (EntityDefinitionType) definition;
	}

	/** Writes the entity type's definition back to its document; its provider is made anew on next use. */
	public synchronized void storeEntityDefinitionType(EntityDefinitionType definition) throws NoSuchEntityException {
		// The document to overwrite is looked up by type name, so a definition for a type not
		// already in the store is rejected rather than created.
		String entityType = definition.getEntityType().getValue();
		String path = paths().get(entityType);
		if (path == null)
			throw new NoSuchEntityException(entityType);
		try {
			StringWriter out = new StringWriter();
			Marshaller marshaller = JAXB.createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// Wrapped as an entity-definition root element so that the written document parses
			// back to the same type.
			marshaller.marshal(new ObjectFactory().createEntityDefinition(definition), out);
			mds.getStore().write(path, out.toString());
		} catch (JAXBException e) {
			// A marshalling failure is rethrown unchecked with the path, and the caches stay as
			// they were because the lines below are not reached.
			throw new IllegalStateException(path, e);
		}
		// Caches the object just written so that later reads skip parsing; the old provider is
		// dropped so the next call initializes one from the new definition.
		definitions.put(entityType, definition);
		providers.remove(entityType);
		relationProviders.clear();
	}

	/**
	 * Builds the value object from the stored definition: every attribute with its type, plus the
	 * names flagged multilingual.
	 */
	public EntityDefinition getEntityDefinition(String entityType) throws NoSuchEntityException {
		EntityDefinitionType definition = getEntityDefinitionType(entityType);
		List<AttributeDefinition> attributes = new ArrayList<AttributeDefinition>();
		Set<String> mls = new HashSet<String>();
		for (AttributeDefinitionType attribute : definition.getEntityAttributes().getAttribute()) {
			attributes.add(new AttributeDefinition(attribute.getName(), attribute.getType()));
			// isMLS is a Boolean that may be null, so only an explicit true counts.
			if (Boolean.TRUE.equals(attribute.isMLS()))
				mls.add(attribute.getName());
		}
		EntityDefinition entityDefinition = new EntityDefinition(entityType, attributes, mls);
		// Required names are added in a second pass, through the set that the constructed
		// definition returns.
		for (AttributeDefinitionType attribute : definition.getEntityAttributes().getAttribute())
			if (attribute.isRequired())
				entityDefinition.getRequiredAttributeNames().add(attribute.getName());
		return entityDefinition;
	}

	public EntityMetadata getEntityMetadata(String entityType) throws NoSuchEntityException {
		EntityDefinitionType definition = getEntityDefinitionType(entityType);
		// Pairs the attribute-to-field map with the raw provider parameters, each name keeping its
		// full list of values.
		return new EntityMetadata(attributeMap(definition), parameters(definition.getProviderInstance()));
	}

	public Set<String> getTargetFields(String entityType, Set<String> entityAttrNames) throws NoSuchEntityException {
		Map<String, String> map = attributeMap(getEntityDefinitionType(entityType));
		Set<String> fields = new HashSet<String>();
		// Attributes with no mapping are dropped, and two attributes on one field collapse into
		// one entry; e.g. {name, nickname} with only name mapped to USR_LOGIN gives {USR_LOGIN}.
		for (String name : entityAttrNames)
			if (map.containsKey(name))
				fields.add(map.get(name));
		return fields;
	}

	public <T> T getEntityCapability(String entityType, Class<T> capability) throws NoSuchEntityException {
		DataProvider provider = provider(entityType);
		// A provider lacking the capability yields null rather than an exception.
		return provider.isCapable(capability) ? capability.cast(provider.getCapability(capability)) : null;
	}

	public synchronized <T> T getRelationCapability(String relationType, Class<T> capability) throws NoSuchEntityException {
		// Built lazily like entity providers, but initialization also takes the providers of both
		// participating entity types, which may create and initialize those too.
		RelationshipProvider provider = relationProviders.get(relationType);
		if (provider == null) {
			Object definition = definition(relationType);
			if (!(definition instanceof RelationDefinitionType))
				throw new NoSuchEntityException(relationType);
			RelationDefinitionType relation = (RelationDefinitionType) definition;
			// The provider class is loaded by name and created through its no-argument
			// constructor.
			provider = (RelationshipProvider) newInstance(relation.getProviderInstance());
			provider.initialize(repository(relation.getProviderInstance()), provider(relation.getEntity1().getValue()),
					provider(relation.getEntity2().getValue()), initParams(relation.getProviderInstance()));
			// Cached only after initialize returns, so a failed initialization is attempted again
			// on the next call.
			relationProviders.put(relationType, provider);
		}
		return provider.isCapable(capability) ? capability.cast(provider.getCapability(capability)) : null;
	}

	public Entity findEntity(String entityType, String id, Set<String> returnAttributes) throws NoSuchEntityException {
		Map<String, String> map = attributeMap(getEntityDefinitionType(entityType));
		// Requires an entity type whose provider offers the Lookupable capability.
		Lookupable lookup = getEntityCapability(entityType, Lookupable.class);
		// A null returnAttributes asks for every mapped field; an attribute with no mapping throws
		// IllegalArgumentException before the provider is called.
		DataProviderLookupResult result = lookup.lookup(id, fields(map, returnAttributes), new HashMap<String, Object>());
		// A failed status and a success without data are both reported as a missing entity.
		if (result.getStatus() != DataProviderResult.Status.SUCCESS || result.getResult() == null)
			throw new NoSuchEntityException(entityType + " " + id);
		// Field names in the provider's data are matched back to attributes ignoring case.
		return new Entity(entityType, result.getId(), attributes(map, result.getResult()));
	}

	public List<Entity> findEntities(String entityType, SearchCriteria criteria, Set<String> returnAttributes, long start, long end,
			String sortBy, Searchable.SortOrder order) throws NoSuchEntityException {
		Map<String, String> map = attributeMap(getEntityDefinitionType(entityType));
		Searchable search = getEntityCapability(entityType, Searchable.class);
		// Criteria and sort attribute are rewritten to store fields; start, end and order reach
		// the provider unchanged.
		DataProviderSearchResult result = search.search(criteria(map, criteria), fields(map, returnAttributes), start, end,
				sortBy == null ? null : field(map, sortBy), order, new HashMap<String, Object>());
		// Unlike a lookup, a failed search is thrown as IllegalStateException with the provider's
		// message and cause.
		if (result.getStatus() != DataProviderResult.Status.SUCCESS)
			throw new IllegalStateException(result.getError(), result.getCause());
		List<Entity> entities = new ArrayList<Entity>();
		for (DataProviderResult found : result.getResultSet())
			entities.add(new Entity(entityType, found.getId(), attributes(map, ((DataProviderLookupResult) found).getResult())));
		return entities;
	}

	/**
	 * The relations of the roles, rows of their tables: per relation type its table, then for each
	 * of its two participants the name, the entity type and the column of its key.
	 */
	private static final Map<String, String[]> RELATIONS = Map.of(
			"RoleUser", new String[] { "USG", "role", "Role", "UGP_KEY", "user", "User", "USR_KEY" },
			"RoleRole", new String[] { "GPG", "parent", "Role", "GPG_PARENT_KEY", "child", "Role", "GPG_CHILD_KEY" });
	/** The relation attributes of the entities: the relation type, the participant the entity is and the one reached. */
	private static final Map<String, String[]> RELATION_ATTRIBUTES = Map.of("members", new String[] { "RoleUser", "role", "user" },
			"grants", new String[] { "RoleUser", "user", "role" }, "children", new String[] { "RoleRole", "parent", "child" },
			"parent", new String[] { "RoleRole", "child", "parent" });

	/** The attributes of a relation are the columns of its table. */
	public RelationDefinition getRelationDefinition(String relationType) throws NoSuchRelationException {
		// Only RoleUser and RoleRole are known, so the table name placed in the SQL always comes
		// from the fixed map.
		if (!RELATIONS.containsKey(relationType))
			throw new NoSuchRelationException();
		// A WHERE clause that matches no row returns just the table's metadata, so the column
		// names are read without fetching data.
		Set<String> columns = new HashSet<String>(Arrays.asList(
				jdbc().queryForRowSet("SELECT * FROM " + RELATIONS.get(relationType)[0] + " WHERE 1 = 0")
						.getMetaData().getColumnNames()));
		// The definition is a lambda whose one method returns this set of column names.
		return () -> columns;
	}

	public Relation findRelation(String relationType, HashMap<String, Entity> participants, Set<String> returnAttributes) {
		// The participants map must be keyed by the relation's participant names, e.g. role and
		// user for RoleUser, and their IDs must parse as longs.
		String[] relation = RELATIONS.get(relationType);
		// For RoleUser this runs SELECT * FROM USG WHERE UGP_KEY = ? AND USR_KEY = ? with the
		// role's and the user's IDs; only the first matching row is used.
		List<Map<String, Object>> rows = jdbc().queryForList("SELECT * FROM " + relation[0] + " WHERE "
				+ relation[3] + " = ? AND " + relation[6] + " = ?", Long.valueOf(participants.get(relation[1]).getID()),
				Long.valueOf(participants.get(relation[4]).getID()));
		return rows.isEmpty() ? null : relation(participants, rows.get(0));
	}

	/** In the order of the reached entities' keys; the criteria and sort order are not applied. */
	public List<Relation> findRelation(Entity entity, String relationAttribute, SearchCriteria criteria, long startRow, long endRow,
			String sortAttribute, Searchable.SortOrder sortOrder) {
		// Maps, for example, members to RoleUser, with the given entity as role and the reached
		// side as user.
		String[] attribute = RELATION_ATTRIBUTES.get(relationAttribute);
		if (attribute == null)
			throw new IllegalArgumentException(relationAttribute);
		String[] relation = RELATIONS.get(attribute[0]);
		// Each name sits at index 1 or 4, with its entity type one after it and its key column two
		// after. For children, own is 1 (parent) and other is 4 (child), so the query filters on
		// GPG_PARENT_KEY and orders by GPG_CHILD_KEY.
		int own = Arrays.asList(relation).indexOf(attribute[1]), other = Arrays.asList(relation).indexOf(attribute[2]);
		// All matching rows are fetched, and the page is cut from them in memory.
		List<Map<String, Object>> rows = jdbc().queryForList("SELECT * FROM " + relation[0] + " WHERE "
				+ relation[own + 2] + " = ? ORDER BY " + relation[other + 2], Long.valueOf(entity.getID()));
		// Rows are counted from 1: a start of 0 or below acts as 1, and a start past the last row
		// gives an empty page. With 10 rows, start 3 and end 5, from is 2 and to is 5, giving rows
		// 3 to 5.
		int from = (int) Math.min(Math.max(startRow, 1) - 1, rows.size());
		// A negative end takes all remaining rows; an end before the start is raised to from,
		// giving an empty page instead of a failing subList.
		int to = endRow < 0 ? rows.size() : (int) Math.max(from, Math.min(endRow, rows.size()));
		List<Relation> relations = new ArrayList<Relation>();
		try {
			for (Map<String, Object> row : rows.subList(from, to)) {
				HashMap<String, Entity> participants = new HashMap<String, Entity>();
				participants.put(relation[own], entity);
				// The reached entity is looked up by the value in its key column, once per row;
				// for members that is a User found by USR_KEY.
				participants.put(relation[other], findEntity(relation[other + 1], String.valueOf(row.get(relation[other + 2]))));
				relations.add(relation(participants, row));
			}
		} catch (NoSuchEntityException e) {
			// A key that no longer resolves to an entity becomes an unchecked failure that ends
			// the whole listing.
			throw new IllegalStateException(e);
		}
		return relations;
	}

	/**
	 * A fresh template for each query, over the platform's operational data source.
	 */
	private static JdbcTemplate jdbc() {
		return new JdbcTemplate(Platform.getOperationalDS());
	}

	/**
	 * A relation over one fetched row: the participants as given, and each attribute read from the
	 * row's column of that name.
	 */
	private static Relation relation(Map<String, Entity> participants, Map<String, Object> row) {
		return new Relation() {
			public Map<String, Entity> getParticipants() {
				return participants;
			}

			public Object getAttribute(String name) {
				return row.get(name);
			}
		};
	}

	/**
	 * Besides the document's own parameters, the provider receives the field data types, the store
	 * fields of the multilingual attributes and the default locale.
	 */
	private synchronized DataProvider provider(String entityType) throws NoSuchEntityException {
		DataProvider provider = providers.get(entityType);
		if (provider == null) {
			EntityDefinitionType definition = getEntityDefinitionType(entityType);
			provider = (DataProvider) newInstance(definition.getProviderInstance());
			HashMap<String, Object> entityParams = new HashMap<String, Object>();
			HashMap<String, String> types = new HashMap<String, String>();
			// The types are keyed by store field, not by attribute.
			for (FieldDefinitionType field : definition.getTargetFields().getField())
				types.put(field.getName(), field.getType());
			entityParams.put("ATTR_DATA_TYPES", types);
			Map<String, String> map = attributeMap(definition);
			Set<String> mls = new HashSet<String>();
			for (AttributeDefinitionType attribute : definition.getEntityAttributes().getAttribute())
				if (Boolean.TRUE.equals(attribute.isMLS()) && map.containsKey(attribute.getName()))
					mls.add(map.get(attribute.getName()));
			entityParams.put("MLS_ATTR_NAMES", mls);
			entityParams.put("DEFAULT_LOCALE", defaultLocale());
			// The final empty map hands the provider no other providers.
			provider.initialize(repository(definition.getProviderInstance()), initParams(definition.getProviderInstance()), entityParams,
					new HashMap<String, DataProvider>());
			providers.put(entityType, provider);
		}
		return provider;
	}

	/**
	 * Splits the locale code at its first underscore: en_US gives language en and region US, en
	 * alone sets only the language, and en_US_x gives region US_x.
	 */
	private static HashMap<String, String> defaultLocale() {
		HashMap<String, String> locale = new HashMap<String, String>();
		try {
			String[] code = tcBaseUtility.getDefaultLocaleCode().split("_", 2);
			locale.put("DEFAULT_LANGUAGE", code[0]);
			if (code.length > 1)
				locale.put("DEFAULT_REGION", code[1]);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return locale;
	}

	private Repository repository(ProviderInstanceType instance) {
		// A definition naming a repository that was not supplied at construction fails here with
		// an unchecked exception.
		Repository repository = repositories.get(instance.getRepository());
		if (repository == null)
			throw new IllegalStateException("repository " + instance.getRepository());
		return repository;
	}

	private static Object newInstance(ProviderInstanceType instance) {
		try {
			// The class needs an accessible no-argument constructor; any reflective failure is
			// rethrown with the class name.
			return Class.forName(instance.getProviderClass()).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(instance.getProviderClass(), e);
		}
	}

	/** The provider parameters: one value as a String, several as an ArrayList. */
	private static HashMap<String, Object> initParams(ProviderInstanceType instance) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		for (Map.Entry<String, List<String>> e : parameters(instance).entrySet())
			params.put(e.getKey(), e.getValue().size() == 1 ? e.getValue().get(0) : new ArrayList<String>(e.getValue()));
		return params;
	}

	private static Map<String, List<String>> parameters(ProviderInstanceType instance) {
		// Insertion-ordered; a parameter name repeated in the document keeps only its last list of
		// values.
		Map<String, List<String>> params = new LinkedHashMap<String, List<String>>();
		// A provider instance without a parameters element yields an empty map.
		if (instance.getParameters() != null)
			for (ProviderInstanceType.Parameters.Parameter parameter : instance.getParameters().getParameter())
				params.put(parameter.getName(), parameter.getValue());
		return params;
	}

	private static Map<String, String> attributeMap(EntityDefinitionType definition) {
		// Entity attribute to store field, in document order; a repeated attribute keeps its last
		// field.
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (AttributeMapDefinitionType attributeMap : definition.getAttributeMaps().getAttributeMap())
			map.put(attributeMap.getEntityAttribute(), attributeMap.getTargetField());
		return map;
	}

	private static String field(Map<String, String> map, String attribute) {
		String field = map.get(attribute);
		// An unmapped attribute is rejected rather than passed through as a field name.
		if (field == null)
			throw new IllegalArgumentException(attribute);
		return field;
	}

	private static Set<String> fields(Map<String, String> map, Set<String> attributes) {
		Set<String> fields = new HashSet<String>();
		// Null means every mapped attribute; duplicates collapse because the result is a set.
		for (String attribute : attributes == null ? map.keySet() : attributes)
			fields.add(field(map, attribute));
		return fields;
	}

	/**
	 * Rebuilds the criteria tree with fields in place of attribute names and leaves the caller's
	 * criteria untouched.
	 */
	private static SearchCriteria criteria(Map<String, String> map, SearchCriteria criteria) {
		if (criteria == null)
			return null;
		// AND and OR nodes hold two nested criteria and are rewritten recursively; any other
		// operator is a leaf whose first argument is an attribute name and whose second is the
		// value.
		if (criteria.getOperator() == SearchCriteria.Operator.AND || criteria.getOperator() == SearchCriteria.Operator.OR)
			return new SearchCriteria(criteria(map, (SearchCriteria) criteria.getFirstArgument()),
					criteria(map, (SearchCriteria) criteria.getSecondArgument()), criteria.getOperator());
		return new SearchCriteria(field(map, (String) criteria.getFirstArgument()), criteria.getSecondArgument(), criteria.getOperator());
	}

	private static HashMap<String, Object> attributes(Map<String, String> map, Map<String, Object> data) {
		HashMap<String, Object> attributes = new HashMap<String, Object>();
		// For each mapping, every returned field is scanned; unmapped fields are dropped, and
		// where two fields differ only by case the one met last wins.
		for (Map.Entry<String, String> e : map.entrySet())
			for (Map.Entry<String, Object> value : data.entrySet())
				if (value.getKey().equalsIgnoreCase(e.getValue()))
					attributes.put(e.getKey(), value.getValue());
		return attributes;
	}

	private Object definition(String type) throws NoSuchEntityException {
		Object definition = definitions.get(type);
		// A document that failed to parse is cached as null, so it is read and parsed again on
		// each later request.
		if (definition == null) {
			String path = paths().get(type);
			if (path == null)
				throw new NoSuchEntityException(type);
			definition = parse(mds.getStore().read(path));
			definitions.put(type, definition);
		}
		return definition;
	}

	/** The documents of the store that hold entity or relation definitions, by type name. */
	private Map<String, String> paths() {
		// The first call reads every document in the store, and the map is then kept for the life
		// of the manager.
		if (paths == null) {
			Map<String, String> found = new HashMap<String, String>();
			for (String path : mds.getStore().list()) {
				String content = mds.getStore().read(path);
				// A text test before parsing; a document that merely contains either word is still
				// parsed, then ignored if its root is neither type.
				if (!content.contains("entity-definition") && !content.contains("relation-definition"))
					continue;
				Object definition = parse(content);
				// If two documents define the same type name, the one listed later wins.
				if (definition instanceof EntityDefinitionType)
					found.put(((EntityDefinitionType) definition).getEntityType().getValue(), path);
				else if (definition instanceof RelationDefinitionType)
					found.put(((RelationDefinitionType) definition).getRelationType(), path);
			}
			paths = found;
		}
		return paths;
	}

	private static Object parse(String content) {
		try {
			Object root = JAXB.createUnmarshaller().unmarshal(new StringReader(content));
			// Unwraps a JAXBElement root to the bound object; malformed or unbound content yields
			// null instead of an exception.
			return root instanceof JAXBElement ? ((JAXBElement<?>) root).getValue() : root;
		} catch (JAXBException e) {
			return null;
		}
	}
}
