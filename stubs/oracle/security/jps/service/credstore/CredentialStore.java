// Stand-in for the credential store: credentials by map and key, kept in a properties file as
// map.key=password.
package oracle.security.jps.service.credstore;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.util.Properties;

public class CredentialStore {
	private final File file;

	public CredentialStore(File file) {
		this.file = file;
	}

	private Properties load() {
		Properties credentials = new Properties();
		if (file.isFile()) {
			try (Reader in = new FileReader(file)) {
				credentials.load(in);
			} catch (IOException e) {
				throw new UncheckedIOException(e);
			}
		}
		return credentials;
	}

	private void store(Properties credentials) {
		try (Writer out = new FileWriter(file)) {
			credentials.store(out, "credential store");
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public boolean containsCredential(String map, String key) {
		return load().containsKey(map + "." + key);
	}

	public void deleteCredential(String map, String key) {
		Properties credentials = load();
		credentials.remove(map + "." + key);
		store(credentials);
	}

	/** Refuses to overwrite a credential that exists. */
	public void setCredential(String map, String key, Credential credential) {
		Properties credentials = load();
		if (credentials.containsKey(map + "." + key))
			throw new IllegalStateException("Credential " + map + "/" + key + " exists");
		credentials.setProperty(map + "." + key, new String(credential.password));
		store(credentials);
	}
}
