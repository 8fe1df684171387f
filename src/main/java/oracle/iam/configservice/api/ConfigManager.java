/*
 * Contract for reading and changing attribute, category, derived-attribute and search settings per
 * entity; every method takes a Constants.Entity first and then a name, a definition or lists. Maps
 * and lists are raw types, so callers cast their contents. Checked exceptions differ from method
 * to method, so a caller's catch blocks must follow each signature rather than one shared set.
 */
package oracle.iam.configservice.api;

import java.util.List;
import java.util.Map;

import oracle.iam.configservice.exception.AccessDeniedException;
import oracle.iam.configservice.exception.AttributeAlreadyExistsException;
import oracle.iam.configservice.exception.AttributeCannotBeRequiredException;
import oracle.iam.configservice.exception.AttributeCreateException;
import oracle.iam.configservice.exception.CannotChangeToRequiredYetException;
import oracle.iam.configservice.exception.CannotHideMandatoryWithoutDefaultException;
import oracle.iam.configservice.exception.CannotModifyAttributePropertyException;
import oracle.iam.configservice.exception.CannotModifyForSystemAttributeException;
import oracle.iam.configservice.exception.CategoryDoesNotExistException;
import oracle.iam.configservice.exception.ConfigManagerException;
import oracle.iam.configservice.exception.DeleteCategoryException;
import oracle.iam.configservice.exception.DeleteSystemAttributeException;
import oracle.iam.configservice.exception.DuplicateCategoryException;
import oracle.iam.configservice.exception.EmptyAdvancedSearchAttributesException;
import oracle.iam.configservice.exception.EmptySearchResultsException;
import oracle.iam.configservice.exception.EmptySimpleSearchAttributesException;
import oracle.iam.configservice.exception.InvalidCharacterException;
import oracle.iam.configservice.exception.NoSuchAttributeException;
import oracle.iam.configservice.exception.NoSuchCategoryException;
import oracle.iam.configservice.exception.NoSuchEntityException;
import oracle.iam.configservice.exception.SearchResultsNotSubsetException;
import oracle.iam.configservice.exception.SimpleSearchNotSubsetException;
import oracle.iam.configservice.vo.AttributeDefinition;
import oracle.iam.configservice.vo.CategoryDefinition;
import oracle.iam.platform.kernel.ValidationFailedException;

/** The configuration of the entity types USER, ROLE, ROLE_CATEGORY and ORGANIZATION: their attributes, categories and search settings. */
public interface ConfigManager {

	Map getAttributes(Constants.Entity entity) throws NoSuchEntityException, ConfigManagerException, AccessDeniedException;

	/**
	 * Overload that also takes a Constants.Properties and an untyped Object value; nothing in the
	 * signature ties the value's type to the property.
	 */
	Map getAttributes(Constants.Entity entity, Constants.Properties property, Object propertyValue) throws NoSuchEntityException, ConfigManagerException, AccessDeniedException;

	AttributeDefinition getAttribute(Constants.Entity entity, String attributeName) throws NoSuchEntityException, NoSuchAttributeException, ConfigManagerException, AccessDeniedException;

	/**
	 * Declares no AccessDeniedException, unlike the getters and most other changers, but adds
	 * validation and creation failures, including ValidationFailedException from the platform
	 * kernel.
	 */
	void addAttribute(Constants.Entity entity, AttributeDefinition attributeDefinition) throws NoSuchEntityException, InvalidCharacterException, AttributeAlreadyExistsException, CategoryDoesNotExistException, AttributeCannotBeRequiredException, ValidationFailedException, AttributeCreateException, ConfigManagerException;

	/**
	 * Declares neither NoSuchCategoryException nor ConfigManagerException; only entity and access
	 * failures are checked.
	 */
	CategoryDefinition getCategory(Constants.Entity entity, String category) throws NoSuchEntityException, AccessDeniedException;

	/**
	 * Takes no attribute name, so the attribute is identified through the definition passed;
	 * NoSuchEntityException is not declared here.
	 */
	void updateAttribute(Constants.Entity entity, AttributeDefinition attributeDefinition) throws AccessDeniedException, CannotModifyForSystemAttributeException, CannotModifyAttributePropertyException, CannotHideMandatoryWithoutDefaultException, CannotChangeToRequiredYetException, ConfigManagerException;

	/**
	 * Declares DeleteSystemAttributeException apart from NoSuchAttributeException, so callers can
	 * tell the two refusals apart.
	 */
	void deleteAttribute(Constants.Entity entityName, String attributeName) throws NoSuchEntityException, AccessDeniedException, NoSuchAttributeException, DeleteSystemAttributeException, ConfigManagerException;

	List getAdminDefinedLOVCodes(Constants.Entity entityName, String attributeName) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	void addCategory(Constants.Entity entity, CategoryDefinition categoryDefinition) throws NoSuchEntityException, AccessDeniedException, DuplicateCategoryException, ConfigManagerException;

	void deleteCategory(Constants.Entity entity, String category) throws NoSuchEntityException, DeleteCategoryException, AccessDeniedException, ConfigManagerException;

	/**
	 * Declares NoSuchCategoryException, which addCategory and deleteCategory do not.
	 */
	void updateCategory(Constants.Entity entity, CategoryDefinition categoryDefinition) throws NoSuchEntityException, AccessDeniedException, NoSuchCategoryException, ConfigManagerException;

	/**
	 * Like getCategory, declares no ConfigManagerException.
	 */
	Map getCategories(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException;

	/**
	 * The singular form takes a name and returns a List; the plural form below takes only the
	 * entity and returns a raw Map.
	 */
	List getDerivedAttribute(Constants.Entity entity, String derivedAttribute) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	Map getDerivedAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	/**
	 * Takes a raw Map and declares neither AccessDeniedException nor any validation exception.
	 */
	void addDerivedAttributes(Constants.Entity entity, Map derivedAttributes) throws NoSuchEntityException, ConfigManagerException;

	List getSearchableAttributes(Constants.Entity entityName) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	/**
	 * Sets the advanced, simple and results lists in one call and declares an emptiness exception
	 * for each list plus two not-subset exceptions, none of which the single-list setters below
	 * declare.
	 */
	void setSearchAttributes(Constants.Entity entity, List advancedAttributes, List simpleAttributes, List resultsAttributes) throws NoSuchEntityException, AccessDeniedException, EmptyAdvancedSearchAttributesException, EmptySimpleSearchAttributesException, EmptySearchResultsException, SearchResultsNotSubsetException, SimpleSearchNotSubsetException, ConfigManagerException;

	/**
	 * The search getters declare no ConfigManagerException; the advanced one returns a Map while
	 * the simple and results ones return Lists.
	 */
	List getSimpleSearchAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException;

	/**
	 * Single-list setter: declares only entity, access and ConfigManagerException failures.
	 */
	void setSimpleSearchAttributes(Constants.Entity entity, List simpleAttributes) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	Map getAdvancedSearchAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException;

	void setAdvancedSearchAttributes(Constants.Entity entity, List attributes) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	List getSearchResultsTableAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException;

	void setSearchResultsTableAttributes(Constants.Entity entity, List attributes) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;
}
