/*
 * Carries a SignedObject together with the certificate whose key signed it, and serializes the
 * certificate by hand. The field is transient, and writeObject appends its encoded bytes after the
 * default fields. readObject reads them back in the same order and rebuilds the certificate with
 * an X.509 CertificateFactory.
 */
package com.selmedor.xl.crypto;

import com.selmedor.util.logging.Logger;
import com.selmedor.xl.util.logging.LoggerMessages;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.security.SignedObject;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

/**
 *  This class represents signature message.
 *  It has SignedObject and X509Certificate fields
 */

 public class tcSignatureMessage implements Serializable
{
	private static Logger logger = Logger.getLogger("Xellerate.AccountManagement");
	private SignedObject ioObject;
	/**
	 * Transient because writeObject writes it as encoded bytes instead of through default
	 * serialization.
	 */
	private transient X509Certificate ioCert;
    public tcSignatureMessage(SignedObject poObject,X509Certificate poCert)
   	{
		ioObject = poObject;
		ioCert = poCert;
   	}

    public SignedObject getSignedObject()
   	{
		return ioObject;
   	}

    public X509Certificate getCertificate()
   	{
		return ioCert;
   	}
    private void writeObject(ObjectOutputStream out) throws IOException
   	{
        out.defaultWriteObject();
        try
       	{
            // A null certificate fails here with NullPointerException; an encoding failure is
            // rethrown as IOException.
            out.writeObject(ioCert.getEncoded());
       	}
        catch(CertificateEncodingException cee)
          {
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSignatureMessage/writeObject", cee.getMessage()),cee);
            throw new IOException("Can't serialize certificate: "+cee);
          }
   	}
    private void readObject(ObjectInputStream in) throws IOException,ClassNotFoundException
   	{
        in.defaultReadObject();
        try
       	{
           	// This must match writeObject's order: the byte array comes right after the default
           	// fields.
           	byte[] certBytes = (byte[])in.readObject();
           	CertificateFactory moCf=CertificateFactory.getInstance("X509");
           	ioCert = (X509Certificate)moCf.generateCertificate(new ByteArrayInputStream(certBytes));
       	}
       	catch(CertificateException ce)
       	{
			logger.error(LoggerMessages.getMessage("ErrorMethodDebug","tcSignatureMessage/writeObject", ce.getMessage()),ce);
          	throw new IOException("Can't de-serialize certificate: "+ce);
       	}
   	}

}
