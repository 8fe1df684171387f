package oracle.iam.platformservice.vo;

import java.io.Serializable;

/**
 * A resource bundle kept in the database: its name, its locale and its content, the text of a
 * properties file.
 */
public class ResourceElement implements Serializable {

	private static final long serialVersionUID = 1L;

	public String name;
	public String locale;
	public byte[] content;
}
