package oracle.iam.platform.entitymgr.spi.entity;

/** The outcome of a data provider call. */
public interface DataProviderResult {
	enum Status {
		SUCCESS, FAILURE
	}

	Status getStatus();
}
