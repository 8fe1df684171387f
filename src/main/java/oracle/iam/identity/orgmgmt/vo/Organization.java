package oracle.iam.identity.orgmgmt.vo;

import oracle.iam.identity.vo.Identity;

public interface Organization extends Identity {
}
