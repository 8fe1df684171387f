/*
 * Converts one LDAP changelog record into reconciliation data for a single entity type. It also
 * reports which changelog number to record as processed and whether an event should be submitted.
 * processResult branches on the change type (ADD, MODIFY, ADDRMODIFY) and on whether the entry
 * matched. An unmatched record only moves the changelog number forward, with no data. Each
 * attribute value goes through populateReconData, which keeps the first array element, formats
 * dates and rewrites multi-language maps. For MODIFY records whose match is unknown,
 * determineEntityWithGUID looks up the GUID among users and then roles. Renames and moves get
 * their new DN from getNewDN. getOOTBRoles caches, separately, the IDs of roles in one category.
 */
package oracle.iam.ldapsync.scheduletasks.utils;

import com.selmedor.xl.cache.CacheUtil;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.naming.ldap.LdapName;

import oracle.iam.identity.rolemgmt.api.RoleManagerConstants;
import oracle.iam.identity.rolemgmt.internal.api.RoleCategoryManagerInternal;
import oracle.iam.identity.rolemgmt.internal.api.RoleManagerInternal;
import oracle.iam.identity.rolemgmt.vo.Role;
import oracle.iam.identity.rolemgmt.vo.RoleCategory;
import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.ModValue;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.LocaleUtil;
import oracle.ldap.util.Util;

public class LdapSyncReconUtils
{
	
