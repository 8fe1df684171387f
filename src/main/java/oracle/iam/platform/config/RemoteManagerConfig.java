/*
 * Declares no methods; RemoteManagerConfigImpl implements it for the remoteManagerConfig element.
 */
package oracle.iam.platform.config;

public interface RemoteManagerConfig {
}
