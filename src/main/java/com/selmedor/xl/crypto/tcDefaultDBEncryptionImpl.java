/*
 * Encrypts and decrypts byte arrays and serializable objects with a symmetric key held in a
 * configured keystore. getCipher is the hub of the class. On first use it loads the keystore and
 * the configured key. It then builds a JCE cipher from the key's algorithm plus the configured
 * block mode and padding, and caches it per key alias and transformation, with one table for
 * encryption and one for decryption. Every public operation takes a cipher from getCipher, locks
 * it for a single call and maps JCE failures to tcCryptoException codes.
 */
package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.IOException;
import java.io.Serializable;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.Provider;
import java.util.Hashtable;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SealedObject;
import javax.crypto.spec.IvParameterSpec;

import oracle.iam.platform.config.KeyStoreConfigParams;
import oracle.iam.platform.config.SymmetricProviderConfigParams;
import oracle.iam.platform.utils.CryptoConfig;

/**
 * This class provides methods to encrypt and decrypt data in
 * database
 */
public class tcDefaultDBEncryptionImpl implements tcCryptoSymmetricProvider{
	private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");
	private KeyStore keyStore;
	private Provider keyStoreProvider;
    /**
     * getCipher asks this same provider for the cipher, so it must support the configured
     * transformation or the call fails with code 11.
     */
    private String keyStoreProviderName;

// We will store the database Secret key in this hashtable
	private Hashtable m_keys;

	// encryption ciphers
	private Hashtable eciphers;
//	 decryption ciphers
	private Hashtable dciphers;



	public tcDefaultDBEncryptionImpl()
	{
		m_keys = new Hashtable();
		eciphers = new Hashtable();
		dciphers = new Hashtable();
	}

	/**
	 * Loads the keystore and its configured symmetric key, and stores that key under
	 * "DBSecretKey". A tcCryptoException is logged and rethrown as is; any other failure, such as
	 * a missing password, is wrapped with code 5.
	 */
	private void initKeyStore() throws tcCryptoException{

	 	try{
			CryptoConfig cryptoConfig = tcCryptoHelper.getCryptoConfiguration();
			SymmetricProviderConfigParams provider = cryptoConfig.getSymmetricProviderConfig();
			KeyStoreConfigParams xlKeyStore = provider.getKeyStoreConfigParams();
			String alias = provider.getKeysConfigParams().getKeyConfigParams().getAlias();
			// The keystore password is looked up under a fixed name, separate from the key
			// password fetched by the configured alias two lines below.
			keyStore = tcCryptoHelper.loadKeyStore(xlKeyStore, cryptoConfig.getPassword(".xldatabasekey"));
			keyStoreProviderName = keyStore.getProvider().getName();
			char[] keyPassword = cryptoConfig.getPassword(alias);

	 		Key m_dbKey = tcCryptoHelper.getKey(keyStore, alias, keyPassword);
	 		// This is the only put into m_keys in this class, so only "DBSecretKey" hits that
	 		// table in getCipher; any other alias is read from the keystore.
	 		m_keys.put("DBSecretKey", m_dbKey);
	 	}
	 	catch(tcCryptoException e){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/initKeyStore",e.getMessage()),e);
	 		throw e;
	 	}
		catch(Exception e){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/initKeyStore",e.getMessage()),e);
        	throw new tcCryptoException(5, e.getMessage(), e);
		}
	}

