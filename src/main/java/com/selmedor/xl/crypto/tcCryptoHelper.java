/*
 * Resolves the crypto configuration and loads keystores, private keys and certificates for the
 * rest of the crypto package, turning every checked failure into a numbered tcCryptoException
 * after logging it. getCryptoConfiguration prefers the Platform configuration and falls back to a
 * standalone one. Both are then patched with provider names when setKeystoreProviderName has been
 * called, through the three static fields it shares with that method. loadKeyStore resolves the
 * file with getKeyStoreFile, registers the provider class and opens the store. getKey and
 * getCertificate read entries from a store it returned.
 */
package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.Provider;
import java.security.Security;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.logging.Level;

import oracle.iam.platform.Platform;
import oracle.iam.platform.config.KeyStoreConfigParams;
import oracle.iam.platform.utils.Configuration;
import oracle.iam.platform.utils.CryptoConfig;
import oracle.iam.platform.utils.UtilsLogger;
import oracle.iam.platform.utils.config.standalone.StandAloneCryptoConfig;
import oracle.iam.platform.utils.portability.OIMPlatform;
import oracle.iam.platform.utils.portability.OIMPlatformFactory;
import oracle.jrf.UnknownPlatformException;

public class tcCryptoHelper {
	private static Logger logger            = Logger.getLogger("Xellerate.AccountManagement");
	/**
	 * Starts true and is only ever set to false, by setKeystoreProviderName, so once an override
	 * is given it stays in force for the life of the class.
	 */
	private static boolean loadKeystoreProviderNameFromPlatform = true;
	/**
	 * Both names stay empty strings until setKeystoreProviderName assigns them; they are read only
	 * while the flag above is false.
	 */
	private static String pKIKeystoreProviderName = "";
	private static String symmetricKeyKeystoreProviderName = "";

	/**
	 * Method getCryptoConfiguration
	 *
	 * @return CryptoConfig - Loaded from the Platform, or the standalone configuration when the Platform is not available
	 *
	 */
	public static CryptoConfig getCryptoConfiguration() {
		CryptoConfig cryptoConfig = null;
		// Any Throwable here, not just a checked exception, selects the standalone configuration,
		// so an absent or uninitialised Platform does not fail the call.
		try{
			Configuration config = Platform.getConfiguration();
			cryptoConfig = config.getCryptoConfig();
		} catch (Throwable e) {
			cryptoConfig = new StandAloneCryptoConfig();
			logger.debug("Using StandAlone cryptoConfiguration");
		}

		// Applied on every call, so the override reaches whichever configuration object was just
		// obtained; each keystore gets the same name as both its keystore provider and its
		// signature provider.
		if(loadKeystoreProviderNameFromPlatform == false){
			cryptoConfig.getPKIProviderConfigParams().getKeyStoreConfigParams().setProvider(pKIKeystoreProviderName);
			cryptoConfig.getSymmetricProviderConfig().getKeyStoreConfigParams().setProvider(symmetricKeyKeystoreProviderName);

			cryptoConfig.getPKIProviderConfigParams().setSignatureProvider(pKIKeystoreProviderName);
			cryptoConfig.getSymmetricProviderConfig().setSignatureProvider(symmetricKeyKeystoreProviderName);
		}

		return cryptoConfig;
	}


	/**
	 * Method setKeystoreProviderName
	 * Used to set the security provider name for both PKI & Symmetric Keystores,
	 * overriding the provider names from the platform configuration.
	 */
	public static void setKeystoreProviderName(String pkiKeystoreProvider, String symKeystoreProvider){
		pKIKeystoreProviderName = pkiKeystoreProvider;
		symmetricKeyKeystoreProviderName = symKeystoreProvider;
		// The names are stored before the flag flips; nothing in this class sets the flag back to
		// true.
		loadKeystoreProviderNameFromPlatform = false;
	}