 /**
  * The caller's last processed changelog number is returned unchanged only for change types that
  * are not handled; every handled branch returns this record's number instead.
  */
 public static ProcessedChangelogResult processResult(DataProviderChangelog result,
		String lastProcessedChangeLogNumber, List<String> excludeAttr, Set<String> mlsFields, String defaultLocale, String datePattern, String guidAttr, String rdnAttr, String entityType) throws Exception  
		{


		try {
			HashMap<String, Object> map = result.getData();
			HashMap<String, Object> reconData = new HashMap<String, Object>();
			reconData.put("Changelog Identifier", result.getChangeNumber());
	
	        DataProviderChangelog.ChangeType changeType = result.getChangeType();
	        DataProviderChangelog.EntityMatched entMatchVal = result.getEntityMatched();
	        
	        // These defaults are returned as-is for unhandled change types: the old number, no
	        // data and no submission.
	        ProcessedChangelogResult processedReconData = new ProcessedChangelogResult();
	        processedReconData.setChangelogNumber(lastProcessedChangeLogNumber);
	        processedReconData.setChangeType(changeType);
	        processedReconData.setReconData(null);
	        processedReconData.setSubmitEvent(false);

	        if(changeType.equals(DataProviderChangelog.ChangeType.ADD))
	        {
	        	// ADD results always report that an event should be submitted, including the early
	        	// return below.
	        	processedReconData.setSubmitEvent(true);
	        	// An ADD whose entry is unknown or unmatched moves the changelog number forward
	        	// but carries no data.
	        	if((entMatchVal.equals(DataProviderChangelog.EntityMatched.UNKNOWN)) || (entMatchVal.equals(DataProviderChangelog.EntityMatched.FALSE)))
				{	
					processedReconData.setChangelogNumber(result.getChangeNumber());
				
					return processedReconData;
				}
	
				Iterator iter = map.keySet().iterator();
						
				while (iter.hasNext()) {
						String key = (String) iter.next();
						Object val = map.get(key);
		
						if (excludeAttr.contains(key))
						{
							// excluded attributes are not reconciled
						}
						else
						{				
							// ADD values are plain attribute values, not ModValue objects, so they
							// go straight to populateReconData.
							LdapSyncReconUtils.populateReconData(reconData, key, val, defaultLocale, datePattern);
						}
	                }
					
		                String dn = result.getDn();
						
						 // The DN and GUID are written after the attribute loop, so they replace
						 // any attribute of the same name.
						 reconData.put("dn", Util.normalizeDN(dn));
				         reconData.put(guidAttr, result.getId());
						processedReconData.setChangelogNumber(result.getChangeNumber());
		
						processedReconData.setReconData(reconData);
					
					return processedReconData;
	        }
	        else if(changeType.equals(DataProviderChangelog.ChangeType.MODIFY))
	        {
	        	boolean shouldSubmitEvent = false;
	        	
	        	// A MODIFY known not to match is skipped. An unknown match is settled by looking
	        	// up the GUID among existing entities.
	        	if (entMatchVal.equals(DataProviderChangelog.EntityMatched.FALSE))
				{
					processedReconData.setChangelogNumber(result.getChangeNumber());
					return processedReconData;
				}
				else if (entMatchVal.equals(DataProviderChangelog.EntityMatched.UNKNOWN))
				{
					String entType = LdapSyncReconUtils.determineEntityWithGUID(result.getId());
					
					if (entType == null)
					{
						processedReconData.setChangelogNumber(result.getChangeNumber());
						return processedReconData;
					}
					else if (!entType.equals(entityType))
					{
						processedReconData.setChangelogNumber(result.getChangeNumber());
						return processedReconData;
					}
				}
				Iterator iter = map.keySet().iterator();
				while (iter.hasNext()) {
						String key = (String) iter.next();
						Object val = "";
		
						if (excludeAttr.contains(key))
						{
							// excluded attributes are not reconciled
						}
						else
						{
							// Each non-excluded value is read with getClass(), so a null value
							// throws here and is wrapped by the catch below.
							if (map.get(key).getClass().isArray())
		                    {
								ModValue[] modArray = (ModValue[])map.get(key);
		
								// For multi-language fields, only ADD modifications are kept,
								// keyed by each ModValue's type and holding the first value. Other
								// operations add nothing.
								if (mlsFields.contains(key))
								{
									val = new HashMap<String, Object>();
									for (int j = 0; j < modArray.length; j++)
		                            {
										ModValue modObj = modArray[j];
		                                
		                                if  (modObj.getOperation().equals(ModValue.Operation.ADD))
		                                {
		                                	if (modObj.getValues().getClass().isArray())
		                                	{
		                                		Object valM = ((Object[])modObj.getValues())[0];
		                                		((HashMap<String,Object>)val).put(modObj.getType(),valM);
		                                	}
		                                	else
		                                		((HashMap<String,Object>)val).put(modObj.getType(),modObj.getValues());
		                                }
		                                
		                            }
								}
								else
								{
									// For other fields, this array holds the values of every
									// modification, whatever the operation. populateReconData then
									// keeps only element 0, which is the first modification's
									// values.
									val = new Object[modArray.length];
									for (int j = 0; j < modArray.length; j++)
		                            {
										ModValue modObj = modArray[j];
										((Object[])val)[j] = modObj.getValues();
		                                
		                            }
								}
		                    }
		                    else if (map.get(key) instanceof ModValue)
		                    {
		                    	ModValue modObj = (ModValue)map.get(key);
		                    	if (mlsFields.contains(key))
		                    	{
		                    		val = new HashMap<String,Object>();
		                    		((HashMap<String,Object>)val).put(modObj.getType(),modObj.getValues());
		                    	}
		                    	else
		                    		val = modObj.getValues();
		                    }
		                    else
		                    	continue;
		                    
		                    // An event is submitted if at least one attribute produced data.
		                    if(populateReconData(reconData, key, val, defaultLocale, datePattern))
		                    	shouldSubmitEvent = true;

						}
	                }
					
					reconData.put(guidAttr, result.getId());
					
					// the DN changes when the entry moved to a new container or its RDN attribute was modified
					
					 if(map.containsKey("newcontainer") || map.containsKey(rdnAttr))
					 {
						 //following return DN is new DN
					     String dn = LdapSyncReconUtils.getNewDN(result, rdnAttr);
					     reconData.put("dn", Util.normalizeDN(dn));
					     shouldSubmitEvent = true;
					 }
					 else
					 {
						 String dn = result.getDn();
						 reconData.put("dn", Util.normalizeDN(dn));
					 }
					
					processedReconData.setChangelogNumber(result.getChangeNumber());
					processedReconData.setReconData(reconData);
					processedReconData.setSubmitEvent(shouldSubmitEvent);
					
					return processedReconData;
	        }
	        else if(changeType.equals(DataProviderChangelog.ChangeType.ADDRMODIFY))
	        {
	        	boolean shouldSubmitEvent = false;
	        	Iterator iter = map.keySet().iterator();
				
				// Like ADD, an ADDRMODIFY record that is unknown or unmatched only moves the
				// changelog number forward.
				if ((entMatchVal.equals(DataProviderChangelog.EntityMatched.UNKNOWN)) || (entMatchVal.equals(DataProviderChangelog.EntityMatched.FALSE)))
				{	
					processedReconData.setChangelogNumber(result.getChangeNumber());
					return processedReconData;
				}
	
	
				while (iter.hasNext()) {
						String key = (String) iter.next();
						Object val = map.get(key);
		
						if (excludeAttr.contains(key))
						{
							// excluded attributes are not reconciled
						}
						else
						{
							// ADDRMODIFY values are passed on unwrapped, as in the ADD branch.
							if(populateReconData(reconData, key, val, defaultLocale, datePattern))
								shouldSubmitEvent = true;
						}
	                }
					
						String dn = result.getDn();
						reconData.put("dn", Util.normalizeDN(dn));
						
						processedReconData.setChangelogNumber(result.getChangeNumber());
						processedReconData.setReconData(reconData);
						processedReconData.setSubmitEvent(shouldSubmitEvent);
						
						return processedReconData;
	
	        }
	        else
	        {
	        	return processedReconData;
	        }

        }
        catch(Exception e)    
        {
            // Any failure, including a failed GUID search or DN parse, is logged and rethrown as
            // ProcessLDAPReconDataException.
            __.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010037"));
            throw new ProcessLDAPReconDataException(e);
        }
	}
	
