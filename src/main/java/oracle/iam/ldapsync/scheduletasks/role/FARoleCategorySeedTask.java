/*
 * Seeds role categories from role entries in an LDAP directory. It reads the directory's change
 * log from a stored start number and collects the businesscategory value of each newly added role.
 * It then creates, with a fixed description, every collected name that no role category yet
 * carries. When the change log yields no such names, or cannot be read, it pages through all LDAP
 * roles instead and seeds from those. The scheduler job parameter "Start Change Log Number" is
 * both input and output: the incremental read advances it, and a failure while creating categories
 * writes the original value back so the next run reprocesses the same changes.
 */
package oracle.iam.ldapsync.scheduletasks.role;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.logging.Logger;

import oracle.iam.identity.exception.RoleCategoryAlreadyExistsException;
import oracle.iam.identity.exception.RoleCategoryCreateException;
import oracle.iam.identity.exception.RoleCategorySearchException;
import oracle.iam.identity.exception.ValidationFailedException;
import oracle.iam.identity.rolemgmt.api.RoleCategoryManager;
import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.identity.rolemgmt.vo.RoleManagerResult;
import oracle.iam.platform.Platform;
import oracle.iam.platform.authz.exception.AccessDeniedException;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.AddModifyDetectable;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelogResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DeltaDetectable;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.platform.utils.logging.SuperLogger;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.exception.IncorrectScheduleTaskDefinationException;
import oracle.iam.scheduler.exception.LastModifyDateNotSetException;
import oracle.iam.scheduler.exception.ParameterValueTypeNotSupportedException;
import oracle.iam.scheduler.exception.RequiredParameterNotSetException;
import oracle.iam.scheduler.exception.SchedulerAccessDeniedException;
import oracle.iam.scheduler.exception.SchedulerException;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.TaskSupport;

public class FARoleCategorySeedTask extends TaskSupport {
    static final Logger LOGGER = SuperLogger.getLogger();

    /**
     * Description stored on every category this task creates.
     */
    private static final String STANDARD_SEEDING_DESCRIPTION = "Seeded from Directory";
    /**
     * Entity name under which the entity manager exposes directory roles; used for the change-log
     * capabilities and for the full listing.
     */
    private static final String LDAP_ROLE_ENTITY_NAME = "LDAPRole";
    /**
     * Job parameter name read in execute as a Long; only a positive value replaces the default
     * page size.
     */
    private static final String BATCH_SIZE = "Batch Size";

    /**
     * Nothing in this class sets this flag to true, so printDebug logs at FINE and the debug dump
     * near the end of execute is skipped.
     */
    private boolean DEBUG = false;

    /**
     * LDAP attribute read from each role, in both change-log data and full-listing results, whose
     * value becomes the role category name.
     */
    public static final String BUSINESS_CATEGORY = "businesscategory";
    private static final int DEFAULT_PAGE_SIZE = 100;

    /**
     * Page size for change-log reads and full listings; set once per execute before any LDAP call.
     */
    private int PAGE_SIZE = DEFAULT_PAGE_SIZE;

