/*
 * Carries out an entity manager's create, reserve, modify, lookup, remove, search, list, password,
 * status, lock and change-detection requests as JNDI operations on an LDAP directory. initialize
 * must run first: it fills the configuration fields and probes the changelog container to fix the
 * capability list. The directory methods borrow a context from the repository, resolve any id to a
 * DN when the id attribute is not dn, and hand the context back in a finally block. Values move
 * between entity maps, with subtypes nested per attribute, and LDAP attributes, with dates as GMT
 * strings. Failures mostly come back as FAILURE results holding the exception and a parsed error
 * text.
 */
package oracle.iam.platform.entitymgr.provider.ldap;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.logging.Level;

import javax.naming.CompositeName;
import javax.naming.InvalidNameException;
import javax.naming.Name;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.SizeLimitExceededException;
import javax.naming.directory.Attribute;
import javax.naming.directory.Attributes;
import javax.naming.directory.BasicAttribute;
import javax.naming.directory.BasicAttributes;
import javax.naming.directory.DirContext;
import javax.naming.directory.ModificationItem;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;
import javax.naming.ldap.Control;
import javax.naming.ldap.LdapContext;
import javax.naming.ldap.LdapName;
import javax.naming.ldap.PagedResultsControl;
import javax.naming.ldap.PagedResultsResponseControl;
import javax.naming.ldap.Rdn;

import oracle.iam.platform.entitymgr.StaleEntityException;
import oracle.iam.platform.entitymgr.provider.ldap.vo.LDAPDataProviderSearchResult;
import oracle.iam.platform.entitymgr.resources.LRB;
import oracle.iam.platform.entitymgr.spi.entity.AccountLockCheckable;
import oracle.iam.platform.entitymgr.spi.entity.AccountLockable;
import oracle.iam.platform.entitymgr.spi.entity.AddModifyDetectable;
import oracle.iam.platform.entitymgr.spi.entity.Creatable;
import oracle.iam.platform.entitymgr.spi.entity.DataProvider;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderAccountLockResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelog;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderChangelogResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderCreateResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderLookupResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderModifyResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderRemoveResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderReserveResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResetPasswordResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderStatusChangeResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderUnreserveResult;
import oracle.iam.platform.entitymgr.spi.entity.DeleteDetectable;
import oracle.iam.platform.entitymgr.spi.entity.DeltaDetectable;
import oracle.iam.platform.entitymgr.spi.entity.Listable;
import oracle.iam.platform.entitymgr.spi.entity.Lookupable;
import oracle.iam.platform.entitymgr.spi.entity.Modifyable;
import oracle.iam.platform.entitymgr.spi.entity.Removable;
import oracle.iam.platform.entitymgr.spi.entity.Repository;
import oracle.iam.platform.entitymgr.spi.entity.Reservable;
import oracle.iam.platform.entitymgr.spi.entity.ResetPasswordable;
import oracle.iam.platform.entitymgr.spi.entity.Searchable;
import oracle.iam.platform.entitymgr.spi.entity.StatusChangeable;
import oracle.iam.platform.entitymgr.spi.entity.StatusCheckable;
import oracle.iam.platform.entitymgr.spi.entity.Unreservable;
import oracle.iam.platform.entitymgr.vo.ConnectivityException;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.ldap.util.Util;
import oracle.ldap.util.UtilException;

/**
 * An object of this type is responsible for reading/updating data from an
 * underlying LDAP.
 */
