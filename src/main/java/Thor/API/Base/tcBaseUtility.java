/*
 * Serves as the shared base for utility API session beans: it holds per-instance locale settings,
 * an error list and the EJB session context, and offers helpers that its subclasses call. One
 * group of helpers translates between column codes and database column names through the lku
 * table, using CacheUtil's "ColumnMap" region, and builds SQL filter text, optionally with bound
 * parameters. Another group turns identity entities (users, roles, organizations) into tcDataSet
 * tables. It does this in two passes: getColumnInformation defines the columns, and then
 * setColumnInformation fills one row per entity, using entity metadata and plugin-supplied
 * code-to-attribute maps. getDataBase builds a new tcDataBase on every call, so each helper that
 * touches the database gets its own provider.
 */
package Thor.API.Base;

import Thor.API.Exceptions.tcAPIException;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.cache.CacheUtil;
import com.selmedor.xl.dataaccess.tcClientDataAccessException;
import com.selmedor.xl.dataaccess.tcDataProvider;
import com.selmedor.xl.dataaccess.tcDataSetException;
import com.selmedor.xl.dataobj.APIUtils;
import com.selmedor.xl.dataobj.PreparedStatementUtil;
import com.selmedor.xl.dataobj.tcDataBase;
import com.selmedor.xl.dataobj.tcDataSet;
import com.selmedor.xl.dataobj.tcErrorList;
import com.selmedor.xl.dataobj.tcErrorReceiver;
import com.selmedor.xl.dataobj.util.XLEJBContext;
import com.selmedor.xl.orb.api.operations._tcUtilityIntfOperations;
import com.selmedor.xl.orb.api.tcMapping;
import com.selmedor.xl.orb.dataaccess.tcColumn;
import com.selmedor.xl.orb.dataaccess.tcDataAccessException;
import com.selmedor.xl.orb.dataaccess.tcError;
import com.selmedor.xl.server.tcOrbServerObject;
import com.selmedor.xl.util.StringUtil;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.rmi.RemoteException;
import java.sql.Connection;
import java.sql.Date;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.ejb.EJBContext;
import javax.ejb.EJBException;
import javax.ejb.SessionContext;
import javax.sql.DataSource;

import oracle.iam.configservice.api.LocaleUtil;
import oracle.iam.identity.orgmgmt.api.OrganizationManager;
import oracle.iam.identity.orgmgmt.vo.Organization;
import oracle.iam.identity.rolemgmt.api.RoleEntityAttributeMapping;
import oracle.iam.identity.rolemgmt.api.RoleManager;
import oracle.iam.identity.usermgmt.api.UserEntityAttributeMapping;
import oracle.iam.identity.usermgmt.api.UserManager;
import oracle.iam.identity.usermgmt.vo.User;
import oracle.iam.identity.vo.Identity;
import oracle.iam.platform.Platform;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.EntityManager;
import oracle.iam.platform.entitymgr.NoSuchEntityException;
import oracle.iam.platform.entitymgr.vo.AttributeDefinition;
import oracle.iam.platform.entitymgr.vo.Entity;
import oracle.iam.platform.entitymgr.vo.EntityDefinition;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.pluginframework.PluginFramework;
import oracle.iam.platform.pluginframework.PluginRegistry;

/**
 * This is the base class for all classes that implement the utility
 * <code>tcUtilityOperationsIntf</code> and <code>_tcUtilityIntfOperations</code>
 * interfaces.
 * @see Thor.API.Base.tcUtilityOperationsIntf
 */
