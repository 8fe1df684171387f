package oracle.iam.platform.entitymgr.provider.ldap;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.naming.CompositeName;
import javax.naming.NameNotFoundException;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.directory.Attribute;
import javax.naming.directory.DirContext;
import javax.naming.directory.SearchControls;
import javax.naming.directory.SearchResult;

import oracle.iam.platform.entitymgr.spi.entity.ModValue;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;

/**
 * Helpers of the LDAP providers: entry ids and DNs, filters from search criteria, language subtypes,
 * case-insensitive attribute maps, LDAP errors and the parsing of changelog entries.
 */
public class LDAPUtil {

	private static final String DN_ATTR = "dn";
	private static final String LANG_PREFIX = "lang-";
	private static final Pattern LDAP_ERROR = Pattern.compile("\\[LDAP: error code \\d+ - (.*?)\\]?$");

	/** The value of idAttr of the entry dn (the dn itself for the id attribute "dn"). */
	public static String getIDFromDN(DirContext ctx, String dn, String idAttr) throws NamingException {
		if (idAttr.equalsIgnoreCase(DN_ATTR))
			return dn;
		Attribute attr = ctx.getAttributes(new CompositeName().add(dn), new String[] { idAttr }).get(idAttr);
		return attr == null ? null : (String) attr.get();
	}

	/** The DN of the entry under searchBase whose idAttr is id; null if there is none. */
	public static String getDNFromID(DirContext ctx, String id, String idAttr, String searchBase) throws NamingException {
		if (idAttr.equalsIgnoreCase(DN_ATTR))
			return id;
		SearchControls controls = new SearchControls();
		controls.setSearchScope(SearchControls.SUBTREE_SCOPE);
		controls.setReturningAttributes(new String[0]);
		NamingEnumeration<SearchResult> results = ctx.search(searchBase, "(" + idAttr + "={0})", new Object[] { id }, controls);
		try {
			return results.hasMore() ? results.next().getNameInNamespace() : null;
		} finally {
			results.close();
		}
	}

	/** The object classes (a String or an Object[]) of the entry with the id; null when it is not found. */
	public static Object getObjectClassfromID(DirContext ctx, String id, String idAttr, String base) {
		try {
			String dn = getDNFromID(ctx, id, idAttr, base);
			if (dn == null)
				return null;
			Attribute attr = ctx.getAttributes(new CompositeName().add(dn), new String[] { "objectclass" }).get("objectclass");
			return attr == null ? null : values(attr);
		} catch (NameNotFoundException e) {
			return null;
		} catch (NamingException e) {
			__.LOGGER.log(java.util.logging.Level.WARNING, "IAM-0042017", e.toString());
			return null;
		}
	}

	/** The server's text of an LDAP error, or the exception's message. */
	public static String parseLDAPError(Exception e) {
		String message = e.getMessage() == null ? e.toString() : e.getMessage();
		Matcher m = LDAP_ERROR.matcher(message);
		return m.find() ? m.group(1) : message;
	}

	/** An RFC 4515 filter for the criteria; dates are written with fmt and a trailing "z". */
	public static String getSearchFilter(SearchCriteria criteria, Set<String> mlAttributes, SimpleDateFormat fmt) {
		if (criteria == null)
			return null;
		SearchCriteria.Operator op = criteria.getOperator();
		if (op == SearchCriteria.Operator.AND || op == SearchCriteria.Operator.OR) {
			String first = getSearchFilter((SearchCriteria) criteria.getFirstArgument(), mlAttributes, fmt);
			String second = getSearchFilter((SearchCriteria) criteria.getSecondArgument(), mlAttributes, fmt);
			if (first == null || second == null)
				return first == null ? second : first;
			return "(" + (op == SearchCriteria.Operator.AND ? "&" : "|") + first + second + ")";
		}
		Object value = criteria.getSecondArgument();
		String text = value instanceof Date ? fmt.format((Date) value) + "z" : escape(String.valueOf(value));
		String filter = "(" + criteria.getFirstArgument() + "=" + (value == null ? "*" : text) + ")";
		if (value == null)
			return op == SearchCriteria.Operator.NOT_EQUAL ? filter : "(!" + filter + ")";
		return op == SearchCriteria.Operator.NOT_EQUAL ? "(!" + filter + ")" : filter;
	}

