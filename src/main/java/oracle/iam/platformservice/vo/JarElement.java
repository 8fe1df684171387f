package oracle.iam.platformservice.vo;

import java.io.Serializable;
import java.util.Objects;

/**
 * A jar kept in the database: its type (JavaTasks, ScheduleTask or ThirdParty), its name and its
 * content. Two elements are equal when type and name are.
 */
public class JarElement implements Serializable {

	private static final long serialVersionUID = 1L;

	public String type;
	public String name;
	public byte[] content;

	public boolean equals(Object o) {
		return o instanceof JarElement && Objects.equals(type, ((JarElement) o).type) && Objects.equals(name, ((JarElement) o).name);
	}

	public int hashCode() {
		return Objects.hash(type, name);
	}
}
