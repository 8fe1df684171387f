// Stand-in for the metadata library's ConfigId (customization configuration id); a type only.
package oracle.mds.core;

public class ConfigId {
}
