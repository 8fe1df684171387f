package oracle.iam.platform.authz.vo;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * The class loader of the policy service: the jars of the entitlement-server folder and of the
 * server's own policy folder, before the classes of the program. A folder that is absent adds none.
 */
public class OESClassLoader {

	static ClassLoader getOESClassLoader(String oesJarsDir, String oimJarsDir) throws MalformedURLException {
		List<URL> jars = new ArrayList<URL>();
		for (String dir : new String[] { oesJarsDir, oimJarsDir }) {
			File[] files = new File(dir).listFiles((folder, name) -> name.endsWith(".jar"));
			if (files != null)
				for (File jar : files)
					jars.add(jar.toURI().toURL());
		}
		return new URLClassLoader(jars.toArray(new URL[0]), OESClassLoader.class.getClassLoader());
	}
}