	private static String escape(String value) {
		StringBuilder out = new StringBuilder();
		for (char c : value.toCharArray()) {
			if (c == '\\' || c == '*' || c == '(' || c == ')' || c == '\0')
				out.append(String.format("\\%02x", (int) c));
			else
				out.append(c);
		}
		return out.toString();
	}

	/** "fr" gives "lang-fr", "en_US" gives "lang-en-US". */
	public static String getLDAPSubTypeFromLocale(String locale) {
		return LANG_PREFIX + locale.replace('_', '-');
	}

	/** "lang-en-US" gives "en_US"; other options stay as they are. */
	public static String getLocaleFromLDAPSubType(String subtype) {
		if (!subtype.toLowerCase().startsWith(LANG_PREFIX))
			return subtype;
		String[] parts = subtype.substring(LANG_PREFIX.length()).split("-", 2);
		return parts.length == 1 ? parts[0] : parts[0] + "_" + parts[1];
	}

	public static Object getIgnoreCase(Map<String, ?> map, String key) {
		if (map == null)
			return null;
		for (Map.Entry<String, ?> e : map.entrySet())
			if (e.getKey() == null ? key == null : e.getKey().equalsIgnoreCase(key))
				return e.getValue();
		return null;
	}

	public static boolean containsIgnoreCase(Map<String, ?> map, String key) {
		return map != null && containsIgnoreCase(map.keySet(), key);
	}

	public static boolean containsIgnoreCase(Collection<String> names, String key) {
		if (names == null)
			return false;
		for (String name : names)
			if (name == null ? key == null : name.equalsIgnoreCase(key))
				return true;
		return false;
	}

	/** Removes every key equal to key ignoring case; gives back the value of the last removed. */
	public static Object removeIgnoreCase(Map<String, ?> map, String key) {
		Object removed = null;
		for (Iterator<? extends Map.Entry<String, ?>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<String, ?> e = it.next();
			if (e.getKey() == null ? key == null : e.getKey().equalsIgnoreCase(key)) {
				removed = e.getValue();
				it.remove();
			}
		}
		return removed;
	}

	/**
	 * The data of a changelog entry, keyed by lower-case attribute name. changes is the LDIF text of
	 * the change. For an add, each attribute gets its value (an Object[] when it has several, a Date
	 * for a date attribute, a map {"base": v, "<locale>": v} when it has language subtypes); for a
	 * modify, a ModValue (a ModValue[] when it is modified more than once); a rename gives
	 * "newcontainer" and the new value of the RDN attribute. attrs limits the attributes (null: all);
	 * with mlAttributes, subtyped values are kept only for those attributes.
	 */
	public static HashMap<String, Object> parseChangelog(String changes, String changetype, String targetdn, Set<String> attrs,
			Set<String> mlAttributes, Set<String> datetimeAttributes, SimpleDateFormat fmt) throws Exception {
		HashMap<String, Object> data = new HashMap<String, Object>();
		if (changes == null)
			return data;
		List<String[]> lines = ldifLines(changes);
		String type = changetype.toLowerCase();
		if (type.equals("add") || type.equals("addrmodify")) {
			Map<String, Map<String, List<Object>>> values = new LinkedHashMap<String, Map<String, List<Object>>>();
			for (String[] line : lines) {
				String[] name = splitOptions(line[0]);
				if (!wanted(name, attrs, mlAttributes))
					continue;
				Object value = typed(name[0], line[1], datetimeAttributes, fmt);
				values.computeIfAbsent(name[0], k -> new LinkedHashMap<String, List<Object>>())
						.computeIfAbsent(name[1], k -> new ArrayList<Object>()).add(value);
			}
			for (Map.Entry<String, Map<String, List<Object>>> attr : values.entrySet()) {
				Map<String, List<Object>> byType = attr.getValue();
				if (byType.size() == 1 && byType.containsKey("")) {
					data.put(attr.getKey(), single(byType.get("")));
				} else {
					HashMap<String, Object> subtypes = new HashMap<String, Object>();
					for (Map.Entry<String, List<Object>> e : byType.entrySet())
						subtypes.put(e.getKey().isEmpty() ? "base" : e.getKey(), single(e.getValue()));
					data.put(attr.getKey(), subtypes);
				}
			}
		} else if (type.equals("modify")) {
			ModValue.Operation op = null;
			String modAttr = null;
			List<Object> modValues = new ArrayList<Object>();
			String modType = "";
			for (String[] line : lines) {
				if (line[0].equals("-")) {
					addMod(data, modAttr, op, modType, modValues, attrs, mlAttributes);
					op = null;
					modValues.clear();
				} else if (op == null) {
					op = ModValue.Operation.valueOf(line[0].toUpperCase());
					String[] name = splitOptions(line[1]);
					modAttr = name[0];
					modType = name[1];
				} else {
					modValues.add(typed(modAttr, line[1], datetimeAttributes, fmt));
				}
			}
			if (op != null)
				addMod(data, modAttr, op, modType, modValues, attrs, mlAttributes);
		} else if (type.equals("moddn") || type.equals("modrdn")) {
			for (String[] line : lines) {
				if (line[0].equalsIgnoreCase("newsuperior")) {
					data.put("newcontainer", line[1]);
				} else if (line[0].equalsIgnoreCase("newrdn")) {
					String[] rdn = line[1].split("=", 2);
					data.put(rdn[0].trim().toLowerCase(), new ModValue(ModValue.Operation.ADD, "", rdn[1]));
				}
			}
		}
		return data;
	}

