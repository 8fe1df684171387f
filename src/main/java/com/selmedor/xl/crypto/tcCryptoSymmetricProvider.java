package com.selmedor.xl.crypto;

import javax.crypto.SealedObject;

/**
 * Encryption with the secret keys of a key store, named by alias.
 */
public interface tcCryptoSymmetricProvider {
	public byte[] encrypt(byte[] data, String alias) throws tcCryptoException;
	public byte[] decrypt(byte[] data, String alias) throws tcCryptoException;
	public SealedObject encryptObject(Object o, String alias) throws tcCryptoException;
	public Object decryptObject(SealedObject o, String alias) throws tcCryptoException;
	public int getEncryptedSize(int size, String alias) throws tcCryptoException;
}
