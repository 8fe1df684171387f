/*
 * Declares the caller-facing counterparts of the ConfigManagerImpl operations. Each has the same
 * name with an x suffix, the same parameters, and a trailing String context. Reads return raw Map
 * and List types, so element types come only from the implementation, for example attribute name
 * to AttributeDefinition. Most methods also declare AccessDeniedException. Several declare checks
 * (empty or non-subset search lists, system attributes, invalid characters) as checked exceptions
 * that callers must handle.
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

/** The remote form of ConfigManager: each method with the caller's wrapped context appended. */
public interface ConfigManagerExtended {

	/**
	 * Keys the map by attribute name in the entity definition's order; in ConfigManagerImpl the
	 * values are AttributeDefinition objects.
	 */
	Map getAttributesx(Constants.Entity entity, String context) throws NoSuchEntityException, ConfigManagerException, AccessDeniedException;

	/**
	 * ConfigManagerImpl compares both sides as strings, so propertyValue "true" and Boolean.TRUE
	 * select the same attributes, and null selects attributes lacking the property.
	 */
	Map getAttributesx(Constants.Entity entity, Constants.Properties property, Object propertyValue, String context) throws NoSuchEntityException, ConfigManagerException, AccessDeniedException;

	AttributeDefinition getAttributex(Constants.Entity entity, String attributeName, String context) throws NoSuchEntityException, NoSuchAttributeException, ConfigManagerException, AccessDeniedException;

	/**
	 * Unlike most methods here, declares no AccessDeniedException. Of the checked exceptions
	 * listed, ConfigManagerImpl raises only the unknown-entity, duplicate-name and
	 * unknown-category cases.
	 */
	void addAttributex(Constants.Entity entity, AttributeDefinition attributeDefinition, String context) throws NoSuchEntityException, InvalidCharacterException, AttributeAlreadyExistsException, CategoryDoesNotExistException, AttributeCannotBeRequiredException, ValidationFailedException, AttributeCreateException, ConfigManagerException;

	/**
	 * ConfigManagerImpl returns null, not an exception, for a category it does not know.
	 */
	CategoryDefinition getCategoryx(Constants.Entity entity, String category, String context) throws NoSuchEntityException, AccessDeniedException;

	/**
	 * Takes the whole definition: in ConfigManagerImpl any property missing from it is cleared,
	 * except the back-end name, which then stays as stored.
	 */
	void updateAttributex(Constants.Entity entity, AttributeDefinition attributeDefinition, String context) throws AccessDeniedException, CannotModifyForSystemAttributeException, CannotModifyAttributePropertyException, CannotHideMandatoryWithoutDefaultException, CannotChangeToRequiredYetException, ConfigManagerException;

	void deleteAttributex(Constants.Entity entityName, String attributeName, String context) throws NoSuchEntityException, AccessDeniedException, NoSuchAttributeException, DeleteSystemAttributeException, ConfigManagerException;

	/**
	 * Lists the lookup codes named by the attribute's possible-values code, in key order; the list
	 * is empty when that code is unset.
	 */
	List getAdminDefinedLOVCodesx(Constants.Entity entityName, String attributeName, String context) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	void addCategoryx(Constants.Entity entity, CategoryDefinition categoryDefinition, String context) throws NoSuchEntityException, AccessDeniedException, DuplicateCategoryException, ConfigManagerException;

	/**
	 * ConfigManagerImpl refuses both an unknown category and one that still has attributes with
	 * DeleteCategoryException.
	 */
	void deleteCategoryx(Constants.Entity entity, String category, String context) throws NoSuchEntityException, DeleteCategoryException, AccessDeniedException, ConfigManagerException;

	/**
	 * Moves the listed attributes into the category; attributes already in it but not listed stay
	 * there.
	 */
	void updateCategoryx(Constants.Entity entity, CategoryDefinition categoryDefinition, String context) throws NoSuchEntityException, AccessDeniedException, NoSuchCategoryException, ConfigManagerException;

	Map getCategoriesx(Constants.Entity entity, String context) throws NoSuchEntityException, AccessDeniedException;

	/**
	 * Returns the names the derived attribute is derived from, or an empty list when none are
	 * stored.
	 */
	List getDerivedAttributex(Constants.Entity entity, String derivedAttribute, String context) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	Map getDerivedAttributesx(Constants.Entity entity, String context) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	/**
	 * Expects attribute name to list of source names; entries replace stored ones of the same name
	 * and leave the others.
	 */
	void addDerivedAttributesx(Constants.Entity entity, Map derivedAttributes, String context) throws NoSuchEntityException, ConfigManagerException;

	List getSearchableAttributesx(Constants.Entity entityName, String context) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	/**
	 * ConfigManagerImpl stores the three lists in one write, each as one comma-joined entry, so
	 * names must not contain commas.
	 */
	void setSearchAttributesx(Constants.Entity entity, List advancedAttributes, List simpleAttributes, List resultsAttributes, String context) throws NoSuchEntityException, AccessDeniedException, EmptyAdvancedSearchAttributesException, EmptySimpleSearchAttributesException, EmptySearchResultsException, SearchResultsNotSubsetException, SimpleSearchNotSubsetException, ConfigManagerException;

	List getSimpleSearchAttributesx(Constants.Entity entity, String context) throws NoSuchEntityException, AccessDeniedException;

	void setSimpleSearchAttributesx(Constants.Entity entity, List simpleAttributes, String context) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	/**
	 * Unlike the simple list, maps each name to its AttributeDefinition, with null where no
	 * attribute has that name.
	 */
	Map getAdvancedSearchAttributesx(Constants.Entity entity, String context) throws NoSuchEntityException, AccessDeniedException;

	void setAdvancedSearchAttributesx(Constants.Entity entity, List attributes, String context) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;

	/**
	 * Reads the advanced-search result-form entry, the same list setSearchAttributesx writes as
	 * its third list.
	 */
	List getSearchResultsTableAttributesx(Constants.Entity entity, String context) throws NoSuchEntityException, AccessDeniedException;

	void setSearchResultsTableAttributesx(Constants.Entity entity, List attributes, String context) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException;
}
