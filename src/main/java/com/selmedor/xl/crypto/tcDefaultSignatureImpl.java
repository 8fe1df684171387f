/*
 * Signs strings with a private key from a configured keystore and verifies such signatures.
 * initKeyStore runs lazily: it loads the keystore, builds a Signature engine from the configured
 * algorithm and provider, reads the verify-signer switch, loads the key pair and indexes the
 * keystore's certificate entries by issuer and serial number. sign wraps the text in a
 * SignedObject and pairs it with the certificate in a tcSignatureMessage. verifySignature
 * optionally matches that certificate against the index, then checks the signature with its public
 * key. Both share the one engine, and both retry a failing attempt up to ten more times.
 */
package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignedObject;
import java.security.cert.X509Certificate;
import java.util.Enumeration;
import java.util.Hashtable;

import oracle.iam.platform.config.KeyStoreConfigParams;
import oracle.iam.platform.config.PKIProviderConfigParams;
import oracle.iam.platform.utils.CryptoConfig;

/** 
 * This class provides methods to sign any data and to verify signatures
 */ 
public class tcDefaultSignatureImpl implements tcCryptoPKIProvider
{
	private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");
 	private KeyStore keyStore;
    private Provider keyStoreProvider;
    /**
     * Created in initKeyStore and shared by sign and verifySignature.
     */
    private Signature m_signatureEngine;
    /**
     * Certificates from the keystore's certificate-only entries, keyed by issuer DN, "_" and
     * serial number.
     */
    private Hashtable signers;
    /**
     * When true, verifySignature rejects certificates not found in signers; it comes from
     * configuration and is false when unset.
     */
    private boolean verifySigner;
    private Hashtable keys;

    private class KeyPair
    {
		PrivateKey key;
		java.security.cert.X509Certificate cert;
	};


    public tcDefaultSignatureImpl()
    {
	 	super();
	 	verifySigner = false;
	 	signers = new Hashtable();
	 	keys = new Hashtable();
    }

    /**
     * The alias always comes from the PKI key configuration. keys is checked first; on a miss, the
     * key and certificate are read from keyStore, so this must run after the keystore is loaded. A
     * failure to get the password is wrapped with code 5.
     */
    public KeyPair getKeyPair(CryptoConfig cryptoConfig) throws tcCryptoException {
		char[] password = null;
    	String alias = cryptoConfig.getPKIProviderConfigParams().getKeysConfigParams().getKeyConfigParams().getAlias();
		KeyPair kp = (KeyPair)keys.get(alias);
    	
    	if (kp == null) {
			try {
				password = cryptoConfig.getPassword(alias);
			}
			catch(Exception e) {
				throw new tcCryptoException(5, e.getMessage(), e);
			}
			kp = new KeyPair();
			kp.key = (java.security.PrivateKey)tcCryptoHelper.getKey(keyStore, alias, password);
			kp.cert = (java.security.cert.X509Certificate)tcCryptoHelper.getCertificate(keyStore, alias);
    	}
    	return kp;
    }

    private synchronized void initKeyStore() throws tcCryptoException
    {
    	// Rechecked under the lock so that concurrent first callers load the keystore only once.
    	if (keyStore!=null)
    		return;
		String m_keyStoreType=null;
		try
		{

			CryptoConfig cryptoConfig = tcCryptoHelper.getCryptoConfiguration();
			PKIProviderConfigParams provider = cryptoConfig.getPKIProviderConfigParams();
			KeyStoreConfigParams xlKeyStore = provider.getKeyStoreConfigParams();
			keyStore = tcCryptoHelper.loadKeyStore(xlKeyStore, cryptoConfig.getPassword("default-keystore.jks"));
			keyStoreProvider = keyStore.getProvider(); 
		
			// Missing configuration falls back to SHA1withRSA and to the JDK's RSA signature
			// provider class.
			String signatureAlgorithm = provider.getSignatureAlgorithm();
			if(signatureAlgorithm == null){
				signatureAlgorithm ="SHA1withRSA";
			}
			String signProvider = provider.getSignatureProvider();
			if(signProvider == null){
				signProvider = "sun.security.rsa.SunRsaSign";
			}

			// The class is instantiated by name, but only its name reaches Signature.getInstance,
			// which looks among providers registered with the platform. That name must be
			// registered, or NoSuchProviderException follows.
			Provider signatureProvider = (Provider)Class.forName(signProvider).newInstance();
			Boolean signerVerified = provider.isVerifySigner();
			if(signerVerified == null)
				signerVerified = false;
			verifySigner = signerVerified.booleanValue();
             
			m_signatureEngine = Signature.getInstance(signatureAlgorithm, signatureProvider.getName());			

			// Loading the key pair here makes a bad alias or password fail during initialization
			// rather than at the first sign.
			this.getKeyPair(cryptoConfig);

			// trusted signers are keyed by issuer DN and serial number
			Enumeration aliases = keyStore.aliases();
            while (aliases.hasMoreElements()) {
            	String alias = aliases.nextElement().toString();
                // Private-key entries are skipped; only certificate entries are indexed.
                if (keyStore.isCertificateEntry(alias)) {
                	X509Certificate c = (X509Certificate) keyStore.getCertificate(alias);
                    // E.g. issuer "CN=Root" with serial 42 is stored under "CN=Root_42";
                    // verifySignature builds the same key from the message's certificate.
                    signers.put(c.getIssuerDN().toString()+'_'+c.getSerialNumber().toString(), c);
                }
            }
		}
        catch (KeyStoreException e)
        {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultSignatureImpl/initKeyStore", e.getMessage()),e);
			throw new tcCryptoException(2, m_keyStoreType, e);
        }
        catch (NoSuchAlgorithmException e)
        {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultSignatureImpl/initKeyStore", e.getMessage()),e);
			throw new tcCryptoException(11, keyStoreProvider.getName(), e);
        }
        catch (NoSuchProviderException e)
        {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultSignatureImpl/initKeyStore", e.getMessage()),e);
			throw new tcCryptoException(11, e.getMessage(), e);
        }
        catch (InstantiationException e)
        {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultSignatureImpl/initKeyStore", e.getMessage()),e);
			throw new tcCryptoException(11, keyStoreProvider.getName(), e);
        }
        catch (IllegalAccessException e)
        {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultSignatureImpl/initKeyStore", e.getMessage()),e);
			throw new tcCryptoException(11, keyStoreProvider.getName(), e);
        }
        catch (ClassNotFoundException e)
        {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultSignatureImpl/initKeyStore", e.getMessage()),e);
			throw new tcCryptoException(11, keyStoreProvider.getName(), e);
        }
        catch(tcCryptoException e)
        {
        	throw e;
        }
        catch(Exception e)
        {
        	e.printStackTrace();
        }

    }

