package oracle.iam.grc.sod.vo;

/** The outcome of a SoD analysis: complete or not, and the violations found. */
public class SoDAnalysisResult {
	private final boolean complete;
	private final Violation[] violationList;

	public SoDAnalysisResult(boolean complete, Violation[] violationList) {
		this.complete = complete;
		this.violationList = violationList;
	}

	public boolean isComplete() {
		return complete;
	}

	public boolean isConflict() {
		return violationList.length > 0;
	}

	public Violation[] getViolationList() {
		return violationList;
	}
}
