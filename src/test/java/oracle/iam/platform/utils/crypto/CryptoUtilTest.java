package oracle.iam.platform.utils.crypto;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.security.SignedObject;

import com.selmedor.xl.crypto.tcCryptoException;
import com.selmedor.xl.crypto.tcCryptoUtil;
import com.selmedor.xl.crypto.tcDefaultDBEncryptionImpl;
import com.selmedor.xl.crypto.tcDefaultSignatureImpl;
import com.selmedor.xl.crypto.tcSignatureMessage;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Stand-alone crypto (no platform up) over key stores made with keytool as the README shows.
 */
public class CryptoUtilTest {

	private static final String[] PASSWORDS = {".xldatabasekey=dbstorepw", "DBSecretKey=dbkeypw", "DataBaseKey=dbkeypw",
			"otherkey=otherpw", "default-keystore.jks=pkistorepw", "xell=pkikeypw"};
	private static File dir;

	@BeforeClass
	public static void keystores() throws Exception {
		dir = Files.createTempDirectory("keystores").toFile();
		keytool("-genseckey -alias DBSecretKey -keyalg AES -keysize 128 -storetype JCEKS -keystore .xldatabasekey -storepass dbstorepw -keypass dbkeypw");
		keytool("-genseckey -alias otherkey -keyalg AES -keysize 128 -storetype JCEKS -keystore .xldatabasekey -storepass dbstorepw -keypass otherpw");
		keytool("-genkeypair -alias xell -keyalg RSA -keysize 2048 -dname CN=xell -validity 3650 -storetype JKS -keystore default-keystore.jks -storepass pkistorepw -keypass pkikeypw");
		keytool("-exportcert -alias xell -keystore default-keystore.jks -storepass pkistorepw -file xell.cer");
		keytool("-importcert -noprompt -alias xell-trusted -file xell.cer -keystore default-keystore.jks -storepass pkistorepw");
		passwords(PASSWORDS);
		System.setProperty("keystore.dir", dir.getPath());
	}

	private static void keytool(String args) throws Exception {
		ProcessBuilder pb = new ProcessBuilder((System.getProperty("java.home") + "/bin/keytool " + args).split(" "));
		Process p = pb.directory(dir).redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		assertEquals(args, 0, p.waitFor());
	}

	private static void passwords(String... lines) throws Exception {
		try (FileWriter w = new FileWriter(new File(dir, "passwords.properties"))) {
			w.write(String.join("\n", lines));
		}
	}

	@Test
	public void encryptsAndDecryptsWithEachAlias() throws Exception {
		String db = CryptoUtil.encrypt("secret", "DBSecretKey");
		String other = CryptoUtil.encrypt("secret", "otherkey");
		assertNotEquals(db, other);
		assertEquals("secret", CryptoUtil.decrypt(db, "DBSecretKey"));
		assertEquals("secret", CryptoUtil.decrypt(other, "otherkey"));
		byte[] bytes = {0, 1, 2, (byte) 255};
		assertArrayEquals(bytes, CryptoUtil.decrypt(CryptoUtil.encrypt(bytes, "otherkey"), "otherkey"));
		String text = "\u03b2a\u20ac";
		assertEquals(text, tcCryptoUtil.decrypt(tcCryptoUtil.encrypt(text.toCharArray(), "DBSecretKey", "UTF-8"), "DBSecretKey", "UTF-8"));
	}

	@Test
	public void signsAndVerifiesAndRejectsForgery() throws Exception {
		SignatureMessage sig = CryptoUtil.sign("message", "xell");
		assertTrue(CryptoUtil.verifySignature(CryptoUtil.getSignedMessage(CryptoUtil.getSerializedMessage(sig))));
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(2048);
		SignedObject forged = new SignedObject("message", gen.generateKeyPair().getPrivate(), Signature.getInstance("SHA1withRSA"));
		assertFalse(CryptoUtil.verifySignature(new SignatureMessage(new tcSignatureMessage(forged, sig.getTcSignatureMessage().getCertificate()))));
	}

	@Test
	public void hashes() throws Exception {
		assertEquals(tcCryptoUtil.hash("abc"), tcCryptoUtil.hash("abc"));
		assertNotEquals(tcCryptoUtil.hash("abc"), tcCryptoUtil.hash("abd"));
	}

	@Test
	public void missingAliasAndWrongPasswordsFail() throws Exception {
		try {
			CryptoUtil.encrypt("secret", "nosuchkey");
			fail();
		} catch (CryptoException expected) {
		}
		passwords(".xldatabasekey=wrong", "default-keystore.jks=wrong");
		try {
			new tcDefaultDBEncryptionImpl().encrypt(new byte[1], "DBSecretKey");
			fail();
		} catch (tcCryptoException expected) {
		}
		try {
			new tcDefaultSignatureImpl().sign("message", "xell");
			fail();
		} catch (tcCryptoException expected) {
		} finally {
			passwords(PASSWORDS);
		}
	}
}
