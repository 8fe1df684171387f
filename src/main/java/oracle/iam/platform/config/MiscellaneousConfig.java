/*
 * Declares no methods; MiscellaneousConfigImpl implements it for the miscellaneousConfig element.
 */
package oracle.iam.platform.config;

public interface MiscellaneousConfig {
}
