package oracle.iam.conf.api;

import oracle.iam.conf.exception.SystemConfigurationServiceException;
import oracle.iam.conf.vo.SystemProperty;

/** The server's system properties (table PTY). */
public interface SystemConfigurationService {

	/** The property of that keyword, or null when there is none. */
	SystemProperty getSystemProperty(String keyword) throws SystemConfigurationServiceException;
}
