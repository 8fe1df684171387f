/*
 * Client-side proxy for the platform service. Each method prepares the caller's context,
 * serializes it with ContextManager.wrapContext, and forwards its arguments plus that string to
 * the matching x-suffixed method on a PlatformServiceExtended. The target comes from one of three
 * places: a JNDI lookup in the one-argument constructor, the injection setter, or a Spring bean
 * lookup after deserialization, since the field is transient. An EJBException whose cause is a
 * RuntimeException is unwrapped, so callers see the original runtime error.
 */
package oracle.iam.platformservice.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Properties;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.pluginframework.PluginException;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.platformservice.exception.OrchDataCleanupException;
import oracle.iam.platformservice.exception.PlatformServiceAccessDeniedException;

import org.springframework.jndi.JndiTemplate;

/////////////////////////////////////////////////////////////////////////////

/**
 * Implementation of the PlatformService interface that delegates to a
 * PlatformServiceExtended service, passing along the wrapped context.
 */
public class PlatformServiceDelegate implements PlatformService, Serializable {

    /**
     * Transient, so it is not written during serialization and readObject must restore it; after
     * the no-argument constructor it stays null until setPlatformService is called, and every
     * method fails with NullPointerException before then.
     */
    private transient PlatformServiceExtended platformService;

    /**
     * Creates a delegate whose service is injected later.
     * 
     * @throws NoSuchServiceException
     */
    public PlatformServiceDelegate() throws NoSuchServiceException {

    }
    /**
     * Looks up the remote stateless bean by its JNDI name and narrows it to
     * PlatformServiceExtended; a NamingException becomes NoSuchServiceException, so construction
     * fails instead of leaving a null target.
     */
    public PlatformServiceDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
        try {
            platformService = jndiTemplate.lookup("ejb.stateless.PlatformService#oracle.iam.platformservice.api.PlatformServiceRemote", PlatformServiceExtended.class);
        } catch (NamingException e) {
            throw new NoSuchServiceException(e);
        }

    }

    
    // --------------------------------------------------- Methods
    /**
     * Method to register a new plugin from the jar file bytes
     */
    public void registerPlugin(byte[] jarBytes) throws PlatformServiceAccessDeniedException, PluginException, IOException {
        // When ContextManager has no current context, the local host address is recorded as the
        // client IP before wrapping; if the host cannot be resolved, that step is skipped silently
        // and the call still proceeds.
        if (ContextManager.getContext() == null) {
            try {
                ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
            } catch (UnknownHostException e) {
                
            }
        }
        
        // This stays null if wrapping throws; the failure is only printed, and the remote call is
        // still made with a null context string.
        String wrappedContext = null;

        try {
            wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        // The unwrap rule is the same in every method: an IllegalArgumentException raised remotely
        // and carried as the cause is rethrown as itself, while a checked or absent cause leaves
        // the EJBException thrown as it is.
        try {
            platformService.registerPluginx(jarBytes, wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }
    }

    public void unRegisterPlugin(String pluginName) throws PlatformServiceAccessDeniedException, PluginException {
        if (ContextManager.getContext() == null) {
            try {
                ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
            } catch (UnknownHostException e) {
                
            }
        }

        String wrappedContext = null;

        try {
            wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            platformService.unRegisterPluginx(pluginName, wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }

    }
    
    /**
     * Forwards to the three-argument unRegisterPluginx, passing both strings in the order they
     * arrive.
     */
    public void unRegisterPlugin(String pluginName, String pluginType) throws PlatformServiceAccessDeniedException, PluginException {
        if (ContextManager.getContext() == null) {
            try {
                ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
            } catch (UnknownHostException e) {
                
            }
        }

        String wrappedContext = null;

        try {
            wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            platformService.unRegisterPluginx(pluginName, pluginType, wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }

    }
    
    /**
     * The Properties object from the service is returned exactly as received; this method neither
     * copies nor checks it.
     */
    public Properties LoadResourceBundleFromDB(String bundleName, String locale) throws Exception {
        if (ContextManager.getContext() == null) {
            try {
                ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
            } catch (UnknownHostException e) {
                
            }
        }

        String wrappedContext = null;

        try {
            wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            return platformService.LoadResourceBundleFromDBx(bundleName, locale, wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }
    }
    
    /** Method to Load Resource Bundle Information To DB
     * @throws Exception 
    */
    public void LoadResourceBundleToDB(Properties properties, String bundleName,String locale) throws Exception{
        if (ContextManager.getContext() == null) {
            try {
                ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
            } catch (UnknownHostException e) {
                
            }
        }

        String wrappedContext = null;

        try {
            wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            platformService.LoadResourceBundleToDBx(properties, bundleName, locale, wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }    
    }

    /**
     * Both cleanup arguments go through unchanged, so any limit on totalRecPerIteration is left to
     * the service.
     */
    public void CleanupOrchestrationData(long totalRecPerIteration, boolean forceDeleteOfPendingTaskInfo) throws OrchDataCleanupException {
        if (ContextManager.getContext() == null) {
            try {
                ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
            } catch (UnknownHostException e) {
                
            }
        }
        String wrappedContext = null;
        try {
            wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        try {
          platformService.CleanupOrchestrationDatax(totalRecPerIteration, forceDeleteOfPendingTaskInfo, wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }    
        
    }

    // setter method for injection
    public void setPlatformService(PlatformServiceExtended platformService) {
        // This is the injection point used with the no-argument constructor; calling it also
        // replaces any target found by JNDI.
        this.platformService = platformService;
    }

    /**
     * After deserialization the target is always the Spring bean named PlatformServiceEJB, even if
     * the delegate was first built through JNDI.
     */
    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
        is.defaultReadObject();
        platformService = SpringBeanFactory.getBean("PlatformServiceEJB", PlatformServiceExtended.class);
    }

}
