package oracle.iam.platform.entitymgr.spi.relation;

/** The outcome of a relationship provider call. */
public interface ProviderResult {
	enum Status {
		SUCCESS, FAILURE
	}

	Status getStatus();
}
