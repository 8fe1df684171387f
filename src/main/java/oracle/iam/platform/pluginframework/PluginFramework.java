package oracle.iam.platform.pluginframework;

import oracle.iam.platform.Platform;

/**
 * The way to the server's plug-in registry.
 */
public class PluginFramework {

	public static PluginRegistry getPluginRegistry() {
		return Platform.getBean(PluginRegistry.class);
	}
}
