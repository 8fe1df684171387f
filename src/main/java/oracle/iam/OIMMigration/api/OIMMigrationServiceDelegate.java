/*
 * Client-side proxy for the migration service: each public call forwards to an x-suffixed method
 * on a remote OIMMigrationServiceExtended reference, adding a wrapped copy of the caller's
 * platform context as a final string argument. Every method follows the same three steps: record a
 * client IP when no context exists, wrap the current context, then invoke the remote method and
 * unwrap EJBException causes. The remote reference is transient and comes from a JNDI lookup, the
 * setter, or a Spring bean lookup after deserialization, so one of these must run before any
 * forwarding call.
 */
package oracle.iam.OIMMigration.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.entitymgr.vo.SearchCriteria;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.jndi.JndiTemplate;

public class OIMMigrationServiceDelegate
  implements OIMMigrationService, Serializable
{
  /**
   * Remote target of every forwarding call. It is transient, so it is not written when the
   * delegate is serialized, and readObject re-creates it instead. It stays null after the
   * no-argument constructor until setOIMMigrationService supplies it.
   */
  private transient OIMMigrationServiceExtended OIMMigrationService;

  /**
   * Leaves the remote reference unset, so callers must use setOIMMigrationService before invoking
   * any service method.
   */
  public OIMMigrationServiceDelegate()
    throws NoSuchServiceException
  {
  }

  /**
   * Looks up the remote bean through the given Spring JndiTemplate and requires the bound object
   * to be an OIMMigrationServiceExtended; a naming failure is rethrown as NoSuchServiceException
   * with the original exception as its cause.
   */
  public OIMMigrationServiceDelegate(JndiTemplate template)
    throws NoSuchServiceException
  {
    try
    {
      OIMMigrationService = 
        template.lookup("ejb.stateless.OIMMigrationService#oracle.iam.OIMMigration.api.OIMMigrationServiceRemote", OIMMigrationServiceExtended.class);
    }
    catch (NamingException e) {
      throw new NoSuchServiceException(e);
    }
  }

  public ArrayList listData(String value)
  {
		String wrappedContext = null;
    // The local host's address is registered as the client IP only when no platform context is
    // active, so an existing context keeps its own values; a host-name resolution failure is
    // ignored and the call proceeds.
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost()
          .getHostAddress());
      }
      catch (UnknownHostException e) {
      }
    }
    try {
      // Serializes the current context into a string that travels with the remote call; if
      // wrapping throws, the stack trace is printed and the call still goes ahead with a null
      // context string.
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrappedException)
    {
      wrappedException.printStackTrace();
    }
    try {
      return OIMMigrationService.listDatax(value, wrappedContext);
    } catch (EJBException e) { 
      // Unwraps container failures. An EJBException caused by, say, an IllegalArgumentException
      // reaches the caller as that IllegalArgumentException, while a checked cause such as
      // IOException, or no cause at all, leaves the EJBException itself to be thrown.
      Throwable actual = e.getCause();
      if (actual instanceof RuntimeException) {
        throw ((RuntimeException)actual);
      }
      throw e; }
  }

  /**
   * Uses the same context handling as listData; the map goes to importPackagex and nothing is
   * returned.
   */
  public void importPackage(HashMap map) {
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost()
          .getHostAddress());
      }
      catch (UnknownHostException e) {
      }
    }
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrappedException)
    {
      wrappedException.printStackTrace();
    }
    try {
      OIMMigrationService.importPackagex(map, wrappedContext);
    } catch (EJBException e) { Throwable actual = e.getCause();
      if (actual instanceof RuntimeException) {
        throw ((RuntimeException)actual);
      }
      throw e;
    }
  }

  /**
   * Returns the map produced by getExportListx for the given input map, with the same context and
   * exception handling as listData.
   */
  public HashMap getExportList(HashMap map) {
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost()
          .getHostAddress());
      }
      catch (UnknownHostException e) {
      }
    }
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrappedException)
    {
      wrappedException.printStackTrace();
    }
    try {
      return 
        OIMMigrationService.getExportListx(map, wrappedContext);
    } catch (EJBException e) { Throwable actual = e.getCause();
      if (actual instanceof RuntimeException) {
        throw ((RuntimeException)actual);
      }
      throw e;
    }
  }

  /**
   * Passes the search criteria and string value to exportJarsx and returns its list unchanged;
   * exportPlugins and exportResourceBundles below follow the identical pattern with their own
   * remote methods.
   */
  public List exportJars(SearchCriteria criteria, String value) {
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost()
          .getHostAddress());
      }
      catch (UnknownHostException e) {
      }
    }
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrappedException)
    {
      wrappedException.printStackTrace();
    }
    try {
      return 
        OIMMigrationService.exportJarsx(criteria, 
        value, wrappedContext);
    } catch (EJBException e) {
      Throwable actual = e.getCause();
      if (actual instanceof RuntimeException) {
        throw ((RuntimeException)actual);
      }
      throw e;
    }
  }

  public List exportPlugins(SearchCriteria criteria, String value)
  {
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost()
          .getHostAddress());
      }
      catch (UnknownHostException e) {
      }
    }
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrappedException)
    {
      wrappedException.printStackTrace();
    }
    try {
      return 
        OIMMigrationService.exportPluginsx(criteria, 
        value, wrappedContext);
    } catch (EJBException e) {
      Throwable actual = e.getCause();
      if (actual instanceof RuntimeException) {
        throw ((RuntimeException)actual);
      }
      throw e;
    }
  }

  /**
   * Hands the map to importPluginsx; importResourceBundles repeats this with
   * importResourceBundlesx.
   */
  public void importPlugins(HashMap map) {
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost()
          .getHostAddress());
      }
      catch (UnknownHostException e) {
      }
    }
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrappedException)
    {
      wrappedException.printStackTrace();
    }
    try {
      OIMMigrationService.importPluginsx(map, wrappedContext);
    } catch (EJBException e) { 
      Throwable actual = e.getCause();
      if (actual instanceof RuntimeException) {
        throw ((RuntimeException)actual);
      }
      throw e; }
  }

  public List exportResourceBundles(SearchCriteria criteria, String value) {
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost()
          .getHostAddress());
      }
      catch (UnknownHostException e) {
      }
    }
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrappedException)
    {
      wrappedException.printStackTrace();
    }
    try {
      return 
        OIMMigrationService.exportResourceBundlesx(criteria, 
        value, wrappedContext);
    } catch (EJBException e) {
      Throwable actual = e.getCause();
      if (actual instanceof RuntimeException) {
        throw ((RuntimeException)actual);
      }
      throw e;
    }
  }

  public void importResourceBundles(HashMap map) {
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost()
          .getHostAddress());
      }
      catch (UnknownHostException e) {
      }
    }
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrappedException)
    {
      wrappedException.printStackTrace();
    }
    try {
      OIMMigrationService.importResourceBundlesx(map, 
        wrappedContext);
    } catch (EJBException e) { 
      Throwable actual = e.getCause();
      if (actual instanceof RuntimeException) {
        throw ((RuntimeException)actual);
      }
      throw e; }
  }

  /**
   * Takes no arguments of its own, so only the wrapped context string is sent to
   * printErrorReportx.
   */
  public void printErrorReport() {
    String wrappedContext = null;
    if (ContextManager.getContext() == null) {
      try {
        ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost()
          .getHostAddress());
      }
      catch (UnknownHostException e) {
      }
    }
    try {
      wrappedContext = ContextManager.wrapContext();
    }
    catch (Exception wrappedException)
    {
      wrappedException.printStackTrace();
    }
    try {
      OIMMigrationService.printErrorReportx(wrappedContext);
    } catch (EJBException e) { 
      Throwable actual = e.getCause();
      if (actual instanceof RuntimeException) {
        throw ((RuntimeException)actual);
      }
      throw e; }
  }

  /**
   * Injects the remote reference directly, bypassing JNDI; this is the route for delegates built
   * with the no-argument constructor.
   */
  public void setOIMMigrationService(OIMMigrationServiceExtended service)
  {
    this.OIMMigrationService = service;
  }

  private void readObject(ObjectInputStream stream) throws IOException, ClassNotFoundException
  {
    // Restores the non-transient fields first, then fetches the remote reference from the Spring
    // bean named OIMMigrationServiceEJB, because the transient field is null after
    // deserialization.
    stream.defaultReadObject();
    this.OIMMigrationService = SpringBeanFactory.getBean("OIMMigrationServiceEJB", OIMMigrationServiceExtended.class);
  }
}