	private static void addMod(HashMap<String, Object> data, String attr, ModValue.Operation op, String type, List<Object> values,
			Set<String> attrs, Set<String> mlAttributes) {
		if (attr == null || !wanted(new String[] { attr, type }, attrs, mlAttributes))
			return;
		ModValue mod = new ModValue(op, type, values.isEmpty() ? null : single(values));
		Object present = data.get(attr);
		if (present == null) {
			data.put(attr, mod);
		} else {
			ModValue[] before = present instanceof ModValue ? new ModValue[] { (ModValue) present } : (ModValue[]) present;
			ModValue[] all = java.util.Arrays.copyOf(before, before.length + 1);
			all[before.length] = mod;
			data.put(attr, all);
		}
	}

	private static boolean wanted(String[] name, Set<String> attrs, Set<String> mlAttributes) {
		if (attrs != null && !containsIgnoreCase(attrs, name[0]))
			return false;
		return name[1].isEmpty() || mlAttributes == null || mlAttributes.contains(name[0]);
	}

	/** The lower-case attribute name and its locale ("" for none) of "name;lang-xx". */
	private static String[] splitOptions(String attr) {
		int pos = attr.indexOf(';');
		if (pos < 0)
			return new String[] { attr.trim().toLowerCase(), "" };
		return new String[] { attr.substring(0, pos).trim().toLowerCase(), getLocaleFromLDAPSubType(attr.substring(pos + 1).trim()) };
	}

	private static Object typed(String attr, String value, Set<String> datetimeAttributes, SimpleDateFormat fmt) {
		if (datetimeAttributes != null && datetimeAttributes.contains(attr)) {
			try {
				return fmt.parse(value);
			} catch (ParseException e) {
				return value;
			}
		}
		return value;
	}

	private static Object single(List<Object> values) {
		return values.size() == 1 ? values.get(0) : values.toArray();
	}

	private static Object values(Attribute attr) throws NamingException {
		if (attr.size() == 1)
			return attr.get();
		Object[] values = new Object[attr.size()];
		for (int i = 0; i < values.length; i++)
			values[i] = attr.get(i);
		return values;
	}

	/** The LDIF lines as {name, value}, folded lines joined, base64 values decoded; "-" lines as {"-", null}. */
	private static List<String[]> ldifLines(String ldif) {
		List<String> joined = new ArrayList<String>();
		for (String line : ldif.split("\r?\n")) {
			if (line.startsWith(" ") && !joined.isEmpty())
				joined.set(joined.size() - 1, joined.get(joined.size() - 1) + line.substring(1));
			else if (!line.isEmpty() && !line.startsWith("#"))
				joined.add(line);
		}
		List<String[]> lines = new ArrayList<String[]>();
		for (String line : joined) {
			if (line.equals("-")) {
				lines.add(new String[] { "-", null });
				continue;
			}
			int pos = line.indexOf(':');
			if (pos < 0)
				continue;
			String name = line.substring(0, pos);
			String value = line.substring(pos + 1);
			if (value.startsWith(":"))
				value = new String(Base64.getDecoder().decode(value.substring(1).trim()), StandardCharsets.UTF_8);
			else
				value = value.startsWith(" ") ? value.substring(1) : value;
			lines.add(new String[] { name, value });
		}
		return lines;
	}
}
