/*
 * Stand-in for the server's generic connection pool of IT resources. The IT resources are named in
 * the classpath resource itresources.properties: <name>.class is the connection class, made with the
 * Properties of the resource's other parameters (<name>.<parameter>). A value may name a system
 * property with a default, ${property:default}.
 */
package com.oracle.oim.gcp.pool;

import java.io.InputStream;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ConnectionService {

	private static final Pattern PROPERTY = Pattern.compile("\\$\\{([^:}]+):?([^}]*)\\}");

	public Object getConnection(String itResourceName) throws Exception {
		Properties all = new Properties();
		try (InputStream in = ConnectionService.class.getClassLoader().getResourceAsStream("itresources.properties")) {
			if (in != null)
				all.load(in);
		}
		String prefix = itResourceName + ".";
		Properties parameters = new Properties();
		for (String name : all.stringPropertyNames())
			if (name.startsWith(prefix)) {
				Matcher m = PROPERTY.matcher(all.getProperty(name));
				StringBuffer value = new StringBuffer();
				while (m.find())
					m.appendReplacement(value, Matcher.quoteReplacement(System.getProperty(m.group(1), m.group(2))));
				parameters.setProperty(name.substring(prefix.length()), m.appendTail(value).toString());
			}
		String connectionClass = parameters.getProperty("class");
		if (connectionClass == null)
			throw new IllegalArgumentException(itResourceName);
		return Class.forName(connectionClass).getConstructor(Properties.class).newInstance(parameters);
	}
}
