// Stand-in for the metadata library's file store: document /a/b.xml is the file root/a/b.xml.
package oracle.mds.persistence.stores.file;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import oracle.mds.persistence.MetadataStore;

public class FileMetadataStore extends MetadataStore {
	private final Path root;

	public FileMetadataStore(String rootPath) {
		this.root = Paths.get(rootPath);
	}

	private Path file(String path) {
		return root.resolve(path.startsWith("/") ? path.substring(1) : path);
	}

	@Override
	public String read(String path) {
		Path f = file(path);
		try {
			return Files.isRegularFile(f) ? Files.readString(f) : null;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void write(String path, String content) {
		Path f = file(path);
		try {
			Files.createDirectories(f.getParent());
			Files.writeString(f, content);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public List<String> list() {
		if (!Files.isDirectory(root))
			return new ArrayList<String>();
		try (Stream<Path> files = Files.walk(root)) {
			return files.filter(Files::isRegularFile)
			        .map(f -> "/" + root.relativize(f).toString().replace(f.getFileSystem().getSeparator(), "/"))
			        .sorted().collect(Collectors.toList());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
