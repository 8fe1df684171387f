package oracle.iam.platform.entitymgr.spi.entity;

import oracle.iam.platform.entitymgr.vo.ConnectivityException;

/** Hands out connections to the store of a data provider and takes them back. */
public interface Repository {

	Object getConnection() throws ConnectivityException;

	/** Takes back a connection; null (none was had) is ignored. */
	void returnConnection(Object connection, boolean release) throws ConnectivityException;
}
