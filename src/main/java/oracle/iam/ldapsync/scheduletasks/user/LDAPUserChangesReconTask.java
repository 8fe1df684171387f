/*
 * Reconciles LDAP user changes incrementally from a change number stored on the scheduler job. The
 * constructor resolves the services, the default locale, the RDN attribute and the lower-cased MLS
 * field names. execute then fetches batches of changes after lastProcessedChangeLogNumber, using
 * delta detection or else add/modify detection. processResult turns each change into
 * reconciliation data through LdapSyncReconUtils and advances the shared change number.
 * createUserReconciliationEvent adds a manager login, account status and new-user defaults before
 * it submits the event. updateChangeNumber writes the number back to the job on normal end, on
 * stop and on processing errors, so the next run resumes from there.
 */
package oracle.iam.ldapsync.scheduletasks.user;

import Thor.API.Exceptions.tcAPIException;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.impl.util.LDAPSyncUtil;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.ldapsync.scheduletasks.utils.LdapSyncReconUtils;
import oracle.iam.ldapsync.scheduletasks.utils.ProcessedChangelogResult;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.spi.entity.AddModifyDetectable;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelogResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DeltaDetectable;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.api.SchedulerService;
import oracle.iam.scheduler.vo.JobDetails;
import oracle.iam.scheduler.vo.JobParameter;
import oracle.iam.scheduler.vo.TaskSupport;

public class LDAPUserChangesReconTask extends TaskSupport {

	ReconOperationsService reconSrvce;
	String lastProcessedChangeLogNumber;
	String datePattern;
	String oimUserType;
	String oimUserOrg;
	String oimEmpType;
	String defaultLocale;
	private static String GUID_ATTR = "orclguid".toLowerCase();
	/**
	 * Static, so the constructor's value from the "rdnattribute" provider parameter replaces this
	 * default for every instance.
	 */
	private static String RDN_ATTR="uid";
	private static String EMPLOYEE_TYPE_ATTR= "employeetype";
	/**
	 * Lower-cased names of the LDAP fields behind the entity's MLS attributes; passed to
	 * LdapSyncReconUtils for each change.
	 */
	Set<String> mlsFields = null;
	EntityManager mgr = null;
	EntityMetadata entityMetadata;
	private static final List<String> EXCLUDE_ATTRS = Arrays.asList("createtimestamp","modifiersname","pwdchangedtime","creatorsname","userpassword","orclpassword");

