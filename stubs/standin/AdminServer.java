// Stand-in for the application server's admin server: the edit tree of its security realm as JMX MBeans
// on loopback, reached by the t3 JMX client provider (stubs/weblogic/management/remote/t3). It holds the
// edit service, the configuration manager with its edit session (startEdit, save, activate, undo, cancelEdit), the
// domain, its security configuration and the default realm "myrealm" with its authentication providers
// (OIMAuthenticationProvider and DefaultAuthenticator at start), which can be created, looked up, set
// and reordered within an edit session. Usage: AdminServer <user> <password> [port, default 7101].
package standin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.RMIServerSocketFactory;
import java.rmi.server.UnicastRemoteObject;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.DynamicMBean;
import javax.management.JMException;
import javax.management.MBeanInfo;
import javax.management.MBeanServer;
import javax.management.MBeanServerFactory;
import javax.management.ObjectName;
import javax.management.StandardMBean;
import javax.management.remote.JMXAuthenticator;
import javax.management.remote.JMXConnectorServer;
import javax.management.remote.JMXConnectorServerFactory;
import javax.management.remote.JMXPrincipal;
import javax.management.remote.JMXServiceURL;
import javax.management.remote.rmi.RMIConnectorServer;
import javax.security.auth.Subject;

public class AdminServer {
	static final String REALM = "myrealm";

	public interface EditService {
		ObjectName getConfigurationManager();

		ObjectName getDomainConfiguration();
	}

	public interface ConfigurationManager {
		ObjectName startEdit(Integer waitTime, Integer timeout);

		void save();

		ObjectName activate(Long timeout);

		void undo();

		void cancelEdit();
	}

	public interface Domain {
		ObjectName getSecurityConfiguration();
	}

	public interface SecurityConfiguration {
		ObjectName getDefaultRealm();
	}

	public interface Realm {
		ObjectName lookupAuthenticationProvider(String name);

		ObjectName createAuthenticationProvider(String name, String className) throws JMException;

		ObjectName[] getAuthenticationProviders();

		void setAuthenticationProviders(ObjectName[] providers);
	}

	/** An authentication provider: its attributes by name. */
	class Provider implements DynamicMBean {
		final Map<String, Object> attributes = new LinkedHashMap<String, Object>();

		public Object getAttribute(String name) throws AttributeNotFoundException {
			synchronized (AdminServer.this) {
				if (!attributes.containsKey(name))
					throw new AttributeNotFoundException(name);
				return attributes.get(name);
			}
		}

		public void setAttribute(Attribute attribute) {
			synchronized (AdminServer.this) {
				editing();
				if (attribute.getName().equals("Name"))
					throw new IllegalArgumentException("Name cannot be changed");
				// Any attribute name is stored, even one the provider does not have, whereas
				// WebLogic's provider MBeans throw AttributeNotFoundException for an unknown
				// attribute.
				attributes.put(attribute.getName(), attribute.getValue());
			}
		}

		public AttributeList getAttributes(String[] names) {
			AttributeList list = new AttributeList();
			for (String name : names)
				try {
					list.add(new Attribute(name, getAttribute(name)));
				} catch (AttributeNotFoundException e) {
				}
			return list;
		}

		public AttributeList setAttributes(AttributeList list) {
			for (Attribute attribute : list.asList())
				setAttribute(attribute);
			return list;
		}

		public Object invoke(String action, Object[] params, String[] signature) {
			throw new UnsupportedOperationException(action);
		}

		public MBeanInfo getMBeanInfo() {
			// No attributes or operations are described, unlike WebLogic's provider MBeans, so a
			// client has to know the attribute names beforehand.
			return new MBeanInfo(Provider.class.getName(), "authentication provider", null, null, null, null);
		}
	}

	public final MBeanServer mbeans = MBeanServerFactory.newMBeanServer();
	private final ObjectName editService, configurationManager, domain, securityConfiguration, realm;
	private final List<ObjectName> providers = new ArrayList<ObjectName>();
	private final Map<ObjectName, Provider> byName = new HashMap<ObjectName, Provider>();
	/** The realm as it was at startEdit, while an edit session is open. */
	private List<ObjectName> savedOrder;
	private Map<ObjectName, Map<String, Object>> savedAttributes;
	private long editExpires;
	private Registry registry;
	private JMXConnectorServer connector;