    /**
     * Order matters: the incremental read stores the last processed change number before any
     * category is created, so the catch blocks below restore the number this run started from, and
     * the next run reads the same changes again.
     */
    public void execute(HashMap attributes) throws Exception {
        int categoryCreateCount = 0;
        // Throws before any LDAP work if the start number is missing or of an unsupported type.
        long startChangeLogNumber = processArguments(attributes);
        // The attribute is cast to Long; 0 or -5 keeps PAGE_SIZE at 100, while 250 makes every
        // page request ask for 250 entries.
        int pageSize = ((Long)attributes.get(BATCH_SIZE)).intValue();
        if(pageSize > 0) PAGE_SIZE = pageSize;
        printDebug("BEGIN Seeding.");
        try {
            //retrieve role category names from main LDAP incremental
            List<String> incrementalRoleCategoriesInLDAP = null;
         // Null when LDAP offers neither change-log capability; otherwise the distinct categories
         // from added roles, which may be empty.
         incrementalRoleCategoriesInLDAP = getIncrementalRoleCategoriesFromLDAP(startChangeLogNumber);
        //check if the role category name is unique then created the category

            if (incrementalRoleCategoriesInLDAP != null)
            {
            for (String roleCategory : incrementalRoleCategoriesInLDAP)
            {
                // Each name is looked up individually; a failed lookup counts as absent, so
                // creation is still attempted and may end in an already-exists exception.
                if (!roleCategoryExists(roleCategory))
                {
                    printDebug("Creating Role Category in OIM : " + roleCategory);
                    categoryCreateCount++;
                    createRoleCategory(roleCategory);
                }
            }
		}

            //If all categories were to be seeded retrieve role categories from LDAP then check if the category exists in OIM if not create the role category
            List<String> allRoleCategoriesInLDAP = null;
            // Full scan runs when the change log was unavailable or held no added role with a
            // category, for example a log holding only modify entries or no entries past the start
            // number.
            if(incrementalRoleCategoriesInLDAP == null || incrementalRoleCategoriesInLDAP.isEmpty()) {
            allRoleCategoriesInLDAP = getAllRoleCategoriesFromLDAP();
                for (String roleCategory : allRoleCategoriesInLDAP) {
                    // check if the role category name is unique then created the category
                    if (!roleCategoryExists(roleCategory)) {
                        printDebug("Creating Role Category in OIM : " + roleCategory);
                        categoryCreateCount++;
                        createRoleCategory(roleCategory);
                    }
                }
            }

		if(DEBUG) {
            // allRoleCategoriesInLDAP is still null here whenever the incremental path found
            // categories, because the full scan then never ran.
            printDebug("Role Categories in LDAP = " + allRoleCategoriesInLDAP); printDebug("Role Categories in OIM = " + getAllRoleCategoriesFromOIM());
        }
        LOGGER.info("Role Category Seeding created #" + categoryCreateCount + " new role categories");
        printDebug("END Seeding.");
		
		} catch (ValidationFailedException ex) {
        setStartingNumber(startChangeLogNumber);
        throw ex;
    } catch (RoleCategoryAlreadyExistsException ex) {
        setStartingNumber(startChangeLogNumber);
        throw ex;
    } catch (RoleCategoryCreateException ex) {
        setStartingNumber(startChangeLogNumber);
        throw ex;
		}
		catch (AccessDeniedException ex) {
        setStartingNumber(startChangeLogNumber);
        throw ex;
    }
    } //End execute


    /*
     * Retrieve all the role entries from the LDAP page by page
     *
     * @return the distinct business category values found on the roles
     */
    private List<String> getAllRoleCategoriesFromLDAP() throws NoSuchEntityException, oracle.iam.platform.entitymgr.UnsupportedOperationException {
        printDebug("Getting all role categories");
        List<String> roleCategories = new ArrayList<String>();
        // Paging: the first request sends empty controls; each later request sends only the cookie
        // from the previous page, and hasNext with that cookie decides whether another page
        // follows.
        EntityManager mgr = Platform.getService(EntityManager.class);
        Listable listable = mgr.getEntityCapability(LDAP_ROLE_ENTITY_NAME, Listable.class);

        HashMap<String, Object> controls = new HashMap<String, Object>();
        do {
            LDAPDataProviderSearchResult result = (LDAPDataProviderSearchResult) listable.list(PAGE_SIZE, controls, null);
            // An empty page is skipped but does not end the loop; only hasNext does.
            if (result.getResultSet().size() > 0) {
                processResult(result.getResultSet(), roleCategories);
            }

            controls = new HashMap<String, Object>();
            controls.put("cookie", result.getCookie());

        } while (listable.hasNext(controls));

        return roleCategories;
    } //End getAllRoleCategoriesFromLDAP


    /**
     * Adds each distinct non-null businesscategory value in first-seen order; the same list is
     * passed for every page, so the contains check also removes duplicates across pages. Entries
     * are cast to DataProviderLookupResult and the value to String.
     */
    private void processResult(List<DataProviderResult> resultSet, List<String> roleCategories) {
        for (DataProviderResult result : resultSet) {
            DataProviderLookupResult lookupResult = (DataProviderLookupResult) result;
            HashMap<String, Object> resultMap = lookupResult.getResult();
            String businessCategory = (String)resultMap.get(BUSINESS_CATEGORY);
            if (businessCategory != null && !roleCategories.contains(businessCategory)) {
                roleCategories.add(businessCategory);
            }
        }

    } //End processResult

    /**
     * A String value is parsed as a decimal long (non-numeric text throws NumberFormatException),
     * and a Long is used as is, so "1500" and 1500L both give 1500. Null or any other type throws.
     * Accepting strings matters because setStartingNumber stores the value back as a String.
     */
    private long processArguments(HashMap attributes) throws Exception {
        long startChangeLogNumber = 0;

        printDebug("FARoleCategorySeedTask executed with attributes" + attributes);

        Object value = attributes.get("Start Change Log Number");
        if (value == null) {
            throw new Exception("Schedule Job Missing Parameter : Start Change Log Number");
        } else if (value != null && value instanceof String) {
            String startChangeLogNumberSTR = (String)value;
            startChangeLogNumber = Long.parseLong(startChangeLogNumberSTR);
        } else if (value instanceof Long) {
            startChangeLogNumber = (Long)value;
        } else {
            throw new Exception("Argument Type Not Recognized");
        }
        return startChangeLogNumber;
    } //End processArguments

