package oracle.iam.platform.entitymgr;

public class NoSuchEntityException extends Exception {
}
