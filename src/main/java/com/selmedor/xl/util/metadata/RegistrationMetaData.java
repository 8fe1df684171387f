package com.selmedor.xl.util.metadata;

import java.util.List;

/** What self-registration asks for: the user attributes, and the number of challenge questions to answer. */
public class RegistrationMetaData extends ProfileMetaData {
	private static final long serialVersionUID = 1L;
	private final int challengeQuestions;

	public RegistrationMetaData(String locale, List<String> attributes, int challengeQuestions) {
		super(locale, attributes);
		this.challengeQuestions = challengeQuestions;
	}

	public int getChallengeQuestions() {
		return challengeQuestions;
	}
}