	public LDAPUserChangesReconTask() throws Exception{
		reconSrvce = Platform.getService(ReconOperationsService.class);
		// Only a placeholder; execute replaces it with the job's "Last Change Number".
		lastProcessedChangeLogNumber = "0";
		defaultLocale=LDAPSyncUtil.getDefautLocale();
		mgr= Platform.getService(EntityManager.class);
		try {
			mlsFields = new HashSet<String>();
			EntityDefinition ldapEntity = mgr.getEntityDefinition("LDAPUser");
			entityMetadata =  mgr.getEntityMetadata("LDAPUser");
			Map<String, List<String>> providerParams = entityMetadata.getProviderParameters();
			// The first value of "rdnattribute" is used; only NoSuchEntityException is logged
			// below, so other failures simply propagate.
			RDN_ATTR= providerParams.get("rdnattribute").get(0);
			Set<String> entMLSAttr = ldapEntity.getMLSAttributeNames();
			Set<String> targetFields = mgr.getTargetFields("LDAPUser", entMLSAttr);	
			Iterator<String> iter = targetFields.iterator();
			while(iter.hasNext())
			{
				String val = iter.next();
				mlsFields.add(val.toLowerCase());
			}
		}catch(NoSuchEntityException e) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010047"),new Object[]{getName(),LDAPSyncUtil.getPrintableStackTrace(e)});
			// Rethrown so the task cannot be built without the entity definition.
			throw e;
		}

	}

	@Override
	public void execute(HashMap attributes) throws Exception {
		// The stored number is a String; "Batch Size" must be a Long.
		String lastChnageNumber = (String)attributes.get("Last Change Number");
		lastProcessedChangeLogNumber=lastChnageNumber;
		int count =((Long)attributes.get("Batch Size")).intValue();
		oimUserType = (String)attributes.get("OIM User Type");
		oimUserOrg = (String)attributes.get("OIM User Organization Name");
		oimEmpType = (String)attributes.get("OIM Employee Type");
		DeltaDetectable deltaDtect = mgr.getEntityCapability("LDAPUser",DeltaDetectable.class);
		DataProviderChangelogResult result = null;
		AddModifyDetectable modifyDtect = null;

		// A stop before the first fetch writes the unchanged number back.
		if(isStop())
        {
			updateChangeNumber(lastProcessedChangeLogNumber);
            return;
        }
		// without delta detection, fall back to add/modify detection
		if(deltaDtect==null)
		{
			modifyDtect = mgr.getEntityCapability("LDAPUser",AddModifyDetectable.class);
			// Up to count changes after the given number are requested; the fetch in the loop
			// repeats this call.
			result = modifyDtect.addmodifyDetect(String.valueOf(lastProcessedChangeLogNumber),count,null,null);
		}else
		{
			result = deltaDtect.deltaDetect(String.valueOf(lastProcessedChangeLogNumber),count,null,null);
		}
		// Set before processResult, which passes it on for date formatting.
		datePattern = "yyyy/MM/dd HH:mm:ss z";
		// Each fetch starts from the number processResult last reached: if the last change of a
		// batch reports 105, the next fetch starts from 105. The loop ends on the first empty
		// batch.
		while(result.getResultSet().size()>0)
		{
		    if(isStop())
            {
		    	updateChangeNumber(lastProcessedChangeLogNumber);
                return;
            }
			processResult(result);
			if(isStop())
            {
				updateChangeNumber(lastProcessedChangeLogNumber);
                return;
            }
			if(deltaDtect==null)
			{
				result = modifyDtect.addmodifyDetect(String.valueOf(lastProcessedChangeLogNumber),count,null,null);
			}else
			{
				result = deltaDtect.deltaDetect(String.valueOf(lastProcessedChangeLogNumber),count,null,null);
			}
		}
		// Saved even when no changes were found, which rewrites the number that was read.
		updateChangeNumber(lastProcessedChangeLogNumber);

	}

	@Override
	public HashMap getAttributes() {

		return null;
	}

	@Override
	public void setAttributes() {


	}

	private void processResult(DataProviderChangelogResult result) throws Exception
	{
		List<DataProviderChangelog>  rset =  result.getResultSet();
		try {
			for(int i=0;rset!=null && i<rset.size() ;i++)
			{
				if(isStop())
                {
					updateChangeNumber(lastProcessedChangeLogNumber);
                    return;
                }
				// Returns the reconciliation data, a submit flag, the change type and the change's
				// number.
				ProcessedChangelogResult  processedRes = LdapSyncReconUtils.processResult(rset.get(i),lastProcessedChangeLogNumber,EXCLUDE_ATTRS,mlsFields,defaultLocale,datePattern,GUID_ATTR,RDN_ATTR,"User");
				if(processedRes.getReconData()!=null &&  processedRes.isSubmitEvent())
				{
					createUserReconciliationEvent(processedRes);
				}
				// Advanced only after the event is created, so a failing change is not counted as
				// processed when the handler saves the number.
				lastProcessedChangeLogNumber = processedRes.getChangelogNumber();
			}
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010037"));
			// The number is saved before wrapping, so the changes handled before the failure are
			// not fetched again.
			updateChangeNumber(lastProcessedChangeLogNumber);
			throw new ProcessLDAPReconDataException(e);
		}
	}


	private void createUserReconciliationEvent(ProcessedChangelogResult result) throws Exception 
	{
		try{
			// The map is changed in place and then submitted.
			HashMap reconData  = result.getReconData();
			// replace the manager DN by the manager's login
			if(reconData.containsKey("manager"))
			{
				String val = (String)reconData.get("manager");
				if(val!=null)
				{
					EntityManager mgr  = Platform.getService(EntityManager.class);
					Searchable searchable = mgr.getEntityCapability("LDAPUser",Searchable.class);
					Set<String> retAttr = new HashSet<String>();
					// The LDAP attribute that the entity maps to "User Login" is the only one
					// requested.
					String mappedUserID = entityMetadata.getAttributeMap().get("User Login");
					retAttr.add(mappedUserID);
					LdapName name = new LdapName(val);
					// getRdn(size-1) is the leftmost RDN: "uid=u1,ou=People,o=Org" searches uid
					// EQUAL u1.
					Rdn rdn = name.getRdn(name.size()-1);			
					SearchCriteria filter = new SearchCriteria(rdn.getType(),rdn.getValue(), SearchCriteria.Operator.EQUAL);
					HashMap<String, Object> controls = new HashMap<String, Object>();
					controls.put("dn", val);
					DataProviderSearchResult res  =searchable.search(filter, retAttr, 1L, 1L, null, null,  controls) ;
					// Unless exactly one entry is found, the manager keeps its DN value.
					if(res.getResultSet()!=null && res.getResultSet().size()==1)
					{
						DataProviderLookupResult resSet = (DataProviderLookupResult)res.getResultSet().get(0);
						String managerLOGIN = (String)resSet.get(mappedUserID);
						if (managerLOGIN != null) {
							reconData.put("manager", managerLOGIN.toUpperCase());
						}
					}
				}
			}
			// "1" becomes Active and "0" becomes Disabled; any other value is left as it is.
			if(reconData.containsKey("orclaccountenabled"))
			{
				String val = (String)reconData.get("orclaccountenabled");
				if(val!=null)
				{
					if(val.equalsIgnoreCase("1"))
						reconData.put("orclaccountenabled", "Active");
					else if(val.equalsIgnoreCase("0"))
						reconData.put("orclaccountenabled","Disabled");
				}
			}
			// New users get the job's user type and organization; the employee type is filled when
			// it is missing or an empty string, while a null value is kept.
			if(result.getChangeType().equals(DataProviderChangelog.ChangeType.ADD))
			{
				reconData.put("OIM User Type", oimUserType);
				reconData.put("Organization Name",oimUserOrg);
				if(reconData.containsKey(EMPLOYEE_TYPE_ATTR))
				{
					String employeeType = (String)reconData.get(EMPLOYEE_TYPE_ATTR);
					if(employeeType!=null && employeeType.equals(""))
					{
						reconData.put(EMPLOYEE_TYPE_ATTR, oimEmpType);
					}
				}
				else 
				{
					reconData.put(EMPLOYEE_TYPE_ATTR, oimEmpType);
				}
			}
			// For add-or-modify changes, the defaults are applied only when no platform user
			// matches the DN.
			if(result.getChangeType().equals(DataProviderChangelog.ChangeType.ADDRMODIFY))
			{
				// users not yet known by DN get the defaults of a new user
				Entity userEntity=lookupUserWithDN((String)reconData.get("dn"));
				if(userEntity == null)
				{
					reconData.put("OIM User Type", oimUserType);
					reconData.put("Organization Name",oimUserOrg);
					if(reconData.containsKey(EMPLOYEE_TYPE_ATTR))
					{
						String employeeType = (String)reconData.get(EMPLOYEE_TYPE_ATTR);
						if(employeeType!=null && employeeType.equals(""))
						{
							reconData.put(EMPLOYEE_TYPE_ATTR, oimEmpType);
						}
					}
					else 
					{
						reconData.put(EMPLOYEE_TYPE_ATTR, oimEmpType);
					}
				}
			}	
			reconSrvce.createReconciliationEvent("LDAPUser", reconData,true);
		}catch(tcAPIException e) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038"));
			throw new ReconEventCreationException(e);
		}

	}

	/**
	 * Looks up this task's job by name, replaces its "Last Change Number" parameter and saves the
	 * job, so the next run reads the new value.
	 */
	private void updateChangeNumber(String number) throws Exception
	{
		SchedulerService schedulerService = Platform.getService(SchedulerService.class);
		JobDetails job=schedulerService.getJobDetail(getName());
		HashMap params=job.getAttributes();
		JobParameter jobParam = new JobParameter();
		jobParam.setName("Last Change Number");
		jobParam.setValue(number);
		params.put("Last Change Number",jobParam);
		schedulerService.updateJob(job);
	}
	
	private Entity lookupUserWithDN(String dn) throws Exception
    {
        Set<String> retAttr = new HashSet<String>();
        retAttr.add("User Login");
        EntityManager mgr = Platform.getService(EntityManager.class);
        SearchCriteria filter = new SearchCriteria("LDAP DN",dn, SearchCriteria.Operator.EQUAL);
        List<Entity> userEntities = mgr.findEntities("User", filter, retAttr, 1L, 100L, null, null);
        // Zero or several matches both give null, so the caller treats the user as new.
        if(userEntities!=null && userEntities.size()==1)
        {
        	return userEntities.get(0);
        }
        return null;
    }
}
