package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.UnsupportedEncodingException;
import java.security.cert.X509Certificate;

import javax.crypto.SealedObject;

/**
 * Calls tcCrypto* classes and makes it easy to call them.
 */
public class tcCryptoUtil {
    private static Logger logger            = Logger.getLogger("Xellerate.AccountManagement");

    /**
     * Method verifySignature
     *
     * Used to determine if a signature is valid or if it has been tampered
     * with or not.
     *
     * @param sig
     *
     * @return boolean
     *
     * @throws tcCryptoException
     *
     */
    public static boolean verifySignature(tcSignatureMessage sig)
                              throws tcCryptoException
    {
        return tcCryptoFactory.getCryptoPKIImpl().verifySignature(sig);
    }

    /**
     * Method sign
     *
     * Used to sign a string with the xl private key named by alias.
     *
     * @param plaintext
     * @param alias     - local alias
     *
     * @return tcSignatureMessage
     *
     * @throws tcCryptoException
     *
     */
    public static tcSignatureMessage sign(String plaintext, String alias)
                                      throws tcCryptoException
    {
        return tcCryptoFactory.getCryptoPKIImpl().sign(plaintext, alias);
    }

    /**
     * Method getCertificate
     *
     * Gets certificate for a given alias from the Xellerate Keystore.
     *
     * @param alias
     *
     * @return X509Certificate
     *
     * @throws tcCryptoException
     *
     */
    public static X509Certificate getCertificate(String alias)
                                            throws tcCryptoException
    {
        return tcCryptoFactory.getCryptoPKIImpl().getCertificate(alias);
    }

    /**
     * Method encrypt
     *
     * Encrypts passed in data using the symmetric key named by alias.
     *
     * @param data
     * @param alias
     *
     * @return byte[]
     *
     * @throws tcCryptoException
     *
     */
    public static byte[] encrypt(byte[] data, String alias)
                            throws tcCryptoException
    {
        return tcCryptoFactory.getSymmetricImpl().encrypt(data, alias);
    }

    /**
     * Method decrypt
     *
     * Decrypts a byte array encrypted by encrypt(byte[], String) - must be
     * decrypted with the same alias it was encrypted.
     *
     * @param data
     * @param alias
     *
     * @return byte[]
     *
     * @throws tcCryptoException
     *
     */
    public static byte[] decrypt(byte[] data, String alias)
                            throws tcCryptoException
    {
        return tcCryptoFactory.getSymmetricImpl().decrypt(data, alias);
    }

    /**
     * Method encryptObject
     *
     * Same as encrypt above except that an Object is encrypted rather than
     * a byte[].  Object should be serializable.
     *
     * @param o
     * @param alias
     *
     * @return SealedObject (encrypted)
     *
     * @throws tcCryptoException
     *
     */
    public static SealedObject encryptObject(Object o, String alias)
                                    throws tcCryptoException
    {
        return tcCryptoFactory.getSymmetricImpl().encryptObject(o, alias);
    }

    /**
     * Method decryptObject
     *
     * Same as decrypt above except that an Object is decrypted rather than
     * a byte[].
     *
     * @param o
     * @param alias
     *
     * @return Object (decrypted)
     *
     * @throws tcCryptoException
     *
     */
    public static Object decryptObject(SealedObject o, String alias)
                                  throws tcCryptoException
    {
        return tcCryptoFactory.getSymmetricImpl().decryptObject(o, alias);
    }

    /**
     * Method getEncryptedSize
     *
     * Returns the encrypted size of data of the given size for the given alias.
     *
     * @param size
     * @param alias
     *
     * @return int
     *
     * @throws tcCryptoException
     *
     */
    public static int getEncryptedSize(int size,
                                       String alias)
                                throws tcCryptoException
    {
        return tcCryptoFactory.getSymmetricImpl().getEncryptedSize(size, alias);
    }

    /**
     * Method encrypt
     *
     * Same as encrypt above, but takes a String and returns the Base64
     * encoded encrypted data as a String.
     *
     * @param str
     * @param alias
     *
     * @return String
     *
     * @throws tcCryptoException
     *
     */
    public static String encrypt(String str, String alias) throws tcCryptoException {
        byte[] bytes = str.getBytes();
        byte[] encrypted = encrypt(bytes, alias);
        char[] encoded = Base64.encode(encrypted);
        return new String(encoded);
    }