	/**
	 * Writes one attribute into reconData and returns true only when it wrote something. An array
	 * keeps only its first element. Dates are formatted with a new formatter on each call. Strings
	 * and null are stored directly. Non-empty maps are stored after the "" key is rewritten.
	 * Values of any other type are ignored and return false.
	 */
	private static boolean populateReconData(HashMap<String, Object> reconData, String key, Object val,
            String defaultLocale, String datePattern) throws Exception {
		boolean retVal = false;
		
		if(val != null)
		{
			if (val.getClass().isArray())
			{
				val = ((Object[]) val)[0];
			}
		}

        SimpleDateFormat sdf;
        
		if(val instanceof java.util.Date)
		{
			sdf = new SimpleDateFormat(datePattern);
			reconData.put(key, sdf.format((java.util.Date)val));
			retVal = true;
		}
		else if (val instanceof HashMap)
		{
	        HashMap<String,Object> tempVal = (HashMap<String,Object>)val;
	
	        // The "" key holds the base value. For example, {"": "Sales"} becomes {"base":
	        // "Sales"}. {"": null} becomes base null plus a null entry for every available locale,
	        // which clears all translations.
	        if (tempVal.containsKey(""))
	        {
	        	Object defAttrVal = tempVal.get("");
	        	
	        	if (defAttrVal == null)
	        	{
	        		tempVal.remove("");
	        		tempVal.put("base", null);
	        		
	        		Set<String> locales = LocaleUtil.getAvailableLocaleCodes();
	        		
	        		for (String locale : locales)
	        		{
	        			tempVal.put(locale, null);
	        		}
	        	}
	        	else 
	        	{
	        		tempVal.put("base", defAttrVal);
	        		tempVal.remove("");
	        	}
	        }
	        
	        // A map left empty, such as one from a MODIFY with no ADD operations, is not written
	        // and returns false.
	        if (!tempVal.isEmpty())
	        {
	        	reconData.put(key, val);
	        	retVal = true;
	        }
		}
		else if (val instanceof String)
		{
			reconData.put(key, (String)val);
			retVal = true;
		}
		else if(val == null)
		{
			// A null value is written as an explicit null, so the attribute is cleared.
			reconData.put(key, null);
			retVal = true;
		}
		return retVal;
	 }
	
	/**
	 * Users are searched before roles, so a GUID found among users is reported as "User". A type
	 * is returned only when exactly one entity matches, and a null GUID returns null.
	 */
	private static String determineEntityWithGUID(String guid) throws Exception
	{
		if (guid == null)
			return null;
		
		EntityManager mgr = Platform.getService(EntityManager.class);
		SearchCriteria filter = new SearchCriteria("LDAP GUID", guid, SearchCriteria.Operator.EQUAL);
		List<Entity> userEntities = mgr.findEntities("User", filter, null, 1L, -1L, null, null);
		
		if (userEntities != null && userEntities.size() == 1)
		{
			return "User";
		}
		
		filter = new SearchCriteria("LDAP GUID", guid, SearchCriteria.Operator.EQUAL);
		List<Entity> roleEntities = mgr.findEntities("Role", filter, null, 1L, -1L, null, null);
		
		if (roleEntities != null && roleEntities.size() == 1)
		{
			return "Role"; 
		}
		
		return null;
		
	}
	