	/**
	 * Returns an initialized cipher for the alias and direction, building and caching it on a
	 * miss. The key comes from m_keys or, failing that, from the keystore under keyAlias. Errors
	 * while locating the key password are wrapped with code 5.
	 */
	public Cipher getCipher(String keyAlias, boolean encryptMode)
		throws tcCryptoException
	{
	 	// Lazy initialization: every public operation goes through here, so the first one loads
	 	// the keystore and the DB key.
	 	if (keyStore == null)
	 		initKeyStore();

	 	// The Hashtable lookup is case-sensitive, so only the exact alias "DBSecretKey" finds the
	 	// key stored by initKeyStore.
	 	Key m_dbKey = (Key)m_keys.get(keyAlias);
		CryptoConfig cryptoConfig = tcCryptoHelper.getCryptoConfiguration();
		SymmetricProviderConfigParams provider = cryptoConfig.getSymmetricProviderConfig();

	  	if(m_dbKey == null)
	   	{
            char[] password = null;
      			try
       			{
                    // This comparison ignores case. An alias such as "dbsecretkey" misses m_keys
                    // above, but still uses the password stored under "DataBaseKey" and is then
                    // loaded from the keystore under that lower-case alias.
                    if(keyAlias.equalsIgnoreCase("DBSecretKey")){
				    	password = cryptoConfig.getPassword("DataBaseKey");
                    }else{
                    	password = cryptoConfig.getPassword(keyAlias);
                    }
                }
                catch(Exception e1){
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/getCipher",e1.getMessage()),e1);
                    throw new tcCryptoException(5, e1.getMessage(), e1);
                }
       			// A key loaded here isn't added to m_keys, so each call for such an alias reads it
       			// from the keystore again before the cipher cache is consulted.
       			m_dbKey = tcCryptoHelper.getKey(keyStore, keyAlias, password);
	   	}

	  	try{
	   			String transformation = m_dbKey.getAlgorithm();
				// Block mode and padding come from the one configured key entry whatever alias is
				// passed, so every alias gets the same mode and padding.
				String blockmode = provider.getKeysConfigParams().getKeyConfigParams().getBlockMode();
				String padding = provider.getKeysConfigParams().getKeyConfigParams().getPadding();
				// For example, an AES key with block mode CBC and padding PKCS5Padding gives
				// "AES/CBC/PKCS5Padding".
				transformation = transformation+"/"+blockmode+"/"+padding;

				// ciphers are cached per key alias and transformation
				Hashtable cipherStore = encryptMode ? eciphers :  dciphers;
				// The alias in the cache key keeps ciphers for different keys apart even when they
				// share a transformation, e.g. "DBSecretKey/AES/CBC/PKCS5Padding".
				Cipher cipher = (Cipher) cipherStore.get(keyAlias+"/"+transformation);
				if (cipher == null)
				{
					byte[] ivBytes = null;
					// Blowfish works on 8-byte blocks, so its IV has 8 bytes; every other
					// algorithm gets 16, the AES block size. The prefix test ignores case.
					if (transformation.toLowerCase().startsWith("blowfish"))
					{
						ivBytes = new byte[8];
					 	ivBytes[0] = (byte)0x0A;
			   			ivBytes[1] = 0x01;
			   			ivBytes[2] = 0x02;
			   			ivBytes[3] = 0x03;
			   			ivBytes[4] = 0x04;
			   			ivBytes[5] = 0x0B;
			   			ivBytes[6] = 0x0C;
			   			ivBytes[7] = 0x0D;
					}
					else
					{
						ivBytes = new byte[16];
					 	ivBytes[0] = (byte)0x0A;
			   			ivBytes[1] = 0x01;
			   			ivBytes[2] = 0x02;
			   			ivBytes[3] = 0x03;
			   			ivBytes[4] = 0x04;
			   			ivBytes[5] = 0x0B;
			   			ivBytes[6] = 0x0C;
			   			ivBytes[7] = 0x0D;
			   			ivBytes[8] = (byte)0x1A;
			   			ivBytes[9] = 0x11;
			   			ivBytes[10] = 0x12;
			   			ivBytes[11] = 0x13;
			   			ivBytes[12] = 0x14;
			   			ivBytes[13] = 0x1B;
			   			ivBytes[14] = 0x1C;
			   			ivBytes[15] = 0x1D;
					}
					// The IV bytes are constants and encrypt returns only the ciphertext, so
					// decryption works because this code rebuilds the identical IV for the
					// decrypting cipher.
					IvParameterSpec iv = new IvParameterSpec(ivBytes);
	    				// Only a block mode spelled exactly "ECB" skips the IV below; any other
	    				// value, including "ecb", is initialized with it.
	    				cipher = Cipher.getInstance(transformation, keyStoreProviderName);
                        // ECB takes no IV
                        if (blockmode.equals("ECB"))
		     				cipher.init(encryptMode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, m_dbKey);
			   			else
		     				cipher.init(encryptMode ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE, m_dbKey, iv);
			   		// Reuse works because doFinal returns a cipher to its state right after init,
			   		// with the same key and IV. Since the instance is shared, callers lock it.
			   		cipherStore.put(keyAlias+"/"+transformation, cipher);
		  		}
	   			return cipher;
	  	}
	  	catch(NoSuchAlgorithmException nsae){
			// Each provider failure is logged and mapped to code 11, except an invalid key, which
			// maps to code 7 with the key's string form as message.
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/getCipher",nsae.getMessage()),nsae);
			throw new tcCryptoException(11, "Algorithm " +
				m_dbKey.getAlgorithm() + " is not supported by provider", nsae);
	  	}
	  	catch(NoSuchPaddingException nspe){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/getCipher",nspe.getMessage()),nspe);
			throw new tcCryptoException(11, "padding is not supported by provider", nspe);
	  	}
	  	catch(InvalidKeyException ike){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/getCipher",ike.getMessage()),ike);
			throw new tcCryptoException(7, m_dbKey.toString(), ike);
	  	}
	  	catch(NoSuchProviderException nspe)
	  	{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/getCipher",nspe.getMessage()),nspe);
			throw new tcCryptoException(11, nspe.getMessage(), nspe);
	  	}
	  	catch(InvalidAlgorithmParameterException iape)
	  	{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/getCipher",iape.getMessage()),iape);
			throw new tcCryptoException(11, iape.getMessage(), iape);
	  	}

	}