	public AdminServer(String domainName) throws JMException {
		editService = new ObjectName("com.bea:Name=EditService,Type=weblogic.management.mbeanservers.edit.EditServiceMBean");
		configurationManager = new ObjectName("com.bea:Name=ConfigurationManager,Type=weblogic.management.mbeanservers.edit.ConfigurationManagerMBean");
		domain = new ObjectName("com.bea:Name=" + domainName + ",Type=Domain");
		securityConfiguration = new ObjectName("com.bea:Name=" + domainName + ",Type=SecurityConfiguration");
		realm = new ObjectName("Security:Name=" + REALM);
		register(EditService.class, editService);
		register(ConfigurationManager.class, configurationManager);
		register(Domain.class, domain);
		register(SecurityConfiguration.class, securityConfiguration);
		register(Realm.class, realm);
		addProvider("DefaultAuthenticator", "weblogic.security.providers.authentication.DefaultAuthenticator");
		addProvider("OIMAuthenticationProvider", "oracle.iam.platform.auth.providers.wls.OIMAuthenticationProvider");
	}

	/** Registers the view of this server that the interface gives, under the name. */
	private <T> void register(Class<T> view, ObjectName name) throws JMException {
		T bean = view.cast(Proxy.newProxyInstance(view.getClassLoader(), new Class<?>[] {view}, (proxy, method, args) -> {
			try {
				return AdminServer.class.getMethod(method.getName(), method.getParameterTypes()).invoke(this, args);
			} catch (InvocationTargetException e) {
				throw e.getCause();
			}
		}));
		mbeans.registerMBean(new StandardMBean(bean, view), name);
	}

	/** Serves the MBeans on 127.0.0.1:port to the given user, under the JNDI name of the edit tree. */
	public void start(int port, String user, String password) throws Exception {
		if (System.getProperty("java.rmi.server.hostname") == null)
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		RMIServerSocketFactory loopback = p -> new ServerSocket(p, 0, InetAddress.getLoopbackAddress());
		registry = LocateRegistry.createRegistry(port, null, loopback);
		Map<String, Object> env = new HashMap<String, Object>();
		env.put(RMIConnectorServer.RMI_SERVER_SOCKET_FACTORY_ATTRIBUTE, loopback);
		env.put(JMXConnectorServer.AUTHENTICATOR, (JMXAuthenticator) credentials -> {
			String[] pair = credentials instanceof String[] ? (String[]) credentials : new String[2];
			if (!user.equals(pair[0]) || !password.equals(pair[1]))
				throw new SecurityException("Invalid credentials");
			return new Subject(true, Collections.singleton(new JMXPrincipal(user)), Collections.emptySet(),
					Collections.emptySet());
		});
		connector = JMXConnectorServerFactory.newJMXConnectorServer(new JMXServiceURL(
				"service:jmx:rmi:///jndi/rmi://127.0.0.1:" + port + "/weblogic.management.mbeanservers.edit"), env, mbeans);
		connector.start();
	}

	public void stop() throws Exception {
		connector.stop();
		UnicastRemoteObject.unexportObject(registry, true);
	}

	private synchronized ObjectName addProvider(String name, String className) throws JMException {
		ObjectName objectName = new ObjectName("Security:Name=" + REALM + name);
		Provider provider = new Provider();
		provider.attributes.put("Name", name);
		provider.attributes.put("ProviderClassName", className);
		provider.attributes.put("ControlFlag", "REQUIRED");
		mbeans.registerMBean(provider, objectName);
		byName.put(objectName, provider);
		providers.add(objectName);
		return objectName;
	}

	/** Refuses a change outside an open edit session. */
	private void editing() {
		if (savedOrder == null || System.currentTimeMillis() > editExpires)
			throw new IllegalStateException("Not in an edit session");
	}

	public ObjectName getConfigurationManager() {
		return configurationManager;
	}

	public ObjectName getDomainConfiguration() {
		return domain;
	}