public class LDAPDataProvider implements DataProvider, Creatable, Reservable, Unreservable, Modifyable,
		Lookupable, Removable, Searchable, ResetPasswordable, StatusChangeable,
		StatusCheckable, AccountLockable, AccountLockCheckable,
		DeltaDetectable, AddModifyDetectable, DeleteDetectable, Listable {
	/**
	 *The list of capabilities supported by this provider.
	 */
	protected ArrayList<Class> capabilities;
	/**
	 * The repository owning this resource.
	 */
	protected Repository repository;
	/**
	 * The parameters for initializing this provider specified in the
	 * configuration.
	 */
	protected HashMap<String, Object> providerParams;
	/**
	 * The parameters for initializing the Entity specified in the
	 * configuration.
	 */
	protected HashMap<String,Object> entityParams;
	/**
	 * The base under which entities have to be managed/stored.
	 */
	protected String base;
	/**
	 * The RDN attribute of the entities.For example, employeeNumber is RDN
	 * attribute for Users and cn is the RDN attribute for Roles/Groups.
	 */
	protected String rdnAttribute;
	/**
	 * The attribute that is used as an unique ID of the entity.This can be "dn" or
	 * specific attribute like "employeeNumber", "mail" (that is unique to the entity).
	 */
	protected String idAttribute;
	/**
	 * If user attributes that are having subtypes are required then then 
	 * they are fetched from LDAP else subtypes are not fetched.
	 */
	protected String fetchAttrSubTypes;
	/**
	 * The container under which changelog entries are stored.
	 */
	protected String changelogContainer;
	/**
	 * The default locale to be used for LDAP attribute having subtypes.
	 */
	protected String defaultLocale;
	/**
	 * The container in which the Reserved Entity objects are managed/stored.
	 */
	protected String reservedEntityContainer;
	/**
	 * The attribute name in the change log entry used to represent the change
	 * number. 
	 */
	protected String chglogattr_chgno;
	/**
	 * The attribute name in the change log entry used to represent the target GUID.
	 */
	protected String chglogattr_guid;
	/**
	 *The attribute name in the change log entry used to represent the target DN.
	 */
	protected String chglogattr_dn;
	/**
	 * The attribute name in the change log entry used to represent the
	 * change type.
	 */
	protected String chglogattr_chgtype;
	/**
	 * The attribute name in the change log entry used to represent the
	 * the set of changes done to the target LDAP entry
	 */
	protected String chglogattr_changes;
	/**
	 *	The object class values used by the entity in LDAP.
	 */
	protected String[] objectclasses;
	/**
	 * The set of attribute whose value is a multi-lingual string.
	 */
	protected Set<String> mlAttributes;
	/**
	 * The set of attributes whose value is a date/time value.
	 */
	protected Set<String> datetimeAttributes;
	/**
	 * The map of child entity providers that are used with this provider.
	 */
	protected HashMap<String,DataProvider> childProviders;
	/**
	 * Date format of LDAP attribute values.
	 */
    protected SimpleDateFormat ldapDateFormat;
	/**
	 * The identifiying object class of the entity managed by this provider.
	 */
	protected String entityIdentifierObjectClass;
	
	// Configuration Parameters
	
	/**
	 * The base under which entities have to be managed/stored.
	 */
	protected static final String BASE_PARAM = "base";
	/**
	 * The RDN attribute of the entities.For example, employeeNumber is RDN
	 * attribute for Users and cn is the RDN attribute for Roles/Groups.
	 */
	protected static final String RDNATTR_PARAM = "rdnattribute";
	/**
	 * The attribute that is used as an unique ID of the entity.This can be "dn" or
	 * specific attribute like "employeeNumber", "mail" (that is unique to the entity).
	 */
	protected static final String IDATTR_PARAM = "idattribute";
	/**
	 *	The object class values used by the entity in LDAP.
	 */
	protected static final String OBJCLASS_PARAM = "objectclass";
	/**
	 * The container in which the Reserved Entity objects are managed/stored.
	 */
	protected static final String RESERVEDENTITY_CONTAINER = "reservedentitycontainer";
	/**
	 * If user attributes that are having subtypes are required then then 
	 * they are fetched from LDAP else subtypes are not fetched.
	 */
	protected static final String FETCHATTRSUBTYPES_PARAM = "fetchattrsubtypes";
	/**
	 * The list of LDAP attribute names whose value can be a multi-lingual string.
	 */
    protected static final String MLATTR_PARAM = "mlattributes"; 
	/**
	 * The list of attributes whose value can be a date/time value.
	 */
    protected static final String DATETIMEATTR_PARAM = "datetimeattributes";
	/**
	 * The container under which changelog entries are stored.
	 */
	protected static final String CHANGELOG_CONTAINER_PARAM = "changelogcontainer";
	/**
	 * The attribute name in the change log entry used to represent the change
	 * number. 
	 */
	protected static final String CHGLOGATTR_CHGNO = "chglogattrchangenumber";
	/**
	 * The attribute name in the change log entry used to represent the target GUID.
	 */
	protected static final String CHGLOGATTR_GUID = "chglogattrguid";
	/**
	 * The attribute name in the change log entry used to represent the target DN.
	 */
	protected static final String CHGLOGATTR_DN = "chglogattrdn";
	/**
	 * The attribute name in the change log entry used to represent the
	 * change type.
	 */
	protected static final String CHGLOGATTR_CHGTYPE = "chglogattrchangetype";
	/**
	 * The attribute name in the change log entry used to represent the
	 * the set of changes done to the target LDAP entry
	 */
	protected static final String CHGLOGATTR_CHANGES = "chglogattrchanges";
	/**
	 * The identifiying object class of the entity managed by this provider.
	 */
	protected static final String IDENTIFIER_OBJECTCLASS = "entityIdentifierObjectclass";
	
	// Default values for parameters

	/**
	 * The default value for base param.
	 */
	protected static final String DEFAULT_BASE = "";
	/**
	 * The default value for rdnattribute param.
	 */
	protected static final String DEFAULT_RDNATTR = "cn";
	/**
	 * The default value for idattribute param.
	 */
	protected static final String DEFAULT_IDATTR = "dn";
	/**
	 * The default value of fetchattrsubtypes param.
	 */
	protected static final String DEFAULT_FETCHATTRSUBTYPES = "false";
	/**
	 * The default value for changelog container param.
	 */
	protected static final String DEFAULT_CHANGELOG_CONTAINER = "cn=changelog";
	/**
	 * The default value for chglogattr_chgno param.
	 */
	protected static final String DEFAULT_CHGLOGATTR_CHGNO = "changenumber";
	/**
	 * The default value for chglogattr_guid param.
	 */
	protected static final String DEFAULT_CHGLOGATTR_GUID = "targetguid";
	/**
	 * The default value for chglogattr_dn param.
	 */
	protected static final String DEFAULT_CHGLOGATTR_DN = "targetdn";
	/**
	 * The default value for chglogattr_chgtype param.
	 */
	protected static final String DEFAULT_CHGLOGATTR_CHGTYPE = "changetype";
	/**
	 * The default value for chglogattr_changes param.
	 */
	protected static final String DEFAULT_CHGLOGATTR_CHANGES = "changes";
	
	//Parameter names for different purposes
	
	/**
	 * The parameter name used by the engine to represent the reserved entity ID.
	 */
	protected static final String RESERVED_ENTITY_ID = "reservedentityid";
	/**
	 * The parameter name used by the engine to represent the entify container.
	 */
	protected static final String ENTITY_CONTAINER = "container";
	/**
	 * The LDAP object class attribute.
	 */
	protected static final String OBJECTCLASS_ATTR = "objectclass";
	/**
	 * The LDAP DN attribute.
	 */
	protected static final String DN_ATTR = "dn";
	/**
	 * The LDAP password attribute that holds the user account's password.
	 */
	protected static final String PASSWD_ATTR = "userpassword";
	/**
	 * The LDAP attribute that is used to represent if an account is enabled/disabled.
	 */
	protected static final String ACCTENABLE_ATTR = "orclaccountenabled";
	/**
	 * The LDAP value that indicates the account is enabled.
	 */
	protected static final String ACCTENABLE_VAL = "1";
	/**
	 * The LDAP value that indicates the account is disabled.
	 */
	protected static final String ACCTDISABLE_VAL = "0";
	/**
	 * The LDAP attribute that is used to represent if a password is locked.
	 */
	protected static final String PWDLOCK_ATTR = "orclaccountlocked";
	/**
	 * The LDAP value that indicates the account is locked.
	 */
	protected static final String PWDLOCK_VAL = "1";
	/**
	* The LDAP value that indicates the account is unlocked.
	*/
	protected static final String PWDUNLOCK_VAL = "0";
	/**
	 * The LDAP attribute to check whether changelog is supported or not.
	 */
	protected static final String CHGLOG_SUPPORTED_ATTR = "changelogsupported";
	/**
	 * The LDAP filter.
	 */
	protected static final String OBJCLASS_FILTER= "objectclass=*";
	/**
	 * The LDAP attribute to set/reset user's password.
	 */
	protected static final String PWD_CHANGE_REQRD = "orclpwdchangerequired";
	/**
	 * The LDAP attribute to set/reset user's password expiry date.
	 */
	protected static final String PWD_EXPIRY_DATE = "orclPwdExpirationDate";
	/**
	 * The control key holding the paged results cookie.
	 */
	protected static final String COOKIE = "cookie";
	/**
	 * The control key flagging the first page of a search.
	 */
	protected static final String FIRST_PAGE = "firstPage";
	/**
	 * The subtype key holding the base value of an attribute.
	 */
	protected static final String BASE_ATTR = "base";

	/**
	 * This is the internal type that identifies whether the change log is capable of reporting
	 * delta change entries or not.
	 */
	private enum ChangelogType {DELTA_CHGLOG , COMPLETE_ENTRY, NO_CHGLOG_CONTAINER};	
	/**
	 * The provider object implements every interface it can register, so it returns itself as the
	 * capability object; null means initialize did not put that capability in the list.
	 */
	@Override
	public Object getCapability(Class capability) {
		if (isCapable(capability))
			return this;
		return null;
	}
	/**
	 * Hands back the same map object that was passed to initialize, or null before initialize has
	 * run.
	 */
	@Override
	public Map<String,Object> getInitParams() {
		return providerParams;
	}
	/**
	 * Must be called before any other method, because every operation reads the fields set here.
	 * The changelog probe at the end opens a repository connection, so the repository must already
	 * be able to hand out contexts when this runs.
	 */
	@Override
	public void initialize(Repository repository, HashMap<String, Object> params, HashMap<String,Object> entityParams, HashMap<String,DataProvider> childEntityProviders) {
		// Store the configuration
		this.repository = repository;
		providerParams=params;
		this.entityParams=entityParams;
		childProviders=childEntityProviders;
		// The base DN is parsed with LdapName and stored in its string form; if parsing fails the
		// error is only logged and the raw configured string stays in base, because it was
		// assigned before the parse.
		try {
			base = (String)params.get(BASE_PARAM);
			if (base==null)
				base = DEFAULT_BASE;
			else {
				LdapName baseDn = new LdapName(base);
				base=baseDn.toString();
			}
		} catch(InvalidNameException e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042001",e.toString());
		}
		// Missing rdn and id settings fall back to cn and dn. With idAttribute dn, ids passed to
		// the other methods are full DNs and no directory search is needed to turn them into
		// names.
		rdnAttribute = (String)params.get(RDNATTR_PARAM);
		rdnAttribute = (rdnAttribute==null)?DEFAULT_RDNATTR:rdnAttribute;
		idAttribute = (String)params.get(IDATTR_PARAM);
		idAttribute = (idAttribute==null)?DEFAULT_IDATTR:idAttribute;
		// The objectclass setting may be an ArrayList, an array or a single String; each form ends
		// up in objectclasses, which addObjectClassAttr writes on new entries when the caller
		// supplies no object class.
		Object objectclassval = params.get(OBJCLASS_PARAM);
		if(objectclassval instanceof ArrayList){
			objectclasses = ((ArrayList<String>)objectclassval).toArray(new String[((ArrayList<String>)objectclassval).size()]);
		}else if (objectclassval.getClass().isArray()){
			objectclasses = (String[])objectclassval;
		}else{
			objectclasses = new String[1];
			objectclasses[0]=(String)objectclassval;
		}
		// Without a separate reserved container, reserved placeholders are created directly under
		// base, the same place real entries go by default.
		reservedEntityContainer = (String)params.get(RESERVEDENTITY_CONTAINER);
		if (reservedEntityContainer ==null){
			reservedEntityContainer = base;
		}
		// Lower-casing lets a value such as FALSE match the exact "false" comparisons made when
		// reading attributes and changelogs; any other value turns subtype fetching on.
		fetchAttrSubTypes = (String)params.get(FETCHATTRSUBTYPES_PARAM);
		fetchAttrSubTypes = (fetchAttrSubTypes==null)?DEFAULT_FETCHATTRSUBTYPES:fetchAttrSubTypes.toLowerCase();
		changelogContainer = (String)params.get(CHANGELOG_CONTAINER_PARAM);
		changelogContainer = (changelogContainer==null)?DEFAULT_CHANGELOG_CONTAINER:changelogContainer;
		chglogattr_chgno = (String)params.get(CHGLOGATTR_CHGNO);
		chglogattr_chgno = (chglogattr_chgno==null)?DEFAULT_CHGLOGATTR_CHGNO:chglogattr_chgno;
		chglogattr_guid = (String)params.get(CHGLOGATTR_GUID);
		chglogattr_guid = (chglogattr_guid==null)?DEFAULT_CHGLOGATTR_GUID:chglogattr_guid;
		chglogattr_dn = (String)params.get(CHGLOGATTR_DN);
		chglogattr_dn = (chglogattr_dn==null)?DEFAULT_CHGLOGATTR_DN:chglogattr_dn;
		chglogattr_chgtype = (String)params.get(CHGLOGATTR_CHGTYPE);
		chglogattr_chgtype = (chglogattr_chgtype==null)?DEFAULT_CHGLOGATTR_CHGTYPE:chglogattr_chgtype;
		chglogattr_changes = (String)params.get(CHGLOGATTR_CHANGES);
		chglogattr_changes = (chglogattr_changes==null)?DEFAULT_CHGLOGATTR_CHANGES:chglogattr_changes;
		entityIdentifierObjectClass = (String)params.get(IDENTIFIER_OBJECTCLASS);
		// Attribute names whose declared data type is Date, in any case, are stored lower-cased so
		// getMapFromLDAPAttributes can parse their values back into Date objects; a type map entry
		// createDate with type DATE adds createdate.
		datetimeAttributes = new HashSet<String>();
		Map<String,String> attTypes = (Map<String,String>)entityParams.get("ATTR_DATA_TYPES");
		for( Iterator<String> attrKeys = attTypes.keySet().iterator(); attrKeys.hasNext(); ){
			String key = attrKeys.next();
			String attrVal = attTypes.get(key);
			if(attrVal.equalsIgnoreCase("Date")){
				datetimeAttributes.add(key.toLowerCase());
			}
		}
		// Multi-lingual attribute names may come as an array, a Set or a single String; they are
		// stored lower-cased because the membership checks in this class lower-case the name
		// before looking it up.
		mlAttributes = new HashSet<String>();
		defaultLocale=null;
		if(entityParams !=null){
			Object mlAttributesVal =entityParams.get("MLS_ATTR_NAMES");
			if(mlAttributesVal!=null){
				if(mlAttributesVal.getClass().isArray()){
					String[] multiVals = (String[])mlAttributesVal;
					for (String attr : multiVals)
							mlAttributes.add(attr.toLowerCase());
				}else{
					if(mlAttributesVal instanceof Set<?>){
						Set<String>mlAttrVal = (Set<String>)mlAttributesVal;
						for (String attr : mlAttrVal)
							mlAttributes.add(attr.toLowerCase());
					}else{
						mlAttributes.add(((String)mlAttributesVal).toLowerCase());
					}
				}
			}
			// The default locale is the language alone or language_region, so en with region US
			// gives en_US; getRdnAttributeValue uses it as the last fallback when picking the
			// naming value from a subtype map.
			HashMap<String,String> locale = (HashMap<String,String >) entityParams.get("DEFAULT_LOCALE");
			if(locale!=null){
				defaultLocale = locale.get("DEFAULT_LANGUAGE");
				if(locale.get("DEFAULT_REGION")!=null){
					defaultLocale=defaultLocale+"_"+locale.get("DEFAULT_REGION");
				}
			}
		}
		// Created only when still null, so a format set before initialize is kept. Dates are
		// written as 14 digits, yyyyMMddHHmmss in GMT, and every writer in this class appends a z
		// after the formatted string.
		if (ldapDateFormat==null){
			// Date time attribute format
			ldapDateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
			// set to GMT time zone
			ldapDateFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
		}
		// Insert capabilities into the capabilities list.
		capabilities =new ArrayList<Class>();
		// The fixed capabilities come first; the change-detection ones are added below depending
		// on what the changelog container reports.
		capabilities.add(Creatable.class);
		capabilities.add(Reservable.class);
		capabilities.add(Unreservable.class);
		capabilities.add(Modifyable.class);
		capabilities.add(Lookupable.class);
		capabilities.add(Removable.class);
		capabilities.add(Searchable.class);
		capabilities.add(ResetPasswordable.class);
		capabilities.add(StatusChangeable.class);
		capabilities.add(StatusCheckable.class);
		capabilities.add(AccountLockable.class);
		capabilities.add(AccountLockCheckable.class);
		capabilities.add(Listable.class);
		capabilities.add(Listable.class);
		// A delta changelog enables delta and delete detection, a complete-entry changelog enables
		// add/modify and delete detection, and a missing changelog container adds none of the
		// detection capabilities.
		ChangelogType clType = getChangelogType();
		if (clType == ChangelogType.DELTA_CHGLOG) {
			capabilities.add(DeltaDetectable.class);
			capabilities.add(DeleteDetectable.class);				
		}
		else if (clType == ChangelogType.COMPLETE_ENTRY) {
			capabilities.add(AddModifyDetectable.class);
			capabilities.add(DeleteDetectable.class);				
		}
	}
	/**
	 * Plain list lookup by Class identity, meaningful only after initialize has filled the list.
	 */
	@Override
	public boolean isCapable(Class capability) {
		return capabilities.contains(capability);
	}
	/**
	 * Returns the internal list itself, so a caller that adds to it changes what isCapable and
	 * getCapability report.
	 */
	@Override
	public List<Class> listAllCapabilities() {
		return capabilities;
	}
	/**
	 * Creates an entry in one of two ways. Without a reserved entity id it builds LDAP attributes
	 * and adds a new entry; with one it modifies the reserved placeholder, moving it into the
	 * target container, and then unlocks it. The password-change flag and expiry date are taken
	 * out of the caller's controls map, so that map is changed by this call, and are written onto
	 * the entry instead.
	 */
	@Override
	public DataProviderCreateResult create(HashMap<String, Object> attrs, OperationMode mode, HashMap<String, Object> controls) {
		HashMap<String,Object> resultAttrs = new HashMap<String,Object>();
		String id = "";
		String reservedentity=null;
		String container=null;
		String pwdChangeRqrd=null;
		Date pwdExpiryDate=null;
		if(controls!=null){
			if(controls.containsKey(RESERVED_ENTITY_ID)){
				reservedentity = (String)controls.get(RESERVED_ENTITY_ID); 
			}
			if(controls.containsKey(ENTITY_CONTAINER)){
				container = (String)controls.get(ENTITY_CONTAINER); 
			}
			if(controls.containsKey(PWD_CHANGE_REQRD)){
				pwdChangeRqrd = (String)controls.get(PWD_CHANGE_REQRD); 
				//Remove entry from the map as it should not get added as an attribute for the user entity.
				controls.remove(PWD_CHANGE_REQRD);
			}
			if(controls.containsKey(PWD_EXPIRY_DATE)){
				pwdExpiryDate = (Date)controls.get(PWD_EXPIRY_DATE);					
				//Remove entry from the map as it should not get added as an attribute for the user entity.
				controls.remove(PWD_EXPIRY_DATE);					
			}

		}
		DataProviderCreateResult result=null; 
		DirContext ctx=null;
		// Without a container control the entry goes directly under base.
		if(container==null)
			container =  base;
		if(reservedentity==null){
			try {
				ctx = (DirContext)repository.getConnection();
				// Object classes are added only when the caller's attributes carry none; the
				// expiry date becomes the 14-digit GMT string followed by z.
				Attributes ldapAttrs = getLDAPAttributesFromMap(attrs);
				ldapAttrs = addObjectClassAttr(ldapAttrs, objectclasses);
				if(pwdChangeRqrd != null)
					ldapAttrs.put(PWD_CHANGE_REQRD, pwdChangeRqrd);
				if(pwdExpiryDate!=null)
					ldapAttrs.put(PWD_EXPIRY_DATE,ldapDateFormat.format(pwdExpiryDate)+"z");
				// A dn in the attributes wins; otherwise the DN is rdnAttribute=escaped value
				// under the container. For example cn with value a,b in container ou=people gives
				// cn=a\,b,ou=people, and an empty container gives just cn=a\,b.
				String dn = (String)attrs.get(DN_ATTR);
				if(dn == null)
				{
					if(container.equals(""))
						dn= rdnAttribute+"="+Rdn.escapeValue(getRdnAttributeValue(attrs));
					else
						dn= rdnAttribute+"="+Rdn.escapeValue(getRdnAttributeValue(attrs))+","+container;
				}
				// The normalized DN is added as a single CompositeName component so JNDI takes the
				// whole string as one LDAP name instead of splitting it at slashes.
				dn=Util.normalizeDN(dn);
				Name composite = new CompositeName().add(dn);
				ctx.createSubcontext(composite,ldapAttrs);
				id = dn;
				// For a non-dn id attribute the id value is read back from the entry just created,
				// so this must come after createSubcontext.
				if(!idAttribute.equals(DN_ATTR)){
					id = LDAPUtil.getIDFromDN(ctx,dn, idAttribute);
				}
				resultAttrs.put(DN_ATTR, dn);
				result = new DataProviderCreateResult(DataProviderResult.Status.SUCCESS,id,resultAttrs);
			} 
			catch (Exception e) { 
				__.LOGGER.log(Level.SEVERE, "IAM-0042002",e.toString());
				// Directory errors are mapped to messages naming the entity kind, User for
				// inetOrgPerson, Role for groupOfUniqueNames and empty otherwise: error code 68
				// gives IAM-0042018 and code 19 gives IAM-0042019; any other error gets its text
				// from LDAPUtil.parseLDAPError.
				if(e instanceof NamingException){
					String entityType = "";
					if("inetOrgPerson".equalsIgnoreCase(entityIdentifierObjectClass)){
						entityType = "User";
					}
					if("groupOfUniqueNames".equalsIgnoreCase(entityIdentifierObjectClass)){
						entityType = "Role";
					}
					int code = UtilException.getLDAPErrorCode((NamingException)e);
					if(code == 19){
						result = new DataProviderCreateResult(DataProviderResult.Status.FAILURE, "", e);
						result.setError(LRB.DEFAULT.getString("IAM-0042019", entityType));
						return result;
					}
					if(code == 68){
						result = new DataProviderCreateResult(DataProviderResult.Status.FAILURE, "", e);
						result.setError(LRB.DEFAULT.getString("IAM-0042018", entityType));
						return result; //DUPLICATE ENTITY FOUND
					}
					result = new DataProviderCreateResult(DataProviderResult.Status.FAILURE, "", e);
					result.setError(LDAPUtil.parseLDAPError(e));
					return result;
				}
				result = new DataProviderCreateResult(DataProviderResult.Status.FAILURE, "", e);
				result.setError(LDAPUtil.parseLDAPError(e));
				return result;
			} finally {
				try { if (ctx != null) repository.returnConnection(ctx,true);}
				catch (ConnectivityException e1) {};
			}
		}else{
			// On this path the password values go into attrs, because modifyEntity builds its
			// changes from the map; the expiry date is already the formatted z-suffixed string
			// here.
			try { 
				ctx = (DirContext)repository.getConnection(); 
				//Add pwdChangeRqrd and pwdExpiryData to user attributes
				if(pwdChangeRqrd != null)
					attrs.put(PWD_CHANGE_REQRD, pwdChangeRqrd);
				if(pwdExpiryDate!=null)
					attrs.put(PWD_EXPIRY_DATE,ldapDateFormat.format(pwdExpiryDate)+"z");
				// Create the user
				HashMap<String,Object> modControls=null;
				if(controls==null || (controls.size()==0)){
					modControls = new HashMap<String,Object>();
					modControls.put(ENTITY_CONTAINER,container);
				}else{
					modControls = controls;	
					if(modControls.get(ENTITY_CONTAINER)==null)
						modControls.put(ENTITY_CONTAINER,container);
				}				
				// The placeholder id is resolved under reservedEntityContainer, where reserve
				// created it; if the entry moved or was renamed, its new DN is in the returned
				// attributes.
				DataProviderModifyResult modResult = modifyEntity(reservedentity, attrs, null, mode, modControls, reservedEntityContainer);
				// Now unlock the entity if OK
				if(modResult.getStatus()==DataProviderResult.Status.SUCCESS){
					id =  modResult.getId();
					resultAttrs=modResult.getAttributes();
					DataProviderAccountLockResult unlockResult = null;
					// unlock resolves the id under base. A failed unlock yields a FAILURE result
					// that still carries the id and attributes, since the entry was already
					// changed.
					unlockResult = unlock(id, mode, controls);
					result = new DataProviderCreateResult(DataProviderResult.Status.SUCCESS,id,resultAttrs);
					if(unlockResult.getStatus()==DataProviderResult.Status.SUCCESS)
						result = new DataProviderCreateResult(DataProviderResult.Status.SUCCESS,id,resultAttrs);
					else{
						result = new DataProviderCreateResult(DataProviderResult.Status.FAILURE,id,resultAttrs,unlockResult.getCause());
						result.setError(unlockResult.getError());
					}
				}else {
					result = new DataProviderCreateResult(DataProviderResult.Status.FAILURE,"",modResult.getCause());
					result.setError(modResult.getError());
				}
			} 
			catch (Exception e) {
				__.LOGGER.log(Level.SEVERE, "IAM-0042002",e.toString());
				if(e instanceof NamingException){
					String entityType = "";
					if(entityIdentifierObjectClass.equalsIgnoreCase("inetOrgPerson")){
						entityType = "User";
					}
					if(entityIdentifierObjectClass.equalsIgnoreCase("groupOfUniqueNames")){
						entityType = "Role";
					}
					int code = UtilException.getLDAPErrorCode((NamingException)e);
					if(code == 19){
						result = new DataProviderCreateResult(DataProviderResult.Status.FAILURE, "", e);
						result.setError(LRB.DEFAULT.getString("IAM-0042019", entityType));
						return result;
					}
					if(code == 68){
						result = new DataProviderCreateResult(DataProviderResult.Status.FAILURE, "", e);
						result.setError(LRB.DEFAULT.getString("IAM-0042018", entityType));
						return result; //DUPLICATE ENTITY FOUND
					}
					result = new DataProviderCreateResult(DataProviderResult.Status.FAILURE, "", e);
					result.setError(LDAPUtil.parseLDAPError(e));
					return result;
				}
				result = new DataProviderCreateResult(DataProviderResult.Status.FAILURE, "", e);
				result.setError(LDAPUtil.parseLDAPError(e));
				return result;

			}
			finally{
				try { if (ctx != null) repository.returnConnection(ctx,true);}
				catch (ConnectivityException e2) {};
			}
		}
		return result;
	}
	/**
	 * Creates a placeholder entry under reservedEntityContainer and then locks it; a later create
	 * call with this id in its controls fills it in, moves it and unlocks it.
	 */
	@Override
	public DataProviderReserveResult reserve(HashMap<String, Object> attrs, OperationMode mode, HashMap<String, Object> controls) {
		HashMap<String,Object> resultAttrs = new HashMap<String,Object>();
		DataProviderReserveResult result = null;
		DirContext ctx=null;
		String id = "";
		try { 
			ctx = (DirContext)repository.getConnection(); 
			Attributes ldapAttrs = getLDAPAttributesFromMap(attrs);
			ldapAttrs = addObjectClassAttr(ldapAttrs, objectclasses);
			String dn = (String)attrs.get(DN_ATTR);
			if(dn == null)
			{
				if(reservedEntityContainer.equals(""))
					dn=rdnAttribute+"="+Rdn.escapeValue(getRdnAttributeValue(attrs));
				else
					dn=rdnAttribute+"="+Rdn.escapeValue(getRdnAttributeValue(attrs))+","+reservedEntityContainer;
			}
			Name composite = new CompositeName().add(dn);
			ctx.createSubcontext(composite,ldapAttrs);
			resultAttrs.put(DN_ATTR, dn);
			// With idAttribute dn the id is the DN itself; otherwise the id attribute is read back
			// from the entry just added.
			if(idAttribute.equals(DN_ATTR))
				id = dn;
			else
				id = LDAPUtil.getIDFromDN(ctx, dn, idAttribute);
			//Lock this entity
			DataProviderAccountLockResult lockResult = null;
			// The lock resolves the id under reservedEntityContainer; if it fails the entry stays
			// created and the FAILURE result still carries its id and DN.
			lockResult = lockEntity(id, mode, controls, reservedEntityContainer);
			if(lockResult.getStatus()==DataProviderResult.Status.SUCCESS)
				result = new DataProviderReserveResult(DataProviderResult.Status.SUCCESS,id,resultAttrs);
			else{
				result = new DataProviderReserveResult(DataProviderResult.Status.FAILURE,id,resultAttrs,lockResult.getCause());
				result.setError(lockResult.getError());
			}
		} 
		catch (Exception e) { 
			__.LOGGER.log(Level.SEVERE, "IAM-0042003",e.toString());
			result = new DataProviderReserveResult(DataProviderResult.Status.FAILURE,id,resultAttrs,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		} 
		return result;
	}
	/**
	 * Deletes the placeholder entry outright; non-dn ids are resolved under
	 * reservedEntityContainer rather than base.
	 */
	@Override
	public DataProviderUnreserveResult unreserve(String id, OperationMode mode, HashMap<String, Object> controls) throws StaleEntityException {
		DataProviderUnreserveResult result = null; 
		DirContext ctx=null;
		try { 
			ctx = (DirContext)repository.getConnection(); 
			String dn=id;
			if(!idAttribute.equals(DN_ATTR)){
				dn = LDAPUtil.getDNFromID(ctx,id, idAttribute, reservedEntityContainer);
			}
			Name composite = new CompositeName().add(dn);
			ctx.destroySubcontext(composite);
			result = new DataProviderUnreserveResult(DataProviderResult.Status.SUCCESS);
		} 
		catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042004",e.toString());
			result = new DataProviderUnreserveResult(DataProviderResult.Status.FAILURE,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		} 
		return result;
	}
	/**
	 * Resolves ids under base; create reuses the same logic with the reserved container as the
	 * search base.
	 */
	@Override
	public DataProviderModifyResult modify(String id, HashMap<String, Object> attrs, Date timestamp, OperationMode mode, HashMap<String, Object> controls) throws StaleEntityException {
		return modifyEntity(id, attrs, timestamp, mode, controls, base);
	}
	
	/**
	 * Applies a possible move or RDN change first, then the attribute changes as one
	 * modifyAttributes call. The container control chooses the new parent and a value for
	 * rdnAttribute in attrs chooses the new RDN; when either changes the DN the entry is renamed
	 * and, if a later step fails, renamed back.
	 */
	private DataProviderModifyResult modifyEntity(String id, HashMap<String, Object> attrs, Date timestamp, OperationMode mode, HashMap<String, Object> controls, String searchBase) throws StaleEntityException {
		DataProviderModifyResult result = null;
		HashMap<String,Object> resultAttrs = new HashMap<String,Object>(); 
		DirContext ctx=null;
		String container = null;
		LdapName curDn=null;
		LdapName newDn=null;
		boolean bRenamed = false;
		if (controls!= null){
			container = (String)controls.get(ENTITY_CONTAINER); 
		}
		try { 
			ctx = (DirContext)repository.getConnection(); 
			String dn=id;
			if(!idAttribute.equals(DN_ATTR)){
				dn= LDAPUtil.getDNFromID(ctx,id, idAttribute, searchBase);
			}
			// LdapName index 0 is the rightmost RDN, so size()-1 is the entry's own RDN. For
			// cn=old,ou=people: a new cn value new gives cn=new,ou=people; container ou=staff
			// alone gives cn=old,ou=staff; both together give cn=new,ou=staff.
			curDn = new LdapName(dn);
			String rdnVal = getRdnAttributeValue(attrs);
			if (container != null){
				if(rdnVal != null){
					newDn = new LdapName(rdnAttribute + "=" + Rdn.escapeValue(rdnVal) + "," + container);
				}else{
					newDn = new LdapName(curDn.getRdn(curDn.size()-1).toString() + "," + container);
				}
			}else{
				if(rdnVal != null){
					newDn = (LdapName)curDn.clone();
					newDn.remove(newDn.size()-1);
					newDn.add(rdnAttribute + "=" + Rdn.escapeValue(rdnVal));
				}else{
					newDn = curDn;
				}
			}

			// Following lines of code to be executed only if RDN value has changed.
			DataProviderLookupResult lookupRDNResult=null;
			// For a multi-lingual RDN attribute its current values, subtypes included, are read
			// before the rename so they can be merged into the source values afterwards.
			if(!newDn.equals(curDn)){
				// Check whether the RDN attribute is multi-lingual
				if(mlAttributes.contains(rdnAttribute.toLowerCase())){
					//Fetch old RDN attr value
					Set<String> reqAttrs = new HashSet<String>();
					HashMap<String,Object> srcAttrs = null;
					reqAttrs.add(rdnAttribute);
					lookupRDNResult = lookupEntity(id, reqAttrs, controls, searchBase);
				}
				//Rename the entity first
				Name composite = new CompositeName().add(Util.normalizeDN(newDn.toString()));
				// After the rename a dn-based id becomes the new DN, so the lookup and the
				// modification below address the entry at its new name.
				ctx.rename(curDn,composite);
				dn=newDn.toString();
				if(idAttribute.equals(DN_ATTR)){
					id = dn;
				}
				resultAttrs.put(DN_ATTR, dn);
				bRenamed=true;
			}
			// Now modify the dependent attributes
			Set<String> reqAttrs = new HashSet<String>();
			HashMap<String,Object> srcAttrs = null;
			for(String key : attrs.keySet()){
				reqAttrs.add(key);
			}
			// The current values of every key being modified are read so the modification items
			// can tell an existing attribute or subtype from an absent one. A renamed entry is
			// looked up under its new parent.
			DataProviderLookupResult lookupResult = lookupEntity(id, reqAttrs, controls, bRenamed ? newDn.getPrefix(newDn.size()-1).toString() : searchBase);
			if(lookupResult.getStatus()==DataProviderResult.Status.SUCCESS){
				srcAttrs= lookupResult.getResult();
			}else{
				// No modification is sent, so the rename is undone
				if(bRenamed){
					ctx.rename(newDn.toString(), curDn.toString());
					bRenamed=false;
					resultAttrs.put(DN_ATTR, curDn.toString());
					if(idAttribute.equals(DN_ATTR)){
						id = curDn.toString();
					}
				}
				result = new DataProviderModifyResult(DataProviderResult.Status.FAILURE,id,resultAttrs,lookupResult.getCause());
				result.setError(lookupResult.getError());
			}
			// Merge the old RDN attribute values into the source attributes
			if(bRenamed){
				if (lookupRDNResult!=null && srcAttrs!=null){
					HashMap<String,Object> rdnAttrs = lookupRDNResult.getResult();	
					for(String skey : rdnAttrs.keySet()){
						srcAttrs.put(skey, rdnAttrs.get(skey));
					}
				}
			}
			
			// result is still null when the lookup succeeded; a FAILURE from a failed lookup skips
			// the modification and is returned as it is.
			if(result == null || result.getStatus()==DataProviderResult.Status.SUCCESS){
				// The items are computed against the values just read, so removals are only issued
				// for attributes and subtypes the entry actually has.
				ModificationItem[] modItems = getModificationItemsFromMap(attrs,srcAttrs);
				Name composite = new CompositeName().add(dn);
				ctx.modifyAttributes(composite,modItems);
				result = new DataProviderModifyResult(DataProviderResult.Status.SUCCESS,id,resultAttrs);
			}
		} 
		catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042005",e.toString());
			// Rollback the RDN change if it is renamed due to it an a failure
			if(bRenamed){
				try{
					ctx.rename(newDn.toString(), curDn.toString());
					resultAttrs.put(DN_ATTR, curDn.toString());
				}catch (Exception ex) {
					//If even rollback fails we are unbale to proceed further
				}
			}			
			result = new DataProviderModifyResult(DataProviderResult.Status.FAILURE,id,resultAttrs,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		}
		finally{ 
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		}
		return result;
	}
	/**
	 * Resolves ids under base.
	 */
	@Override
	public DataProviderLookupResult lookup(String id, Set<String> attrs, HashMap<String, Object> controls) {
		return lookupEntity(id, attrs, controls, base);
	}

	/**
	 * Reads only the requested attributes of one entry and converts them with
	 * getMapFromLDAPAttributes. dn is not stored as an attribute, so when requested the resolved
	 * DN is added to the map directly. The result carries the id as passed in, not the DN.
	 */
	private DataProviderLookupResult lookupEntity(String id, Set<String> attrs, HashMap<String, Object> controls, String searchBase) {
		DataProviderLookupResult result = null; 
		DirContext ctx=null;
		try { 
			ctx = (DirContext)repository.getConnection(); 
			String dn=id;
			if(!idAttribute.equals(DN_ATTR)){
				dn = LDAPUtil.getDNFromID(ctx,id, idAttribute, searchBase);
			}
			Name composite = new CompositeName().add(dn);
			Attributes rAttrs = ctx.getAttributes(composite, attrs.toArray(new String[0]));
			NamingEnumeration attrEnum = (NamingEnumeration)rAttrs.getAll();
			HashMap<String,Object> data = getMapFromLDAPAttributes(attrEnum,attrs);
			if(attrs.contains(DN_ATTR)){
				data.put(DN_ATTR, dn);
			}
			result = new DataProviderLookupResult(DataProviderResult.Status.SUCCESS,id,data,null);
		} 
		catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042006",e.toString());
			result = new DataProviderLookupResult(DataProviderResult.Status.FAILURE,id,null,null,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		} 
		return result;
	}
	/**
	 * Deletes the single entry named by the id, resolved under base.
	 */
	@Override
	public DataProviderRemoveResult remove(String id, Date timestamp, OperationMode mode, HashMap<String, Object> controls) throws StaleEntityException {
		DataProviderRemoveResult result = null; 
		DirContext ctx=null;
		try { 
			ctx = (DirContext)repository.getConnection(); 
			String dn=id;
			if(!idAttribute.equals(DN_ATTR)){
				dn = LDAPUtil.getDNFromID(ctx,id, idAttribute, base);
			}
			Name composite = new CompositeName().add(dn);
			ctx.destroySubcontext(composite);
			result = new DataProviderRemoveResult(DataProviderResult.Status.SUCCESS);
		} 
		catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042007",e.toString());
			result = new DataProviderRemoveResult(DataProviderResult.Status.FAILURE,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e1) {};
		} 
		return result;
	}
	/**
	 * Returns one page of a paged search. A dn control narrows the search to that single entry
	 * with object scope; otherwise the subtree under base is searched. The page size is
	 * end+1-start, so start 0 and end 9 ask for pages of 10; the cookie in controls continues an
	 * earlier page and the new cookie travels back in the result.
	 */
	@Override
	public DataProviderSearchResult search(SearchCriteria criteria, Set<String> attrs, long start, long end, String sortAttrName, SortOrder order, HashMap<String, Object> controls ) {
		DataProviderSearchResult result = null; 
		List<DataProviderResult> dpResults =null;
		LdapContext ctx=null;
		Set<String> reqAttrs = null;
		NamingEnumeration answer=null;
		String dnVal = null;
		try { 
			//Parse the controls to get the dn Value
			if(controls !=null ){
				if (controls.containsKey(DN_ATTR)){
					dnVal = (String)controls.get(DN_ATTR);
					//Remove dn attrs from the control maps				
					controls.remove(DN_ATTR);
				}
			}
			ctx =(LdapContext)repository.getConnection();
			// A later page with a missing or empty cookie returns an empty success without sending
			// any request.
			if(!hasMoreSearchResults(controls)){
				// No further pages
				return new LDAPDataProviderSearchResult(DataProviderResult.Status.SUCCESS,new ArrayList<DataProviderResult>(), null);
			}
			String filterStr = getSearchFilter(criteria);
			SearchControls sCntl = new SearchControls();
			if(dnVal!=null){
				sCntl.setSearchScope(SearchControls.OBJECT_SCOPE);
			}else{
				sCntl.setSearchScope(SearchControls.SUBTREE_SCOPE);
			}
			// With no requested attributes no returning list is set and the server returns all
			// user attributes. Otherwise the id attribute is added so each hit's id can be read;
			// getSearchResultListFromLDAPAttributes drops it again when it was not asked for.
			if(!attrs.isEmpty()) {
				reqAttrs = new HashSet<String>();
				reqAttrs.addAll(attrs);
				if(!idAttribute.equals(DN_ATTR)&& !attrs.contains(idAttribute))
					reqAttrs.add(idAttribute);
				sCntl.setReturningAttributes(reqAttrs.toArray(new String[0]));
			}
			// Set paged results request control
			if(controls!=null){
				setRequestControls(ctx,(byte[])controls.get(COOKIE), (int)(end+1-start));
			}else{
				setRequestControls(ctx, null,(int)(end+1-start));
			}
			// Search for objects using the filter
			
			if(dnVal!=null){
				Name name = new CompositeName().add(dnVal);
				answer = ctx.search(name,filterStr,sCntl);
			}else{
				answer = ctx.search(base,filterStr,sCntl);
			}
			List<DataProviderResult> resultList = getSearchResultListFromLDAPAttributes(ctx,answer,attrs);
			// Examine the paged results control response
			byte[] cookie = parseResponseControls(ctx.getResponseControls());
			result = new LDAPDataProviderSearchResult(DataProviderResult.Status.SUCCESS,resultList,cookie);
		} 
		catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042008",e.toString());
			result = new LDAPDataProviderSearchResult(DataProviderResult.Status.FAILURE,null,null,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (answer != null) answer.close();} catch (NamingException e1) {};
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		} 
		return result;
	}
	/**
	 * Replaces userpassword and, in the same modify request, one attribute per entry of controls,
	 * named by the key. For example a control orclPwdExpirationDate holding a Date becomes a
	 * REPLACE with the 14-digit GMT string plus z. A single LDAP modify request is applied to the
	 * entry as a whole, so the password and these attributes change together.
	 */
	@Override
	public DataProviderResetPasswordResult resetPassword(String id, String password, OperationMode mode, HashMap<String, Object> controls) {
		DataProviderResetPasswordResult result = null; 
		DirContext ctx=null;
		try { 
			ctx = (DirContext)repository.getConnection(); 
			String dn=id;
			if(!idAttribute.equals(DN_ATTR)){
				dn = LDAPUtil.getDNFromID(ctx,id, idAttribute, base);
			}
			ModificationItem[] modItems = null;
			// The array holds one slot for the password plus one per control entry, and every key
			// yields exactly one item, so all slots are filled.
			if(controls!=null && controls.size()> 0 ){
				modItems = new  ModificationItem[1+controls.size()];
				modItems[0] = new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute(PASSWD_ATTR,password));
				Iterator<String> Keys = controls.keySet().iterator();
				int i=1;
				while (Keys.hasNext()) {
					String key =  Keys.next();
					Object val = controls.get(key);
					if(val!=null &&(val instanceof Date)){
						modItems[i++]=new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(key, ldapDateFormat.format((Date)val)+"z"));
					}else if(val!=null &&(val instanceof Long)){
						modItems[i++]=new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(key, ((Long)val).toString()));
					}else if(val!=null &&(val instanceof Double)){
						modItems[i++]=new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(key, ((Double)val).toString()));
					}
					else
						modItems[i++]=new ModificationItem(DirContext.REPLACE_ATTRIBUTE, new BasicAttribute(key, controls.get(key)));
				}
			} else{
				modItems = new  ModificationItem[1];
				modItems[0] =  new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute(PASSWD_ATTR,password));
			}
			Name composite = new CompositeName().add(dn);
			ctx.modifyAttributes(composite,modItems);
			result = new DataProviderResetPasswordResult(DataProviderResult.Status.SUCCESS);
		} 
		catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042009",e.toString());
			result = new DataProviderResetPasswordResult(DataProviderResult.Status.FAILURE,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		} 
		return result;
	}
	/**
	 * Writes 1 to orclaccountenabled with REPLACE, which also creates the attribute when the entry
	 * lacks it.
	 */
	@Override
	public DataProviderStatusChangeResult enable(String id, OperationMode mode, HashMap<String, Object> controls) {
		DataProviderStatusChangeResult result = null; 
		DirContext ctx=null;
		try { 
			ctx = (DirContext)repository.getConnection(); 
			String dn=id;
			if(!idAttribute.equals(DN_ATTR)){
				dn = LDAPUtil.getDNFromID(ctx,id, idAttribute, base);
			}
			ModificationItem[] modItems = new  ModificationItem[1];
			modItems[0] =  new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute(ACCTENABLE_ATTR,ACCTENABLE_VAL));
			Name composite = new CompositeName().add(dn);
			ctx.modifyAttributes(composite,modItems);
			result = new DataProviderStatusChangeResult(DataProviderResult.Status.SUCCESS);
		} 
		catch (Exception e) { 
			__.LOGGER.log(Level.SEVERE, "IAM-0042010",e.toString());
			result = new DataProviderStatusChangeResult(DataProviderResult.Status.FAILURE,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		} 
		return result;
	}
	/**
	 * Same as enable but writes 0.
	 */
	@Override
	public DataProviderStatusChangeResult disable(String id, OperationMode mode, HashMap<String, Object> controls) {
		DataProviderStatusChangeResult result = null; 
		DirContext ctx=null;
		try { 
			ctx = (DirContext)repository.getConnection(); 
			String dn=id;
			if(!idAttribute.equals(DN_ATTR)){
				dn = LDAPUtil.getDNFromID(ctx,id, idAttribute, base);
			}
			ModificationItem[] modItems = new  ModificationItem[1];
			modItems[0] =  new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute(ACCTENABLE_ATTR,ACCTDISABLE_VAL));
			Name composite = new CompositeName().add(dn);
			ctx.modifyAttributes(composite,modItems);
			result = new DataProviderStatusChangeResult(DataProviderResult.Status.SUCCESS);
		} 
		catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042011",e.toString());
			result = new DataProviderStatusChangeResult(DataProviderResult.Status.FAILURE,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		} 
		return result;
	}
	/**
	 * Tri-state answer: true only when the first value is exactly 1, false for any other value,
	 * and null when the attribute is missing or the read fails, the failure being only logged.
	 */
	@Override
	public Boolean isEnabled(String id, HashMap<String, Object> controls) {
		Boolean result = null; 
		DirContext ctx=null;
		try { 
			ctx = (DirContext)repository.getConnection(); 
			String dn=id;
			if(!idAttribute.equals(DN_ATTR)){
				dn = LDAPUtil.getDNFromID(ctx,id, idAttribute, base);
			}
			String[] attrs = new String[1];
			attrs[0]=ACCTENABLE_ATTR;
			Name composite = new CompositeName().add(dn);
			Attributes rAttrs = ctx.getAttributes(composite, attrs);
			Attribute attr = rAttrs.get(ACCTENABLE_ATTR);
			String attrVal = null;
			if(attr != null && ((attrVal = (String)attr.get(0)) != null)) {
				if (attrVal.equals(ACCTENABLE_VAL))
					result = true;
				else
					result = false;
			}
		} catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042012",e.toString());
			return result;
		} 
		finally { 
			try { repository.returnConnection(ctx,true);}
			catch (ConnectivityException e1) {};
		} 
		return result;
	}
	/**
	 * Locks entries found under base; reserve calls lockEntity with the reserved container
	 * instead.
	 */
	@Override
	public DataProviderAccountLockResult lock(String id, OperationMode mode, HashMap<String, Object> controls) {
		return lockEntity(id, mode, controls, base);
	}

	/**
	 * Writes 1 to orclaccountlocked; searchBase only matters when the id must be resolved to a DN.
	 */
	private DataProviderAccountLockResult lockEntity(String id, OperationMode mode, HashMap<String, Object> controls, String searchBase) {
		DataProviderAccountLockResult result = null; 
		DirContext ctx=null;
		try { 
			ctx = (DirContext)repository.getConnection(); 
			String dn=id;
			if(!idAttribute.equals(DN_ATTR)){
				dn = LDAPUtil.getDNFromID(ctx,id, idAttribute, searchBase);
			}
			ModificationItem[] modItems = new  ModificationItem[1];
			modItems[0] =  new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute(PWDLOCK_ATTR,PWDLOCK_VAL));
			Name composite = new CompositeName().add(dn);
			ctx.modifyAttributes(composite,modItems);
			result = new DataProviderAccountLockResult(DataProviderResult.Status.SUCCESS);
		} 
		catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042013",e.toString());
			result = new DataProviderAccountLockResult(DataProviderResult.Status.FAILURE,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		} 
		return result;
	}

	/**
	 * Writes 0 to orclaccountlocked with ids resolved under base; create calls this after filling
	 * in a reserved entry.
	 */
	@Override
	public DataProviderAccountLockResult unlock(String id, OperationMode mode, HashMap<String, Object> controls) {
		DataProviderAccountLockResult result = null; 
		DirContext ctx=null;
		try { 
			ctx = (DirContext)repository.getConnection(); 
			String dn=id;
			if(!idAttribute.equals(DN_ATTR)){
				dn = LDAPUtil.getDNFromID(ctx,id, idAttribute, base);
			}
			ModificationItem[] modItems = new  ModificationItem[1];
			modItems[0] =  new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute(PWDLOCK_ATTR,PWDUNLOCK_VAL));
			Name composite = new CompositeName().add(dn);
			ctx.modifyAttributes(composite,modItems);
			result = new DataProviderAccountLockResult(DataProviderResult.Status.SUCCESS);
		} 
		catch (Exception e) { 
			__.LOGGER.log(Level.SEVERE, "IAM-0042014",e.toString());
			result = new DataProviderAccountLockResult(DataProviderResult.Status.FAILURE,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		} 
		return result;
	}

	/**
	 * Same tri-state as isEnabled: true only for 1, false for any other value, null when absent or
	 * unreadable.
	 */
	@Override
	public Boolean isLocked(String id, HashMap<String, Object> controls) {
		Boolean result = null; 
		DirContext ctx=null;
		try { 
			ctx = (DirContext)repository.getConnection(); 
			String dn=id;
			if(!idAttribute.equals(DN_ATTR)){
				dn = LDAPUtil.getDNFromID(ctx,id, idAttribute, base);
			}
			String[] attrs = new String[1];
			attrs[0]=PWDLOCK_ATTR;
			Name composite = new CompositeName().add(dn);
			Attributes rAttrs = ctx.getAttributes(composite, attrs);
			Attribute attr = rAttrs.get(PWDLOCK_ATTR);
			String attrVal = null;
			if(attr != null && ((attrVal = (String)attr.get(0)) != null)) {
				if (attrVal.equals(PWDLOCK_VAL))
					result = true;
				else
					result = false;
			}
		} 
		catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042015",e.toString());
			return result;
		}
		finally { 
			try { repository.returnConnection(ctx,true);}
			catch (ConnectivityException e1) {};
		} 
		return result;
	}
	/**
	 * Returns non-delete changes newer than lastChangeNumber, at most count of them when count is
	 * positive.
	 */
	@Override
	public DataProviderChangelogResult deltaDetect(String lastChangeNumber, int count, Set<String> attrs, HashMap<String, Object> controls) {
		return getChangelogResults(lastChangeNumber, count, attrs,controls,false);
	}
	/**
	 * Runs the same query as deltaDetect: non-delete entries newer than lastChangeNumber.
	 */
	@Override
	public DataProviderChangelogResult addmodifyDetect(String lastChangeNumber, int count, Set<String> attrs, HashMap<String, Object> controls) {
		return getChangelogResults(lastChangeNumber, count, attrs,controls,false);
	}
	/**
	 * Only DELETE entries; no attribute set is passed, so the parsed change data is not narrowed
	 * to requested attributes.
	 */
	@Override
	public DataProviderChangelogResult deleteDetect(String lastChangeNumber, int count, HashMap<String, Object> controls) {
		return getChangelogResults(lastChangeNumber, count, null,controls,true);
	}
	/**
	 * Pages through the one-level entries of the changelog container. With count above zero each
	 * page asks for count entries and each pass lets the conversion keep only the remaining
	 * number, e.g. count 50 with 30 kept after the first page allows 20 more. With count 0 no
	 * paging control is set at first and one pass collects every match.
	 */
	private DataProviderChangelogResult getChangelogResults(String lastChangeNumber, int count, Set<String> attrs, HashMap<String, Object> controls, boolean deleteChangesOnly) {
		DataProviderChangelogResult result = null; 
		LdapContext ctx=null;
		Control[] respCtls =null;
		PagedResultsResponseControl prc =null;
		byte[] cookie = null;
		List<DataProviderChangelog>  resultList = new ArrayList<DataProviderChangelog>();
		NamingEnumeration answer=null;
		// Only these five changelog attributes are fetched; the entity attributes themselves come
		// from parsing the changes value.
		String[] chglogAttrs ={chglogattr_chgno,chglogattr_guid,chglogattr_dn,chglogattr_chgtype,chglogattr_changes};
		try { 
			ctx =(LdapContext)repository.getConnection(); 
			// Activate paged results
			if (count > 0) {
				Control[] ctls = new Control[] {new PagedResultsControl(count, false)};
				ctx.setRequestControls(ctls);
			}			
			String filterStr = getChangelogFilter(lastChangeNumber,deleteChangesOnly);
			SearchControls sCntl = new SearchControls();
			sCntl.setSearchScope(SearchControls.ONELEVEL_SCOPE);
			sCntl.setReturningAttributes(chglogAttrs);
			boolean moreChangelogResults;
			do {
			 answer = ctx.search(changelogContainer,filterStr,sCntl);
			 resultList.addAll(getChangelogListFromLDAPAttributes(ctx,answer,attrs,count-resultList.size()));
			 //Check for more changelog results
			 // Examine the paged results control response
			 respCtls = ctx.getResponseControls();
			 cookie = null;
			 for (int i = 0; respCtls != null && i < respCtls.length; i++) {
				 if (respCtls[i] instanceof PagedResultsResponseControl) {
					 prc = (PagedResultsResponseControl)respCtls[i];
					 cookie = prc.getCookie();
				 }
			 }
			 // Re-activate paged results
			 ctx.setRequestControls(new Control[] { new PagedResultsControl(count, cookie, false)});
			 // Another pass runs only when a non-empty cookie came back and fewer than count
			 // entries are held; with count 0 the size test is false, so one pass ends it.
			 moreChangelogResults = (cookie != null && cookie.length != 0 && resultList.size()<count);
			} while (moreChangelogResults);
			result = new DataProviderChangelogResult(DataProviderResult.Status.SUCCESS,resultList);
		} 
		catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042016",e.toString());
			result = new DataProviderChangelogResult(DataProviderResult.Status.FAILURE,null,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (answer != null) answer.close();} catch (NamingException e) {};
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		} 
		return result;

	}
	/**
	 * Selects entries whose change number is at least lastChangeNumber but not equal to it, then
	 * either only DELETE entries or all others. With the default names, 100 with deletes excluded
	 * gives (&(!(changenumber=100))(changenumber>=100)(!(changetype=DELETE))).
	 */
	private String getChangelogFilter(String lastChangeNumber, boolean deleteChangesOnly) {
		String filterStr="";
		filterStr = "(&(!("+chglogattr_chgno+"="+lastChangeNumber+"))"+
		"("+chglogattr_chgno+">="+lastChangeNumber+")";
		if(deleteChangesOnly)
			filterStr = filterStr + "(" +chglogattr_chgtype +"="+"DELETE"+"))";
		else
			filterStr = filterStr + "(!(" +chglogattr_chgtype +"="+"DELETE"+")))";
		return filterStr;
	}
	/**
	 * Writes the configured object classes as one multi-valued objectclass attribute, only when
	 * the caller supplied no objectclass attribute; an empty configured array adds nothing.
	 */
	private Attributes addObjectClassAttr(Attributes ldapAttrs,String[] objclassArray) {
		Attribute objectclassAttr =ldapAttrs.get(OBJECTCLASS_ATTR);
		if(objectclassAttr==null && objclassArray.length>0){
			ldapAttrs.put(OBJECTCLASS_ATTR, objclassArray[0]);
			for(int i=1;i<objclassArray.length;i++){
				ldapAttrs.get(OBJECTCLASS_ATTR).add(objclassArray[i]);
			}
		}
		return ldapAttrs;
	}
	/**
	 * Converts an entity map into LDAP attributes for a new entry. Null values and the dn key are
	 * skipped. A nested map holds subtypes: a null, blank or base-ending key writes the plain
	 * attribute, any other key becomes name;subtype through LDAPUtil. Dates become the GMT string
	 * plus z, Long and Double their decimal text, and arrays one multi-valued attribute without
	 * the null elements.
	 */
	private Attributes getLDAPAttributesFromMap(HashMap<String, Object> attrs) {
		Attributes ldapAttrs = new BasicAttributes();
		for( Iterator<String> attrKeys = attrs.keySet().iterator(); attrKeys.hasNext(); ){
			String key = attrKeys.next();
			Object attrVal = attrs.get(key);
			if (attrVal == null)
				continue;
			if(key.equalsIgnoreCase(DN_ATTR)){
				continue;
			}
			if((attrVal instanceof HashMap)){
				HashMap<String,Object> subTypeMap = (HashMap<String,Object>)attrVal;
				Iterator<String>subTypeKeys = subTypeMap.keySet().iterator();
				String attrName = "";
				while(subTypeKeys.hasNext()){
					String subType = subTypeKeys.next();
					Object subTypeVal = subTypeMap.get(subType);
					if (subTypeVal == null)
						continue;
					if(subType==null) {
						//means base value
						attrName=key;
					} else if(subType.trim().equals("")) {
						//means base value
						attrName=key;
					} else {
						// endsWith, not equals, decides, so any subtype key ending in base writes
						// the plain attribute.
						if(subType.endsWith("base"))
							attrName = key;
						else
							attrName = key+";"+LDAPUtil.getLDAPSubTypeFromLocale(subType);
					}
					if(subTypeVal.getClass().isArray()){
						Object[] values = (Object[])subTypeVal;
						BasicAttribute ldapAttr=null;
						for(int i=0;i<values.length;i++){
							if(values[i]!=null){
								Object value=values[i]; 
								if(values[i] instanceof Date)
									value = ldapDateFormat.format((Date)values[i])+"z";
								if(values[i] instanceof Long)
									value = ((Long)values[i]).toString();
								if(values[i] instanceof Double)
									value = ((Double)values[i]).toString();
								if(ldapAttr==null){
									ldapAttr = new BasicAttribute(attrName,value);
								}else{
									ldapAttr.add(value);
								}
							}
						}
						if(ldapAttr!=null)
							ldapAttrs.put(ldapAttr);
					}else{
						if(subTypeVal instanceof Date){
							ldapAttrs.put(attrName,ldapDateFormat.format((Date)subTypeVal)+"z");
						}else if(subTypeVal instanceof Long){
							ldapAttrs.put(attrName,((Long)subTypeVal).toString());
						}else if(subTypeVal instanceof Double){
							ldapAttrs.put(attrName,((Double) subTypeVal).toString());
						}else{
							ldapAttrs.put(attrName,subTypeVal);
						}
					}
				}
			} else if (attrVal.getClass().isArray()){
				Object[] values = (Object[])attrVal;
				// Whenever the first element is non-null the loop also builds a non-null attribute
				// under the same name, and its put after the loop replaces this single-value one.
				if(values.length>0 && values[0]!=null)
					ldapAttrs.put(key, values[0]);
				BasicAttribute ldapAttr=null;
				for(int i=0;i<values.length;i++){
					if(values[i]!=null){
						Object value=values[i]; 
						if(values[i] instanceof Date)
							value = ldapDateFormat.format((Date)values[i])+"z";
						if(values[i] instanceof Long)
							value = ((Long)values[i]).toString();
						if(values[i] instanceof Double)
							value = ((Double)values[i]).toString();
						if(ldapAttr==null){
							ldapAttr = new BasicAttribute(key,value);
						}else{
							ldapAttr.add(value);
						}
					}
				}
				if(ldapAttr!=null)
					ldapAttrs.put(ldapAttr);
			} else{
				if(attrVal instanceof Date){
					ldapAttrs.put(key, ldapDateFormat.format((Date)attrVal)+"z");
				}else if(attrVal instanceof Long){
					ldapAttrs.put(key, ((Long)attrVal).toString());
				}else if(attrVal instanceof Double){
					ldapAttrs.put(key, ((Double) attrVal).toString());
				}else{
					ldapAttrs.put(key, attrVal);
				}
			}
		}
		return ldapAttrs;
	}
	/**
	 * Builds the modification items for the given attributes, comparing them with the
	 * current source values. When the base value of an attribute with subtypes is set,
	 * the whole attribute is removed and the base value and the merged subtypes are
	 * written again.
	 */
	private ModificationItem[] getModificationItemsFromMap(HashMap<String, Object> attrs,HashMap<String,Object> srcAttrs) {
		ModificationItem[] modItems = null;
		List<ModificationItem> modItemsList = new ArrayList<ModificationItem>();
		BasicAttribute ldapAttr = null;
		boolean isMLSAttr = false;
		for( Iterator<String> attrKeys = attrs.keySet().iterator(); attrKeys.hasNext(); ){
			String key = attrKeys.next();
			Object attrVal = attrs.get(key);
			if(key.equalsIgnoreCase(DN_ATTR)){
				continue;
			}
			// A null value removes the attribute only when the entry currently has it, since
			// removing an attribute that is absent makes an LDAP modify fail.
			if(attrVal==null){
				//check if attribute exists in source
				if(LDAPUtil.getIgnoreCase(srcAttrs,key)!=null)
					modItemsList.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(key)));
				continue;
			}
			if((attrVal instanceof HashMap)){
				boolean baseAttrRemoved = false;
				Map<String,Object> attrValMap = (HashMap<String,Object>)attrVal;
				Map<String,Object> srcAttrValMap = null;
				Map<String,Object> subTypeMap = null;
				// A source value that is itself a map means the entry already has subtypes of this
				// attribute; a plain source value leaves srcAttrValMap null.
				Object srcAttrVal =LDAPUtil.getIgnoreCase(srcAttrs,key);
				if(srcAttrVal instanceof HashMap){
					srcAttrValMap = (HashMap<String,Object>)srcAttrVal;
				}
				// Example: new {base: New, fr: Nouveau} over source {base: Old, de: Alt} gives a
				// REMOVE of the whole attribute, an ADD of New as the base value, and REPLACE
				// items for the de and fr subtypes with Alt and Nouveau.
				if(LDAPUtil.containsIgnoreCase(attrValMap, BASE_ATTR) && srcAttrs!=null && LDAPUtil.containsIgnoreCase(srcAttrs, key) ){
					subTypeMap = new HashMap<String,Object>();
					//Delete Base Attribute
					modItemsList.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(key)));
					baseAttrRemoved=true;
					//Merge other subtypes from source to map
					if(srcAttrValMap!=null){
						// The source map from the lookup result is edited here: it loses every key
						// named in the new map, compared without case, and its blank and null
						// keys, which stand for the base value that the new map supplies.
						subTypeMap = srcAttrValMap;
						for (String skey : attrValMap.keySet()){
							LDAPUtil.removeIgnoreCase(subTypeMap, skey);
						}
						//remove empty attribute ""
						subTypeMap.remove("");
						subTypeMap.remove(null);
					}
					subTypeMap.putAll(attrValMap);
				}else {
					subTypeMap = attrValMap;
				}
				String attrName = "";
				if(mlAttributes.contains(key.toLowerCase()))
					isMLSAttr = true;
				else 
					isMLSAttr = false;
				// After the whole-attribute REMOVE, the base value is written back with ADD. For
				// multi-lingual attributes it is always written with ADD. Empty strings are skipped,
				// so an empty base leaves the base value absent.
				if(isMLSAttr || baseAttrRemoved){
					// An array base value skips null and empty-string elements; when nothing is
					// left no ADD is made and the attribute ends up without a base value.
					if(LDAPUtil.containsIgnoreCase(subTypeMap, BASE_ATTR)){
						Object baseAttrVal = LDAPUtil.getIgnoreCase(subTypeMap, BASE_ATTR);
						if (baseAttrVal!=null){
							if(baseAttrVal.getClass().isArray()){
								Object[] multiVals = (Object[])baseAttrVal;
								BasicAttribute baseAttr = null;
								for(int i=0;i<multiVals.length;i++){
									if(multiVals[i]!=null){
										Object value = multiVals[i];
										if(value instanceof Date)
											value = ldapDateFormat.format((Date)multiVals[i])+"z";
										else if(value instanceof Long)
											value = ((Long)multiVals[i]).toString();
										else if(value instanceof Double)
											value = ((Double)multiVals[i]).toString();
										else if (value.equals("")) {
											//skip value
											continue;
										}
										if(baseAttr==null){
											baseAttr = new BasicAttribute(key);
											baseAttr.add(value);
										}
										else {
											baseAttr.add(value);
										}
									}
								}
								if (baseAttr!=null) {
									modItemsList.add(new ModificationItem(DirContext.ADD_ATTRIBUTE, baseAttr));
								}
							}else{
								//That means its not a multivalued attribute
								if(baseAttrVal instanceof Date){
									modItemsList.add(new ModificationItem(DirContext.ADD_ATTRIBUTE,new BasicAttribute(key,ldapDateFormat.format((Date)baseAttrVal)+"z")));
								}else if(baseAttrVal instanceof Long){
									modItemsList.add(new ModificationItem(DirContext.ADD_ATTRIBUTE,new BasicAttribute(key,((Long)baseAttrVal).toString())));
								}else if(baseAttrVal instanceof Double){
									modItemsList.add(new ModificationItem(DirContext.ADD_ATTRIBUTE,new BasicAttribute(key,((Double) baseAttrVal).toString())));
								}else{
									if(!baseAttrVal.equals("")){
										modItemsList.add(new ModificationItem(DirContext.ADD_ATTRIBUTE, new BasicAttribute(key, baseAttrVal)));
									}
								}
							}
						}
					}
				}
				// Each non-base subtype becomes name;subtype. Null or empty values remove the
				// subtype only when the source has it and the whole attribute was not already
				// removed, since a second removal would fail.
				for( Iterator<String> subTypeKeys = subTypeMap.keySet().iterator(); subTypeKeys.hasNext(); ){
					String subType = subTypeKeys.next();
					Object subTypeVal = subTypeMap.get(subType);
					if(subType!=null && subType.equalsIgnoreCase(BASE_ATTR)) //already handled above
						continue;
					attrName = key+";"+LDAPUtil.getLDAPSubTypeFromLocale(subType);
					if(subTypeVal==null){
						if(!baseAttrRemoved && srcAttrValMap!=null && LDAPUtil.containsIgnoreCase(srcAttrValMap, subType)){
							modItemsList.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(attrName)));
						}
					} else if(subTypeVal.getClass().isArray()){
						Object[] values = (Object[])subTypeVal;
						ldapAttr=null;
						for(int i=0;i<values.length;i++){
							if(values[i]!=null){
								Object value=values[i]; 
								if(values[i] instanceof Date)
									value = ldapDateFormat.format((Date)values[i])+"z";
								else if(values[i] instanceof Long)
									value = ((Long)values[i]).toString();
								else if(values[i] instanceof Double)
									value = ((Double)values[i]).toString();
								else if (values[i].equals("")) {
									//skip value
									continue;
								}
								if(ldapAttr==null){
									ldapAttr = new BasicAttribute(attrName,value);
								}else{
									ldapAttr.add(value);
								}
							}
						}
						if(ldapAttr==null){
							if(!baseAttrRemoved && srcAttrValMap!=null && LDAPUtil.containsIgnoreCase(srcAttrValMap, subType)){
								modItemsList.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, new BasicAttribute(attrName)));
							}
						}else{
							modItemsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, ldapAttr));
						}
					}else{
						if(subTypeVal instanceof Date){
							ldapAttr = new BasicAttribute(attrName,ldapDateFormat.format((Date)subTypeVal)+"z");
							modItemsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, ldapAttr));
						}else if(subTypeVal instanceof Long){
							ldapAttr = new BasicAttribute(attrName,((Long)subTypeVal).toString());
							modItemsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, ldapAttr));
						}else if(subTypeVal instanceof Double){
							ldapAttr = new BasicAttribute(attrName,((Double)subTypeVal).toString());
							modItemsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, ldapAttr));
						}else{
							// After the whole-attribute removal an empty string needs no item,
							// because the subtype is already gone; otherwise the subtype is
							// removed only if the entry has it.
							if (subTypeVal.equals("") && baseAttrRemoved) {
								//Since the case is handled above skip this
									continue;
							}else {
								ldapAttr = new BasicAttribute(attrName,subTypeVal);
								if (!subTypeVal.equals("")) {
									modItemsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, ldapAttr));
								}else {
									//Handle value "" by deleting the subtypes
									if(srcAttrValMap!=null && LDAPUtil.containsIgnoreCase(srcAttrValMap, subType)) {
											modItemsList.add(new ModificationItem(DirContext.REMOVE_ATTRIBUTE, ldapAttr));
									}
								}
							}
						}
					}
				}
				
			} else if (attrVal.getClass().isArray()){
				// A plain array replaces every value of the attribute; an empty array gives a
				// REPLACE with no values, which in LDAP deletes the attribute.
				Object[] values = (Object[])attrVal;
				ldapAttr=null;
				for(int i=0;i<values.length;i++){
					Object value=values[i]; 
					if(values[i] instanceof Date)
						value = ldapDateFormat.format((Date)values[i])+"z";
					if(values[i] instanceof Long)
						value = ((Long)values[i]).toString();
					if(values[i] instanceof Double)
						value = ((Double)values[i]).toString();
					
					if(ldapAttr==null){
						ldapAttr = new BasicAttribute(key,value);
					}else{
						ldapAttr.add(value);
					}
				}
				if(ldapAttr==null){
					modItemsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE,new BasicAttribute(key)));
				}else{
					modItemsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, ldapAttr));
				}
			} else{
				// Scalars always use REPLACE, which also adds the attribute when it is absent, so
				// no source check is needed.
				if(attrVal instanceof Date){
					ldapAttr = new BasicAttribute(key,ldapDateFormat.format((Date)attrVal)+"z");
					modItemsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, ldapAttr));
				}else if(attrVal instanceof Long){
					ldapAttr = new BasicAttribute(key,((Long)attrVal).toString());
					modItemsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, ldapAttr));
				}else if(attrVal instanceof Double){
					ldapAttr = new BasicAttribute(key,((Double) attrVal).toString());
					modItemsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, ldapAttr));
				}else{
					ldapAttr = new BasicAttribute(key,attrVal);
					modItemsList.add(new ModificationItem(DirContext.REPLACE_ATTRIBUTE, ldapAttr));
				}
			}
		}
		// Null is returned when nothing produced an item, for instance when the only key was dn.
		if(modItemsList.size()>0)
			modItems = modItemsList.toArray(new ModificationItem[modItemsList.size()]);
		return modItems;
	}
	/**
	 * Turns each search hit into a SUCCESS lookup result. The id is the full DN for a dn id
	 * attribute, otherwise the value read from the entry, which is then dropped from the data
	 * unless requested; dn is added only when requested. A hit lacking the id attribute gets a
	 * null id.
	 */
	private List<DataProviderResult> getSearchResultListFromLDAPAttributes(DirContext ctx, NamingEnumeration answer,Set<String> reqAttrs) throws InvalidNameException, NamingException {
		List<DataProviderResult> resultList = new ArrayList<DataProviderResult>();
		String id = null;
		while (answer.hasMore()) {
			SearchResult sResult = (SearchResult)answer.next();
			NamingEnumeration attrEnum = (NamingEnumeration)sResult.getAttributes().getAll();
			HashMap<String,Object> data = getMapFromLDAPAttributes(attrEnum,reqAttrs);
			String dn = sResult.getNameInNamespace();
			if (idAttribute.equals(DN_ATTR)){
				id = sResult.getNameInNamespace();
			} else {
				id = (String)data.get(idAttribute);
				if(!LDAPUtil.containsIgnoreCase(reqAttrs,idAttribute)){
					data.remove(idAttribute);
				}
			}
			if(LDAPUtil.containsIgnoreCase(reqAttrs,DN_ATTR))
				data.put(DN_ATTR, dn);
			resultList.add(new DataProviderLookupResult(DataProviderResult.Status.SUCCESS,id,data,null));
		}
		return resultList;

	}
	/**
	 * Builds the entity map from LDAP attributes. Plain attributes map to their value or an array
	 * of values; subtyped ones map to a nested map keyed by the locale LDAPUtil derives from the
	 * subtype, with the plain value under base. cn=Bob and cn;S=Robert give cn -> {base: Bob, L:
	 * Robert}, L being that locale, in either arrival order. Date values that fail to parse stay
	 * strings.
	 */
	private HashMap<String,Object> getMapFromLDAPAttributes(NamingEnumeration attrEnum, Set<String> attrs) throws NamingException {
		HashMap<String,Object> data = new HashMap<String,Object>();
		int pos=0;
		boolean bDateTimeAttr=false;
		Attribute curAttr=null;
		String attrName="";
		String subType=null;
		Object attrVal=null;
		Object attrValInMap=null;
		HashMap<String,Object> subTypeVals = null;
		while (attrEnum.hasMore()) {
		curAttr=(Attribute)attrEnum.next();
		attrName = curAttr.getID();
		subType=null;
		// With subtype fetching off, a subtyped attribute is kept only when its base name is
		// multi-lingual, when its full name including the subtype was requested, or when it is the
		// id attribute.
		if (fetchAttrSubTypes.equals("false") && (pos = attrName.indexOf(";")) >0){ 
			// Skip subtyped attributes that were not requested
			if (!mlAttributes.contains(attrName.substring(0,pos).toLowerCase()) 
					&& !LDAPUtil.containsIgnoreCase(attrs,attrName) && !attrName.equalsIgnoreCase(idAttribute)) 
					continue;
					
		}
// Split off the attribute subtype
		if ((pos = attrName.indexOf(";")) >0){
			subType = attrName.substring(pos+1);
			subType = LDAPUtil.getLocaleFromLDAPSubType(subType);
			attrName = attrName.substring(0,pos);
		}
		bDateTimeAttr=false;
		if (datetimeAttributes.contains(attrName.toLowerCase()))
			bDateTimeAttr =true;
// Check if attribute has multiple values
		if(curAttr.size()>1){
			Object[] values = new Object[curAttr.size()];
			for(int i=0;i<curAttr.size();i++){
				values[i]=curAttr.get(i);
				if(bDateTimeAttr){
					try {values[i]=ldapDateFormat.parse((String)values[i]);} catch(ParseException pe) {/*Don't do anything*/}
				}
			}
			attrVal=values;
		}
		else{
			attrVal = curAttr.get();
			if(bDateTimeAttr){
				try {attrVal=ldapDateFormat.parse((String)attrVal);} catch(ParseException pe) {/*Don't do anything*/}
			}
		} 
// Check if the attribute has already come up in the loop 
		if((attrValInMap = data.get(attrName))!=null){
			if(attrValInMap instanceof HashMap){
				if (subType == null) {
					subType="base";
				}
				((HashMap<String,Object>)attrValInMap).put(subType,attrVal);
				data.put(attrName,attrValInMap);//put it back in map
			}else{
				subTypeVals = new HashMap<String,Object>();
// Put value 
				subTypeVals.put("base", attrValInMap);
				subTypeVals.put(subType,attrVal);
				data.put(attrName,subTypeVals);
			}
		}else{
// Insert entries in map
			if (subType != null) {
				subTypeVals = new HashMap<String,Object>();
				subTypeVals.put(subType,attrVal);
				data.put(attrName,subTypeVals);
			} else
				data.put(attrName,attrVal);
			}
		}
		return data;
	}
	/**
	 * Reads changelog entries from answer until it runs out or count entries are kept, count 0
	 * meaning no limit. objectclass is added to the attributes parsed from each change so the
	 * entity kind can be checked, and removed again unless the caller asked for it. A size-limit
	 * error ends the loop and the entries kept so far are returned.
	 */
	private List<DataProviderChangelog> getChangelogListFromLDAPAttributes(DirContext ctx, NamingEnumeration answer, Set<String> reqAttrs, int count) throws InvalidNameException, NamingException, Exception {
		List<DataProviderChangelog> resultList = new ArrayList<DataProviderChangelog>();
		String id = null;
		HashMap<String,Object> data = null;
		Set<String> attrs = null;
		DataProviderChangelog.EntityMatched entityMatched=DataProviderChangelog.EntityMatched.UNKNOWN;
		if(reqAttrs!=null){
			attrs = new HashSet<String>();
			attrs.addAll(reqAttrs);
			if(!LDAPUtil.containsIgnoreCase(attrs,OBJECTCLASS_ATTR))
				attrs.add(OBJECTCLASS_ATTR);
		}
		try {
		 do {
		  if (!answer.hasMore()) {
		   break;
		  }
		  SearchResult sResult = (SearchResult)answer.next();
		  NamingEnumeration attrEnum = (NamingEnumeration)sResult.getAttributes().getAll();
		  String changeNumber=null,guid=null,targetdn=null,changetype=null,changes=null;
		  DataProviderChangelog.ChangeType ctype = null;
		  while (attrEnum.hasMore()) {
		   Attribute curAttr=(Attribute)attrEnum.next();
		   String attrName = curAttr.getID();
		   // Only the first value of each of the five changelog attributes is used.
		   if (attrName.equalsIgnoreCase(chglogattr_chgno))
		    changeNumber=(String)curAttr.get();
		   else if (attrName.equalsIgnoreCase(chglogattr_guid))
		    guid=(String)curAttr.get();
		   else if (attrName.equalsIgnoreCase(chglogattr_dn))
		    targetdn=(String)curAttr.get();
		   else if (attrName.equalsIgnoreCase(chglogattr_chgtype))
		    changetype=(String)curAttr.get();
		   else if (attrName.equalsIgnoreCase(chglogattr_changes))
		    changes=(String)curAttr.get();
		  }
		  // Normalize DN
		  targetdn=Util.normalizeDN(targetdn);
		  if(idAttribute.equals(DN_ATTR))
		   id = targetdn;
		  else
		   id=guid;
		  // Convert Changetype into Enum
		  if(changetype.equalsIgnoreCase("ADD"))
		   ctype = DataProviderChangelog.ChangeType.ADD;
		  else if(changetype.equalsIgnoreCase("DELETE"))
		   ctype = DataProviderChangelog.ChangeType.DELETE;
		  else if(changetype.equalsIgnoreCase("ADDRMODIFY"))
		   ctype = DataProviderChangelog.ChangeType.ADDRMODIFY;
		  else
		   ctype = DataProviderChangelog.ChangeType.MODIFY;
		  if (fetchAttrSubTypes.equals("false")) {
		   data = LDAPUtil.parseChangelog(changes,changetype,targetdn,attrs,mlAttributes,datetimeAttributes,ldapDateFormat);
		  }else{
		   data = LDAPUtil.parseChangelog(changes,changetype,targetdn,attrs,null,datetimeAttributes,ldapDateFormat);
		  }
// Evaluate the changelog object class for ADD ,ADDRMODIFY and Modify changelog types
		  entityMatched = DataProviderChangelog.EntityMatched.UNKNOWN;
		  // For ADD and ADDRMODIFY the object classes come from the parsed change; for MODIFY they
		  // are read from the live entry in the directory. DELETE entries stay UNKNOWN.
		  if(ctype==DataProviderChangelog.ChangeType.ADD||
		   ctype==DataProviderChangelog.ChangeType.ADDRMODIFY){
		   entityMatched = checkEntityMatched(data.get(OBJECTCLASS_ATTR));
		  }else if(ctype==DataProviderChangelog.ChangeType.MODIFY){
		   entityMatched = checkEntityMatched(LDAPUtil.getObjectClassfromID(ctx, id, idAttribute, base));
		  }
		  // Entries of another entity kind are dropped without counting toward count; continue
		  // goes to the while test, so the loop still stops at the limit.
		  if(entityMatched==DataProviderChangelog.EntityMatched.FALSE){
			  // Need to continue looping from here
			  continue;
		  }
		  // Drop the object class attribute unless the caller requested it
		  if(reqAttrs!=null && !LDAPUtil.containsIgnoreCase(reqAttrs,OBJECTCLASS_ATTR))
		   data.remove(OBJECTCLASS_ATTR);
		  resultList.add(new DataProviderChangelog(changeNumber,id,targetdn,ctype,data,entityMatched));
		 } while (count==0 || resultList.size()<count);
		}catch (SizeLimitExceededException sle) {
		 // stop collecting when the size limit is exceeded
		}
		return resultList;
	}
	/**
	 * This method checks whether the changelog is capable of delta change report or not.
	 * 
	 * @return the changelog type; DELTA_CHGLOG when it cannot be determined.
	 */
	private ChangelogType getChangelogType() {
		ChangelogType type;
		DirContext ctx = null ;
		String changelogSupported = null;
		NamingEnumeration answer = null;
		try {
			ctx = (DirContext)repository.getConnection();
			String[] reqAttrs = {CHGLOG_SUPPORTED_ATTR};
			SearchControls sCntl = new SearchControls();
			sCntl.setSearchScope(SearchControls.OBJECT_SCOPE);
			sCntl.setReturningAttributes(reqAttrs);
			
			answer = ctx.search(changelogContainer,OBJCLASS_FILTER,sCntl);
			while (answer.hasMore()) {
				SearchResult sResult = (SearchResult)answer.next();
				Attributes attrs = sResult.getAttributes();
				Attribute attr = null;
				if(attrs!=null&& ((attr = attrs.get(CHGLOG_SUPPORTED_ATTR)) != null)) {
					changelogSupported = (String)attr.get();
				}
			}
		}catch (NameNotFoundException nnf) {
			type = ChangelogType.NO_CHGLOG_CONTAINER;
			return type;
		} catch (Exception e) {
			// Indeterminate case, decided by the check below
			__.LOGGER.log(Level.SEVERE, "IAM-0042017",e.toString());
		} 
		finally { 
			try { if (answer != null) answer.close();} catch (NamingException e1) {};
			try { repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};

		} 
		if (changelogSupported == null || changelogSupported.trim().equals("1")) {
			type = ChangelogType.DELTA_CHGLOG;
		}
		else {
			type = ChangelogType.COMPLETE_ENTRY;
	
		}
		return type;
	}
	/**
	 * ANDs the caller's criteria with objectclass equal to the identifying object class before
	 * LDAPUtil renders the filter, so searches only match entities of this kind.
	 */
	private String getSearchFilter(SearchCriteria inCriteria) {
		SearchCriteria sc = new SearchCriteria(OBJECTCLASS_ATTR,entityIdentifierObjectClass,SearchCriteria.Operator.EQUAL);
		SearchCriteria sCriteria = new SearchCriteria(inCriteria,sc,SearchCriteria.Operator.AND);
		return LDAPUtil.getSearchFilter(sCriteria,mlAttributes,ldapDateFormat);
	}
	/**
	 * Accepts one object class string or an array of them and compares them lower-cased. TRUE
	 * needs the identifying class among them; no object class at all gives UNKNOWN, and a null
	 * identifying class gives FALSE.
	 */
	private DataProviderChangelog.EntityMatched checkEntityMatched( Object entityObjectClasses) {
		Set<String> entityOcSet = null;
		if (entityObjectClasses == null) {
			return DataProviderChangelog.EntityMatched.UNKNOWN;
		}
		entityOcSet = new HashSet<String>();
		if(entityObjectClasses.getClass().isArray()){
			Object[] ocs = (Object[])entityObjectClasses;
			for (Object oc : ocs) {
				entityOcSet.add(((String)oc).toLowerCase());
			}
		} 
		else {
			String oc = (String)entityObjectClasses;
			entityOcSet.add(oc.toLowerCase());
		}
		if (entityIdentifierObjectClass != null && entityOcSet.contains(entityIdentifierObjectClass.toLowerCase())) {
			return DataProviderChangelog.EntityMatched.TRUE;
		}
		else {
			return DataProviderChangelog.EntityMatched.FALSE;
		}
	}
	/**
	 * Picks the naming value from attrs: a subtype map is searched for base, then the null key,
	 * then the default locale, and an array yields its first element. Dates, Longs and Doubles are
	 * rendered as they are when written. Returns null when rdnAttribute is absent, which makes
	 * modifyEntity keep the current RDN.
	 */
	private String getRdnAttributeValue(HashMap<String,Object> attrs) {
		Object val = attrs.get(rdnAttribute);
		Object rdnVal = null;
		if(val instanceof HashMap){
			Object subTypeVal = null;
			Map<String,Object> map = (HashMap<String,Object>)val;
			if( ((subTypeVal = map.get(BASE_ATTR)) != null)  || 
			((subTypeVal = map.get(null)) != null)  ||
			(defaultLocale!=null && ((subTypeVal = LDAPUtil.getIgnoreCase(map,defaultLocale)) != null))
			){
				if(subTypeVal.getClass().isArray()){
					Object[] subTypeVals = (Object[])subTypeVal;
					if(subTypeVals.length>0)
						rdnVal=subTypeVals[0];
					}else{
						rdnVal=subTypeVal;
				}
			}
		}
		else
			rdnVal = val;

		if(rdnVal==null)
			return null;
		
		if(rdnVal instanceof Date){
			return ldapDateFormat.format((Date)rdnVal)+"z";
		}else if(rdnVal instanceof Long){
			return ((Long)rdnVal).toString();
		}else if(rdnVal instanceof Double){
			return  ((Double) rdnVal).toString();
		}
		return (String)rdnVal;
	}
	/**
	 * Pages through every entity of this kind under base, pageSize at a time, continuing from the
	 * cookie in controls. Without requested keys it asks for every attribute named in the
	 * ATTR_DATA_TYPES entity parameter; the id attribute is added to explicit requests when it is
	 * needed to build the ids.
	 */
	@Override
	public DataProviderSearchResult list(int pageSize, Map<String,Object> controls, Set<String> keys){
		DataProviderSearchResult result = null; 
		List<DataProviderResult> dpResults =null;
		LdapContext ctx=null;
		NamingEnumeration answer=null;
		try { 
			ctx =(LdapContext)repository.getConnection();
			String filterStr = getEntityIdentifierFilter();
			String[] attrs = null;
			if(keys!=null && !keys.isEmpty()){
				Set<String> reqKeys = new HashSet<String>(keys);
				if(!idAttribute.equals(DN_ATTR) && !LDAPUtil.containsIgnoreCase(keys,idAttribute))
					reqKeys.add(idAttribute);
				attrs = reqKeys.toArray(new String[reqKeys.size()]);
			}else{
				// keys is reassigned so the conversion below treats every configured attribute as
				// requested.
				Map<String,String> attTypes = (Map<String,String>)entityParams.get("ATTR_DATA_TYPES");
				keys = attTypes.keySet();
				attrs = keys.toArray(new String[keys.size()]);
			}
			SearchControls sCntl = new SearchControls();
			sCntl.setSearchScope(SearchControls.SUBTREE_SCOPE);
			sCntl.setReturningAttributes(attrs);
			
			// Set paged results request control
			if(controls!=null){
				setRequestControls(ctx,(byte[])controls.get(COOKIE), pageSize);
			}else{
				setRequestControls(ctx, null,pageSize);
			}
			// Search for objects using the filter
			answer = ctx.search(base, filterStr,sCntl);
			List<DataProviderResult> resultList = getSearchResultListFromLDAPAttributes(ctx,answer,keys);
			// Examine the paged results control response
			byte[] cookie = parseResponseControls(ctx.getResponseControls());
			result = new LDAPDataProviderSearchResult(DataProviderResult.Status.SUCCESS,resultList,cookie);
		} 
		catch (Exception e) {
			__.LOGGER.log(Level.SEVERE, "IAM-0042008",e.toString());
			result = new LDAPDataProviderSearchResult(DataProviderResult.Status.FAILURE,null,null,e);
			result.setError(LDAPUtil.parseLDAPError(e));
			return result;
		} 
		finally { 
			try { if (answer != null) answer.close();} catch (NamingException e) {};
			try { if (ctx != null) repository.returnConnection(ctx,true);}
			catch (ConnectivityException e) {};
		} 
		return result;
	}
	/**
	 * True only while the last page returned a non-empty cookie; after the final page the server
	 * sends an empty cookie and this becomes false.
	 */
	@Override
	public boolean hasNext(Map<String, Object> controls){
		byte[] cookie = (byte[])controls.get(COOKIE);
		if(cookie==null || cookie.length==0){
			return false;
		}
		return true;
	}
	/**
	 * Replaces the context's request controls with one paged-results control marked non-critical,
	 * so a server without paging support runs the search unpaged; a null cookie starts a new
	 * result set.
	 */
	private void setRequestControls(LdapContext ctx,byte[] cookie, int pageSize) throws NamingException, IOException {
		// Activate paged results
		ctx.setRequestControls(new Control [] {new PagedResultsControl(pageSize, cookie, false)});
	}
	// Parse the page control response
	protected byte[] parseResponseControls(Control[] controls) 
	throws NamingException { 
		// Returns the cookie of the first paged-results response among the controls, or null when
		// there is none or the array is null; search and list put it in their result for the next
		// call.
		if (controls != null) 
			for (int i = 0; i < controls.length; i++) { 
				if (controls[i] instanceof PagedResultsResponseControl) {
					PagedResultsResponseControl rc = 
					(PagedResultsResponseControl)controls[i];
					return rc.getCookie();
				}
			}
		return null;
	}
	// Check if this is first page and if not if value of Cookie is null
	private boolean hasMoreSearchResults(HashMap<String,Object> controls) {
		// Without a firstPage flag the call counts as a first page. Example: firstPage false with
		// an empty cookie returns false, and search then answers with an empty success list.
		if(controls !=null ){
			boolean firstPage=true;
			byte[] cookie =null;
			if(controls.get(FIRST_PAGE)!=null){
				firstPage = (Boolean)controls.get(FIRST_PAGE);
			}
			if(controls.get(COOKIE)!=null){
				cookie = (byte[])controls.get(COOKIE);
			}
			//return true if this for the first page or
			// on the second page and the cookie is not null
			if(firstPage ||(cookie!=null && cookie.length!=0)){
				return true;
			}
		}else{
			// Without controls assume there are more results
			return true;
		}
		return false;
	}
	/**
	 * Same object class restriction as getSearchFilter but without caller criteria, so list
	 * matches every entity of this kind.
	 */
	private String getEntityIdentifierFilter( ) {
		SearchCriteria sc = new SearchCriteria(OBJECTCLASS_ATTR,entityIdentifierObjectClass,SearchCriteria.Operator.EQUAL);
		return LDAPUtil.getSearchFilter(sc,mlAttributes,ldapDateFormat);
	}
}
