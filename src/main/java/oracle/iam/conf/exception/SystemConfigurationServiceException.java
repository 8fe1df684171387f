/*
 * Checked exception of SystemConfigurationService lookups; it carries no message.
 */
package oracle.iam.conf.exception;

public class SystemConfigurationServiceException extends Exception {
}
