/*
 * Runs a full pass over the LDAP user entity and submits one reconciliation event for each entry
 * it reads. execute takes the batch size and default type, organization and employee-type values
 * from the job attributes, then pages through entries with the Listable capability. After each
 * page it passes the returned cookie into the next list call, until hasNext reports no more.
 * processResult flattens each entry into a map: dates are formatted, the DN is normalized, the
 * manager DN becomes that manager's login, and for other attributes only the first value of an
 * array is kept. The stop flag is checked around each page fetch and before each entry, so a stop
 * request ends the run part-way through a batch.
 */
package oracle.iam.ldapsync.scheduletasks.user;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.logging.Level;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import oracle.iam.ldapsync.exception.ProcessLDAPReconDataException;
import oracle.iam.ldapsync.exception.ReconEventCreationException;
import oracle.iam.ldapsync.resources.LRB;
import oracle.iam.platform.Platform;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.vo.EntityMetadata;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.reconciliation.api.ChangeType;
import oracle.iam.reconciliation.api.EventAttributes;
import oracle.iam.reconciliation.api.ReconOperationsService;
import oracle.iam.scheduler.vo.TaskSupport;
import oracle.ldap.util.Util;

public class LDAPUserFullReconTask extends TaskSupport {

	private static final String GUID_ATTR = "orclguid";
	private static final String MGR_ATTR = "manager";
	private static final String EMPLOYEE_TYPE_ATTR = "employeetype";
	private static final String OIM_USER_TYPE_ATTR = "OIM User Type";
	private static final String OIM_EMPLOYEE_TYPE_ATTR = "OIM Employee Type";
	private static final String OIM_ORG_NAME_ATTR = "OIM User Organization Name";
	private static final String BATCH_SIZE_ATTR = "Batch Size";
	private static final String STATUS_ATTR = "orclaccountenabled";
	private static final String STATUS_ENABLED = "Active";
	private static final String STATUS_DISABLED = "Disabled";
	
	private EntityManager mgr = null;
	/**
	 * Obtained when the field is initialized, which happens before the constructor body runs.
	 */
	private ReconOperationsService reconSrvce = Platform.getService(ReconOperationsService.class);
	
	private String datePattern;
	private String oimUserType;
	private String oimUserOrg;
	private String oimEmpType;
	private SimpleDateFormat ldapDateFormat;
	private final static String LDAP_DN_ATTR = "dn";
	
	/**
	 * Used only to find which LDAP attribute is mapped to "User Login", so the manager lookup
	 * knows which attribute to return.
	 */
	EntityMetadata entityMetadata;

	/**
	 * Keys are matched exactly and case-sensitively against the attribute names returned by the
	 * provider.
	 */
	private static final List<String> EXCLUDE_ATTRS = Arrays
			.asList(new String[] { "createtimestamp", "modifiersname", "pwdchangedtime", "creatorsname",
					"userpassword", "orclpassword" });

	public LDAPUserFullReconTask() throws Exception
	{
		 mgr = Platform.getService(EntityManager.class);
		 
		 entityMetadata = mgr.getEntityMetadata("LDAPUser");
		 
		 // set dateformat
		 datePattern = "yyyy/MM/dd HH:mm:ss z";
		 // This single formatter is reused for every Date value the task reconciles.
		 ldapDateFormat = new SimpleDateFormat(datePattern);
	}

	public void execute(HashMap attributes) throws Exception {
		// Batch Size must be stored as a Long; a missing value throws a NullPointerException and
		// any other type throws a ClassCastException.
		int count = ((Long) attributes.get(BATCH_SIZE_ATTR)).intValue();
		
		oimUserType = (String)attributes.get(OIM_USER_TYPE_ATTR);
		oimUserOrg = (String)attributes.get(OIM_ORG_NAME_ATTR);
		oimEmpType = (String)attributes.get(OIM_EMPLOYEE_TYPE_ATTR);

		Listable listable = mgr.getEntityCapability("LDAPUser", Listable.class);
		// Null controls ask for the first page; later pages carry the previous page's cookie.
		HashMap<String, Object> controls = null;
		do {
			if (this.isStop()) {
				return;
			}
			LDAPDataProviderSearchResult result = (LDAPDataProviderSearchResult) listable.list(count, controls,
					new HashSet());

			if (this.isStop()) {
				return;
			}
			processResult(result);
			// A fresh map holds only the cookie from the page just processed, and both hasNext and
			// the next list call continue from it.
			controls = new HashMap<String, Object>();
			controls.put("cookie", result.getCookie());
		} while (listable.hasNext(controls));
	}

	public HashMap getAttributes() {
		return null;
	}

	public void setAttributes() {
	}

