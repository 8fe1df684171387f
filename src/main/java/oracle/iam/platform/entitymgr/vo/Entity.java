package oracle.iam.platform.entitymgr.vo;

public interface Entity {
	Object getAttribute(String name);
}
