/*
 * Starts the server. It loads the Spring context, hands it to SpringBeanFactory for the static
 * lookups, exports each EJBServiceBean's service over RMI on one port, then blocks the main
 * thread. createMDSInstance opens the database metadata store in partition oim and copies in the
 * shipped /metadata documents it lacks.
 */
package oracle.iam.platform;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Stream;

import oracle.iam.platform.remote.EJBServiceBean;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.MDSInstance;
import oracle.mds.persistence.stores.db.DBMetadataStore;
import oracle.mds.persistence.stores.file.FileMetadataStore;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.QueryFactory;
import oracle.mds.transfer.MDSTransfer;
import oracle.mds.transfer.TransferType;
import oracle.mds.transfer.TransferUnitList;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.remoting.rmi.RmiServiceExporter;

/**
 * The server's start: boots the platform context (database, schema, metadata store), exports each
 * <X>EJB bean on the server port under its JNDI name, and runs until stopped.
 */
public class Server {

	private static final Logger LOGGER = Logger.getLogger(Server.class.getName());

	public static void main(String[] args) throws Exception {
		ClassPathXmlApplicationContext ctx = new ClassPathXmlApplicationContext(SpringBeanFactory.CONTEXT_FILE);
		// The hook closes the context when the JVM shuts down.
		ctx.registerShutdownHook();
		// From here on, Platform's static lookups reach this context.
		SpringBeanFactory.setContext(ctx);
		// server.port from the context's environment, 7001 when unset; a value that is not a
		// number makes parseInt throw.
		int port = Integer.parseInt(ctx.getEnvironment().resolvePlaceholders("${server.port:7001}"));
		export(ctx, port);
		LOGGER.log(Level.INFO, "Server started on port {0}", String.valueOf(port));
		// Joining its own thread never returns, so the process runs until it is stopped.
		Thread.currentThread().join();
	}

	/** Exports every <X>EJB bean of the context with RMI on the given port, under its JNDI name. */
	public static List<RmiServiceExporter> export(ClassPathXmlApplicationContext ctx, int port) throws Exception {
		if (System.getProperty("java.rmi.server.hostname") == null)
			System.setProperty("java.rmi.server.hostname", "127.0.0.1");
		List<RmiServiceExporter> exporters = new ArrayList<RmiServiceExporter>();
		for (Map.Entry<String, EJBServiceBean> e : ctx.getBeansOfType(EJBServiceBean.class).entrySet()) {
			RmiServiceExporter exporter = new RmiServiceExporter();
			exporter.setRegistryPort(port);
			exporter.setServiceName(e.getValue().getJndiName());
			exporter.setServiceInterface(e.getValue().getRemoteInterface());
			// The exported service is the bean whose name is the EJB bean's name without its first
			// character; the EJB bean only supplies the JNDI name and the remote interface.
			exporter.setService(ctx.getBean(e.getKey().substring(1)));
			exporter.setRegisterTraceInterceptor(false);
			// afterPropertiesSet performs the export: it finds or creates the registry on the port
			// and binds the service name.
			exporter.afterPropertiesSet();
			exporters.add(exporter);
		}
		return exporters;
	}

	/**
	 * The server's metadata store: documents in the server database, partition oim. The documents
	 * shipped under metadata/ are put into it where absent.
	 */
	public static MDSInstance createMDSInstance(String user, String password, String url) throws Exception {
		MDSInstance instance = MDSInstance.getOrCreateInstance("oim",
				new MDSConfig(null, new PConfig(new DBMetadataStore(user, password, url, "oim")), null));
		URL shipped = Server.class.getResource("/metadata");
		// No seeding happens when /metadata is missing or is not a plain directory, as when it
		// sits inside a jar.
		if (shipped == null || !"file".equals(shipped.getProtocol()))
			return instance;
		Path root = Paths.get(shipped.toURI());
		List<String> absent = new ArrayList<String>();
		try (Stream<Path> files = Files.walk(root)) {
			for (Path file : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
				String path = "/" + root.relativize(file).toString().replace(File.separatorChar, '/');
				String folder = path.substring(0, path.lastIndexOf('/'));
				if (!QueryFactory.createDocumentQuery(instance,
						ConditionFactory.createNameCondition(folder, file.getFileName().toString(), true)).execute().hasNext())
					absent.add(path);
			}
		}
		if (!absent.isEmpty()) {
			Collections.sort(absent);
			// Only the absent documents are transferred, so documents already in the store are
			// kept as they are.
			MDSTransfer.getInstance(instance).transferFromStore(new FileMetadataStore(root.toString()),
					TransferUnitList.create(instance, absent, null, false, false), TransferType.TRANSFER_GENERIC, false);
		}
		return instance;
	}
}
