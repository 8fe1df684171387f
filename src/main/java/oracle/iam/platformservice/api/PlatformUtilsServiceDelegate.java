/*
 * Client-side implementation of PlatformUtilsService that forwards each call to a
 * PlatformUtilsServiceExtended target and adds the caller's wrapped context as an extra string
 * argument. Every public operation follows the same steps: it sets the client IP when no context
 * exists, wraps the current context, then calls the matching x-suffixed method and unwraps
 * EJBException causes. The target comes from a JNDI lookup, from setPlatformUtilsService, or,
 * after deserialization, from the Spring bean factory. The no-arg constructor leaves the target
 * null, so one of the other two must run before any operation is called.
 */
package oracle.iam.platformservice.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Set;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platformservice.exception.InvalidCacheCategoryException;

import org.springframework.jndi.JndiTemplate;

public class PlatformUtilsServiceDelegate
  implements PlatformUtilsService, Serializable
{
  /**
   * Transient, so it is not written when the delegate is serialized; readObject rebuilds it
   * afterwards. It stays null until the lookup, the setter or readObject fills it, and every
   * operation dereferences it without a check.
   */
  private transient PlatformUtilsServiceExtended platformUtilsService;

  /**
   * Leaves the target unset, so calling an operation before setPlatformUtilsService ends in a
   * NullPointerException.
   */
  public PlatformUtilsServiceDelegate()
    throws NoSuchServiceException
  {
  }

  public PlatformUtilsServiceDelegate(JndiTemplate jndiTemplate)
    throws NoSuchServiceException
  {
    try
    {
      // Looks up the remote EJB under its mapped JNDI name, typed as PlatformUtilsServiceExtended;
      // a naming failure is rethrown as NoSuchServiceException with the NamingException as its
      // cause.
      this.platformUtilsService = jndiTemplate.lookup("ejb.stateless.PlatformUtilsService#oracle.iam.platformservice.api.PlatformUtilsServiceRemote", PlatformUtilsServiceExtended.class);
    }
    catch (NamingException ne)
    {
      throw new NoSuchServiceException(ne);
    }
  }

  /**
   * All seven operations in this class share this body and differ only in which x-suffixed method
   * they call.
   */
  public void downloadJars(Set jarNames)
  {
    // The client IP is recorded only when no context is bound, so a context the caller already set
    // is left as it is; if the local host cannot be resolved, the error is ignored and the call
    // goes on.
    if (ContextManager.getContext() == null)
    {
      try
      {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
      }
      catch (UnknownHostException e)
      {
      }
    }

    String base64EncodedContext = null;
    try
    {
      // If wrapping fails, the stack trace is printed and null is passed on, so the remote call
      // still happens without a context string.
      base64EncodedContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    try {
      this.platformUtilsService.downloadJarsx(jarNames, base64EncodedContext);
    } catch (EJBException ex) {
      // Rethrows a RuntimeException carried inside the EJBException, so callers see the server's
      // own unchecked exception; with any other cause the EJBException itself propagates.
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    }
  }

  public void purgeCache(String cacheCategory)
    throws InvalidCacheCategoryException
  {
    if (ContextManager.getContext() == null)
    {
      try
      {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
      }
      catch (UnknownHostException e)
      {
      }
    }

    String base64EncodedContext = null;
    try
    {
      base64EncodedContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    try {
      // InvalidCacheCategoryException from purgeCachex passes straight through to the caller; only
      // EJBException is intercepted here.
      this.platformUtilsService.purgeCachex(cacheCategory, base64EncodedContext);
    } catch (EJBException ex) {
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    }
  }

  public void uploadJars(Set jars)
  {
    if (ContextManager.getContext() == null)
    {
      try
      {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
      }
      catch (UnknownHostException e)
      {
      }
    }

    String base64EncodedContext = null;
    try
    {
      base64EncodedContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    try {
      this.platformUtilsService.uploadJarsx(jars, base64EncodedContext);
    } catch (EJBException ex) {
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    }
  }
  
  public void deleteJars(Set jars)
  {
    if (ContextManager.getContext() == null)
    {
      try
      {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
      }
      catch (UnknownHostException e)
      {
      }
    }

    String base64EncodedContext = null;
    try
    {
      base64EncodedContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    try {
      // JarDeleteUtility reaches the server through this call, passing its set of JarElement
      // entries.
      this.platformUtilsService.deleteJarsx(jars, base64EncodedContext);
    } catch (EJBException ex) {
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    }
  }

  public void uploadResourceBundles(Set resourceBundles)
  {
    if (ContextManager.getContext() == null)
    {
      try
      {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
      }
      catch (UnknownHostException e)
      {
      }
    }

    String base64EncodedContext = null;
    try
    {
      base64EncodedContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    try {
      this.platformUtilsService.uploadResourceBundlesx(resourceBundles, base64EncodedContext);
    } catch (EJBException ex) {
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    }
  }

  public void downloadResourceBundles(Set resourceBundles)
  {
    if (ContextManager.getContext() == null)
    {
      try
      {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
      }
      catch (UnknownHostException e)
      {
      }
    }

    String base64EncodedContext = null;
    try
    {
      base64EncodedContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    try {
      this.platformUtilsService.downloadResourceBundlesx(resourceBundles, base64EncodedContext);
    } catch (EJBException ex) {
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    }
  }

  public void deleteResourceBundles(Set resourceBundles)
  {
    if (ContextManager.getContext() == null)
    {
      try
      {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
      }
      catch (UnknownHostException e)
      {
      }
    }

    String base64EncodedContext = null;
    try
    {
      base64EncodedContext = ContextManager.wrapContext();
    } catch (Exception ex) {
      ex.printStackTrace();
    }

    try {
      this.platformUtilsService.deleteResourceBundlesx(resourceBundles, base64EncodedContext);
    } catch (EJBException ex) {
      if ((ex.getCause() instanceof RuntimeException)) {
        throw ((RuntimeException)ex.getCause());
      }
      throw ex;
    }
  }

  /**
   * Supplies the target directly, as an alternative to the JNDI-lookup constructor when the no-arg
   * constructor was used.
   */
  public void setPlatformUtilsService(PlatformUtilsServiceExtended platformUtilsServiceBean)
  {
    this.platformUtilsService = platformUtilsServiceBean;
  }

  private void readObject(ObjectInputStream ois)
    throws IOException, ClassNotFoundException
  {
    // Restores the non-transient state first, then fetches the target from the Spring bean factory
    // under the name PlatformUtilsServiceEJB, because the transient field comes back null.
    ois.defaultReadObject();
    this.platformUtilsService = SpringBeanFactory.getBean("PlatformUtilsServiceEJB", PlatformUtilsServiceExtended.class);
  }
}
