/*
 * Wraps platform lookups used by reconciliation: system properties, locales, an admin client and
 * stack-trace text. Property reads go through getProperty, which asks the system configuration
 * service and, on any failure, falls back to a direct case-insensitive query of the PTY table
 * through the operational data source. The default locale is built once from the user.language and
 * user.region properties and then served from the shared cache. Checked exceptions from platform
 * calls are rethrown unchecked as SuperRuntimeException.
 */
package oracle.iam.reconciliation.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Locale;
import java.util.Set;
import java.util.logging.Level;

import javax.security.auth.login.LoginException;
import javax.sql.DataSource;

import oracle.iam.conf.api.SystemConfigurationService;
import oracle.iam.conf.vo.SystemProperty;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.Platform;
import oracle.iam.platform.utils.LocaleOperationException;
import oracle.iam.platform.utils.LocaleUtil;
import oracle.iam.platform.utils.SuperRuntimeException;
import oracle.iam.platform.utils.cache.Cache;

/**
 * Helper methods for system properties, locales and admin login used by the reconciliation module
 * 
 */
public class Sys {

    /**
     * Shared cache instance; it holds the default locale after the first call to getDefaultLocale.
     */
    private static Cache cache = Cache.getInstance();

    /**
     * Returns the full printed stack trace as one string, or an empty string for null, so callers
     * can log it without a null check.
     */
    public static String getExceptionTrace(Throwable th) {
        if (null == th) {
            return "";
        }
        StringWriter sw = new StringWriter();
        th.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    public static Locale getDefaultLocale() {
        // A cached locale is returned as is, so later changes to the language or region properties
        // are not seen until the cache entry goes away.
        Locale defaultLocale = (Locale) cache.getFromCache("Locale:DefaultLocale");
        if (null != defaultLocale)
            return defaultLocale;
        // Either property may be null if absent; both go straight into the Locale constructor.
        defaultLocale = new Locale(getLanguage(), getRegion());
        cache.putInCache("Locale:DefaultLocale", defaultLocale, "Reconciliation");
        return defaultLocale;
    }

    public static String getLanguage() {
        return getProperty("user.language");
    }

    public static String getRegion() {
        return getProperty("user.region");
    }

    public static String getDateFormat() {
        return getProperty("XL.DefaultDateFormat");
    }

    /**
     * Returns null when the service finds no such property; only a thrown error triggers the
     * fallback to the direct table read.
     */
    public static String getProperty(String property) {
        SystemConfigurationService sysConf = Platform.getService(SystemConfigurationService.class);
        String value = null;
        try {
            SystemProperty sysProp = sysConf.getSystemProperty(property);
            if (null != sysProp)
                value = sysProp.getPtyValue();
        } catch (Throwable e) {
            __.LOGGER.log(Level.SEVERE, "IAM-5010000",
                    "Failed to load Authenticated Property::" + property + " :: " + e.getMessage());
            __.LOGGER.log(Level.INFO, "IAM-5010000", "Going to load UnAuthenticated System Property");
            try {
                // If the fallback also fails, the error is wrapped and thrown unchecked rather
                // than returning null.
                value = getUnAuthProperty(property);
            } catch (Exception ex) {
                __.LOGGER.log(Level.INFO, "IAM-5010000", ex);
                throw new SuperRuntimeException(ex);
            }
        }
        return value;
    }

    public static String getUnAuthProperty(String property) {
        Connection conn = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        try {
            DataSource ds = Platform.getOperationalDS();
            conn = ds.getConnection();
            // UPPER on both sides makes the keyword match case-insensitive.
            String sqlStr = "SELECT PTY_VALUE FROM PTY WHERE UPPER(PTY_KEYWORD) = UPPER(?)";
            stmt = conn.prepareStatement(sqlStr);
            stmt.setString(1, property);
            rs = stmt.executeQuery();
            String value = null;
            // Only the first matching row is read; with no rows the result is null.
            if (rs.next()) {
                value = rs.getString(1);
            }
            return value;
        } catch (Exception ex) {
            __.LOGGER.log(Level.SEVERE, "IAM-5010000",
                    "Failed to load UnAuthenticated Property::" + property + " :: " + ex.getMessage());
            __.LOGGER.log(Level.INFO, "IAM-5010000", ex);
            throw new SuperRuntimeException(ex);
        } finally {
            // Result set, statement and connection are closed in that order, each in its own try
            // so a failed close neither hides the result nor skips the others.
            if (rs != null) {
                try {
                    rs.close();
                } catch (Exception ex) {
                }
            }
            if (stmt != null) {
                try {
                    stmt.close();
                } catch (Exception ex) {
                }
            }
            if (conn != null) {
                try {
                    conn.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    public static boolean isMlsEnabled() {
        try {
            return LocaleUtil.isMLSEnabled();
        } catch (LocaleOperationException e) {
            throw new SuperRuntimeException(e);
        }
    }

    /**
     * Keeps the country only for the three listed locales: "zh-CN" becomes Locale zh_CN and
     * returns "zh-CN", while "fr-FR" returns just "fr".
     */
    public static String getOIMLocaleCode(String str) {
        Locale l = getLocaleFromCode(str);
        String lang = l.getLanguage();

        String lcode = l.toString();
        if (("zh_CN".equals(lcode)) || ("zh_TW".equals(lcode)) || ("pt_BR".equals(lcode))) {
            lang = lang + "-" + l.getCountry();
        }

        return lang;
    }

    /**
     * Splits on hyphens: "pt-BR" gives language pt and country BR, "en" gives language only, and
     * any other part count returns null.
     */
    public static Locale getLocaleFromCode(String localeStr) {
        String[] strArray = localeStr.split("-");
        Locale locale = null;
        if (strArray.length == 2) {
            locale = new Locale(strArray[0], strArray[1]);
        } else if (strArray.length == 1) {
            locale = new Locale(strArray[0]);
        }
        return locale;
    }

    public static Locale getDefaultLanguage() {
        try {
            return new Locale(LocaleUtil.getDefaultLanguage());
        } catch (Exception e) {
            throw new SuperRuntimeException(e);
        }
    }

    public static Set<String> getAllAvailableLocales() {
        try {
            return LocaleUtil.getAvailableLocaleCodes();
        } catch (Exception e) {
            throw new SuperRuntimeException(e);
        }
    }

    /**
     * Returns a client already logged in as admin; a LoginException surfaces as
     * SuperRuntimeException.
     */
    public static OIMInternalClient loginAsAdmin() {
        OIMInternalClient oimClient = new OIMInternalClient();
        try {
            oimClient.loginAsAdmin();
        } catch (LoginException le) {
            throw new SuperRuntimeException(le);
        }
        return oimClient;
    }
}
