package oracle.iam.platform.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import oracle.iam.platform.Platform;
import oracle.iam.platform.PlatformTestSupport;
import oracle.iam.platform.config.KeyConfigParams;
import oracle.iam.platform.config.KeyStoreConfigParams;
import oracle.iam.platform.config.PKIProviderConfigParams;
import oracle.iam.platform.utils.crypto.CryptoUtil;

import org.junit.Test;
import org.springframework.context.ApplicationContext;

public class ConfigurationTest {

	@Test
	public void serverCryptoConfigComesFromTheShippedDocument() {
		PlatformTestSupport.boot();
		CryptoConfig crypto = Platform.getConfiguration().getCryptoConfig();
		PKIProviderConfigParams pki = crypto.getPKIProviderConfigParams();
		assertEquals("com.selmedor.xl.crypto.tcDefaultSignatureImpl", pki.getPKIProviderName());
		assertEquals("SHA1withRSA", pki.getSignatureAlgorithm());
		assertEquals("sun.security.rsa.SunRsaSign", pki.getSignatureProvider());
		assertTrue(pki.isVerifySigner());
		assertEquals("xell", pki.getKeysConfigParams().getKeyConfigParams().getAlias());
		KeyStoreConfigParams store = crypto.getSymmetricProviderConfig().getKeyStoreConfigParams();
		assertEquals(".xldatabasekey", store.getName());
		assertEquals("JCEKS", store.getType());
		KeyConfigParams key = crypto.getSymmetricProviderConfig().getKeysConfigParams().getKeyConfigParams();
		assertEquals("DBSecretKey/CBC/PKCS5Padding", key.getAlias() + "/" + key.getBlockMode() + "/" + key.getPadding());
		assertSame(pki, Platform.getConfiguration().getCryptoConfig().getPKIProviderConfigParams());
	}

	@Test
	public void cryptoWorksInTheServerWithTheSameKeyStores() throws Exception {
		PlatformTestSupport.boot();
		assertEquals("dbkeypw", new String(Platform.getConfiguration().getCryptoConfig().getPassword("DBSecretKey")));
		assertEquals("secret", CryptoUtil.decrypt(CryptoUtil.encrypt("secret", "DBSecretKey"), "DBSecretKey"));
		assertTrue(CryptoUtil.verifySignature(CryptoUtil.sign("message", "xell")));
	}

	@Test
	public void noConfigurationWithoutARunningPlatform() {
		ApplicationContext ctx = PlatformTestSupport.boot();
		SpringBeanFactory.setContext(null);
		try {
			assertThrows(IllegalStateException.class, Platform::getConfiguration);
		} finally {
			SpringBeanFactory.setContext(ctx);
		}
	}
}
