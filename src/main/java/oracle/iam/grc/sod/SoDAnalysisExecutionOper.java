package oracle.iam.grc.sod;

import java.sql.Connection;

import oracle.iam.grc.sod.vo.SoDAnalysisInput;
import oracle.iam.grc.sod.vo.SoDAnalysisResult;

/**
 * The service component that runs an analysis on a SoD engine; its class is registered for the
 * engine's system type in SIL_SERVICE_COMP under the name SoDAnalysisExecutionOper.
 */
public interface SoDAnalysisExecutionOper {
	SoDAnalysisResult analyze(SoDAnalysisInput input, long sodId, Connection connection) throws Exception;
}
