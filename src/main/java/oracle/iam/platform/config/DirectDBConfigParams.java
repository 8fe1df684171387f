/*
 * Declares no methods; DirectDBConfigParamsImpl implements it for the directDBConfigParams
 * element.
 */
package oracle.iam.platform.config;

public interface DirectDBConfigParams {
}
