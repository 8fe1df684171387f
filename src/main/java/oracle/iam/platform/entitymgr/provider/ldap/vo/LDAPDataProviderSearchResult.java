package oracle.iam.platform.entitymgr.provider.ldap.vo;

import java.util.List;

import oracle.iam.platform.entitymgr.spi.entity.DataProviderResult;
import oracle.iam.platform.entitymgr.spi.entity.DataProviderSearchResult;

/** A page of LDAP search results with the paged-results cookie of the next page (null or empty after the last). */
public class LDAPDataProviderSearchResult extends DataProviderSearchResult {
	private static final long serialVersionUID = 1L;
	private final byte[] cookie;

	public LDAPDataProviderSearchResult(Status status, List<DataProviderResult> resultSet, byte[] cookie) {
		this(status, resultSet, cookie, null);
	}

	public LDAPDataProviderSearchResult(Status status, List<DataProviderResult> resultSet, byte[] cookie, Exception cause) {
		super(status, resultSet, cause);
		this.cookie = cookie;
	}

	public byte[] getCookie() {
		return cookie;
	}
}
