/*
 * Checks signature login both ways. The in-server client logs in as the administrator by signing
 * for itself. The exported remote operations refuse, with a login exception, both a signature made
 * for another login and an empty signature.
 */
package Thor.API.Operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import java.util.Base64;
import java.util.Hashtable;

import com.selmedor.xl.security.tcLoginException;

import oracle.iam.platform.OIMClient;
import oracle.iam.platform.OIMInternalClient;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.crypto.CryptoUtil;

import org.junit.Test;

public class SignatureLoginTest {

	/** The in-server client logs in by the server's signature; a signature of another login, or none, is refused. */
	@Test
	public void signedLoginPassesForgedAndEmptyAreRefused() throws Exception {
		tcUnauthenticatedOperationsIntf operations = new OIMClient(PlatformTestSupport.export()).getService(tcUnauthenticatedOperationsIntf.class);
		new OIMInternalClient(new Hashtable<String, String>()).signatureLogin("xelsysadm");
		assertEquals("xelsysadm", ContextManager.getOIMUser());
		// Cleared so that the refused attempts below start with no logged-in user.
		ContextManager.clearContext();
		// The signature itself is valid, but it was made for someoneelse, so it must not pass for
		// xelsysadm.
		String other = Base64.getEncoder().encodeToString(CryptoUtil.getSerializedMessage(CryptoUtil.sign("someoneelse", "xell")));
		assertThrows(tcLoginException.class, () -> operations.signatureLogin("xelsysadm", other));
		assertThrows(tcLoginException.class, () -> operations.signatureLogin("xelsysadm", ""));
	}
}