	@SuppressWarnings("unchecked")
	private void processResult(DataProviderSearchResult result) throws Exception {
		List<DataProviderResult> resultList = result.getResultSet();
		try {
			for (int i = 0; i < resultList.size(); i++) {
				if (this.isStop()) {
					return;
				}

				DataProviderLookupResult rs = (DataProviderLookupResult) resultList.get(i);

				HashMap<String, Object> reconData = new HashMap<String, Object>();
				HashMap<String, Object> data = rs.getResult();
				Iterator<String> iter = data.keySet().iterator();

				while (iter.hasNext()) {
					String key = iter.next();
					// Exclusion is checked before any other branch, so an excluded Date or DN
					// attribute is dropped rather than converted.
					if (EXCLUDE_ATTRS.contains(key)) {
						// excluded attributes are not reconciled
					} else if (data.get(key) instanceof Date) {
						String date = ldapDateFormat.format(data.get(key));
						reconData.put(key, date);
					} else if (key.equalsIgnoreCase(LDAP_DN_ATTR)) {
						reconData.put(key, Util.normalizeDN((String) data.get(key)));
					} else if (key.equalsIgnoreCase(MGR_ATTR)) {
						String val = null;
						if (data.get(key) != null && data.get(key).getClass().isArray()) {
							// For a multi-valued manager attribute, only the first DN is resolved.
							val = (String) ((Object[]) data.get(key))[0];
						} else {
							val = (String) data.get(key);
						}
						if (val != null) {
							EntityManager mgr = Platform.getService(EntityManager.class);
							Searchable searchable = mgr.getEntityCapability("LDAPUser", Searchable.class);
							Set<String> retAttr = new HashSet<String>();
							String mappedUserID = entityMetadata.getAttributeMap().get("User Login");
							retAttr.add(mappedUserID);
							LdapName name = new LdapName(val);
							// LdapName numbers RDNs from the right, so index size-1 is the
							// leftmost one; for "cn=mgr1,ou=people,dc=corp" this gives type cn and
							// value mgr1.
							Rdn rdn = name.getRdn(name.size() - 1);
							SearchCriteria filter = new SearchCriteria(rdn.getType(), rdn.getValue(),
									SearchCriteria.Operator.EQUAL);
							HashMap<String, Object> controls = new HashMap<String, Object>();
							controls.put("dn", val);
							controls.put("firstPage", new Boolean(true));
							// The search passes the manager's DN in the controls and asks for one
							// result, returning only the login attribute.
							DataProviderSearchResult res = searchable.search(filter, retAttr, 1L, 1L, null, null,
									controls);
							// A manager is recorded only when exactly one entry matches and it has
							// a login. Otherwise the manager key is left out of the event.
							if ((res.getResultSet() != null) && (res.getResultSet().size() == 1)) {
								DataProviderLookupResult resSet = (DataProviderLookupResult) res.getResultSet().get(0);
								String managerLOGIN = (String) resSet.get(mappedUserID);
								if (managerLOGIN != null) {
									reconData.put(MGR_ATTR, managerLOGIN.toUpperCase());
								}
							}
						} else {
							// A null manager value is passed on as an explicit null.
							reconData.put(key, data.get(key));
						}
					} else {
						Object val = null;
						if (data.get(key) != null && data.get(key).getClass().isArray()) {
							val = ((Object[]) data.get(key))[0];
						} else {
							val = data.get(key);
						}
						reconData.put(key, val);
					}
				}

				if (reconData.containsKey(STATUS_ATTR)) {
					String status = (String) reconData.get(STATUS_ATTR);
					// Only the string "1" maps to Active; every other value maps to Disabled. A
					// null status throws here, and the catch below wraps it.
					if (status.equals("1")) {
						reconData.put(STATUS_ATTR, STATUS_ENABLED);
					} else {
						reconData.put(STATUS_ATTR, STATUS_DISABLED);
					}
				}
				if (reconData.containsKey(EMPLOYEE_TYPE_ATTR)) {
					String employeeType = (String)reconData.get(EMPLOYEE_TYPE_ATTR);
					// An empty employee type is replaced by the job default; a null value is kept
					// as it is.
					if (employeeType != null && employeeType.equals("")) {
						reconData.put(EMPLOYEE_TYPE_ATTR, this.oimEmpType);
					}
				} else {
					reconData.put(EMPLOYEE_TYPE_ATTR, this.oimEmpType);
				}

				reconData.put(OIM_USER_TYPE_ATTR, this.oimUserType);
				reconData.put("Organization Name", this.oimUserOrg);
				if (reconData.size() > 0) {
					createUserReconciliationEvent(reconData);
				}
			}
		} catch (Exception e) {
			// Failures in any entry, including event creation, end the whole batch; events already
			// submitted for earlier entries stay submitted.
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010037"));
			throw new ProcessLDAPReconDataException(e);
		}
	}

	private void createUserReconciliationEvent(HashMap<String, Object> reconData) throws Exception {
		try {
			EventAttributes evntAttr = new EventAttributes();
			// Each event is created as a regular, already-finished event, so it is complete after
			// this one call.
			evntAttr.setChangeType(ChangeType.REGULAR);
			evntAttr.setEventFinished(true);
			this.reconSrvce.createReconciliationEvent("LDAPUser", reconData, evntAttr);
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, LRB.DEFAULT.getString("IAM-3010038", e.getMessage()));
			throw new ReconEventCreationException(e);
		}
	}
}
