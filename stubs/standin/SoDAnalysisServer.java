// Stand-in for the external SoD analysis server (see the class comment).
package standin;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oracle.iam.grc.sod.SoDAnalysisExecutionOper;
import oracle.iam.grc.sod.vo.Attribute;
import oracle.iam.grc.sod.vo.Duty;
import oracle.iam.grc.sod.vo.Policy;
import oracle.iam.grc.sod.vo.SoDAnalysisInput;
import oracle.iam.grc.sod.vo.SoDAnalysisResult;
import oracle.iam.grc.sod.vo.Violation;

/**
 * Stand-in for the external SoD analysis server, which cannot be had: registered as the
 * SoDAnalysisExecutionOper service component of a SoD engine's system type, it analyses in-process.
 * Its policies are parameters of the engine's system in SIL_PARAMETERS: "Rule.<policy name>" with the
 * conflicting entitlements separated by commas. A user violates a policy when the entitlements to
 * analyse hold all of the policy's.
 */
public class SoDAnalysisServer implements SoDAnalysisExecutionOper {

	public SoDAnalysisResult analyze(SoDAnalysisInput input, long sodId, Connection connection) throws Exception {
		List<Violation> violations = new ArrayList<Violation>();
		try (PreparedStatement ps = connection.prepareStatement(
				"SELECT SIL_PARAMETERS_NAME, SIL_PARAMETERS_VALUE FROM SIL_PARAMETERS WHERE SIL_SYSTEM_KEY = ? AND SIL_PARAMETERS_NAME LIKE 'Rule.%' ORDER BY 1")) {
			ps.setLong(1, sodId);
			try (ResultSet rs = ps.executeQuery()) {
				while (rs.next()) {
					List<String> duties = Arrays.asList(rs.getString(2).split("\\s*,\\s*"));
					if (!input.getEntitlements().containsAll(duties))
						continue;
					Duty[] conflicting = new Duty[duties.size()];
					for (int i = 0; i < conflicting.length; i++)
						conflicting[i] = new Duty("Entitlement", new Attribute[] { new Attribute("Name", duties.get(i)) }, null);
					violations.add(new Violation(new Policy(new Attribute("Name", rs.getString(1).substring("Rule.".length()))), conflicting));
				}
			}
		}
		return new SoDAnalysisResult(true, violations.toArray(new Violation[0]));
	}
}
