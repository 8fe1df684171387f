/*
 * Runs a full reconciliation of LDAP roles. execute pages through every LDAPRole entry with the
 * Listable capability, and each page's cookie requests the next page. processResult flattens each
 * entry into an attribute map, and createRoleReconciliationEvent adds a namespace taken from the
 * entry's parent DN before it submits the event. The services and date pattern are set once in the
 * constructor and shared by every batch. isStop is checked around each page fetch and for each
 * entry, so a stop request ends the run quietly.
 */
package oracle.iam.ldapsync.scheduletasks.role;

import Thor.API.Exceptions.tcAPIException;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Level;

import javax.naming.ldap.LdapName;

import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.ldapsync.vo.LDAPContainer;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.reconciliation.api.ChangeType;
import oracle.iam.reconciliation.api.EventAttributes;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.vo.TaskSupport;
import oracle.ldap.util.Util;

public class LDAPRoleFullReconTask extends TaskSupport {

	ReconOperationsService reconSrvce;
	String datePattern;
	EntityManager mgr = null;
	/**
	 * Key of the entry's DN in the attribute map; createRoleReconciliationEvent reads it back to
	 * derive the namespace.
	 */
	private static final String LDAP_DN_ATTR ="dn";
	private static String NAMESPACE_ATTR="role namespace";
	/**
	 * Attribute names dropped from every entry; the List.contains match is case-sensitive.
	 */
	private static final List<String> EXCLUDE_ATTRS = Arrays.asList("createtimestamp","modifiersname","pwdchangedtime","creatorsname","userpassword","uniquemember");

	public LDAPRoleFullReconTask() throws Exception{
		reconSrvce = Platform.getService(ReconOperationsService.class);
		mgr= Platform.getService(EntityManager.class);
		// Four-digit year, 24-hour time and a zone name; processResult uses it to turn Date values
		// into strings.
		datePattern = "yyyy/MM/dd HH:mm:ss z";
	}


	@Override
	public void execute(HashMap attributes) throws Exception {

		// The job parameter must hold a Long: a missing value throws NullPointerException and any
		// other type throws ClassCastException.
		int count =((Long)attributes.get("Batch Size")).intValue();
		Listable listable = mgr.getEntityCapability("LDAPRole",Listable.class);
		LDAPDataProviderSearchResult result = null;

		// Null controls make the first list call start from the first page.
		HashMap controls=null;
		do {
	
	           if(isStop())
                {
                    return;
                }
	            result = (LDAPDataProviderSearchResult)listable.list(count, controls, null);
	           
	           if(isStop())
                {
                    return;
                }
	           // An empty page creates no events, but its cookie is still passed on to hasNext.
	           if(result.getResultSet().size()>0)
	           {
	        	   processResult(result);
	           }
	           // the paging cookie of this batch selects the next one
	           controls = new HashMap();
	           // hasNext is asked with the new cookie, so the loop ends once the provider reports
	           // no page after this one.
	           controls.put("cookie", result.getCookie()); 
		}while (listable.hasNext(controls));
	}

	@Override
	public HashMap getAttributes() {

		return null;
	}

	@Override
	public void setAttributes() {


	}

	private void processResult(DataProviderSearchResult result) throws Exception
   {
        List<DataProviderResult> rsetList =  result.getResultSet();
		try {
			// A null result set processes nothing.
			for(int i=0;rsetList!=null && i<rsetList.size() ;i++)
			{
			    if(isStop())
		        {
		            return;
		        }
				DataProviderLookupResult rset =(DataProviderLookupResult)rsetList.get(i);
				HashMap<String, Object> data = rset.getResult();
				HashMap reconData=new HashMap();
				Iterator<String> iter = data.keySet().iterator();
				while(iter.hasNext())
				{
					String key = iter.next();
					if(EXCLUDE_ATTRS.contains(key))
						continue;
					
					Object val = data.get(key);
					// Each Date gets a new formatter, so no formatter instance is shared between
					// values.
					if(val != null && val instanceof Date) {						
						SimpleDateFormat sdf = new SimpleDateFormat(datePattern);
						reconData.put(key,sdf.format((Date)val));
					}else {
						// The DN key is matched case-insensitively and normalized before it is
						// stored.
						if(key.equalsIgnoreCase(LDAP_DN_ATTR))
                            reconData.put(key,Util.normalizeDN((String)val));
                        else {
    						// multi-valued attributes keep only their first value
    						if(val != null && val.getClass().isArray()) {
    							val = ((Object[])val)[0];
    						}
    						reconData.put(key, val);
                        }
					}					
				}
                // An entry with only excluded attributes creates no event.
                if(reconData.size()>0)
                {
                    createRoleReconciliationEvent(reconData);
                }
					
			}
		} catch (Exception e) {
			// Any failure, including one from event creation, ends the run; events created for
			// earlier entries are kept.
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010037"));
			throw new ProcessLDAPReconDataException(e);
		}
	}	

	private void createRoleReconciliationEvent(HashMap reconData) throws Exception 
	{
		try{
            // Only the lowercase "dn" key is read here; the namespace is put into the same map
            // that is then submitted.
            String container = getContainerDescrFromDN((String)reconData.get(LDAP_DN_ATTR));
            reconData.put(NAMESPACE_ATTR,container);
            EventAttributes evntAttr = new EventAttributes();
            evntAttr.setChangeType(ChangeType.REGULAR);
            // Every event is created as finished, with change type REGULAR.
            evntAttr.setEventFinished(true);
			reconSrvce.createReconciliationEvent("LDAPRole", reconData,evntAttr);
		}catch(tcAPIException e) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038",e.getMessage()));
			throw new ReconEventCreationException(e);
		}

	}


	private String getContainerDescrFromDN(String dn) throws Exception {
        LdapName ldapDN = new LdapName(dn);
        // LdapName indexes from the rightmost RDN, so getPrefix(size-1) drops the leftmost RDN:
        // "cn=Admins,cn=Roles,o=Org" gives "cn=Roles,o=Org".
        String container = ldapDN.getPrefix(ldapDN.size() - 1).toString();
        LDAPContainer ldapCont = new LDAPContainer(container);
        return ldapCont.getContainerDescription("role",container);
    }

}
