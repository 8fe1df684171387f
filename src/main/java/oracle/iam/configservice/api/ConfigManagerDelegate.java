package oracle.iam.configservice.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Map;

import javax.ejb.EJBException;
import javax.naming.NamingException;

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
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.ValidationFailedException;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable so the delegate can be stored or sent along with the objects that hold it; the
 * remote reference itself never travels, see readObject.
 */
public class ConfigManagerDelegate implements ConfigManager, Serializable {

	/**
	 * Transient, so it is not written during serialization; readObject sets it again on the
	 * receiving side. It is null after the no-arg constructor until setConfigManager is called,
	 * and any interface method called before then fails with a NullPointerException at the remote
	 * call.
	 */
	private transient ConfigManagerExtended configManager;

	/**
	 * Leaves configManager unset; intended for callers that inject the reference through
	 * setConfigManager afterwards.
	 */
	public ConfigManagerDelegate() throws NoSuchServiceException {
	}

	/**
	 * Resolves the remote bean once, under a fixed JNDI name, and keeps it for all later calls.
	 */
	public ConfigManagerDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
		try {
			this.configManager = jndiTemplate.lookup("ejb.stateless.ConfigManager#oracle.iam.configservice.api.ConfigManagerRemote", ConfigManagerExtended.class);
		} catch (NamingException ne) {
			// Lookup failure is reported here, at construction, as NoSuchServiceException with the
			// NamingException as cause, rather than surfacing later on the first delegated call.
			throw new NoSuchServiceException(ne);
		}
	}

	/**
	 * Forwards to getAttributesx; the steps below are repeated verbatim in every other method, so
	 * a change to the context or error handling here has to be made in all of them.
	 */
	@Override
	public Map getAttributes(Constants.Entity entity) throws NoSuchEntityException, ConfigManagerException, AccessDeniedException {

		String userContext = null;
		// With no context present, the wrapped context would carry no caller origin, so the local
		// machine's address is set as the client IP first. If the host name cannot be resolved,
		// the exception is ignored and the call goes on without an IP.
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		// Any failure while wrapping is printed and swallowed. userContext then stays null, and
		// the remote method still runs with a null context string instead of the call being
		// aborted.
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Map result = null;
		// Only EJBException is caught, so the checked exceptions declared by the remote method
		// reach the caller unchanged through this method's throws clause.
		try {
			result = this.configManager.getAttributesx(entity, userContext);
		} catch (EJBException e) {
			// A container usually wraps an unchecked exception from the bean in an EJBException.
			// Rethrowing the RuntimeException cause lets callers catch the same type a local call
			// would throw. Example: an IllegalArgumentException inside the bean arrives here as
			// EJBException(cause = IllegalArgumentException) and leaves as the
			// IllegalArgumentException.
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			// When the cause is null, a checked exception or an Error, the original EJBException
			// propagates as is.
			throw e;
		}

		return result;
	}

	/**
	 * Same flow as the one-argument getAttributes; property and propertyValue are passed through
	 * untouched, ahead of userContext, and no filtering happens on this side.
	 */
	@Override
	public Map getAttributes(Constants.Entity entity, Constants.Properties property, Object propertyValue) throws NoSuchEntityException, ConfigManagerException, AccessDeniedException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Map result = null;
		try {
			result = this.configManager.getAttributesx(entity, property, propertyValue, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}

		return result;
	}

	/**
	 * Forwards to getAttributex and returns the AttributeDefinition exactly as the remote side
	 * produced it.
	 */
	public AttributeDefinition getAttribute(Constants.Entity entity, String attributeName) throws NoSuchEntityException, NoSuchAttributeException, ConfigManagerException,
			AccessDeniedException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {

			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		AttributeDefinition result = null;
		try {
			result = this.configManager.getAttributex(entity, attributeName, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}

		return result;
	}

	/**
	 * Has no return value, so success is signalled only by the absence of an exception. Validation
	 * failures such as ValidationFailedException or AttributeAlreadyExistsException come from the
	 * remote addAttributex.
	 */
	public void addAttribute(Constants.Entity entity, AttributeDefinition attributeDefinition) throws NoSuchEntityException, InvalidCharacterException, AttributeAlreadyExistsException,
			CategoryDoesNotExistException, AttributeCannotBeRequiredException, ValidationFailedException, AttributeCreateException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}

		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			this.configManager.addAttributex(entity, attributeDefinition, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * Forwards to getCategoryx. Unlike most methods here, its throws clause lists only
	 * NoSuchEntityException and AccessDeniedException, so any other failure reaches callers
	 * unchecked.
	 */
	@SuppressWarnings({ "rawtypes" })
	public CategoryDefinition getCategory(Constants.Entity entity, String category) throws NoSuchEntityException, AccessDeniedException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		CategoryDefinition result = null;
		try {
			result = configManager.getCategoryx(entity, category, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
		return result;
	}

	/**
	 * Passes the whole AttributeDefinition to updateAttributex. The rule checks behind the
	 * declared exceptions, such as system attributes or hidden mandatory fields, run remotely.
	 */
	public void updateAttribute(Constants.Entity entity, AttributeDefinition attributeDefinition) throws AccessDeniedException, CannotModifyForSystemAttributeException,
			CannotModifyAttributePropertyException, CannotHideMandatoryWithoutDefaultException, CannotChangeToRequiredYetException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			configManager.updateAttributex(entity, attributeDefinition, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * The parameter is named entityName but is the Entity constant, passed as is to
	 * deleteAttributex along with the attribute name.
	 */
	public void deleteAttribute(Constants.Entity entityName, String attributeName) throws NoSuchEntityException, AccessDeniedException, NoSuchAttributeException,
			DeleteSystemAttributeException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			configManager.deleteAttributex(entityName, attributeName, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * Returns the raw List from getAdminDefinedLOVCodesx; the element type is fixed by the remote
	 * side, hence the rawtypes suppression.
	 */
	@SuppressWarnings({ "rawtypes" })
	public List getAdminDefinedLOVCodes(Constants.Entity entityName, String attributeName) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		List result = null;
		try {
			result = configManager.getAdminDefinedLOVCodesx(entityName, attributeName, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
		return result;
	}

	/**
	 * Forwards the CategoryDefinition to addCategoryx; duplicate detection, reported as
	 * DuplicateCategoryException, is done remotely.
	 */
	public void addCategory(Constants.Entity entity, CategoryDefinition categoryDefinition) throws NoSuchEntityException, AccessDeniedException, DuplicateCategoryException,
			ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			configManager.addCategoryx(entity, categoryDefinition, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * Removes the category through deleteCategoryx. DeleteCategoryException and
	 * NoSuchEntityException are passed through from the remote side without translation.
	 */
	public void deleteCategory(Constants.Entity entity, String category) throws NoSuchEntityException, DeleteCategoryException, AccessDeniedException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			configManager.deleteCategoryx(entity, category, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * Forwards the full CategoryDefinition to updateCategoryx, so the category to change is
	 * identified by the definition itself.
	 */
	public void updateCategory(Constants.Entity entity, CategoryDefinition categoryDefinition) throws NoSuchEntityException, AccessDeniedException, NoSuchCategoryException,
			ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			configManager.updateCategoryx(entity, categoryDefinition, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * Returns the raw Map from getCategoriesx. Only NoSuchEntityException and
	 * AccessDeniedException are declared, so ConfigManagerException is not part of this method's
	 * contract.
	 */
	@SuppressWarnings("rawtypes")
	public Map getCategories(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			}

			catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Map result = null;
		try {
			result = configManager.getCategoriesx(entity, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}

		return result;
	}

	/**
	 * Single-name counterpart of getDerivedAttributes; it returns a List rather than a Map,
	 * exactly as getDerivedAttributex delivers it.
	 */
	@SuppressWarnings("rawtypes")
	public List getDerivedAttribute(Constants.Entity entity, String derivedAttribute) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		List result = null;
		try {
			result = configManager.getDerivedAttributex(entity, derivedAttribute, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
		return result;
	}

	/**
	 * Returns the raw Map built by getDerivedAttributesx, without copying or filtering it here.
	 */
	@SuppressWarnings("rawtypes")
	public Map getDerivedAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Map result = null;
		try {
			result = configManager.getDerivedAttributesx(entity, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
		return result;
	}

	/**
	 * Hands the caller's Map to addDerivedAttributesx unchanged. AccessDeniedException is not
	 * declared here, unlike the neighbouring methods, so this call surfaces no access checks as
	 * that checked exception.
	 */
	@SuppressWarnings("rawtypes")
	public void addDerivedAttributes(Constants.Entity entity, Map derivedAttributes) throws NoSuchEntityException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			configManager.addDerivedAttributesx(entity, derivedAttributes, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * Forwards to getSearchableAttributesx. Like every method here, it depends on configManager
	 * having been set before the call.
	 */
	@SuppressWarnings("rawtypes")
	public List getSearchableAttributes(Constants.Entity entityName) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		List result = null;
		try {
			result = configManager.getSearchableAttributesx(entityName, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}

		return result;
	}

	/**
	 * The three lists are passed in the fixed order advanced, simple, results, ahead of
	 * userContext, so swapping arguments silently changes which search setting each list
	 * configures. The empty-list and subset rules behind the declared exceptions are checked
	 * remotely.
	 */
	@SuppressWarnings("rawtypes")
	public void setSearchAttributes(Constants.Entity entity, List advancedAttributes, List simpleAttributes, List resultsAttributes) throws NoSuchEntityException,
			AccessDeniedException, EmptyAdvancedSearchAttributesException, EmptySimpleSearchAttributesException, EmptySearchResultsException, SearchResultsNotSubsetException,
			SimpleSearchNotSubsetException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			configManager.setSearchAttributesx(entity, advancedAttributes, simpleAttributes, resultsAttributes, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * Reads the current simple-search list through getSimpleSearchAttributesx; pairs with
	 * setSimpleSearchAttributes below.
	 */
	@SuppressWarnings("rawtypes")
	public List getSimpleSearchAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		List result = null;
		try {
			result = configManager.getSimpleSearchAttributesx(entity, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}

		return result;
	}

	/**
	 * Sets only the simple-search list. The combined setSearchAttributes call is what declares the
	 * empty and subset exceptions.
	 */
	@SuppressWarnings("rawtypes")
	public void setSimpleSearchAttributes(Constants.Entity entity, List simpleAttributes) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			configManager.setSimpleSearchAttributesx(entity, simpleAttributes, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * Advanced search attributes come back as a Map, while the simple-search and results getters
	 * return a List; callers must cast accordingly.
	 */
	@SuppressWarnings("rawtypes")
	public Map getAdvancedSearchAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		Map result = null;
		try {
			result = configManager.getAdvancedSearchAttributesx(entity, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}

			throw e;
		}

		return result;
	}

	/**
	 * Takes a List even though the matching getter returns a Map; the list is forwarded unchanged
	 * to setAdvancedSearchAttributesx.
	 */
	@SuppressWarnings({ "rawtypes" })
	public void setAdvancedSearchAttributes(Constants.Entity entity, List attributes) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			configManager.setAdvancedSearchAttributesx(entity, attributes, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}

			throw e;
		}
	}

	/**
	 * Reads the list used for the search results table through getSearchResultsTableAttributesx.
	 */
	@SuppressWarnings({ "rawtypes" })
	public List getSearchResultsTableAttributes(Constants.Entity entity) throws NoSuchEntityException, AccessDeniedException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {
			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		List result = null;
		try {
			result = configManager.getSearchResultsTableAttributesx(entity, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}

			throw e;
		}

		return result;
	}

	/**
	 * Forwards the results-table list to setSearchResultsTableAttributesx. Nothing is checked or
	 * copied on this side.
	 */
	@SuppressWarnings({ "rawtypes" })
	public void setSearchResultsTableAttributes(Constants.Entity entity, List attributes) throws NoSuchEntityException, AccessDeniedException, ConfigManagerException {

		String userContext = null;
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
			} catch (UnknownHostException e) {

			}
		}
		try {
			userContext = ContextManager.wrapContext();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		try {
			configManager.setSearchResultsTableAttributesx(entity, attributes, userContext);
		} catch (EJBException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw ((RuntimeException) e.getCause());
			}

			throw e;
		}
	}

	/**
	 * Injection point used with the no-arg constructor; replacing the reference redirects every
	 * later call, since no other state is kept.
	 */
	public void setConfigManager(ConfigManagerExtended configManager) {
		this.configManager = configManager;
	}

	/**
	 * Custom deserialization hook, needed because the transient configManager arrives null.
	 */
	private void readObject(ObjectInputStream ois) throws IOException, ClassNotFoundException {

		// Reads the serialized default field data first, as Java serialization expects before a
		// hook does its own work.
		ois.defaultReadObject();

		// The reference is taken from the receiving side's Spring bean named ConfigManagerEJB
		// rather than from the JNDI name used at construction, so both must resolve to a usable
		// bean.
		this.configManager = SpringBeanFactory.getBean("ConfigManagerEJB", ConfigManagerExtended.class);
	}

}