    /**
     * Method loadKeyStore
     *
     * Gets keystore for given provider type.
     *
     * @param xlKeyStore
     * @param pass_word
     *
     * @return KeyStore
     *
     * @throws tcCryptoException
     *
     */
    public static KeyStore loadKeyStore(KeyStoreConfigParams xlKeyStore,
    									char[] pass_word)
    								throws tcCryptoException
    {
    	KeyStore 	ret_store 			= null;
    	String 		ksType 				= null;
    	String 		providerClass 		= null;
    	Provider 	m_securityProvider 	= null;
        File 		keyStoreFile		= null;

    	try{
    		try
            {
                // The provider value is used as a fully qualified class name and instantiated
                // reflectively below, not looked up as a registered provider name.
                providerClass	= xlKeyStore.getProvider();
                ksType 			= xlKeyStore.getType();
                keyStoreFile	= getKeyStoreFile(xlKeyStore);
                // Checks run in a fixed order (file, password, provider, type), so a missing file
                // is reported with code 13 even if other values are also null.
                if(keyStoreFile.exists() == false){
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",  "Keystore file is missing"));
                    throw new tcCryptoException(13, "KeyStore File : "+keyStoreFile+" missing.");
                }

                if(pass_word == null){
                    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",        "Keystore Password value is null"));
    		        throw new tcCryptoException(13, "KeyStore password");
	            }
                if(providerClass  == null){
	            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",        "Keystore provider value is null"));
    		        throw new tcCryptoException(13, "KeyStore provider");
	            }if(ksType == null){
	            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",        "Keystore Type value is null"));
    		        throw new tcCryptoException(13, "KeyStore type");
	            }

    		    Class moProviderClass = Class.forName(providerClass);
                m_securityProvider = (Provider)moProviderClass.newInstance();

    		    // Security.addProvider returns -1 and changes nothing if a provider of that name
    		    // is already installed. KeyStore.getInstance searches all registered providers in
    		    // preference order, so the one just added serves ksType only if no earlier
    		    // provider supports it.
    		    Security.addProvider(m_securityProvider);
                ret_store = KeyStore.getInstance(ksType);

				// When the file is present it is read with the password. Otherwise an empty store
				// is initialised, covering a file that vanished after the earlier check.
				if(keyStoreFile.exists() == true){
                	FileInputStream ksStream = new FileInputStream(keyStoreFile);
                	try {
                		// The finally closes the stream even when load throws, for example on a
                		// wrong password surfacing as an IOException.
                		ret_store.load(ksStream, pass_word);
                	} finally {
                		ksStream.close();
                	}
                }
                else{
                	ret_store.load(null, pass_word);
                }
                return ret_store;
            }
            catch(ClassNotFoundException e)
            {
            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",  e.getMessage()), e);
                // The three reflection failures share code 1 and carry the provider class name.
                throw new tcCryptoException(1, providerClass, e);
            }
            catch(InstantiationException e)
            {
            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",  e.getMessage()), e);
                throw new tcCryptoException(1, providerClass, e);
            }
            catch(IllegalAccessException e)
            {
            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",  e.getMessage()), e);
                throw new tcCryptoException(1, providerClass, e);
            }
            catch(KeyStoreException e){
               	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",  e.getMessage()), e);
                throw new tcCryptoException(2, ksType, e);
            }
            catch(NoSuchAlgorithmException e)
            {
            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",  e.getMessage()), e);
                // Reports the provider's registered name when instantiation succeeded, otherwise
                // the raw class name from the configuration.
                throw new tcCryptoException(11, (m_securityProvider == null) ? providerClass : m_securityProvider.getName(), e);
            }
            catch(CertificateException e)
            {
            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",  e.getMessage()), e);
                throw new tcCryptoException(9, "Invalid certificates found in keystore", e);
            }
            catch(FileNotFoundException e)
            {
            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",  e.getMessage()), e);
                // FileNotFoundException is caught before its superclass IOException; both map to
                // code 4 with the underlying message.
                throw new tcCryptoException(4, e.getMessage(), e);
            }
            catch(IOException e)
            {
            	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/loadKeyStore",  e.getMessage()), e);
                throw new tcCryptoException(4, e.getMessage(), e);
            }
    	}
        finally{}
    }
    /**
     *
     * @param xlKeyStore
     * @return File
     * @throws tcCryptoException
     */
    private static File getKeyStoreFile(KeyStoreConfigParams xlKeyStore)throws tcCryptoException {
    	OIMPlatform oimPlatform = null;
        String keyStoreDir = null;
        // The factory picks the platform implementation. An UnknownPlatformException falls back to
        // loading the WebLogic implementation by class name, and any other failure, or a failed
        // fallback, becomes code 20.
        try {
        	oimPlatform= OIMPlatformFactory.getInstance();
        }catch(UnknownPlatformException e){
        	UtilsLogger.LOGGER.log(Level.WARNING, "Not able to fetch OIMPlatform instance for the given Platform. Hence defaulting to the OIMWebLogicPlatform");
        	try {
        		//Trying to fetch for WebLogic Platform.
        		oimPlatform=(OIMPlatform) Class.forName("oracle.iam.platform.utils.portability.OIMWebLogicPlatform").newInstance();
    		}catch(Exception ie){
    			logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/getKeyStoreFile",  ie.getMessage()), ie);
    			throw new tcCryptoException(20, ie.getMessage(), ie);
        	}
        }catch(Exception e){
        	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/getKeyStoreFile",  e.getMessage()), e);
        	throw new tcCryptoException(20, e.getMessage(), e);
        }
        try{
        	// A failure to read the directory is reported as code 4, the same code loadKeyStore
        	// uses for I/O errors.
        	keyStoreDir = oimPlatform.getKeyStoreFileLocation();
    	}catch(Exception e) {
    		logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/getKeyStoreFile",  e.getMessage()), e);
    		throw new tcCryptoException(4, e.getMessage(), e);
    	}
    	String keyStoreFileName=xlKeyStore.getName();
    	// The configured name is resolved against the platform directory: a directory
    	// "/srv/config" and name "ks.jks" give "/srv/config/ks.jks". A null directory makes File
    	// use the name alone, relative to the working directory.
    	return new File(keyStoreDir,keyStoreFileName);
    }