    @Override
    public tcSignatureMessage sign(String plaintext,String alias)
    	throws tcCryptoException
    {
	 	if (keyStore == null)
		 	initKeyStore();
		CryptoConfig cryptoConfig = tcCryptoHelper.getCryptoConfiguration();
		// The key pair comes from the configured alias read in getKeyPair.
		KeyPair kp = this.getKeyPair(cryptoConfig);
	 	SignedObject so = null;
	 	try {
        	// SignedObject serializes the string and signs it with the shared engine.
        	so = new SignedObject(plaintext,kp.key,m_signatureEngine);
            return new tcSignatureMessage(so,kp.cert);
        } catch (Exception e)
        {
         	// counter-- > 0 runs the loop ten times, logging 9 down to 0. success is never set, so
         	// the loop ends by returning a signature or by exhausting the count.
         	int counter = 10;
         	boolean success = false;
         	while((counter-->0) && !success){
			try {
						so = new SignedObject(plaintext,kp.key,m_signatureEngine);
						return new tcSignatureMessage(so,kp.cert);
					} catch (Exception e1) {
					 	logger.debug("signature retry counter " + counter);
					}
			}
         	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultSignatureImpl/sign", e.getMessage()),e);
         	// Once every attempt has failed, the first exception is logged and wrapped with code
         	// 5, with the plaintext as message.
         	throw new tcCryptoException(5,plaintext, e);
        }
    }

    @Override
    public X509Certificate getCertificate(String alias)
    	throws tcCryptoException
    {
		CryptoConfig cryptoConfig = tcCryptoHelper.getCryptoConfiguration();
	 	if (keyStore==null)
		 	initKeyStore();
		KeyPair kp = this.getKeyPair(cryptoConfig);
	 	return kp.cert;
    }

    @Override
    public boolean verifySignature(tcSignatureMessage sig)
    	throws tcCryptoException
    {
	 	if (keyStore==null)
		 	initKeyStore();
	 	try {
		 	SignedObject so = sig.getSignedObject();
		 	X509Certificate cert = sig.getCertificate();
		 	// With verifySigner on, the message's certificate must match a signers entry by issuer
		 	// DN and serial number, or code 14 names the issuer. It must also verify against that
		 	// entry's public key under the engine's provider.
		 	if (verifySigner)
		 	{
		 		X509Certificate signer = (X509Certificate)signers.get(cert.getIssuerDN().toString()+ '_' + cert.getSerialNumber().toString());
		 		if (signer==null) {
		 			throw new tcCryptoException(14, (cert.getIssuerDN().getName()));
		 		}
		 		else cert.verify(signer.getPublicKey(), m_signatureEngine.getProvider().getName());
		 	}
		 	PublicKey pubKey = cert.getPublicKey();
		 	// SignedObject.verify returns false for a signature that doesn't match, so only
		 	// exceptions lead to the retries below.
		 	return so.verify(pubKey,m_signatureEngine);
        } catch (Exception e)
        {
         	// Same retry scheme as sign: up to ten more attempts, each repeating the whole check.
         	int counter = 10;
         	boolean success = false;
         	while((counter-->0) && !success){

			try {
					 	SignedObject so = sig.getSignedObject();
					 	X509Certificate cert = sig.getCertificate();
					 	if (verifySigner)
					 	{
					 		X509Certificate signer = (X509Certificate)signers.get(cert.getIssuerDN().toString()+ '_' + cert.getSerialNumber().toString());
					 		if (signer==null) {
					 			throw new tcCryptoException(14, (cert.getIssuerDN().getName()));
					 		}
					 		else cert.verify(signer.getPublicKey(), m_signatureEngine.getProvider().getName());
					 	}
					 	PublicKey pubKey = cert.getPublicKey();
					 	return so.verify(pubKey,m_signatureEngine);
				}
				catch (Exception e1) {
				 	logger.debug("signature retry counter " + counter);
				}
		}

         	// The first exception is logged without its stack trace and wrapped with code 5.
         	logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultSignatureImpl/verifySignature", e.getMessage()));
         	throw new tcCryptoException(5,e.getMessage(), e);
        }
    }

}
