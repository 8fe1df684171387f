package oracle.iam.platform.pluginframework;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarInputStream;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import oracle.iam.platform.Platform;
import oracle.mds.core.MDSInstance;

import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.transaction.support.TransactionTemplate;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * The plug-ins of the server: for each plug-in point (an interface name) the plug-in classes that
 * implement it. They are named by plugin.xml documents,
 * <pre>
 * &lt;plugins name="jar name" location="base location"&gt;
 *   &lt;plugin point="interface" class="implementation"/&gt;
 * &lt;/plugins&gt;
 * </pre>
 * found in the metadata store (classes of the server) and in the jars registered in the database
 * (classes of the jar). The registry reads them at start and after each change.
 */
public class PluginRegistry {

	private final DataSource dataSource;
	private final MDSInstance mds;
	private volatile Map<String, ClassLoader> plugins = new HashMap<String, ClassLoader>();
	private final Map<String, Object> instances = new ConcurrentHashMap<String, Object>();

	public PluginRegistry(DataSource dataSource, MDSInstance mds) {
		this.dataSource = dataSource;
		this.mds = mds;
	}

	/** The instance of the plug-in class registered for the point, made once; null when there is none. */
	public synchronized Object getPluginInstance(String pluginPoint, String pluginId) throws ReflectiveOperationException {
		String key = pluginPoint + "|" + pluginId;
		ClassLoader loader = plugins.get(key);
		if (loader == null)
			return null;
		Object instance = instances.get(key);
		if (instance == null) {
			instance = Class.forName(pluginId, true, loader).getDeclaredConstructor().newInstance();
			instances.put(key, instance);
		}
		return instance;
	}

	/** The instances of the plug-in classes registered for the point. */
	public List<Object> getPluginInstances(String pluginPoint) throws ReflectiveOperationException {
		List<Object> found = new ArrayList<Object>();
		for (String key : plugins.keySet())
			if (key.startsWith(pluginPoint + "|"))
				found.add(getPluginInstance(pluginPoint, key.substring(pluginPoint.length() + 1)));
		return found;
	}

	public synchronized void load() throws PluginException, IOException {
		Map<String, ClassLoader> found = new HashMap<String, ClassLoader>();
		for (String path : mds.getStore().list())
			if (path.endsWith("/plugin.xml"))
				for (Element plugin : plugins(parse(mds.getStore().read(path).getBytes(StandardCharsets.UTF_8))))
					found.put(plugin.getAttribute("point") + "|" + plugin.getAttribute("class"), PluginRegistry.class.getClassLoader());
		Map<String, ClassLoader> jars = new HashMap<String, ClassLoader>();
		for (Map<String, Object> row : new JdbcTemplate(dataSource).queryForList("SELECT p.PLUGIN_POINT, p.PLUGIN_CLASS, j.JAR_NAME, j.BASE_LOCATION, j.CONTENT"
				+ " FROM PLUGINS p JOIN PLUGIN_JARS j ON j.JAR_NAME = p.JAR_NAME AND j.BASE_LOCATION = p.BASE_LOCATION")) {
			String jar = row.get("JAR_NAME") + "|" + row.get("BASE_LOCATION");
			if (!jars.containsKey(jar)) {
				File file = File.createTempFile("plugin", ".jar");
				file.deleteOnExit();
				Files.write(file.toPath(), (byte[]) row.get("CONTENT"));
				jars.put(jar, new URLClassLoader(new URL[] { file.toURI().toURL() }, PluginRegistry.class.getClassLoader()));
			}
			found.put(row.get("PLUGIN_POINT") + "|" + row.get("PLUGIN_CLASS"), jars.get(jar));
		}
		plugins = found;
		instances.clear();
	}

	/** Keeps the jar under the name and location that its plugin.xml gives, with the plug-ins it names. */
	public void register(byte[] jar) throws PluginException, IOException {
		Element root = null;
		try (JarInputStream in = new JarInputStream(new ByteArrayInputStream(jar))) {
			for (JarEntry entry; (entry = in.getNextJarEntry()) != null;)
				if (entry.getName().equals("plugin.xml"))
					root = parse(in.readAllBytes());
		}
		if (root == null || root.getAttribute("name").isEmpty())
			throw new PluginException("plugin.xml");
		String name = root.getAttribute("name"), location = root.getAttribute("location");
		List<Element> named = plugins(root);
		update(jdbc -> {
			jdbc.update("DELETE FROM PLUGINS WHERE JAR_NAME = ? AND BASE_LOCATION = ?", name, location);
			jdbc.update("MERGE INTO PLUGIN_JARS (JAR_NAME, BASE_LOCATION, CONTENT) KEY (JAR_NAME, BASE_LOCATION) VALUES (?, ?, ?)", name, location, jar);
			for (Element plugin : named)
				jdbc.update("MERGE INTO PLUGINS (PLUGIN_POINT, PLUGIN_CLASS, JAR_NAME, BASE_LOCATION) KEY (PLUGIN_POINT, PLUGIN_CLASS) VALUES (?, ?, ?, ?)",
						plugin.getAttribute("point"), plugin.getAttribute("class"), name, location);
			return 1;
		});
	}

	/** Removes the plug-in class from every point; a jar left without plug-ins goes too. */
	public void unregister(String pluginClass) throws PluginException, IOException {
		int removed = update(jdbc -> {
			int count = jdbc.update("DELETE FROM PLUGINS WHERE PLUGIN_CLASS = ?", pluginClass);
			jdbc.update("DELETE FROM PLUGIN_JARS j WHERE NOT EXISTS (SELECT 1 FROM PLUGINS p WHERE p.JAR_NAME = j.JAR_NAME AND p.BASE_LOCATION = j.BASE_LOCATION)");
			return count;
		});
		if (removed == 0)
			throw new PluginException(pluginClass);
	}

	/** Removes the jar of that name and base location with its plug-ins. */
	public void unregister(String jarName, String baseLocation) throws PluginException, IOException {
		int removed = update(jdbc -> {
			jdbc.update("DELETE FROM PLUGINS WHERE JAR_NAME = ? AND BASE_LOCATION = ?", jarName, baseLocation);
			return jdbc.update("DELETE FROM PLUGIN_JARS WHERE JAR_NAME = ? AND BASE_LOCATION = ?", jarName, baseLocation);
		});
		if (removed == 0)
			throw new PluginException(jarName + " " + baseLocation);
	}

	/** Runs the change in one transaction, then reads the plug-ins again. */
	private int update(Function<JdbcTemplate, Integer> change) throws PluginException, IOException {
		int count = new TransactionTemplate(Platform.getPlatformTransactionManager()).execute(status -> change.apply(new JdbcTemplate(dataSource)));
		load();
		return count;
	}

	private static Element parse(byte[] xml) throws PluginException, IOException {
		try {
			return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(xml)).getDocumentElement();
		} catch (ParserConfigurationException | SAXException e) {
			throw new PluginException("plugin.xml", e);
		}
	}

	private static List<Element> plugins(Element root) {
		List<Element> plugins = new ArrayList<Element>();
		NodeList nodes = root.getElementsByTagName("plugin");
		for (int i = 0; i < nodes.getLength(); i++)
			plugins.add((Element) nodes.item(i));
		return plugins;
	}
}