	/* (non-Javadoc)
	 * @see com.selmedor.xl.crypto.tcCryptoSymmetricProvider#encrypt(byte[], java.lang.String)
	 */
	@Override
	public byte[] encrypt(byte[] data, String keyAlias)
	 throws tcCryptoException
	{
	 	try{
	  		// The cipher is shared through the cache and a Cipher keeps state between calls, so
	  		// doFinal runs while holding the cipher's lock.
	  		Cipher cipher = getCipher(keyAlias, true);
	 		byte[] ret_value;
	  		synchronized(cipher)
	   		{
	    			ret_value = cipher.doFinal(data);
	   		}
	  		return ret_value;
	 	}
	 	catch(IllegalStateException ise){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/encrypt",ise.getMessage()),ise);
			// Illegal state, block size and padding failures all map to code 5 with the same
			// message.
			throw new tcCryptoException(5, "padding is not supported by provider", ise);
	 	}
	 	catch(IllegalBlockSizeException ibse){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/encrypt",ibse.getMessage()),ibse);
			throw new tcCryptoException(5, "padding is not supported by provider", ibse);
	 	}
	 	catch(BadPaddingException bpe){
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/encrypt",bpe.getMessage()),bpe);
			throw new tcCryptoException(5, "padding is not supported by provider", bpe);
	 	}
	}