    /**
     * Replaces the "Start Change Log Number" parameter in this task's own job, looked up by task
     * name, with startNumber as a String, which processArguments parses on the next run. Called
     * after an incremental read and from the error paths in execute.
     */
    private void setStartingNumber(long startNumber) throws StaleDataException, SchedulerException, IncorrectScheduleTaskDefinationException,
                                                            LastModifyDateNotSetException, RequiredParameterNotSetException, ParameterValueTypeNotSupportedException,
                                                            SchedulerAccessDeniedException {
        printDebug("Setting new Start Number to : " + startNumber);
        SchedulerService schedulerService = Platform.getService(SchedulerService.class);
        JobDetails job = schedulerService.getJobDetail(this.getName());
        HashMap jobAttributes = job.getAttributes();
        JobParameter jobParameter = new JobParameter();
        jobParameter.setName("Start Change Log Number");
        jobParameter.setValue(String.valueOf(startNumber));

        jobAttributes.put("Start Change Log Number", jobParameter);
        // Store the new start number so the next run continues from it
        schedulerService.updateJob(job);

    } //End setStartingNumber

    @Override
    public HashMap getAttributes() {
        return null;
    }

    @Override
    public void setAttributes() {
    }

    /**
     * True when the search by exact category name returns at least one match; a search failure is
     * printed and treated as not found, so the caller goes on to create the category.
     */
    private boolean roleCategoryExists(String name) {
        RoleCategoryManager roleCatManager = Platform.getService(RoleCategoryManager.class);
        SearchCriteria criteria = new SearchCriteria(RoleManagerConstants.ROLE_CATEGORY_NAME, name, SearchCriteria.Operator.EQUAL);
        Set<String> searchAttrs = new HashSet<String>();
        searchAttrs.add(RoleManagerConstants.ROLE_CATEGORY_NAME);

        List<RoleCategory> roleCategories = null;
        try {
            roleCategories = roleCatManager.search(criteria, searchAttrs, null);
        } catch (RoleCategorySearchException ex) {
            ex.printStackTrace();
        } catch (AccessDeniedException ex) {
            ex.printStackTrace();
        }
        return roleCategories != null && roleCategories.size() >= 1;
    }

    /**
     * Creates a category with the given name and the fixed seeding description; failures propagate
     * to execute, which restores the start number.
     */
    private RoleManagerResult createRoleCategory(String roleCategoryName) throws ValidationFailedException, RoleCategoryAlreadyExistsException,
                                                                                 RoleCategoryCreateException, AccessDeniedException {

        RoleCategoryManager roleCatManager = Platform.getService(RoleCategoryManager.class);
        HashMap<String, Object> createAttributes = new HashMap<String, Object>();
        createAttributes.put(RoleManagerConstants.ROLE_CATEGORY_NAME, roleCategoryName);
        createAttributes.put(RoleManagerConstants.ROLE_CATEGORY_DESCRIPTION, STANDARD_SEEDING_DESCRIPTION);
        RoleCategory categoryVO = new RoleCategory(createAttributes);
        return roleCatManager.create(categoryVO);
    }

    /**
     * Collects the non-null names of categories whose key is not equal to "-1"; called only for
     * the debug dump in execute.
     */
    private List<String> getAllRoleCategoriesFromOIM() {
        List<String> roleCategoryNames = new ArrayList<String>();
        RoleCategoryManager roleCatManager = Platform.getService(RoleCategoryManager.class);
        SearchCriteria criteria = new SearchCriteria(RoleManagerConstants.ROLE_CATEGORY_KEY, "-1", SearchCriteria.Operator.NOT_EQUAL);
        Set<String> searchAttrs = new HashSet<String>();
        searchAttrs.add(RoleManagerConstants.ROLE_CATEGORY_NAME);

        List<RoleCategory> roleCategories = null;
        try {
            roleCategories = roleCatManager.search(criteria, searchAttrs, null);
        } catch (RoleCategorySearchException ex) {
            ex.printStackTrace();
        } catch (AccessDeniedException ex) {
            ex.printStackTrace();
        }

        for (RoleCategory category : roleCategories) {
            String categoryName = (String)category.getAttribute(RoleManagerConstants.ROLE_CATEGORY_NAME);

            if (categoryName != null) {
                roleCategoryNames.add(categoryName);
            }
        }
        return roleCategoryNames;
    }


