package Thor.API.Operations;

import static org.junit.Assert.assertThrows;

import java.util.Base64;

import com.selmedor.xl.security.tcLoginException;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.utils.crypto.CryptoUtil;

import org.junit.Test;

public class SignatureLoginTest {

	private static String signature(String login) throws Exception {
		return Base64.getEncoder().encodeToString(CryptoUtil.getSerializedMessage(CryptoUtil.sign(login, "xell")));
	}

	/** The server's signature of the login logs the user in; a signature of another login, or none, is refused. */
	@Test
	public void signedLoginPassesForgedAndEmptyAreRefused() throws Exception {
		tcUnauthenticatedOperationsIntf operations = new OIMClient(PlatformTestSupport.export()).getService(tcUnauthenticatedOperationsIntf.class);
		operations.signatureLogin("xelsysadm", signature("xelsysadm"));
		assertThrows(tcLoginException.class, () -> operations.signatureLogin("xelsysadm", signature("someoneelse")));
		assertThrows(tcLoginException.class, () -> operations.signatureLogin("xelsysadm", ""));
	}
}