	/**
	 * Builds the new DN from the old one. For old DN "cn=a,ou=x,dc=y", the container is
	 * "ou=x,dc=y" and the RDN is "cn=a". With newcontainer "ou=z,dc=y" and an ADD of cn value "b",
	 * the result is "cn=b,ou=z,dc=y".
	 */
	private static String getNewDN(DataProviderChangelog result, String rdnAttr) throws Exception
	{
		String newRDN;
		HashMap<String, Object> data = result.getData();
		LdapName ldapOldDN = new LdapName(result.getDn());
		// LdapName counts RDNs from the right, so the prefix of size-1 is everything except the
		// leftmost RDN.
		String oldContainer = ldapOldDN.getPrefix(ldapOldDN.size() - 1).toString();
		String oldRDN = ldapOldDN.getSuffix(ldapOldDN.size() - 1).toString();
		String newContainer = oldContainer;
		newRDN = oldRDN;

		if (data.containsKey("newcontainer"))
		{
			newContainer = (String)data.get("newcontainer");
		}

		if (data.containsKey(rdnAttr))
		{
			Object modObj = data.get(rdnAttr);
			
			if (modObj.getClass().isArray())
			{
				ModValue[] modArr = (ModValue[])modObj;
				
				for (int i = 0; i < modArr.length; i++) 
				{
					// The first ADD modification sets the new RDN. If there is none, the old RDN
					// is kept.
					if  (modArr[i].getOperation().equals(ModValue.Operation.ADD))
					{
						if (modArr[i].getValues().getClass().isArray())
                        {
                            Object val = ((Object[])modArr[i].getValues())[0];
                            newRDN = rdnAttr + "=" + val;
                        }
                        else
                            newRDN = rdnAttr + "=" + modArr[i].getValues();
						break;
					}
				}
			}
			else
			{
				if(((ModValue)modObj).getValues().getClass().isArray())
				{
					newRDN = rdnAttr + "=" + ((Object[])((ModValue)modObj).getValues())[0];
				}
				else
					newRDN = rdnAttr + "=" + ((ModValue)modObj).getValues();
			}
		}
		
		return newRDN + "," + newContainer;
	}

	/**
	 * Returns the entity IDs of roles in the "OIM Roles" category. They are computed on a cache
	 * miss and stored under "OOTBOIMRoleSet" in the "UserGroups" cache, so later calls read the
	 * cached set.
	 */
	public static Set<String> getOOTBRoles() throws Exception
	{
		Set<String> ootbRoles = null;
		
		if ((ootbRoles = (Set<String>)CacheUtil.getCachedObject("OOTBOIMRoleSet", "UserGroups")) == null)
		{
			ootbRoles = new HashSet<String>();
			RoleCategoryManagerInternal roleCatMgr = Platform.getService(RoleCategoryManagerInternal.class);
			RoleManagerInternal roleMgr = Platform.getService(RoleManagerInternal.class);
			RoleCategory roleCategory = roleCatMgr.getDetails(RoleManagerConstants.ROLE_CATEGORY_NAME, "OIM Roles", null);
			String roleCategoryKey = roleCategory.getEntityId();
			Set<String> retAttr = new HashSet<String>();
			retAttr.add(RoleManagerConstants.ROLE_NAME);
			SearchCriteria criteria = new SearchCriteria(RoleManagerConstants.ROLE_CATEGORY_KEY, roleCategoryKey, SearchCriteria.Operator.EQUAL);
			List<Role> roles = roleMgr.search(criteria, retAttr, null);
			
			for(Role role : roles)
			{
				// Entity IDs are collected here, not the role names requested as return
				// attributes.
				ootbRoles.add(role.getEntityId());
			}
			
			CacheUtil.putObjectIntoCache("OOTBOIMRoleSet", ootbRoles, "UserGroups");
		}
		
		return ootbRoles;
	}
	
}
