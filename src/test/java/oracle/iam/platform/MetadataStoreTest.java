package oracle.iam.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Iterator;

import oracle.mds.config.MDSConfig;
import oracle.mds.config.PConfig;
import oracle.mds.core.IsolationLevel;
import oracle.mds.core.MDSInstance;
import oracle.mds.core.MDSSession;
import oracle.mds.core.MOReference;
import oracle.mds.core.MetadataNotFoundException;
import oracle.mds.core.SessionOptions;
import oracle.mds.persistence.stores.db.DBMetadataStore;
import oracle.mds.persistence.stores.file.FileMetadataStore;
import oracle.mds.query.ConditionFactory;
import oracle.mds.query.DocumentResult;
import oracle.mds.query.QueryFactory;
import oracle.mds.transfer.MDSTransfer;
import oracle.mds.transfer.TransferType;
import oracle.mds.transfer.TransferUnitList;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.w3c.dom.Element;

public class MetadataStoreTest {
	private static final String URL = "jdbc:h2:mem:mds;DB_CLOSE_DELAY=-1";
	private static final String DOC = "<c:config xmlns:c=\"urn:test\"><c:item>1</c:item></c:config>";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private static MDSInstance instance(String name, String partition) {
		return MDSInstance.getOrCreateInstance(name, new MDSConfig(null, new PConfig(new DBMetadataStore("sa", "", URL, partition)), null));
	}

	@Test
	public void uploadQueryReadDownload() throws Exception {
		Files.writeString(new File(tmp.newFolder("in", "db", "test"), "Config.xml").toPath(), DOC);
		MDSInstance inst = instance("upload", "p1");
		MDSTransfer transfer = MDSTransfer.getInstance(inst);
		transfer.transferFromStore(new FileMetadataStore(tmp.getRoot() + "/in"),
		        TransferUnitList.create(inst, Arrays.asList("/db/test/Config.xml"), null, false, false), TransferType.TRANSFER_GENERIC, false);

		assertFalse(QueryFactory.createDocumentQuery(inst, ConditionFactory.createNameCondition("/db/other", "Config.xml", true)).execute().hasNext());
		Iterator<DocumentResult> results = QueryFactory.createDocumentQuery(inst, ConditionFactory.createNameCondition("/db/test", "Config.xml", true)).execute();
		MOReference ref = results.next().getMOName().getMDSReference().getMOReference();
		assertFalse(results.hasNext());
		MDSSession session = inst.createSession(new SessionOptions(IsolationLevel.READ_COMMITTED, null, null), null);
		Element root = session.getMetadataObject(ref).getDocument().getDocumentElement();
		assertEquals("urn:test", root.getNamespaceURI());
		assertEquals("config", root.getLocalName());
		File out = tmp.newFolder("out");
		transfer.transferToStore(new FileMetadataStore(out.getPath()),
		        TransferUnitList.create(inst, Arrays.asList("/db/test/Config.xml"), null, true, false), TransferType.TRANSFER_GENERIC, false);
		assertEquals(DOC, Files.readString(new File(out, "db/test/Config.xml").toPath()));
		// the same name switches the instance to the new (empty) partition: the reference is gone there
		assertSame(inst, instance("upload", "p2"));
		try {
			session.getMetadataObject(ref);
			throw new AssertionError("found in an empty partition");
		} catch (MetadataNotFoundException expected) {
		}
	}

	@Test(expected = MetadataNotFoundException.class)
	public void uploadOfMissingDocumentFails() throws Exception {
		MDSInstance inst = instance("missing", "p3");
		MDSTransfer.getInstance(inst).transferFromStore(new FileMetadataStore(tmp.getRoot().getPath()),
		        TransferUnitList.create(inst, Arrays.asList("/db/none.xml"), null, false, false), TransferType.TRANSFER_GENERIC, false);
	}
}