    /**
     * Method getKey
     *
     * Used to get the key from a keystore.
     *
     * @param ks
     * @param alias
     * @param password
     *
     * @return Key
     *
     * @throws tcCryptoException
     *
     */
    public static Key getKey(KeyStore ks,
                             String alias,
                             char[] password)
                      throws tcCryptoException
    {
        try
        {
            // KeyStore.getKey returns null for an unknown alias or an entry that is not a key.
            // That is mapped to code 10, the same code used when the password cannot recover the
            // key. The tcCryptoException thrown here passes straight through the catch blocks
            // below.
            Key key = ks.getKey(alias, password);
            if (key == null)
                throw new tcCryptoException(10, alias);
            return key;
        }
        catch(KeyStoreException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/getKey",  e.getMessage()), e);
            // Raised when the store has not been loaded; the message carries the store type rather
            // than the alias.
            throw new tcCryptoException(2, ks.getType(), e);
        }
        catch(NoSuchAlgorithmException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/getKey",  e.getMessage()), e);
            throw new tcCryptoException(11, alias, e);
        }
        catch(UnrecoverableKeyException e)
        {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/getKey",  e.getMessage()), e);
            throw new tcCryptoException(10, alias, e);
        }
        finally{}
    }

    /**
     * Method getCertificate
     *
     * Gets a certificate for a given alias from the keystore.
     *
     * @param ks
     * @param alias
     *
     * @return Certificate
     *
     * @throws tcCryptoException
     *
     */
    public static Certificate getCertificate(KeyStore ks, String alias)
                      throws tcCryptoException
    {
    	try{
        	try
        	{
        	    // An unknown alias yields null rather than an exception, so callers must check the
        	    // result; only an unloaded store raises code 2.
        	    return ks.getCertificate(alias);
        	}
        	catch(KeyStoreException e)
        	{
        	    logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoHelper/getCertificate",  e.getMessage()), e);
            	throw new tcCryptoException(2, ks.getType(), e);
        	}
    	}
        finally{}
    }
}