public abstract class tcBaseUtility
                    implements _tcUtilityIntfOperations,
                               tcUtilityOperationsIntf,
                               tcOrbServerObject,
                               tcErrorReceiver
{
  /**
   * Set only by the named constructor and returned unchanged by getName.
   */
  private String isName;
  /**
   * Language, country and variant parts combined by getLocale; setVariant stores null for an empty
   * variant so that getLocale can tell "no variant" apart.
   */
  private String isLanguage;
  private String isCountry;
  private String isVariant;
  /**
   * Created with the instance and never reassigned; it collects the entries accepted by addError
   * and addReject and is closed by removeInstance, which both close and finalize reach.
   */
  private tcErrorList ioErrorList = new tcErrorList();
  /**
   * Overwritten by every getDataBase call, so it only ever refers to the most recently created
   * provider.
   */
  private tcDataBase ioDataBase;
  /**
   * Filled by the container through setSessionContext; while it is null, getSessionContext builds
   * a substitute context for each call.
   */
  private SessionContext context;

  /**
   * Marker for user-defined columns: a column name counts as user-defined when its upper-cased
   * form split on this text gives more than one piece, e.g. "USR_UDF_BADGE" splits into "USR" and
   * "_BADGE".
   */
  public static final String USR_DEFINED_COLUMN_CONSTANT    = "_UDF";
  /**
   * Column codes of the key columns; getColumnInformation and setColumnInformation treat these
   * four codes (with ORGANIZATION_KEY_COL_CODE and ROLE_KEY_COL_CODE) as strings rather than
   * numbers.
   */
  public static final String USR_KEY_COL_CODE               = "Users.Key";
  public static final String USR_MANAGER_KEY_COL_CODE       = "Users.Manager Key";
  /**
   * Derived codes: they have no column of their own and are produced from the manager key, which
   * is why getSearchEntityAttributes adds usr_manager_key when any of them is requested.
   */
  public static final String USR_MANAGER_LOGIN_COL_CODE     = "Users.Manager Login";
  public static final String USR_MANAGER_FIRST_NAME_COL_CODE     = "Users.Manager First Name";
  public static final String USR_MANAGER_LAST_NAME_COL_CODE     = "Users.Manager Last Name";

  public static final String ORGANIZATION_KEY_COL_CODE = "Organizations.Key";
  /**
   * Requesting this code makes getColumnInformation add an act_name column filled from the
   * organization key.
   */
  public static final String ORGANIZATION_NAME_COL_CODE = "Organizations.Organization Name";

  public static final String ROLE_KEY_COL_CODE = "Groups.Key";
  public static final String ROLE_NAME_COL_CODE = "Groups.Group Name";

  
  /**
   * Constructor with Name
   */
  public tcBaseUtility(String psName) {
    this();
    isName = psName;
  }






  /**
   * The default constructor.
   */
  public tcBaseUtility() { }

  /**
   * Dataset column names under which the manager's first name, last name and login are added and
   * filled.
   */
  public static final String USR_MANAGER_FIRST_NAME_COLUMN = "USERMANAGERFIRSTNAME";
  public static final String USR_MANAGER_LAST_NAME_COLUMN = "USERMANAGERLASTNAME";
  public static final String USR_MANAGER_LOGIN_COLUMN = "USERMANAGER";
  /**
   * Entity attribute names used in SearchCriteria and findEntity attribute sets, not column codes.
   */
  public static final String USERID = "User Login";
  /**
   * Keys written into the entity attribute map by getEntityAttributesFromColumnCode; ORGKEY is
   * also the return attribute of the organization search.
   */
  public static final String ORGKEY = "act_key";
  public static final String MANAGERKEY = "usr_manager_key";
  public static final String STATUS = "Status";
  public static final String LKU_GROUP = "Users";

  /**
   * Sole return attribute of the manager search by login.
   */
  public static final String USERKEY = "usr_key";
  public static final String ORGNAME = "Organization Name";
  /**
   * Dataset column that carries the organization name when the organization key is mapped.
   */
  public static final String ORG_NAME = "act_name";

  public static final String FIRSTNAME = "First Name";
  public static final String LASTNAME = "Last Name";
  public static final String DISPLAYNAME = "Display Name";

  /**
   * One static logger shared by all instances and by the static helpers.
   */
  private static Logger logger = Logger.getLogger("Xellerate.APIs");

  public static final String DEFAULT_LOCALE = "DEFAULT_LOCALE";


  // Methods required for Session Bean Implementation
  public void ejbActivate()
     throws EJBException, RemoteException
  {
  }

  public void ejbPassivate()
    throws EJBException,RemoteException
  {
  }

  public void ejbRemove()
     throws EJBException,RemoteException
  {
  }

  /**
   * Sets the session context for this session bean implementation.
   * This method is called by the EJB runtime to set the SessionContext.
   */
  public void setSessionContext(SessionContext newContext)
                                 throws EJBException
  {
    // A container-supplied context takes precedence over the fallback in getSessionContext.
    context = newContext;
  }

  /**
   * Returns the session context for this session bean implementation.
   * @return Returns the sessionContext that is used to access the
   * context information provided to the session bean by the container.
   */
  public SessionContext getSessionContext()
  {
    // Without a container context, a new XLEJBContext for the current OIM user is built on each
    // call and not stored, so two calls return different objects.
    if (context != null) {
      return context;
    }
    else {
      return new XLEJBContext(ContextManager.getOIMUser());
    }
  }

  public EJBContext getEJBContext()
  {
    // Delegates so that EJB callers get the same fallback context as getSessionContext.
    return getSessionContext();
  }

  @Override
  public tcDataProvider getDataBase()
  {
    // A fresh provider is built from the current session context and OIM user every time; methods
    // such as getColumnNameMap call this more than once and get a distinct object each time.
    ioDataBase = new tcDataBase(getSessionContext(), ContextManager.getOIMUser());
    return ioDataBase;
  }

  @Override
  public void close()
  {
    // Closing only releases the error list; the database providers made by getDataBase are not
    // tracked here.
    removeInstance();
  }
  /**
   * Closes the instance of the utility object .
   */
  @Override
  public void removeInstance()
  {
    // Guards the close; since close and finalize both reach this method, the error list can be
    // closed more than once.
    if (ioErrorList != null) {
      ioErrorList.close();
    }
  }

  /**
   * Gets the name of the utility object instance.
   * @return name of the Object to be returned.
   */
  @Override
  public String getName()
  {
    return isName;
  }

  /**
   * Sets the language.
   * @param psLanguage - Language
   */
  @Override
  public void setLanguage(String psLanguage)
  {
    isLanguage = psLanguage;
  }


  /**
   * Sets the country for the locale.
   * @param psCountry - Country
   */
  @Override
  public void setCountry(String psCountry)
  {
    isCountry = psCountry;
  }

  /**
   * Sets the Variant for the locale
   * @param psVariant
   */
  @Override
  public void setVariant(String psVariant)
  {
    // Null and "" both end up as null, so getLocale then falls back to the two-part Locale.
    if ( (psVariant == null) || (psVariant.equals("")) ) {
      isVariant = null;
    }
    else {
      isVariant = psVariant;
    }
  }

  // Methods required for Error handling
  /**
   * Records the error if its action is an error action.
   * @param poError
   */
  public void addError(tcError poError)
  {
    // Only entries whose action is "E" reach the error list; a null entry or any other action is
    // silently dropped, and a null isAction throws NullPointerException.
    if ( (poError != null) && (poError.isAction.equals("E")) ) {
      ioErrorList.addReject(poError);
    }
  }


  /**
   * Records the rejection if its action is a failure or reject action.
   * @param poReject
   */
  public void addReject(tcError poReject)
  {
    // Accepts only actions "F" and "R"; everything else, including "E", is ignored here.
    if ( (poReject != null) &&
         ( (poReject.isAction.equals("F")) || (poReject.isAction.equals("R")) ) ) {
      ioErrorList.addReject(poReject);
    }
  }


  /**
   * Registers an error receiver with the error list.
   * @param poErrorReceiver
   */
  public void addErrorReceiver(tcErrorReceiver poErrorReceiver)
  {
    // Receivers registered here are passed straight to the error list, which owns notification.
    ioErrorList.addErrorReceiver(poErrorReceiver);
  }


  /**
   * Removes an error receiver from the error list.
   */
  public void removeErrorReceiver(tcErrorReceiver poErrorReceiver)
  {
    // Delegates to the error list.
    ioErrorList.removeErrorReceiver(poErrorReceiver);
  }


  @Override
  public tcError[] getErrors()
  {
    // Returns whatever the error list has accumulated since the last clearErrors.
    return ioErrorList.getErrors();
  }


  @Override
  public tcError[] getRejections()
  {
    // Delegates to the error list for its rejection entries.
    return ioErrorList.getRejections();
  }


  @Override
  public void clearErrors()
  {
    // Empties the error list but leaves it open for further use.
    ioErrorList.clear();
  }

  // Methods required for Locale and ResourceBundle implementation
  /**
   * This method returs Locale object
   * @return Locale
   */
  protected Locale getLocale()
  {
    // A specific Locale is built only when both language and country are set; e.g. language "fr"
    // with no country gives Locale.getDefault(), not French.
    if ( (isLanguage != null) && (isCountry != null) ) {
      if (isVariant != null) {
        return new Locale(isLanguage, isCountry, isVariant);
      }
      else {
        return new Locale(isLanguage, isCountry);
      }
    }
    else {
      return Locale.getDefault();
    }
  }

  @Override
  protected void finalize()
     throws Throwable
  {
    // Runs removeInstance at collection time so the error list is closed even when close was never
    // called.
    removeInstance();
    super.finalize();
  }

  /**
   * This method return a hash map.
   * @param paoMapping contains attribute values.
   * @return HashMap hash map.
   */
  public static Map<String, Object> getMap(tcMapping[] paoMapping)
  {
    // Entries are added in array order, so a later mapping with the same name replaces an earlier
    // one; a null array throws NullPointerException.
    HashMap<String, Object> moMap = new HashMap<>();
    for (int i = 0; i < paoMapping.length; i++) {
      moMap.put(paoMapping[i].name, paoMapping[i].value);
    }
    return moMap;
  }


  /**
   * This method returns the Mapping object
   * @param poMap
   * @return mappings with multi-valued entries joined by semicolons
   */
  public static tcMapping[] getMapping(Map poMap)
  {
    // A null map gives a null array, while an empty map gives an array of length zero.
    tcMapping[] moMapping = null;
    int n = 0;
    if (poMap != null) {
      // The array is sized to the map, and n advances once per key, so every slot is filled.
      moMapping = new tcMapping[poMap.size()];
      String msValue = "";
      Iterator i = poMap.keySet().iterator();
      while (i.hasNext()) {
        String key = (String) i.next();
        Object value = poMap.get(key);

        if (value instanceof Vector) {
          Vector moValue = (Vector)value;
          // Reset for each key so that the joined text of one entry cannot leak into the next.
          msValue = "";
          // generate a semicolon delimited attribute value
          if ( (moValue != null) && (!moValue.isEmpty()) ) {
            // Elements are cast to String and joined with ";", e.g. a Vector of "a","b" gives
            // "a;b"; an empty Vector gives "".
            for (int j = 0 ; j < moValue.size(); j++) {
              msValue += (String) moValue.elementAt(j);
              if (j < moValue.size()-1) {
                msValue += ";";
              }
            }
          }
        }
        else if (value instanceof String[]){
          String[] masValues = (String[]) value;
          msValue = "";
          // Null elements are skipped, but the separator is tested against the index, not the
          // output: {"a",null,"c"} gives "a;c", while {null,"b"} gives ";b".
          for (int j = 0; j < masValues.length; j++) {
            if (masValues[j] != null) {
              if (j != 0) {
                msValue += ";";
              }
              msValue += masValues[j];
            }
          }
        }
        else { //assume (value instanceof String)
          // Any other value type is cast to String; a null value is stored as null, and a
          // non-String object throws ClassCastException.
          msValue = (String)value;
        }
        moMapping[n++] = new tcMapping(key, msValue);
      }
    }
    return moMapping;
  }

  /**
   * This method converts a column code to its corresponding column name.
   * This method looks up the LKU table for the column name that corresponds
   * with to a database column code.
   * @param psColumnCode is the column code as defined in the LKU table
   * @return String of actual column name in the object table.
   * @exception tcAPIException if the lookup fails.
   */
  protected String getColumnName(String psColumnCode)
                                  throws tcAPIException
  {
    try
    {
      // Matches case-insensitively by lower-casing both the stored key and the code; single quotes
      // in the code are escaped before it is placed in the literal.
      String msQuery = "select lku_field from lku where lower(lku_type_string_key)='"
                       + StringUtil.escapeSingleQuoteForDBUse(psColumnCode.toLowerCase()) + "'";
      // The query text serves as both the cache key and the query, so each distinct code is cached
      // once in the "ColumnMap" region.
      tcDataSet moDs = CacheUtil.getSetCachedQuery(getDataBase(), msQuery, msQuery, "ColumnMap");
      // An unknown code is returned unchanged, which lets callers pass plain column names through;
      // a match returns lku_field from the dataset's current row.
      if (moDs.getRowCount() <= 0) {
        return psColumnCode;
      }
      else {
        return moDs.getString("lku_field");
      }
    }
    catch (tcDataSetException e)
    {
      throw new tcAPIException(e.getMessage());
    }
  }

  /**
   * Converts column name to column code
   * @param psColumnName
   * @return the column code, or the given name if it has none
   */
  protected String getColumnCode(String psColumnName)
    throws tcAPIException
  {
    try {
      // The whole reverse map is cached under one fixed key, so the first call loads every lku row
      // of type 'f' and later calls only read the cache.
      String cacheKey = "Column_Names_For_Column_Codes";
      Hashtable columnNameMap = null;

      Object cachedObject = CacheUtil.getCachedObject(cacheKey, "ColumnMap");

      if (cachedObject != null) {
        columnNameMap = (Hashtable) cachedObject;
      }
      else {
        // create the map
        columnNameMap = new Hashtable();

        String msQuery = "select lku_field, lku_type_string_key from lku where lku_type='f'";
        tcDataSet moDs = new tcDataSet();
        moDs.setQuery(getDataBase(), msQuery);
        moDs.executeQuery();

        for (int i = 0; i < moDs.getRowCount(); i++) {
          moDs.goToRow(i);
          // Field names are upper-cased as keys so the lookup ignores case; if two rows share a
          // field name, the later row overwrites the earlier one.
          String columnName = moDs.getString("lku_field").toUpperCase();
          String columnCode = moDs.getString("lku_type_string_key");
          columnNameMap.put(columnName, columnCode);
        }
        CacheUtil.putObjectIntoCache(cacheKey, columnNameMap, "ColumnMap");
      }

      // A name with no code comes back as given, in its original case.
      if (!columnNameMap.containsKey(psColumnName.toUpperCase())) {
        return psColumnName;
      }
      else {
        return (String)columnNameMap.get(psColumnName.toUpperCase());
      }
    } catch (tcDataSetException e) {
      // Logs with the cause, then wraps only the message into the API exception.
      logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBaseUtility/getColumnCode", e.getMessage()), e);
      throw new tcAPIException(e.getMessage());
    }
  }


  /**
   * Converts array of database columns codes to array of column names.
   * This method looks up the LKU table for the column names that corresponds
   * with database column codes.
   * @param paoMapping is a tcMapping object. it contains column code, and its value from which attribute name will be driven.
   * @return tcMapping [] array of column names
   * @exception tcAPIException if the lookup fails.
   */
  protected tcMapping[] getColumnNameMap(tcMapping[] paoMapping)
                                          throws tcAPIException
  {
    int n = 0;
    StringBuffer msbCodeList = new StringBuffer();
    tcMapping [] paoColToValMapping = null;
    Hashtable moCodeToColumnMap = null;

    // Null or empty input yields an empty array, never null.
    if ( (paoMapping == null) || (paoMapping.length == 0) ) {
      paoColToValMapping = new tcMapping[0];
      return paoColToValMapping;
    }
    else try {
      // getMap collapses duplicate codes, so the result holds one entry per distinct code, in
      // HashMap order rather than input order.
      Map<String, Object> poMap = getMap(paoMapping);
      Iterator<String> i = poMap.keySet().iterator();
      while (i.hasNext()) {
        // Builds a quoted, escaped IN list such as 'Users.First Name', 'Users.Last Name'.
        if (msbCodeList.length() != 0) {
          msbCodeList.append(", ");
        }
        String msColumnCode = i.next().toString();
        msbCodeList.append("'" + StringUtil.escapeSingleQuoteForDBUse(msColumnCode) + "'");
      }

      //first check if the map is already in the cache..if it is null, go on
      String msQuery = "select lku_field, lku_type_string_key from lku where lku_type='f' and " +
              "lku_type_string_key in (" + msbCodeList + ")";

      // The key contains the database URL and the exact query, so another set of codes, or the
      // same codes in another order, gets its own cache entry.
      String cacheKey = "tcBaseUtility:getColumnNameMaps|" + getDataBase().getURL() + "|" + msQuery;
      // The map is fetched from the cache and assigned in one step; only on a miss is lku queried
      // and the map stored.
      if( ( (moCodeToColumnMap) = (Hashtable) CacheUtil.getCachedObject(cacheKey, "ColumnMap")) == null) {
        tcDataSet moLKUData = new tcDataSet();

        moCodeToColumnMap = new Hashtable();
        moLKUData.setQuery(getDataBase(), msQuery);
        moLKUData.executeQuery();
        for (int i1 = 0; i1 < moLKUData.getRowCount(); i1++) {
          moLKUData.goToRow(i1);
          String msLKUColumnCode = moLKUData.getString("lku_type_string_key");
          String msLKUColumnName = moLKUData.getString("lku_field");
          moCodeToColumnMap.put(msLKUColumnCode,msLKUColumnName);
        }

        CacheUtil.putObjectIntoCache(cacheKey, moCodeToColumnMap, "ColumnMap");
      }


      paoColToValMapping = new tcMapping[poMap.size()];
      Iterator i1 = poMap.keySet().iterator();
      while (i1.hasNext()) {
        String msColumnCode = i1.next().toString();
        String msColumnCodeVal = (String) poMap.get(msColumnCode);
        String msColumnName;
        // A code without an lku row keeps the code itself as its column name, while its value is
        // carried over unchanged.
        if (moCodeToColumnMap.containsKey(msColumnCode)) {
          msColumnName = (String)moCodeToColumnMap.get(msColumnCode);
        }
        else {
          msColumnName = msColumnCode;
        }
        paoColToValMapping[n++] = new tcMapping(msColumnName, msColumnCodeVal);
      }

    }
    catch (tcDataSetException e) {
      throw new tcAPIException(e.getMessage());
    }
    catch (tcDataAccessException e) {
      throw new tcAPIException(e.getMessage());
    }
    catch (tcClientDataAccessException e) {
      throw new tcAPIException(e.getMessage());
    }
    return paoColToValMapping;
  }


  /**
   * This method converts database column codes to column names.
   * This method looks up the LKU table for the column names that corresponds
   * with database column code or column code value.
   * @param encodedColumnNames is a String array. it contains column codes, from which attribute names will be driven.
   * @return String [] column names corresponding to the arguments passed to it.
   * @exception tcAPIException if the lookup fails.
   */
  protected String[] getColumnNameMap(String[] encodedColumnNames)
                                       throws tcAPIException
  {
    StringBuffer msbCodeList = new StringBuffer();
    String []  paoColToValMapping = null;

    // Null or empty input yields an empty array, never null.
    if ( (encodedColumnNames == null) || (encodedColumnNames.length == 0) ) {
      paoColToValMapping = new String[0];
      return paoColToValMapping;
    }
    else try {
      // first make a list of all the codes
      for (int i = 0; i < encodedColumnNames.length; i++) {
        if (msbCodeList.length() != 0) {
          msbCodeList.append(", ");
        }
        String msCode = encodedColumnNames[i];
        // A null code is concatenated as the literal 'null', so it only matches a row whose key is
        // that text.
        msbCodeList.append("'" + (msCode == null ? msCode : StringUtil.escapeSingleQuoteForDBUse(msCode)) + "'");
      }

      String msQuery = "select lku_field, lku_type_string_key from lku where lku_type='f' and " +
                       "lku_type_string_key in (" + msbCodeList + ")";

      // The cache key is distinct from the tcMapping overload's key prefix, so the two overloads
      // never read each other's entries.
      String cacheKey = "tcBaseUtility:getColumnNameMaps[]|" + getDataBase().getURL() + "|" + msQuery;
      // On a hit the cached array is used as the result; on a miss it is built and cached below.
      if( (paoColToValMapping = (String []) CacheUtil.getCachedObject(cacheKey, "ColumnMap")) == null) {
        paoColToValMapping = new String[encodedColumnNames.length];
        HashMap moCodeToColumnMap = new HashMap();
        tcDataSet moLKUData = new tcDataSet();
        moLKUData.setQuery(getDataBase(), msQuery);
        moLKUData.executeQuery();
        // now get all the codes and their corr. column names
        for (int i = 0; i < moLKUData.getRowCount(); i++) {
          moLKUData.goToRow(i);
          String msLKUColumnCode = moLKUData.getString("lku_type_string_key");
          String msLKUColumnName = moLKUData.getString("lku_field");
          moCodeToColumnMap.put(msLKUColumnCode,msLKUColumnName);
        }

        // now go thru the codes list again and in the map get the
        // column names
        for (int i = 0; i < encodedColumnNames.length; i++) {
          // Results keep the input positions, e.g. {"Users.Key","xyz"} maps the first through lku
          // and leaves "xyz" as it is.
          if (moCodeToColumnMap.containsKey(encodedColumnNames[i])) {
            paoColToValMapping[i] = (String)moCodeToColumnMap.get(encodedColumnNames[i]);
          }
          else {
            // put non-coded value as it is
            paoColToValMapping[i] = encodedColumnNames[i];
          }
        }
        // Caching after the fill means the cached array holds the fully resolved names.
        CacheUtil.putObjectIntoCache(cacheKey, paoColToValMapping, "ColumnMap");
      }

    }
    catch (tcDataSetException e)
    {
      throw new tcAPIException(e.getMessage());
    }
    catch (tcDataAccessException e)
    {
      throw new tcAPIException(e.getMessage());
    }
    catch (tcClientDataAccessException e)
    {
      throw new tcAPIException(e.getMessage());
    }
    return paoColToValMapping;
  }


  /**
   * This method converts array of items to a comma delimited string.
   * @param array String of items.
   * @return list of items separated by comma.
   */
  protected String getCommaDelimitedString(String[] array)
  {
    StringBuffer retval = new StringBuffer();

    // Null gives null, an empty array gives "", and {"a","b"} gives "a,b": a comma follows every
    // item and the last one is cut off.
    if (array == null) {
      return null;
    }
    for (int i = 0; i < array.length; i++) {
      retval.append(array[i]);
      retval.append(",");
    }

    if (retval.length() == 0) {
      return "";
    }
    else {
      return retval.substring(0, retval.length() - 1);
    }
  }

  /**
   * This method converts array of items to a comma delimited string.
   * @param array is an array of longs.
   * @return list of items separated by comma.
   */
  protected String getCommaDelimitedString(long[] array)
  {
    StringBuffer retval = new StringBuffer();

    // Same scheme for longs, e.g. {1, 22} gives "1,22"; null input gives null.
    if (array == null) {
      return null;
    }
    for (int i = 0; i < array.length; i++) {
      retval.append(array[i]);
      retval.append(",");
    }

    if (retval.length() == 0) {
      return "";
    }
    else {
      return retval.substring(0, retval.length() - 1);
    }
  }



  /**
   *  This method returns the select string for the field with search strings
   *  and values
   *  @param filteredAttribs
   *  @param encoded
   *  @param useFullyQualifiedDefaultName
   *  @throws tcAPIException
   */
  protected String getFilteredAttributeDBStr(Map filteredAttribs,
                                             boolean encoded,
                                             boolean useFullyQualifiedDefaultName)
                                              throws tcAPIException
  {
    // Builds literal SQL rather than bound parameters: every entry adds " and " plus an
    // UPPER(column) test, so an empty map gives "" and the result is meant to be appended after an
    // existing condition.
    StringBuffer retVal = new StringBuffer();
    String msToken;
    Iterator iter = filteredAttribs.keySet().iterator();
    while(iter.hasNext()) {
      String searchCriterion = (String)iter.next();
      // Values are upper-cased to match the UPPER() applied to the column; a null value throws
      // NullPointerException.
      String searchValue = filteredAttribs.get(searchCriterion).toString().toUpperCase();
      if (encoded) {
        // With encoded set, the key is a column code resolved through getColumnName; otherwise it
        // is used as the column name.
        searchCriterion = getColumnName(searchCriterion);
      }

      if (useFullyQualifiedDefaultName) {
        // E.g. code resolved to "usr_first_name" becomes "USR.USR_FIRST_NAME" through
        // fullyQualifyField.
        searchCriterion = fullyQualifyField(searchCriterion);
      }

      //If the value contains semicolons (;), this method will split the multiple occurance of search
      // value for the same search field.
      StringTokenizer moTokenizer = new StringTokenizer(searchValue, ";");
      msToken = null;

      retVal.append(" and ");
      // With several tokens the tests are OR-ed inside parentheses; e.g. "JO*;ANN" gives
      // (UPPER(col) like 'JO%' OR UPPER(col)='ANN') .
      if (moTokenizer.countTokens() > 1) {
        retVal.append("(");
        while (moTokenizer.hasMoreTokens()) {
          // Only tokens are trimmed; the single-value branch keeps surrounding blanks.
          msToken = moTokenizer.nextToken().trim();
          retVal.append("UPPER(");
          retVal.append(searchCriterion);
          retVal.append(')');
          //check for wildcard search
          if (msToken.indexOf("*") != -1) {
           // A '*' anywhere turns the test into LIKE with '%' wildcards; without '*' the value
           // must match exactly.
           msToken = msToken.replace('*','%');
           retVal.append(" like '");
          }
          else {
            retVal.append("='");
          }
          retVal.append(StringUtil.escapeSingleQuoteForDBUse(msToken));
          retVal.append("' OR ");
        }
        // Replaces the trailing " OR " (4 characters) with ") " to close the group.
        retVal.replace(retVal.length() - 4, retVal.length(), ") ");
      }
      else {
        // Also taken when the value yields one token or none: "A;" is compared whole, semicolon
        // included, and "" gives UPPER(col)=''.
        retVal.append("UPPER(");
        retVal.append(searchCriterion);
        retVal.append(')');
        //check for wildcard search
        if (searchValue.indexOf("*") != -1) {
         searchValue = searchValue.replace('*','%');
         retVal.append(" like '");
        }
        else {
          retVal.append("='");
        }
        retVal.append(StringUtil.escapeSingleQuoteForDBUse(searchValue));
        retVal.append('\'');
      }
    }
    return retVal.toString();
  }

  /**
   * Function to return Fully Qualified Field Name
   * @param fieldname
   */
  protected String fullyQualifyField(String fieldname) {
    // Maps logical field names to alias-qualified columns; the input is upper-cased first, so
    // every comparison below is case-insensitive.
    String msField = fieldname;
    msField = msField.toUpperCase();
    // fully qualify all the fields
    if (msField.startsWith("REQUESTADMIN_")) { // request admin/manager
      // Everything after the first underscore becomes the USR_ column, e.g. "REQUESTADMIN_LOGIN"
      // gives "reqadm.USR_LOGIN".
      int underscore = msField.indexOf("_");
      msField = "reqadm.USR_" + msField.substring(underscore+1);
    }
    else if (msField.equals("REQUESTADMIN")) { // request admin/manager
      msField = "reqadm.USR_LOGIN";
    }
    else if (msField.startsWith("REQUESTER_")) { // requester
      // E.g. "REQUESTER_FIRST_NAME" gives "rqr.USR_FIRST_NAME".
      int underscore = msField.indexOf("_");
      msField = "rqr.USR_" + msField.substring(underscore+1);
    }
    else if (msField.equals("REQUESTER")) { // requester
      msField = "rqr.USR_LOGIN";
    }
    else if (msField.equals("REQ_UPDATEBY_FNAME")) {
      msField = "req_upd_usr.usr_first_name";
    }
    else if (msField.equals("REQ_UPDATEBY_LNAME")) {
      msField = "req_upd_usr.usr_last_name";
    }
    else if (msField.equals("REQ_UPDATEBY_LOGIN")) {
      msField = "req_upd_usr.usr_login";
    }
    else if (msField.equals("RQR_MGR_FNAME")) {
      msField = "mgr.usr_first_name";
    }
    else if (msField.equals("RQR_MGR_LNAME")) {
      msField = "mgr.usr_last_name";
    }
    else if (msField.equals("RQR_MGR_LOGIN")) {
      msField = "mgr.usr_login";
    }
    else if (msField.equals("ACT_PARENT")) {
      msField = "paract.act_name";
    }
    // check for fields containing the keyword MANAGER.
    else if ( (msField.indexOf("MANAGER") != -1) && (msField.indexOf("_UDF_") == -1) )  { // managers (only non-udf ones)
      msField = "mgr.usr_login";
    }
    else if (msField.charAt(3) == '_') { // table field reference
      String newStr = msField.substring(0, 3);
      newStr += "." + msField;
      msField = newStr;
    }
    return msField;
  }


  /**
   * This method is used to execute the passed prepared statement query.
   * It binds the given parameters as strings, executes the statement
   * and returns the resulting dataset.
   * @param query is actual SQL query that will be sent for execution.
   * @param prepStmtParams is the Vector of string values bound to the
   * statement parameters in order.
   * @param numStmtParamSets is not used
   * @exception tcDataAccessException is data access exception.
   * @exception tcDataSetException is thrown by the tcDataSet class that represents a set of data
   * @return tcDataSet structure with all the data returned from the execute() call on the prepared statement
   */
  protected tcDataSet execPreparedStatement(String query, Vector prepStmtParams, int numStmtParamSets)
                                           throws tcDataAccessException, tcDataSetException
  {
    PreparedStatementUtil pstmt = new PreparedStatementUtil();
    // A new provider from getDataBase backs each statement.
    pstmt.setStatement(getDataBase(), query);

    if (prepStmtParams != null)
    {
      // Parameters are bound 1-based in Vector order, each cast to String, matching the order in
      // which getQueryFilter appends them; a null Vector binds nothing.
      int paramNum = 1;
      Iterator itr = null;
      itr = prepStmtParams.iterator();
      while(itr.hasNext())
         pstmt.setString(paramNum++, (String)itr.next());
    }

    pstmt.execute();

    // The result is the dataset the utility holds after execute.
    return pstmt.getDataSet();
  }

  /**
   * This returns the database column specific fully qualified string to be used
   * in query filter.
   * @param moAttributeMap is a Map containing all the search attributes and its
   * value to be used in search query.
   * @param prepStmtParams is vector containing all the attribute values needs to
   * bind in where clause.
   * @exception tcAPIException if a column name cannot be resolved.
   * @return Query filter in string format.
   */
  public String getQueryFilter(Map moAttributeMap, Vector prepStmtParams)
                                throws tcAPIException
  {
    //build a filter for matching the attributes in filter criteria
    StringBuffer msWhereClause = new StringBuffer();
    // Each entry appends placeholders and pushes values to prepStmtParams in the same order, so
    // the caller must pass that same Vector to execPreparedStatement along with a query containing
    // this filter.
    Iterator i = moAttributeMap.keySet().iterator();
    while (i.hasNext()) {
       String msKey = (String)i.next();
       String msValue = (String)moAttributeMap.get(msKey);
       // The key is a column code resolved through lku; unknown codes are used as column names.
       String msColumnName = getColumnName(msKey);
       msWhereClause.append(" and ");
       StringTokenizer moTokenizer = new StringTokenizer(msValue,";");
       // Several ';'-separated tokens give an OR group, e.g. "Active;Disabled" on column
       // USR_STATUS gives " and  (upper(USR_STATUS)=upper(?) OR upper(USR_STATUS)=upper(?)) " with
       // both tokens added as parameters.
       if (moTokenizer.countTokens() > 1) {
        msWhereClause.append(" (");
        while (moTokenizer.hasMoreTokens()) {
         String msToken = moTokenizer.nextToken().trim();
         msWhereClause.append("upper(");
         msWhereClause.append(msColumnName);
         msWhereClause.append(')');
         //check for wildcard search
         if (msToken.indexOf("*") != -1) {
           // '*' becomes '%' in the bound value and switches the operator to like.
           msToken = msToken.replace('*','%');
           msWhereClause.append(" like ");
         }
        else {
          msWhereClause.append("=");
        }

          // For names containing _KEY, _CREATEBY or _UPDATEBY the parameter is bound without
          // upper(); the checks are case-sensitive, so a lower-case name such as usr_key still
          // gets upper() around the parameter.
          if ( (msColumnName.indexOf("_KEY") == -1) &&
               (msColumnName.indexOf("_CREATEBY") == -1) &&
               (msColumnName.indexOf("_UPDATEBY") == -1) ){
          msWhereClause.append("upper(");
        }
          msWhereClause.append("?");
          if ( (msColumnName.indexOf("_KEY") == -1) &&
               (msColumnName.indexOf("_CREATEBY") == -1) &&
               (msColumnName.indexOf("_UPDATEBY") == -1) ){
            msWhereClause.append(")");
          }
          msWhereClause.append(" OR ");
          prepStmtParams.add(msToken);
        }
        // Replaces the trailing " OR " with ") " to close the group.
        msWhereClause.replace(msWhereClause.length() - 4, msWhereClause.length(), ") ");
       }
       else {
        // One token or none: the whole value, untrimmed, is compared, e.g. "jo*" gives "
        // upper(col)  like upper(?) " with "jo%" bound.
        msWhereClause.append(" upper(");
        msWhereClause.append(msColumnName);
        msWhereClause.append(") ");
      //check for wildcard search
      if (msValue.indexOf("*") != -1) {
        msValue = msValue.replace('*','%');
        msWhereClause.append(" like ");
      }
      else {
        msWhereClause.append(" = ");
      }
     if ( (msColumnName.indexOf("_KEY") == -1) &&
          (msColumnName.indexOf("_CREATEBY") == -1) &&
          (msColumnName.indexOf("_UPDATEBY") == -1) ){
       msWhereClause.append("upper(");
     }
      msWhereClause.append("?");
      if ( (msColumnName.indexOf("_KEY") == -1) &&
          (msColumnName.indexOf("_CREATEBY") == -1) &&
          (msColumnName.indexOf("_UPDATEBY") == -1) ){
        msWhereClause.append(") ");
      }
      // The value is bound as given; upper-casing happens in SQL, except for key-like columns.
      prepStmtParams.add(msValue);
    }
  }
    return msWhereClause.toString();
  }


  protected HashMap<String, Object> getEntityAttributesFromColumnCode(Map<String, Object> poData,
                                                                      Entities entityType)
                                                                      throws tcAPIException
  {
    HashMap<String, Object> poDataAttributes = null;
    // Null input returns null rather than an empty map.
    if (poData == null) {
      return poDataAttributes;
    }
    else {
      poDataAttributes = new HashMap<>(poData.size());
    }
    // Keys of this map are upper-cased back-end column names; the helper returns null when the
    // plugin lookup fails.
    Map<String,String> DBColName=getDBColumnNamesforUSR();
    Map<String, String> columnCodeAndEntity = entityType.getColumnCodeAndEntityAttrMap();

    // Inverse map from entity attribute names to column codes.
    Map<String, String> columnFromEntity = getColumnCodeFromEntityAttributes(entityType);

    logger.debug("tcBaseUtility.getEntityAttributesFromColumnCode for " + entityType.toString());

    for (String key : poData.keySet()) {
      // A key is accepted if it is a column code, an entity attribute name (as given or
      // lower-cased), a back-end column name (upper-cased), or one of the special names checked
      // here; any other key stops the whole conversion with a tcAPIException.
      if (!key.equalsIgnoreCase("Roles") &&
          !key.equalsIgnoreCase("Challenge Questions Answers") &&
          !columnCodeAndEntity.containsKey(key) &&
          !columnFromEntity.containsKey(key) &&
          !columnFromEntity.containsKey(key.toLowerCase()) &&
          !key.equalsIgnoreCase(USR_MANAGER_LOGIN_COL_CODE) &&
          !key.equalsIgnoreCase(ORGANIZATION_NAME_COL_CODE) &&
          !key.equalsIgnoreCase("objectclass") &&
          !DBColName.containsKey(key.toUpperCase())) {
        logger.info("tcBaseUtility.getEntityAttributesFromColumnCode: '" + key +
                           "' is " +
                       "not a valid attribute name.");
        throw new tcAPIException("'" + key +
                           "' is " +
                           "not a valid attribute name.");
      }
      // Resolution order: column code first, then entity attribute name, then back-end column
      // name; accepted special keys that match none of these are not copied by this loop.
      String entityAttribute = columnCodeAndEntity.get(key);

      if (entityAttribute != null) {
        poDataAttributes.put(entityAttribute, poData.get(key));
      } else if (columnCodeAndEntity.values().contains(key.toLowerCase())) {
        if(key!=null){
          String[] result=key.toUpperCase().split(USR_DEFINED_COLUMN_CONSTANT);
          if(result.length > 1 && columnFromEntity.size() >0){
            poDataAttributes.put(columnFromEntity.get(key.toLowerCase()), poData.get(key));
          }
         }
      } else if (DBColName.containsKey(key.toUpperCase())) {

        poDataAttributes.put(DBColName.get(key.toUpperCase()), poData.get(key));
      }
    }


    // A String manager key is parsed, e.g. "42" becomes 42L; "" is kept as "", and a non-numeric
    // string throws NumberFormatException outside the try below.
    if (poData.containsKey(USR_MANAGER_KEY_COL_CODE) &&
        poData.get(USR_MANAGER_KEY_COL_CODE) != null) {
      Object value = poData.get(USR_MANAGER_KEY_COL_CODE);
      if (value instanceof String) {
        String mgrKey = (String)poData.get(USR_MANAGER_KEY_COL_CODE);
        if(!mgrKey.equals("")) {
          poDataAttributes.put(MANAGERKEY, Long.parseLong(mgrKey));
        } else {
          poDataAttributes.put(MANAGERKEY, mgrKey);
        }
      }
    }


    // Same parsing for the organization key; these explicit keys are placed before the lookups
    // below.
    if (poData.containsKey(ORGANIZATION_KEY_COL_CODE) &&
        poData.get(ORGANIZATION_KEY_COL_CODE) != null) {
      Object value = poData.get(ORGANIZATION_KEY_COL_CODE);
      if (value instanceof String) {
        String orgkey = (String)poData.get(ORGANIZATION_KEY_COL_CODE);
        if(!orgkey.equals("")) {
          poDataAttributes.put(ORGKEY, Long.parseLong(orgkey));
        } else {
          poDataAttributes.put(ORGKEY, orgkey);
        }
      }
    }


    try {
      // Runs only when no manager key entry exists at all (even a null-valued key counts as
      // present); the first user whose login equals the given value supplies the key, and no match
      // leaves it unset.
      if (!poData.containsKey(USR_MANAGER_KEY_COL_CODE) &&
          poData.containsKey(USR_MANAGER_LOGIN_COL_CODE) && poData.get(USR_MANAGER_LOGIN_COL_CODE) != null ){
        SearchCriteria searchCriteria =
        new SearchCriteria(USERID, poData.get(USR_MANAGER_LOGIN_COL_CODE),
                           SearchCriteria.Operator.EQUAL);

        Set<String> retAttrs = new HashSet<String>();
        retAttrs.add(USERKEY);

        UserManager userManager = Platform.getService(UserManager.class);

        List<User> users = userManager.search(searchCriteria, retAttrs, null);
        if (users.size()>0) {
          User userEntity = users.get(0); //only take the 1st one
          poDataAttributes.put(MANAGERKEY, new Long(userEntity.getEntityId()));
        }
      }



      // Same rule for the organization name: the first organization whose name equals the value
      // supplies act_key, and the value is cast to String.
      if (!poData.containsKey(ORGANIZATION_KEY_COL_CODE) &&
          poData.containsKey(ORGANIZATION_NAME_COL_CODE) &&
      poData.get(ORGANIZATION_NAME_COL_CODE) != null) {
        String value = (String)poData.get(ORGANIZATION_NAME_COL_CODE);
        SearchCriteria searchCriteria =
        new SearchCriteria(ORGNAME, value,
                           SearchCriteria.Operator.EQUAL);

        Set<String> retAttrs = new HashSet<String>();
        retAttrs.add(ORGKEY);
        OrganizationManager orgManager = (OrganizationManager)Entities.ORGANIZATION.getManager();

        List<Organization> org = orgManager.search(searchCriteria, retAttrs, null);
        if (org.size()>0) {
          Organization orgEntity = org.get(0); //only take the 1st one
          poDataAttributes.put(ORGKEY, new Long(orgEntity.getEntityId()));
        }
      }
    }
    catch (Exception e) {
      throw new tcAPIException("Error occurred while find users", e);
    }

    return poDataAttributes;
  }


  private HashMap<String, String> getDBColumnNamesforUSR(){
      HashMap<String, String> codeAttrToEntityAttr = null;
      UserEntityAttributeMapping provider = null;
      // Fixed plugin id under which the user attribute mapping implementation is looked up.
      String preferencesPluginID = "oracle.iam.identity.usermgmt.impl.UserEntityAttributeMappingImpl";

       try{

        PluginRegistry pluginRegistry = PluginFramework.getPluginRegistry();

        provider = (UserEntityAttributeMapping) pluginRegistry
        .getPluginInstance(UserEntityAttributeMapping.class.getName(),
                    preferencesPluginID);

       // Back-end names map; on any exception the stack trace is printed and null is returned
       // instead.
       codeAttrToEntityAttr = provider.getBackEndNames();
      }catch(Exception e){
        e.printStackTrace();
      }

     return codeAttrToEntityAttr;
    }

  protected Map<String, String> getColumnCodeFromEntityAttributes(Entities entityType)
    throws tcAPIException
    {
      // Inverts code→attribute into attribute→code; if two codes share an attribute, the one
      // iterated last wins.
      Map<String, String> columnCodeAndEntity = entityType.getColumnCodeAndEntityAttrMap();
      Map<String, String> columnCode = new HashMap<>(columnCodeAndEntity.size());
      for (String key : columnCodeAndEntity.keySet()) {
        columnCode.put(columnCodeAndEntity.get(key), key);
      }
      return columnCode;
    }

  //move the LONG to STRING
  protected ArrayList<String> getListFromLongArray(long[] longArray){
    // Keeps order and writes each long in decimal, e.g. {7, 12} gives ["7","12"]; a null array
    // throws NullPointerException.
    ArrayList<String> list = new ArrayList<>();

    for (int i =0; i < longArray.length; i++) {
      String key = String.valueOf(longArray[i]);
      list.add(key);
    }

    return list;
  }


  protected SearchCriteria  getSearchCriteria(Map<String, Object> phAttributeList, String[] status){
    int counter = 1;
    SearchCriteria search  = null;
    SearchCriteria searchStatus = null;
    Object attrName;


    // Attribute tests are chained left-nested with AND in map iteration order, e.g. ((a=1 AND b=2)
    // AND c=3); counter only marks the first entry.
    if (phAttributeList != null && phAttributeList.size() > 0){
     Iterator attrIterator = phAttributeList.keySet().iterator();

     while(attrIterator.hasNext()) {
       attrName = (String) attrIterator.next();
       String key = (String)attrName;
       Object value = phAttributeList.get(key);
       logger.debug("tcBaseUtility.getSearchCriteria adding " + key + " value: " + value);
       SearchCriteria sc1  = new SearchCriteria(key,value , SearchCriteria.Operator.EQUAL);

       if( counter > 1 ){
         SearchCriteria sc = new SearchCriteria(search, sc1, SearchCriteria.Operator.AND);
         search =sc;
       } else {
         search = sc1;
       }
       counter++;
      }
    }

    // Status values are chained with OR, e.g. ["Active","Disabled"] gives (Status=Active OR
    // Status=Disabled).
    if(status != null && status.length >0){
      for(int i=0; i<status.length; i++){
       SearchCriteria sc1  = new SearchCriteria(STATUS,status[i] , SearchCriteria.Operator.EQUAL);
       if(i!=0){
         searchStatus = new SearchCriteria(searchStatus, sc1, SearchCriteria.Operator.OR);
       } else {
         searchStatus = sc1;
       }
       logger.debug("tcBaseUtility.getSearchCriteria adding " + status[i]);
      }
    }

    // Both present: the two groups are AND-ed. Only status: the status group is returned. Only
    // attributes: the AND chain is returned. Neither: null.
    if(search!=null && searchStatus!=null){

      search = new SearchCriteria(search, searchStatus, SearchCriteria.Operator.AND);
    } else if (search==null) {

      search = searchStatus;
    }

    return search;
  }


  protected String getOrderByClause(String[] strArray, Entities entityType) throws tcAPIException{
    Map<String, String> columnCodeAndEntity = entityType.getColumnCodeAndEntityAttrMap();
    String orderByClause = null;
    // Codes are mapped to entity attributes and joined with commas; an unmapped code contributes
    // the text "null", and an empty array returns null.
    for(int i =0; i < strArray.length; i++){
      String entityAttr = columnCodeAndEntity.get(strArray[i]);
      if(i == 0)
        orderByClause = entityAttr;
      else
        orderByClause = orderByClause+","+entityAttr;
    }
    return orderByClause;
  }


  protected Set<String> getSearchEntityAttributes(String[] pasFieldList,
                                                  Entities entityType)
                                                  throws tcAPIException
  {
    Set<String> searchAttr = null;

    // Null or empty input returns null, not an empty set.
    if (pasFieldList != null && pasFieldList.length > 0) {
      searchAttr = new HashSet<>();
      Map<String, String> DBColName = getDBColumnNamesforUSR();
      Map<String, String> columnCodeAndEntity = entityType.getColumnCodeAndEntityAttrMap();
      Map<String, String> columnFromEntity = getColumnCodeFromEntityAttributes(entityType);
      List<String> stringList = Arrays.asList(pasFieldList);

      for(int i=0; i<pasFieldList.length; i++){

        // Same resolution order as getEntityAttributesFromColumnCode, but entity attribute names
        // must match exactly here, without lower-casing.
        if (columnCodeAndEntity.containsKey(pasFieldList[i])) {
          String entityAttr = columnCodeAndEntity.get(pasFieldList[i]);
          if (entityAttr != null) {
            searchAttr.add(entityAttr);
          }
        } else if (columnCodeAndEntity.values().contains(pasFieldList[i])) {
          String entityFromColumn = columnFromEntity.get(pasFieldList[i]);
          if (entityFromColumn != null) {
            searchAttr.add(entityFromColumn);
          }
        } else if (DBColName.containsKey(pasFieldList[i].toUpperCase())) {
          String entityFromColumn = DBColName.get(pasFieldList[i].toUpperCase());
          if (entityFromColumn != null) {
            searchAttr.add(entityFromColumn);
          }
        }
      }

      // Manager login and names are filled from the manager key, and the organization name from
      // the organization key, so the key attribute must be fetched whenever a derived field is
      // requested.
      if(!searchAttr.contains(MANAGERKEY) &&
          (stringList.contains(USR_MANAGER_LOGIN_COL_CODE) || stringList.contains(USR_MANAGER_FIRST_NAME_COL_CODE)
              || stringList.contains(USR_MANAGER_LAST_NAME_COL_CODE))){
        searchAttr.add(MANAGERKEY);
      }
      if(!searchAttr.contains(ORGKEY) && stringList.contains(ORGANIZATION_NAME_COL_CODE)){
        searchAttr.add(ORGKEY);
      }
    }
    return searchAttr;
  }



  protected tcDataSet getEmptyDataSet(Set<String> attributeName, String[] userAttr, Entities entityType) throws tcAPIException {
    try {

      tcDataSet moParams = new tcDataSet();
      EntityManager m_entityMgr = Platform.getService(EntityManager.class);
      EntityDefinition definition = m_entityMgr.getEntityDefinition(entityType.toString());

      // retrieve the user attribute mapping
      Map<String, String> entityMap = m_entityMgr.getEntityMetadata(entityType.toString()).getAttributeMap();
      // With no attribute names given, every attribute in the entity's metadata map gets a chance
      // at a column.
      if(attributeName == null)
        attributeName = entityMap.keySet();

      Map<String, String> columnCodeMap = getColumnCodeFromEntityAttributes(entityType);

      List<String> resultMap = null;

      // if the user does not specify anything
      if(userAttr != null && userAttr.length >0)
       resultMap = Arrays.asList(userAttr);
      else
       resultMap = entityType.getResultSetMap();

      for (String attrName : attributeName)
          {
          AttributeDefinition attrDef = definition.getAttributeDefinition(attrName);
          String columnName = entityMap.get(attrName);
          String columnCode = columnCodeMap.get(attrName);
          // Attributes without a column code get a column only when their column name is
          // user-defined (contains _UDF); the result holds columns but no rows.
          if (columnCode != null) {
             moParams = getColumnInformation(columnName, attrDef.getType(), columnCode, moParams, resultMap);
          } else {
             String useDefColName = entityMap.get(attrName);
             if(useDefColName!=null){
              String[] result =   useDefColName.toUpperCase().split(USR_DEFINED_COLUMN_CONSTANT);
              if(result.length >1 ){
               moParams = getColumnInformation(columnName, attrDef.getType(), useDefColName, moParams, resultMap);
              }
             }
          }
      }
      return moParams;

    } catch (Exception e) {
      throw new tcAPIException("Error occurred while finding " + entityType.toString() + " information.", e);
    }
  }


  /**
   * Adds the dataset column(s) for an attribute of the given type if it is requested.
   * @param columnName
   * @param type
   * @param columnCode
   * @param moParams
   * @param userAttr
   * @return the dataset with the added columns
   * @throws tcAPIException
   */
  private tcDataSet getColumnInformation(String columnName, String type, String columnCode, tcDataSet moParams, List<String> userAttr) throws tcAPIException{
    logger.debug("tcBaseUtility.getColumnInformation: " + columnName + " type: " + type + " columnCode: " + columnCode);
    tcColumn moColumn = null;
        // Only "number", "date" and "string" produce columns; other types add nothing.
        if (type.equalsIgnoreCase("number")) {
          // Number columns are added only when their code is requested, whereas date and string
          // columns below are added regardless of userAttr.
          if (userAttr.contains(columnCode)) {
            // key columns are added as strings, all other numbers as numbers
            if (!columnCode.equals(ORGANIZATION_KEY_COL_CODE) &&
                !columnCode.equals(USR_MANAGER_KEY_COL_CODE) &&
                !columnCode.equals(ROLE_KEY_COL_CODE) &&
                !columnCode.equals(USR_KEY_COL_CODE)) {
               // Non-key numbers use column type 8; key codes use type 10, the same type the
               // string branch uses.
               moColumn = new tcColumn(columnName, columnCode, 8, 0, 0, 0, false);
               moParams.addColumn(moColumn);
            } else {
              // also add key columns as STRINGS
               moColumn = new tcColumn(columnName, columnCode, 10, 0, 0, 0, false);
               moParams.addColumn(moColumn);
            }
          }

          // check for ORG Key and MGR key
          if (columnCode.equals(ORGANIZATION_KEY_COL_CODE)) {
             if (userAttr.contains(ORGANIZATION_NAME_COL_CODE)) { // pass the org - name instead of key
                moColumn = new tcColumn(ORG_NAME, ORGANIZATION_NAME_COL_CODE, 10, 0, 0, 0, false);
                moParams.addColumn(moColumn);
             }
          } else if (columnCode.equals(USR_MANAGER_KEY_COL_CODE)) {
             if (userAttr.contains(USR_MANAGER_LOGIN_COL_CODE)) { // pass mgr login
                moColumn = new tcColumn(USR_MANAGER_LOGIN_COLUMN, USR_MANAGER_LOGIN_COL_CODE, 10, 0, 0, 0, false);
                moParams.addColumn(moColumn);
             }
             if (userAttr.contains(USR_MANAGER_FIRST_NAME_COL_CODE)) { // pass mgr name
                moColumn = new tcColumn(USR_MANAGER_FIRST_NAME_COLUMN, USR_MANAGER_FIRST_NAME_COL_CODE, 10, 0, 0, 0, false);
                moParams.addColumn(moColumn);
             }

             if (userAttr.contains(USR_MANAGER_LAST_NAME_COL_CODE)) { // pass mgr last name
                moColumn = new tcColumn(USR_MANAGER_LAST_NAME_COLUMN, USR_MANAGER_LAST_NAME_COL_CODE, 10, 0, 0, 0, false);
                moParams.addColumn(moColumn);
             }
          }
       } else if (type.equalsIgnoreCase("date")) {
           // Date attributes use column type 4.
           moColumn = new tcColumn(columnName, columnCode, 4, 0, 0, 0, false);
           moParams.addColumn(moColumn);
       } else if (type.equalsIgnoreCase("string")) {
           moColumn = new tcColumn(columnName, columnCode, 10, 0, 0, 0, false);
           moParams.addColumn(moColumn);
       }

    return moParams;
  }

  /**
   * Sets the value of an attribute of the given type in the current dataset row.
   * @param columnName
   * @param type
   * @param columnCode
   * @param moParams
   * @param valueObject
   * @param userAttr
   * @return the dataset with the value set
   * @throws Exception
   */
  private tcDataSet setColumnInformation(String columnName, String type, String columnCode, tcDataSet moParams, Object valueObject, List<String> userAttr) throws Exception {

    // Writes into the dataset's current row; the columns must already exist from
    // getColumnInformation with the same name and code.
    logger.debug("setColumnInfo starting with dataSet# = " + moParams.getTotalRowCount());
     EntityManager m_entityMgr = Platform.getService(EntityManager.class);
    // A null number value writes nothing, including the derived organization and manager fields.
    if (type.equalsIgnoreCase("number")  && valueObject != null) {
          // check if the userAttr contains this and sets the values properly

             if (userAttr.contains(columnCode)) {
                // Non-key numbers must be Long (cast below); the four key codes are written as
                // text, e.g. 42L becomes "42".
                if (!columnCode.equals(ORGANIZATION_KEY_COL_CODE) &&
                    !columnCode.equals(USR_MANAGER_KEY_COL_CODE) &&
                    !columnCode.equals(ROLE_KEY_COL_CODE) &&
                    !columnCode.equals(USR_KEY_COL_CODE)) {
                   // handle other numbers normally
                   Long value = (Long)valueObject;
                   moParams.setLong(columnName, value.longValue());
                } else {
                   // handle the key columns as STRINGS
                   moParams.setString(columnName, valueObject.toString());
                }
             }

             // now handle special keys such as ORG and MGR
             if (columnCode.equals(ORGANIZATION_KEY_COL_CODE)) {
                // Each row with a requested organization name costs one findEntity call for that
                // organization key.
                if (userAttr.contains(ORGANIZATION_NAME_COL_CODE)) { // pass the org - name instead of key
                   Set<String> attrs = new HashSet<>();
                   attrs.add(ORGNAME);
                   Entity entity = m_entityMgr.findEntity(Entities.ORGANIZATION.toString(),
                                                          valueObject.toString(),  attrs);
                   if (entity != null) {
                      moParams.setString(ORG_NAME, (String)entity.getAttribute(ORGNAME));
                   }
                }
             } else if (columnCode.equals(USR_MANAGER_KEY_COL_CODE)) {
                  Set<String> attrs = new HashSet<>();
                  attrs.add(USERID);
                  attrs.add(FIRSTNAME);
                  attrs.add(LASTNAME);

                  // One user lookup per row fetches login and both names; each is written only if
                  // requested and non-null, with names passed through LocaleUtil.
                  Entity entity = m_entityMgr.findEntity(Entities.USER.toString(),
                                                         valueObject.toString(),  attrs);
                  if (entity != null) {
                     if (userAttr.contains(USR_MANAGER_LOGIN_COL_CODE) && entity.getAttribute(USERID) != null ) {// pass the mgr-login instead of key
                        moParams.setString(USR_MANAGER_LOGIN_COLUMN, (String)entity.getAttribute(USERID));
                     }
                     if (userAttr.contains(USR_MANAGER_FIRST_NAME_COL_CODE) && entity.getAttribute(FIRSTNAME) != null ) { // pass the mgr first name
                        moParams.setString(USR_MANAGER_FIRST_NAME_COLUMN, LocaleUtil.getStringValue(entity.getAttribute(FIRSTNAME)));
                     }
                    if (userAttr.contains(USR_MANAGER_LAST_NAME_COL_CODE) && entity.getAttribute(LASTNAME) != null ) { // pass the mgr last name
                        moParams.setString(USR_MANAGER_LAST_NAME_COLUMN, LocaleUtil.getStringValue(entity.getAttribute(LASTNAME)));
                     }
                 }
          }

       } else if (type.equalsIgnoreCase("date") && valueObject!= null) {
           Date sqlDate = null;
           // Accepts a java.util.Date or a Long of epoch milliseconds; any other type throws
           // ClassCastException.
           if( valueObject instanceof java.util.Date ){
             java.util.Date value = (java.util.Date)valueObject;
             sqlDate = new Date(value.getTime());
           } else {
             Long value = (Long)valueObject;
             sqlDate = new Date(value.longValue());
           }

          moParams.setDate(columnName, sqlDate);

       } else if (type.equalsIgnoreCase("string")) {
          // Localized strings arrive as a Map and are reduced to one string by LocaleUtil before
          // writing.
          if( valueObject instanceof Map)
          {
            Map<String, Object> map = (Map<String, Object>)valueObject ;
            //localized values come as a map
            String value = LocaleUtil.getStringValue(map);
            valueObject = value;
          }
              // Strings are written whether or not they were requested, matching
              // getColumnInformation; null leaves the cell untouched.
              if (null!=valueObject )
                moParams.setString(columnName, String.valueOf(valueObject));
            }


    logger.debug("setColumnInfo ending with dataSet# = " + moParams.getTotalRowCount());
    return moParams;
  }


  protected tcDataSet getDataSet(List<? extends Identity> entityData, String[] retAttr, Entities entityType)
     throws tcAPIException {

    // Logs the list and return-attribute sizes, handling nulls for the log text.
    if (entityData == null)
      logger.debug("getDataSet #entityData = null #retAttr = " + (retAttr == null ? null : retAttr.length) + " entity = " + entityType.toString());
    else if (retAttr == null)
      logger.debug("getDataSet #entityData = " + entityData.size() + " #retAttr = null where entity = " + entityType.toString());
    else
      logger.debug("getDataSet #entityData = " + entityData.size() + " #retAttr = " + retAttr.length + " entity = " + entityType.toString());

    tcDataSet moParams = new tcDataSet();

    EntityManager m_entityMgr = Platform.getService(EntityManager.class);

    try {
      // The whole list becomes rows: pageSize is the list size, and a null list passes 0 and gets
      // a columns-only dataset.
      moParams = addEntityData(entityData, retAttr, entityType, moParams, m_entityMgr, 0, entityData == null ? 0 : entityData.size());
      return moParams;

    } catch (Exception e) {
      // Only the cause's localized message is carried into the API exception text.
      throw new tcAPIException("Error occurred while find " + entityType.toString() + " information: " + e.getLocalizedMessage());
    }
  }


  protected tcDataSet getDataSetPaged(List<? extends Identity> entityData, String[] retAttr, Entities entityType,
                                       int startIndex, int pageSize)
     throws tcAPIException {

    tcDataSet moParams = new tcDataSet();
    EntityManager m_entityMgr = Platform.getService(EntityManager.class);

    try {
      // At most pageSize entries, counted from the start of entityData, become rows.
      moParams = addEntityData(entityData, retAttr, entityType, moParams, m_entityMgr, startIndex, pageSize);
      return moParams;

    } catch (Exception e) {
      throw new tcAPIException("Error occurred while find " + entityType.toString() + " information. " + e.getLocalizedMessage());
    }

  }


  protected tcDataSet modifyDataSet(tcDataSet dataSet, List<? extends Identity> entityData, String[] retAttr, Entities entityType)
     throws tcAPIException {
    EntityManager m_entityMgr = Platform.getService(EntityManager.class);

    try {
      // Adds columns and rows to the given dataset instead of a new one; the failure is printed
      // and wrapped with its cause.
      dataSet = addEntityData(entityData, retAttr, entityType, dataSet, m_entityMgr, 0, entityData == null ? 0 : entityData.size());
      return dataSet;
    } catch (Exception e) {
      e.printStackTrace();
      throw new tcAPIException("Error occurred while find " + entityType.toString() + " information. " + e.getLocalizedMessage(),e);
    }
  }


  /**
   * Adds a page of entity data to the given dataset.
   * @param dataSet
   * @param entityData
   * @param retAttr
   * @param entityType
   * @param startIndex
   * @param pageSize
   * @return the modified dataset
   * @throws tcAPIException
   */
  protected tcDataSet modifyDataSetPaged(tcDataSet dataSet, List<? extends Identity> entityData, String[] retAttr, Entities entityType,
                                       int startIndex, int pageSize) throws tcAPIException {
    EntityManager m_entityMgr = Platform.getService(EntityManager.class);

    try {
      // Same as modifyDataSet but with at most pageSize rows.
      dataSet = addEntityData(entityData, retAttr, entityType, dataSet, m_entityMgr, startIndex, pageSize);
      return dataSet;
    } catch (Exception e) {
      throw new tcAPIException("Error occurred while find " + entityType.toString() + " information. " + e.getLocalizedMessage());
    }
  }


  private tcDataSet addEntityData(List<? extends Identity> entityData, String[] retAttr, Entities entityType,
                                   tcDataSet moParams, EntityManager m_entityMgr, int startRow, int pageSize)
                                  throws NoSuchEntityException, tcAPIException,
                                         tcDataSetException, Exception {
    try {
      if (entityData != null && entityData.size() > 0) {
        logger.debug("Starting " + entityType.toString() + " with page size = " +
                           pageSize + " addEntityData moParams isOpen = " + moParams.isOpen() + "addEntityData size: " + entityData.size());
        // Columns come from the attribute names of the first entity only, so later entities are
        // assumed to carry the same attributes.
        Set<String> attributeNames = entityData.get(0).getAttributeNames();

        EntityDefinition definition = m_entityMgr.getEntityDefinition(entityType.toString());
        // retrieve the user attribute mapping
        Map<String, String> entityMap = m_entityMgr.getEntityMetadata(entityType.toString()).getAttributeMap();
        Map<String, String> columnCodeMap = getColumnCodeFromEntityAttributes(entityType);
         logger.debug("getColumnCodeFromEntityAttributes done, map size " + columnCodeMap.size());

        List<String> resultMap = null;

        // if the user does not specify anything
        if (retAttr != null && retAttr.length > 0) {
          // Copied into an ArrayList because Arrays.asList is fixed-size and add would throw;
          // Users.Key is always added to the requested codes.
          resultMap = new ArrayList<>(Arrays.asList(retAttr));
          resultMap.add(USR_KEY_COL_CODE);
          logger.debug("addEntityData " + entityType.toString() + " resultMap size is " + resultMap.size());
        }
        else {
          resultMap = entityType.getResultSetMap();
          logger.debug("addEntityData retAttr was null resultMap size is " + resultMap.size());
        }
        // All columns are defined before any value is written.
        for (String attributeName : attributeNames) {
          logger.debug("tcBaseUtility adding " + attributeName + " + to dataset");
          moParams = addAttributeToDataset(moParams, definition, entityMap,
                                                       columnCodeMap, resultMap, attributeName);
        }
        logger.debug("tcBaseUtility adding usr_key + to dataset");
        //special code so that a MemberType column can be added
        moParams = getColumnInformation("MemberType", "string", "MemberType", moParams, resultMap);
        moParams.insertRow();
        moParams.deleteRow();

        int entityDataSize = entityData.size();
        // Caps the rows at pageSize, e.g. 25 entities with pageSize 10 give 10 rows; pageSize 0
        // gives no rows.
        entityDataSize = entityDataSize > pageSize ? pageSize : entityDataSize;

        for (int rowNum = 0; rowNum < entityDataSize; rowNum++) {
          moParams = addAttributeDataToDataset(moParams, entityData, definition,
                                                         entityMap, columnCodeMap, resultMap,
                                                         rowNum, entityDataSize, entityType);
        }
      } else {
        // An empty or null list still yields the column layout, built from entity metadata for all
        // attributes.
        moParams = getEmptyDataSet(null, retAttr, entityType);
      }
      return moParams;
    }
    catch (Exception e)
    {
      // Prints and logs the failure, then rethrows the same exception for the public wrappers to
      // wrap.
      e.printStackTrace();
      logger.debug("tcBaseUtility.addEntityData throwing " + e.getLocalizedMessage());
      throw e;
    }
  }

  /**
   * Fills one dataset row with the attribute values of an entity.
   * @param dataSet
   * @param entityData
   * @param definition
   * @param entityMap
   * @param columnCodeMap
   * @param resultMap
   * @param rowNum
   * @param entityDataSize
   * @return the dataset with the row filled
   */
  private tcDataSet addAttributeDataToDataset(tcDataSet dataSet, List<? extends Identity> entityData,
                                               EntityDefinition definition,
                                               Map<String, String> entityMap,
                                               Map<String, String> columnCodeMap,
                                               List<String> resultMap, int rowNum,
                                               int entityDataSize, Entities entityType)
     throws Exception, tcDataSetException
  {
    // Fills the current row from the entity at rowNum, attribute by attribute.
    HashMap<String, Object> searchAttrNameValue = entityData.get(rowNum).getAttributes();

    for (String attrName : searchAttrNameValue.keySet()) {
      logger.debug("Processing attribute " + attrName + " in addAttributeData");
      //check for the priority
      if (attrName.equals("usg_priority") ||
          attrName.equals("gpg_priority")  ) {
        String priorityValue = "" + searchAttrNameValue.get(attrName);
        logger.debug("Adding priority value usg/gpg " + priorityValue);
        dataSet = setColumnInformation(attrName, "string", attrName, dataSet, priorityValue, resultMap);
      }

      AttributeDefinition attrDef = definition.getAttributeDefinition(attrName);

      String columnCode = columnCodeMap.get(attrName);
      String columnName = entityMap.get(attrName);
      // MemberType is "G" for GROUP, "U" for USER and "N" for anything else.
      String entityCode = "N";
      if(entityType.equals(Entities.GROUP))
        entityCode = "G";
      else if(entityType.equals(Entities.USER))
        entityCode = "U";
      if (columnCode != null) {


        logger.debug("addAttributeData columnName = " + columnName + " type " + attrDef.getType() + " searchAttrNameValue = " + searchAttrNameValue .get(attrName));
        dataSet = setColumnInformation(columnName, attrDef.getType(), columnCode, dataSet,
                                                   searchAttrNameValue .get(attrName), resultMap);
      } else {
        String useDefColName = entityMap.get(attrName);
        if(useDefColName!=null){
          String[] result =   useDefColName.toUpperCase().split(USR_DEFINED_COLUMN_CONSTANT);
          // User-defined columns are written only for non-null values.
          if(result.length >1 && searchAttrNameValue .get(attrName) != null)
          {
            logger.debug("addAttributeData usrdef columnName = " + columnName + " type " + attrDef.getType() + " searchAttrNameValue = " + searchAttrNameValue .get(attrName));
            dataSet = setColumnInformation(columnName, attrDef.getType(),
                                           useDefColName, dataSet,
                                           searchAttrNameValue .get(attrName), resultMap);
          }
        }
      }
      //special code for setting the membertype
      dataSet = setColumnInformation("MemberType", "string", "MemberType", dataSet, entityCode, resultMap);
    }
    // A new row is inserted after each entity except the last, so the next call writes into a
    // fresh row and no empty row is left at the end.
    if (rowNum != entityDataSize - 1) {
      dataSet.insertRow();
    }
    return dataSet;
  }


  /**
   * Method addAttributeToDataset.
   * @param dataSet
   * @param definition
   * @param entityMap
   * @param columnCodeMap
   * @param resultMap
   * @param attributeName
   * @return tcDataSet
   */
  private tcDataSet addAttributeToDataset(tcDataSet dataSet,
                                           EntityDefinition definition,
                                           Map<String, String> entityMap,
                                           Map<String, String> columnCodeMap,
                                          List<String> resultMap, String attributeName)
     throws tcAPIException
  {
    logger.debug("tcBaseUtility.addAttributeToDataset starting for " + attributeName +
                       " dataSet isOpen = " + dataSet.isOpen());
    // Column names come from entity metadata; column codes come from the inverted plugin map.
    AttributeDefinition attrDef = definition.getAttributeDefinition(attributeName);

    String columnName = entityMap.get(attributeName);
    String columnCode = columnCodeMap.get(attributeName);

    // A known column code defers the type rules to getColumnInformation, so number columns appear
    // only if requested.
    if (columnCode != null) {
      logger.debug("tcBaseUtility.addAttributeToDataset found name " + columnName +
                         " and code " + columnCode + " for " + attributeName + " dataSet.isOpen = " + dataSet.isOpen());
      dataSet = getColumnInformation(columnName, attrDef.getType(), columnCode, dataSet, resultMap);
      logger.debug("tcBaseUtility.addAttributeToDataset after getColumnInfo dataSet.isOpen = " + dataSet.isOpen());

    } else {
      if(attributeName.equals("gpg_priority") || attributeName.equals("usg_priority")){
        //special case: the priority attributes have no column code but are still added to the dataSet
        logger.debug("addAttributeToDataset specially adding " + attributeName);
        // Priority attributes get a string column named and coded by the attribute itself,
        // matching how addAttributeDataToDataset writes them.
        dataSet = getColumnInformation(attributeName, "string", attributeName, dataSet, resultMap);
      } else {
        logger.debug("tcBaseUtility.addAttributeToDataset attribute " + attributeName + ": no columnCode, dataSet.isOpen = " + dataSet.isOpen());

        String useDefColName = entityMap.get(attributeName);
        logger.debug("tcBaseUtility.addAttributeToDataset useDefColName " +useDefColName);
        if(useDefColName!=null){
          String[] result =   useDefColName.toUpperCase().split(USR_DEFINED_COLUMN_CONSTANT);

          // Without a code, only user-defined columns (containing _UDF) get a column; other
          // attributes are left out of the dataset.
          if(result.length >1){
            dataSet = getColumnInformation(columnName, attrDef.getType(), useDefColName, dataSet, resultMap);
          }
        }
        logger.debug("tcBaseUtility.addAttributeToDataset after getColumnInfo null columnCode dataSet.isOpen = " + dataSet.isOpen());
      }
    }
    return dataSet;
  }


  /**
   * This enum aims to provide an encapsulation on the differents entities
   * to manage in that class. The goal of that encapsulation it to do not
   * use directly the entity type (eg: "User"), but more the kind of elements
   * that we want to use (eg: getManager, ...)
   */
  public static enum Entities
  {
    /**
     * The string given to each constant is the entity type name passed to the entity manager and
     * returned by toString.
     */
    USER("User")
    {
      @Override
      public UserManager getManager()
      {
        return Platform.getService(UserManager.class);
      }

      public Map<String, String> getColumnCodeAndEntityAttrMap() {
        Map<String, String> codeAttrToEntityAttr = null;

        UserEntityAttributeMapping provider = null;
        // Fixed plugin id of the user attribute mapping implementation.
        String preferencesPluginID = "oracle.iam.identity.usermgmt.impl.UserEntityAttributeMappingImpl";
        try {

          PluginRegistry pluginRegistry = PluginFramework.getPluginRegistry();

          provider = (UserEntityAttributeMapping) pluginRegistry
              .getPluginInstance(UserEntityAttributeMapping.class.getName(),
                          preferencesPluginID);

         // Code→attribute map; on any exception the stack trace is printed and null is returned.
         codeAttrToEntityAttr = provider.getMappingEntityAttrAndColumnCode();
        }catch(Exception e){
          e.printStackTrace();
        }
        return codeAttrToEntityAttr;
      }

      @Override
      protected ArrayList<String> getResultSetMap()
      {
        // Default requested codes used when the caller gives no return attributes; number columns
        // outside this list get no column.
        ArrayList<String> resultAttr = new ArrayList<>();

        resultAttr.add("Users.Creation Date");
        resultAttr.add("Users.Deprovisioned Date");
        resultAttr.add("Users.Deprovisioning Date");
        resultAttr.add("Users.Disable User");
        resultAttr.add("Users.End Date");
        resultAttr.add("Users.First Name");
        resultAttr.add("Users.Key");
        resultAttr.add("Users.Last Name");
        resultAttr.add("Users.Manager Key");
        resultAttr.add("Users.Middle Name");
        resultAttr.add("Users.Provisioned Date");
        resultAttr.add("Users.Provisioning Date");
        resultAttr.add("Users.Role");
        resultAttr.add("Users.Start Date");
        resultAttr.add("Users.Status");
        resultAttr.add("Users.Update Date");
        resultAttr.add("Users.Updated By");
        resultAttr.add("Users.User ID");
        resultAttr.add("Users.Xellerate Type");
        resultAttr.add("Users.Email");
        resultAttr.add("Users.Lock User");
        resultAttr.add("Users.Manager Login");
        resultAttr.add("Users.Manager First Name");
        resultAttr.add("Users.Manager Last Name");
        resultAttr.add("Organizations.Key");
        resultAttr.add("Organizations.Organization Name");

        return resultAttr;
      };
    },
    /**
     * Its type name is "Role", so entity lookups for GROUP use "Role".
     */
    GROUP("Role")
    {
      @Override
      public RoleManager getManager()
      {
        return Platform.getService(RoleManager.class);
      }

      public Map<String, String> getColumnCodeAndEntityAttrMap() {
        Map<String, String> codeAttrToEntityAttr = null;

        RoleEntityAttributeMapping provider = null;
        String preferencesPluginID = "oracle.iam.identity.rolemgmt.impl.RoleEntityAttributeMappingImpl";
        try {

          PluginRegistry pluginRegistry = PluginFramework.getPluginRegistry();

          provider = (RoleEntityAttributeMapping) pluginRegistry
              .getPluginInstance(RoleEntityAttributeMapping.class.getName(),
                          preferencesPluginID);

         // Same plugin lookup as USER but for roles; null on failure.
         codeAttrToEntityAttr = provider.getMappingEntityAttrAndColumnCode();
        }catch(Exception e){
          e.printStackTrace();
        }
        return codeAttrToEntityAttr;
      }

      @Override
      protected ArrayList<String> getResultSetMap() throws tcAPIException
      {
        ArrayList<String> resultAttr = new ArrayList<>();

        resultAttr.add("Groups.Creation Date");
        resultAttr.add("Groups.Key");
        resultAttr.add("Groups.Group Name");
        resultAttr.add("Groups.Created By");
        resultAttr.add("Groups.System Level");
        resultAttr.add("Groups.Note");
        resultAttr.add("Groups.Update Date");
        resultAttr.add("Groups.Updated By");
        resultAttr.add("Groups.Viewset");
        resultAttr.add("Groups.E-mail");
        // Entries without a dotted prefix are used as given when matched against column codes.
        resultAttr.add("ugp_description");
        resultAttr.add("ugp_role_category_key");
        resultAttr.add("ugp_ldap_guid");
        resultAttr.add("ugp_ldap_dn");
        resultAttr.add("ugp_display_name");
        // getUdfFieldsForRoles queries the database on each call, so this check and the following
        // call run the query twice; null means no role user-defined fields.
        if(tcBaseUtility.getUdfFieldsForRoles()!=null) {
          ArrayList<String> retUDFAttrList = tcBaseUtility.getUdfFieldsForRoles();
          for(String udfFields: retUDFAttrList){
            resultAttr.add(udfFields);
          }
        }

        return resultAttr;
      }
    },
    ORGANIZATION("Organization")
     {
        @Override
        public OrganizationManager getManager()
        {
          return Platform.getService(OrganizationManager.class);
        }

        public Map<String, String> getColumnCodeAndEntityAttrMap() {
          // No mapping is provided for organizations; callers that use this map get null.
          Map<String, String> codeAttrToEntityAttr = null;

          return codeAttrToEntityAttr;
        }

       @Override
       protected ArrayList<String> getResultSetMap()
       {
         // Empty list, so organization number columns are never requested by default.
         ArrayList<String> resultAttr = new ArrayList<>();

         return resultAttr;
       }
     };

    private final String type;

    Entities(String type)
    {
      this.type = type;
    }

    public String toString()
    {
      // Returns the entity type name, e.g. Entities.GROUP.toString() is "Role", not "GROUP".
      return this.type;
    }

    /**
     * Each constant returns its platform manager; callers cast it, as
     * getEntityAttributesFromColumnCode does for organizations.
     */
    public abstract Object getManager();

    public abstract Map<String, String> getColumnCodeAndEntityAttrMap();

    protected abstract ArrayList<String> getResultSetMap()
      throws tcAPIException;
  }

  /**
   * Builds the default locale code from the user.language and user.region
   * system properties, e.g. en_US, or only the language if no region is set.
   * @return the locale code set up as default one of the application
   * @throws Exception with message IAM-3020027 if the properties cannot be read
   */
  public static String getDefaultLocaleCode() throws Exception {
	  
	  String defaultLocaleCode = new String();
	  Connection conn = null;
	  PreparedStatement stmt = null;
	  ResultSet rs = null;
	  String region = null;
	  String lang = null;
	  
	  try {
	    // Reads the values from PTY rows keyed user.language and user.region through the
	    // operational data source.
	    DataSource ds = Platform.getOperationalDS();
	    conn = ds.getConnection();
	    String sqlStr = "SELECT PTY_VALUE FROM PTY WHERE PTY_KEYWORD = 'user.language'";	
	    stmt = conn.prepareStatement(sqlStr);
	    rs = stmt.executeQuery();
	    if (rs.next()) {
	      lang = rs.getString(1);
	    }
	    // Closed before the variables are reused for the second query.
	    rs.close();
	    stmt.close();
	 	    
	    sqlStr = "SELECT PTY_VALUE FROM PTY WHERE PTY_KEYWORD = 'user.region'";
	    stmt = conn.prepareStatement(sqlStr);
	    rs = stmt.executeQuery();
	    if (rs.next()) {
	      region = rs.getString(1);
	    }
	    rs.close();
	    // Nulled after closing so the finally block does not close them again.
	    rs = null;
	    stmt.close();
	    stmt = null;
	    conn.close();
	    conn = null;
	  } catch (Exception e) {
	      // Any database failure is rethrown with the message IAM-3020027 and the original cause.
	      throw new Exception("IAM-3020027",e);
	  } finally {
	      // Closes whatever the failed path left open, ignoring close errors.
	      if (rs != null) {
	        try {
	          rs.close();
	        } catch (Exception e) {
	        }
	      }
	      if (stmt != null) {
	        try {
	          stmt.close();
	        } catch (Exception e) {
	        }
	      }
	      if (conn != null) {
	        try {
	          conn.close();
	        } catch (Exception e) {
	        }
	      }
	    }
	  // E.g. language "EN" with region "us" gives "en_US"; with no region row it gives "en". A
	  // missing language row leaves lang null, and toLowerCase then throws NullPointerException
	  // outside the try.
	  if (region == null) {
	      defaultLocaleCode = lang.toLowerCase();
	    } else {
	      defaultLocaleCode = lang.toLowerCase() + "_" + region.toUpperCase();
	    }
	  return defaultLocaleCode;
	}
  public void checkStatusAndCallbackProvisioningHandler(long orcKey)
     throws tcAPIException
  {
    logger.debug(LoggerMessages.getMessage("EnteredMethodDebug", "tcBaseUtility/checkStatusAndCallbackProvisioningHandler"));
    // Delegates to APIUtils with a new provider; the leave message is logged only if no exception
    // is thrown.
    APIUtils.checkStatusAndCallbackProvisioningHandler(getDataBase(), orcKey);
    logger.debug(LoggerMessages.getMessage("LeftMethodDebug", "tcBaseUtility/checkStatusAndCallbackProvisioningHandler"));
  }


  /**
   * Static, so it cannot use getDataBase; it builds its own provider for the current OIM user.
   */
  protected static ArrayList<String> getUdfFieldsForRoles() throws tcAPIException {
    try {


        ArrayList<String> udfFieldsList = null;
        // Selects the labels of the user-defined columns defined for the ugp table (sdk type 's'),
        // joined through sdk_key.
        String msQuery = "select sdc_label from sdk, sdc where sdk_type='s' and sdk_name='ugp' " +
      "and sdc.sdk_key=sdk.sdk_key";
        tcDataSet moDs = new tcDataSet();


        tcDataProvider tcProvider = new tcDataBase(new XLEJBContext(ContextManager.getOIMUser()), ContextManager.getOIMUser());
        moDs.setQuery(tcProvider, msQuery);
        moDs.executeQuery();


        // No rows gives null, not an empty list; callers must check for null.
        if (moDs.getRowCount() == 0) {

          return udfFieldsList;
        } else {
         udfFieldsList = new ArrayList<>();
      }


      // Labels are returned in dataset row order, with no caching.
      for (int i=0; i<moDs.getRowCount(); i++) {
        moDs.goToRow(i);
        String entityAttribute = moDs.getString("sdc_label");

        udfFieldsList.add(entityAttribute);
      }

      return udfFieldsList;
    } catch (tcDataSetException e) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcBaseUtility/getUdfFieldsForRoles", e.getMessage()), e);
         throw new tcAPIException(e.getMessage());
    }
  }




}
