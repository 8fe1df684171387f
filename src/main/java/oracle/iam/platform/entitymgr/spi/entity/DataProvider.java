package oracle.iam.platform.entitymgr.spi.entity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Keeps the entities of one type in a repository. The entity manager creates it with its no-arg
 * constructor, calls initialize once with the parameters of the entity's definition and then uses
 * the capability interfaces it offers.
 */
public interface DataProvider {

	enum OperationMode {
		SYNC, ASYNC
	}

	void initialize(Repository repository, HashMap<String, Object> params, HashMap<String, Object> entityParams,
			HashMap<String, DataProvider> childEntityProviders);

	Map<String, Object> getInitParams();

	boolean isCapable(Class capability);

	Object getCapability(Class capability);

	List<Class> listAllCapabilities();
}
