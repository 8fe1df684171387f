package oracle.iam.grc.sod.vo;

/** The systems of a SoD topology: the identity system, the SoD engine and the SoD source data store. */
public class SILTopology {
	private final long idmId, sodId, sdsId;

	public SILTopology(long idmId, long sodId, long sdsId) {
		this.idmId = idmId;
		this.sodId = sodId;
		this.sdsId = sdsId;
	}

	public long getIdmId() {
		return idmId;
	}

	public long getSodId() {
		return sodId;
	}

	public long getSDSId() {
		return sdsId;
	}
}