    private List<String> getIncrementalRoleCategoriesFromLDAP(long startChangeLogNumber) throws StaleDataException, NumberFormatException,
                                                                                                SchedulerException,
                                                                                                IncorrectScheduleTaskDefinationException,
                                                                                                LastModifyDateNotSetException,
                                                                                                RequiredParameterNotSetException,
                                                                                                ParameterValueTypeNotSupportedException,
                                                                                                SchedulerAccessDeniedException {
        printDebug("Getting incremental role categories from LDAP");
        long lastProcessedChangeLogNumber = 0;
        EntityManager entityManager = Platform.getService(EntityManager.class);
        List<String> roleCategories = new ArrayList<String>();
        DataProviderChangelogResult result = null;
        try {
            // DeltaDetectable is preferred and AddModifyDetectable is the fallback. With neither,
            // the method returns null without touching the stored start number, which sends
            // execute to the full scan.
            DeltaDetectable deltaDetectable = entityManager.getEntityCapability(LDAP_ROLE_ENTITY_NAME, DeltaDetectable.class);

            AddModifyDetectable addModifyDetectable = null;
            if(deltaDetectable == null) {
                addModifyDetectable = entityManager.getEntityCapability(LDAP_ROLE_ENTITY_NAME, AddModifyDetectable.class);
                if(addModifyDetectable == null) {
                LOGGER.warning("Change log support in LDAP is probably not available");
                return null;
                }  else {
                result = addModifyDetectable.addmodifyDetect(String.valueOf(startChangeLogNumber), PAGE_SIZE, null, null);
                }
            } else {
            result = deltaDetectable.deltaDetect(String.valueOf(startChangeLogNumber), PAGE_SIZE, null , null);
            }
            printDebug("Resultset Size = " + result.getResultSet().size());
            // Pages until a request returns an empty result. The first request starts at
            // startChangeLogNumber and each later one at the last entry's change number, so a page
            // ending at change 742 is followed by a request passing "742".
            while (result.getResultSet().size() > 0) {
                List<DataProviderChangelog> resultset = result.getResultSet();
                for (DataProviderChangelog changeLogEntry : resultset) {
                    // Every entry, of any change type, advances the cursor; change numbers must
                    // parse as longs.
                    lastProcessedChangeLogNumber = Long.parseLong(changeLogEntry.getChangeNumber());

                    printDebug("Change Type " + changeLogEntry.getChangeType());
                    // Only ADD entries flagged EntityMatched.TRUE contribute; all other entries
                    // are skipped, and a category shared by many new roles is added once.
                    if (changeLogEntry.getChangeType() == DataProviderChangelog.ChangeType.ADD
                            && changeLogEntry.getEntityMatched() == DataProviderChangelog.EntityMatched.TRUE) {
                        String category = (String)changeLogEntry.getData().get(BUSINESS_CATEGORY);
                        if (category != null && !roleCategories.contains(category)) {
                            roleCategories.add(category);
                        }
                    } else {
                        printDebug("Ignored change type" + changeLogEntry.getChangeType());
                    }
                }
                if(deltaDetectable == null) {
                result = addModifyDetectable.addmodifyDetect(String.valueOf(lastProcessedChangeLogNumber), PAGE_SIZE, null, null);
                }  else {
                result = deltaDetectable.deltaDetect(String.valueOf(lastProcessedChangeLogNumber), PAGE_SIZE, null, null);
                }
                printDebug("Resultset Size = " + result.getResultSet().size());
            }

        } catch (NoSuchEntityException ex) {
            ex.printStackTrace();
        } catch (oracle.iam.platform.entitymgr.UnsupportedOperationException ex) {
            ex.printStackTrace();
        }


        // Zero means no entry was read, so the stored start number stays as it was; otherwise it
        // is advanced here, before any category is created.
        if (lastProcessedChangeLogNumber != 0) {
            setStartingNumber(lastProcessedChangeLogNumber);
            printDebug("Last Change Number processed = " + lastProcessedChangeLogNumber);
        } else {
            LOGGER.warning("No changes in change log detected");
        }
        return roleCategories;
    } //End getIncrementalRoleCategoriesFromLDAP

    /**
     * Logs at INFO when DEBUG is set, otherwise at FINE.
     */
    private void printDebug(String message) {
        if (DEBUG) {
            LOGGER.info(message);
        } else {
            LOGGER.fine(message);
        }
    }
    
}