	/* (non-Javadoc)
	 * @see com.selmedor.xl.crypto.tcCryptoSymmetricProvider#decrypt(byte[], java.lang.String)
	 */
	@Override
	public byte[] decrypt(byte[] data, String keyAlias)
	 throws tcCryptoException
	{
		// Only the catch blocks below set this, so a tcCryptoException from getCipher leaves the
		// decryption cache in place.
		boolean decryptfailed = false;
	 	try{
	  		Cipher cipher = getCipher(keyAlias, false);
	  		synchronized(cipher)
	   		{
	    			return cipher.doFinal(data);
	   		}
	 	}
	 	catch(IllegalStateException ise){
	 		decryptfailed = true;
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/decrypt",ise.getMessage()),ise);
			throw new tcCryptoException(5, "padding is not supported by provider", ise);
	 	}
	 	catch(IllegalBlockSizeException ibse){
	 		decryptfailed = true;
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/decrypt",ibse.getMessage()),ibse);
			throw new tcCryptoException(5, "padding is not supported by provider", ibse);
	 	}
	 	catch(BadPaddingException bpe){
	 		decryptfailed = true;
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/decrypt",bpe.getMessage()),bpe);
			throw new tcCryptoException(5, "padding is not supported by provider", bpe);
	 	}
		finally
		{
			// This runs after a catch block has thrown, and the exception still propagates. The
			// next decryption builds ciphers afresh from the empty table; the encryption cache is
			// kept.
			if (decryptfailed)
			{
				// if decrypt failed lets recycle the ciphers.
	 			dciphers = new Hashtable();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.selmedor.xl.crypto.tcCryptoSymmetricProvider#encryptObject(java.lang.Object, java.lang.String)
	 */
	@Override
	public SealedObject encryptObject(Object o, String keyAlias)
	 throws tcCryptoException
	{
	 	try
	 	{
	  		Cipher cipher = getCipher(keyAlias, true);
	  		synchronized(cipher)
	   		{
	    			// SealedObject serializes the object and encrypts the bytes; a serialization
	    			// failure arrives as IOException and maps to code 15. An argument that isn't
	    			// Serializable fails the cast with ClassCastException, which isn't caught
	    			// here.
	    			return new SealedObject((Serializable)o,cipher);
	   		}
	 	}
	 	catch(IllegalStateException ise)
	 	{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/encryptObject",ise.getMessage()),ise);
			throw new tcCryptoException(5, "padding is not supported by provider", ise);
	 	}
	 	catch(IllegalBlockSizeException ibse)
	 	{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/encryptObject",ibse.getMessage()),ibse);
			throw new tcCryptoException(5, "padding is not supported by provider", ibse);
	 	}
	 	catch (IOException ex)
	   	{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/encryptObject",ex.getMessage()),ex);
			throw new tcCryptoException(15, "Object passed can't be serialized", ex);
	   	}

	}

	/* (non-Javadoc)
	 * @see com.selmedor.xl.crypto.tcCryptoSymmetricProvider#decryptObject(javax.crypto.SealedObject, java.lang.String)
	 */
	@Override
	public Object decryptObject(SealedObject o, String keyAlias)
	 throws tcCryptoException
	{
		boolean decryptfailed = false;
	 	try{
	  		Cipher cipher = getCipher(keyAlias, false);
	  		synchronized(cipher)
	   		{
	    			// getObject decrypts and then deserializes. A missing class maps to code 16
	    			// and a stream failure to 15, and each failure resets the decryption cache as
	    			// in decrypt.
	    			return o.getObject(cipher);
	   		}
	 	}
		catch(IllegalStateException ise)
	 	{
	 		decryptfailed = true;
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/decryptObject",ise.getMessage()),ise);
			throw new tcCryptoException(5, "padding is not supported by provider", ise);
	 	}
	 	catch(IllegalBlockSizeException ibse)
	 	{
	 		decryptfailed = true;
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/decryptObject",ibse.getMessage()),ibse);
			throw new tcCryptoException(5, "padding is not supported by provider", ibse);
	 	}
	 	catch (IOException ex)
	   	{
	 		decryptfailed = true;
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/decryptObject",ex.getMessage()),ex);
			throw new tcCryptoException(15, "Object passed can't be deserialized", ex);
	   	}
	 	catch (ClassNotFoundException  ex)
	   	{
	 		decryptfailed = true;
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/decryptObject",ex.getMessage()),ex);
			throw new tcCryptoException(16, "deserialized objects class not found", ex);
	   	}
	 	catch(BadPaddingException bpe)
	 	{
	 		decryptfailed = true;
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/decryptObject",bpe.getMessage()),bpe);
			throw new tcCryptoException(5, "padding is not supported by provider", bpe);
	 	}
		finally
		{
			if (decryptfailed)
			{
				// if decrypt failed lets recycle the ciphers.
	 			dciphers = new Hashtable();
			}
		}
	}

	/* (non-Javadoc)
	 * @see com.selmedor.xl.crypto.tcCryptoSymmetricProvider#getEncryptedSize(int, java.lang.String)
	 */
	@Override
	public int getEncryptedSize(int size, String keyAlias)
	 throws tcCryptoException
	{
	 	try
	 	{
	  		Cipher cipher = getCipher(keyAlias, true);
	  		synchronized(cipher)
	   		{
	    			// Sizing includes padding. With AES and PKCS5Padding, for example, sizes 16
	    			// and 20 both give 32, since padding always adds at least one byte.
	    			return cipher.getOutputSize(size);
	   		}
	 	}
	 	catch(IllegalStateException ise)
	 	{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcDefaultDBEncryptionImpl/getEncryptedSize",ise.getMessage()),ise);
			throw new tcCryptoException(5, "padding is not supported by provider", ise);
	 	}
	}
}
