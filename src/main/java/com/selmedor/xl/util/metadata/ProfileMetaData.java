package com.selmedor.xl.util.metadata;

import java.io.Serializable;
import java.util.List;

/** What a user profile shows: the column codes of the user attributes, in the server's default locale. */
public class ProfileMetaData implements Serializable {
	private static final long serialVersionUID = 1L;
	private final String locale;
	private final List<String> attributes;

	public ProfileMetaData(String locale, List<String> attributes) {
		this.locale = locale;
		this.attributes = attributes;
	}

	public String getLocale() {
		return locale;
	}

	public List<String> getAttributes() {
		return attributes;
	}
}
