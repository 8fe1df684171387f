/*
 * Checked failure, with no message, for an unknown relation type.
 */
package oracle.iam.platform.entitymgr;

public class NoSuchRelationException extends Exception {
}
