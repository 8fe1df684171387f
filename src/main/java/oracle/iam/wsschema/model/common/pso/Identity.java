/*
 * A JAXB bean for a user, bound field by field in the propOrder sequence. Name-like attributes
 * hold lists of values, and common name and surname also group their values by locale. The SPML
 * add uses the first value of login, given name, surname and mail.
 */
package oracle.iam.wsschema.model.common.pso;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlType;

/** A user: the typed attributes, the manager (by its id), and the further attributes. */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "Identity", propOrder = { "username", "commonName", "givenName", "surname", "mail", "preferredLanguage", "password",
		"manager", "attributes" })
public class Identity {
	protected MultiValuedString username;
	protected LocalizedMultiValuedString commonName;
	protected MultiValuedString givenName;
	protected LocalizedMultiValuedString surname;
	protected MultiValuedString mail;
	// A single string, not a list of values like the name fields.
	protected String preferredLanguage;
	// It has a setter but no getter, so only the field-access binding reads it.
	protected String password;
	// The manager is given only by its id.
	protected String manager;
	// Attributes of any further names, placed last in the element order.
	protected UnboundedAttributes attributes;

	public MultiValuedString getUsername() {
		return username;
	}

	public void setUsername(MultiValuedString username) {
		this.username = username;
	}

	public LocalizedMultiValuedString getCommonName() {
		return commonName;
	}

	public void setCommonName(LocalizedMultiValuedString commonName) {
		this.commonName = commonName;
	}

	public MultiValuedString getGivenName() {
		return givenName;
	}

	public void setGivenName(MultiValuedString givenName) {
		this.givenName = givenName;
	}

	public LocalizedMultiValuedString getSurname() {
		return surname;
	}

	public void setSurname(LocalizedMultiValuedString surname) {
		this.surname = surname;
	}

	public MultiValuedString getMail() {
		return mail;
	}

	public void setMail(MultiValuedString mail) {
		this.mail = mail;
	}

	public String getPreferredLanguage() {
		return preferredLanguage;
	}

	public void setPreferredLanguage(String preferredLanguage) {
		this.preferredLanguage = preferredLanguage;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getManager() {
		return manager;
	}

	public void setManager(String manager) {
		this.manager = manager;
	}

	public UnboundedAttributes getAttributes() {
		return attributes;
	}

	public void setAttributes(UnboundedAttributes attributes) {
		this.attributes = attributes;
	}
}