	public ObjectName getSecurityConfiguration() {
		return securityConfiguration;
	}

	public ObjectName getDefaultRealm() {
		return realm;
	}

	/** Null while another edit session holds the lock; a session lapses (undone) after its timeout. */
	public synchronized ObjectName startEdit(Integer waitTime, Integer timeout) {
		if (savedOrder != null) {
			// A held lock gives null at once, whatever waitTime is and whoever holds it, whereas
			// WebLogic waits up to waitTime, lets the lock's holder start again, and throws
			// EditTimedOutException when the wait runs out.
			if (System.currentTimeMillis() <= editExpires)
				return null;
			cancelEdit();
		}
		savedOrder = new ArrayList<ObjectName>(providers);
		savedAttributes = new HashMap<ObjectName, Map<String, Object>>();
		byName.forEach((name, provider) -> savedAttributes.put(name, new LinkedHashMap<String, Object>(provider.attributes)));
		// A timeout of -1 makes this session lapse at once, whereas in WebLogic -1 means the edit
		// lock never times out.
		editExpires = System.currentTimeMillis() + timeout;
		return domain;
	}

	public synchronized void save() {
		// Only the session is checked, because each change here takes effect when it is made,
		// whereas WebLogic keeps edits pending until they are saved and activated.
		editing();
	}

	/** Ends the edit session keeping its changes. */
	public synchronized ObjectName activate(Long timeout) {
		editing();
		savedOrder = null;
		savedAttributes = null;
		System.out.println("Activated providers of " + REALM + ": " + providers.stream()
				.map(name -> byName.get(name).attributes.get("Name") + " " + byName.get(name).attributes.get("ControlFlag"))
				.collect(Collectors.joining(", ")));
		// The timeout is ignored and the configuration manager's name is returned, whereas
		// WebLogic returns an activation task to wait on.
		return configurationManager;
	}

	/** Puts the realm back as it was at the start of the edit session, which stays open. */
	public synchronized void undo() {
		if (savedOrder == null)
			return;
		// Every change since startEdit is reverted, whereas WebLogic's undo reverts only the
		// changes not yet saved.
		for (ObjectName name : new ArrayList<ObjectName>(byName.keySet()))
			if (!savedAttributes.containsKey(name)) {
				byName.remove(name);
				try {
					mbeans.unregisterMBean(name);
				} catch (JMException e) {
					throw new IllegalStateException(e);
				}
			} else {
				byName.get(name).attributes.clear();
				byName.get(name).attributes.putAll(savedAttributes.get(name));
			}
		providers.clear();
		providers.addAll(savedOrder);
	}

	/** Ends the edit session, putting the realm back as it was at its start. */
	public synchronized void cancelEdit() {
		undo();
		savedOrder = null;
		savedAttributes = null;
	}

	public synchronized ObjectName lookupAuthenticationProvider(String name) {
		for (ObjectName provider : providers)
			if (name.equals(byName.get(provider).attributes.get("Name")))
				return provider;
		return null;
	}

	public synchronized ObjectName createAuthenticationProvider(String name, String className) throws JMException {
		editing();
		if (lookupAuthenticationProvider(name) != null)
			throw new IllegalArgumentException("Provider " + name + " exists");
		return addProvider(name, className);
	}

	public synchronized ObjectName[] getAuthenticationProviders() {
		return providers.toArray(new ObjectName[0]);
	}

	/** The new order must name each provider of the realm once. */
	public synchronized void setAuthenticationProviders(ObjectName[] order) {
		editing();
		if (order.length != providers.size() || !new HashSet<ObjectName>(Arrays.asList(order)).equals(new HashSet<ObjectName>(providers)))
			throw new IllegalArgumentException("Not the realm's providers: " + Arrays.toString(order));
		providers.clear();
		providers.addAll(Arrays.asList(order));
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 2) {
			System.err.println("Usage: AdminServer <user> <password> [port]");
			System.exit(1);
		}
		int port = args.length > 2 ? Integer.parseInt(args[2]) : 7101;
		new AdminServer("base_domain").start(port, args[0], args[1]);
		System.out.println("Admin server stand-in listening on t3://127.0.0.1:" + port);
	}
}
