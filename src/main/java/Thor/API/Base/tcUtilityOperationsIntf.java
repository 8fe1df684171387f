package Thor.API.Base;

import Thor.API.Exceptions.tcAPIException;

/** What every legacy operations API offers: its name, the locale of its messages, and close. */
public interface tcUtilityOperationsIntf {
	String getName() throws tcAPIException;

	void close();

	void setLanguage(String language);

	void setCountry(String country);

	void setVariant(String variant);
}
