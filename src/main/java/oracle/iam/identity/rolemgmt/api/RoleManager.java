package oracle.iam.identity.rolemgmt.api;

public interface RoleManager {
}
