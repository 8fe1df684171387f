/*
 * Looks up role categories through the entity manager and creates new ones by writing to
 * ROLE_CATEGORY with JDBC. create checks the name, then calls search to refuse a name already
 * taken, then takes a key from ROLE_CATEGORY_SEQ and inserts the row. getDetails builds on search
 * and requires exactly one match. The JDBC template and entity manager are set in the constructor
 * and shared by every call.
 */
package oracle.iam.identity.rolemgmt.impl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import javax.sql.DataSource;

import oracle.iam.identity.exception.RoleCategoryAlreadyExistsException;
import oracle.iam.identity.exception.RoleCategoryCreateException;
import oracle.iam.identity.exception.RoleCategorySearchException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.api.RoleCategoryManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleCategoryManagerInternal;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

import org.springframework.jdbc.core.JdbcTemplate;

/**
 * The role categories of the ROLE_CATEGORY table: found through the entity manager (entity type
 * RoleCategory), created with a key from ROLE_CATEGORY_SEQ. The server's own code reaches the same
 * categories as RoleCategoryManagerInternal.
 */
public class RoleCategoryManagerImpl implements RoleCategoryManager, RoleCategoryManagerInternal {

	private final JdbcTemplate jdbc;
	private final EntityManager entities;

	public RoleCategoryManagerImpl(DataSource dataSource, EntityManager entities) {
		jdbc = new JdbcTemplate(dataSource);
		this.entities = entities;
	}

	public List<RoleCategory> search(SearchCriteria criteria, Set<String> returnAttributes, HashMap<String, Object> parameters)
			throws RoleCategorySearchException {
		List<RoleCategory> categories = new ArrayList<RoleCategory>();
		// Any failure from the entity manager, checked or unchecked, reaches the caller as
		// RoleCategorySearchException with the original kept as cause.
		try {
			for (Entity e : entities.findEntities("RoleCategory", criteria, returnAttributes, 1, -1, null, null))
				categories.add(new RoleCategory(e.getID(), e.getAttributes()));
		} catch (Exception e) {
			throw new RoleCategorySearchException(e.getMessage(), e);
		}
		return categories;
	}

	/** The one category whose attribute has this value. */
	public RoleCategory getDetails(String attributeName, Object value, Set<String> returnAttributes) throws RoleCategorySearchException {
		List<RoleCategory> found = search(new SearchCriteria(attributeName, value, SearchCriteria.Operator.EQUAL), returnAttributes, null);
		// No match and several matches both fail, with attribute=value as the message. For
		// example, two categories named Finance give a size of 2 and throw.
		if (found.size() != 1)
			throw new RoleCategorySearchException(attributeName + "=" + value, null);
		return found.get(0);
	}

	public RoleManagerResult create(RoleCategory category) throws ValidationFailedException, RoleCategoryAlreadyExistsException,
			RoleCategoryCreateException {
		Object name = category.getAttribute(RoleManagerConstants.ROLE_CATEGORY_NAME);
		// A null, empty or whitespace-only name fails before any lookup or sequence read, so no
		// key is spent on it.
		if (name == null || name.toString().trim().isEmpty())
			throw new ValidationFailedException(RoleManagerConstants.ROLE_CATEGORY_NAME, null);
		try {
			// The search passes null return attributes because it only tests whether a row exists.
			// A name that is already present stops here, before the sequence is advanced.
			if (!search(new SearchCriteria(RoleManagerConstants.ROLE_CATEGORY_NAME, name, SearchCriteria.Operator.EQUAL), null, null).isEmpty())
				throw new RoleCategoryAlreadyExistsException(name.toString(), null);
			// The key is taken before the insert, so if the insert then fails, that sequence value
			// is left unused.
			long key = jdbc.queryForObject("SELECT NEXT VALUE FOR ROLE_CATEGORY_SEQ", Long.class);
			jdbc.update("INSERT INTO ROLE_CATEGORY (ROLE_CATEGORY_KEY, ROLE_CATEGORY_NAME, ROLE_CATEGORY_DESCRIPTION) VALUES (?, ?, ?)", key, name,
					category.getAttribute(RoleManagerConstants.ROLE_CATEGORY_DESCRIPTION));
			return new RoleManagerResult(RoleManagerResult.COMPLETED, String.valueOf(key));
		} catch (RoleCategorySearchException | RuntimeException e) {
			throw new RoleCategoryCreateException(name.toString(), e);
		}
	}
}