    /**
     * Method decrypt
     *
     * Same as decrypt above, but takes a Base64 encoded string rather than an encrypted byte[]
     *
     * @param str
     * @param alias
     *
     * @return String
     *
     * @throws tcCryptoException
     *
     */
    public static String decrypt(String str, String alias)  throws tcCryptoException{
        char[] encoded = str.toCharArray();
        byte[] decoded = Base64.decode(encoded);
        byte[] decrypted = decrypt(decoded, alias);
        return new String(decrypted);
    }

    /**
     * Method encrypt
     *
     * Same as encrypt above, but converts the String to bytes with the given
     * encoding.
     *
     * @param str
     * @param alias
     * @param encoding
     *
     * @return String
     *
     * @throws tcCryptoException
     *
     */
    public static String encrypt(String str, String alias, String encoding) throws tcCryptoException
    {
        try {
            byte[] bytes = str.getBytes(encoding);
            byte[] encrypted = encrypt(bytes, alias);
            char[] encoded = Base64.encode(encrypted);
            return new String(encoded);
        }
        catch (UnsupportedEncodingException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoUtil/encrypt",  e.getMessage()), e);
            throw new tcCryptoException(17, encoding, e);
        }
    }

    /**
     * Method decrypt
     *
     * Same as decrypt above, but builds the result String with the given
     * encoding.
     *
     * @param str
     * @param alias
     * @param encoding
     *
     * @return String
     *
     * @throws tcCryptoException
     *
     */
    public static String decrypt(String str, String alias, String encoding)  throws tcCryptoException{
        try {
            char[] encoded = str.toCharArray();
            byte[] decoded = Base64.decode(encoded);
            byte[] decrypted = decrypt(decoded, alias);
            return new String(decrypted, encoding);
        }
        catch (UnsupportedEncodingException e) {
            logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoUtil/decrypt",  e.getMessage()), e);
            throw new tcCryptoException(17, encoding, e);
        }
    }
    /**
     * Method getSerializedMessage
     *
     * Used to get the serialized tcSignatureMessage.
     *
     * @param                                poMessage
     *
     * @throws                               Exception
     *
     * @return                               byte[]
     *
     */
    public static byte[] getSerializedMessage(tcSignatureMessage poMessage)
                                  throws Exception {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(poMessage);
        oos.flush();

        return bos.toByteArray();
    }

    /**
    * Method getSignedMessage
    *
    * Used to get the tcSignatureMessage object.
    *
    * @param                                buf
    *
    * @throws                               tcCryptoException
    *
    * @return                               tcSignatureMessage
    *
    */
   public static tcSignatureMessage getSignedMessage(byte[] buf) throws
           tcCryptoException{
       try{
       try {
           ByteArrayInputStream bis = new ByteArrayInputStream(buf);
           ObjectInputStream ois = new ObjectInputStream(bis);
           ois.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
                   "com.selmedor.xl.crypto.tcSignatureMessage;java.security.SignedObject;!*"));
           Object moObject = ois.readObject();
           if (!(moObject instanceof tcSignatureMessage)) {
               throw new tcCryptoException(18,
                                           new String(buf));
           }

           return (tcSignatureMessage)moObject;
       }
       catch (IOException e) {
       	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoUtil/getSignedMessage",  e.getMessage()), e);
           throw new tcCryptoException(15, new String(buf), e);
       }
       catch (ClassNotFoundException e) {
       	logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoUtil/getSignedMessage",  e.getMessage()), e);
           throw new tcCryptoException(16, new String(buf), e);
       }
       }
       finally{}
   }

  /**
   * Method hash
   *
   * Used to generate a hashed String
   *
   * @param                                data
   *
   * @throws                               tcCryptoException
   *
   * @return                               String
   *
   */
  public static String hash(String data)
                           throws tcCryptoException {
      return  tcCryptoFactory.getMDProvider().hash(data) ;
  }

  /**
   * Method encrypt
   *
   * Used for Encryption passwords containing non alphanumeric symbols EX : Greek codepage string
   *
   * @param                                ch
   * @param                                alias
   * @param                                encoding
   *
   * @throws                               tcCryptoException
   *
   * @return                               String
   *
   */
  public static String encrypt(char[] ch, String alias, String encoding) throws tcCryptoException
  {
    try{
      byte[] bytes = new String(ch).getBytes(encoding);
      byte[] encrypted = encrypt(bytes, alias);
      char[] encoded = Base64.encode(encrypted);
      return new String(encoded);
    }catch (UnsupportedEncodingException e) {
        logger.error(LoggerMessages.getMessage("ErrorMethodDebug", "tcCryptoUtil/encrypt",  e.getMessage()), e);
        throw new tcCryptoException(17, encoding, e);
    }
  }


}
