package oracle.iam.configservice.internal.api;

import oracle.iam.configservice.api.ConfigManager;

/** The configuration service as the server's own code uses it. */
public interface ConfigManagerInternal extends ConfigManager {
}
