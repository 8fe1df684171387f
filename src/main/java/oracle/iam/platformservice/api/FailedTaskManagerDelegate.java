package oracle.iam.platformservice.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Locale;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import oracle.iam.platform.async.FailedTaskDetails;
import oracle.iam.platform.async.RetryFailedException;
import oracle.iam.platform.async.TaskFilter;
import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;

import org.springframework.jndi.JndiTemplate;

/////////////////////////////////////////////////////////////////////////////

/**
 * Implementation of the FailedTaskManager interface that delegates to a
 * FailedTaskManagerExtended service, passing along the wrapped context.
 */
public class FailedTaskManagerDelegate implements FailedTaskManager, Serializable {

    /**
     * Transient, so it is not serialized; readObject restores it. With the no-arg constructor it
     * stays null until setFailedTaskManager is called.
     */
    private transient FailedTaskManagerExtended failedTaskManager;

    /**
     * Creates a delegate whose service is injected later.
     * 
     * @throws NoSuchServiceException
     */
    public FailedTaskManagerDelegate() throws NoSuchServiceException {

    }
    
    public FailedTaskManagerDelegate(JndiTemplate jndiTemplate) throws NoSuchServiceException {
        try {
            // A failed lookup surfaces as NoSuchServiceException, with the NamingException as its
            // cause.
            failedTaskManager = jndiTemplate.lookup("ejb.stateless.FailedTaskManager#oracle.iam.platformservice.api.FailedTaskManagerRemote", FailedTaskManagerExtended.class);
        } catch (NamingException e) {
            throw new NoSuchServiceException(e);
        }

    }

    // --------------------------------------------------- Business Methods

    /**
     * Delegates this call to the FailedTaskManagerExtended service.
     * <p>
     * Retrieves a summary list of the failed tasks.
     * 
     * @return a list of failed task data.
     */
    public List getFailedTasksSummary() {

        // The local host is recorded as the client IP only when no context exists yet. If the host
        // cannot be resolved, the address stays unset and the call still proceeds.
        if (ContextManager.getContext() == null) {
            try {
                ClientContextSetter.setClientIPAddress(InetAddress.getLocalHost().getHostAddress());
            } catch (UnknownHostException e) {
                
            }
        }
        // If wrapping fails, the stack trace is printed and null is sent to the service as the
        // wrapped context.
        String wrappedContext = null;
        try {
            wrappedContext = ContextManager.wrapContext();
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            return failedTaskManager.getFailedTasksSummaryx(wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }
    }

    /**
     * Delegates this call to the FailedTaskManagerExtended service.
     * <p>
     * Retrieves a summary list of the failed tasks.
     * 
     * @param filter
     *            filter containing one or more criteria for searching failed
     *            tasks
     * @return a list of failed task data.
     */
    public List getFailedTasksSummary(TaskFilter filter) {

        // Same context setup and exception unwrapping as getFailedTasksSummary(), with filter
        // passed through unchanged.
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
            return failedTaskManager.getFailedTasksSummaryx(filter, wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }
    }

    /**
     * Delegates this call to the FailedTaskManagerExtended service.
     * <p>
     * Retrieves the details of a failed task.
     * 
     * @param taskid
     *            represents the identification of the failed task.
     * @param locale
     *            the locale for the details
     * @return FailedTaskDetails object containing details about the failed task.
     */
    public FailedTaskDetails getFailedTaskDetails(long taskid, Locale locale) {

        // Same context setup as the other methods. taskid and locale are forwarded exactly as
        // given.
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
            return failedTaskManager.getFailedTaskDetailsx(taskid, locale, wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }
    }

    /**
     * Delegates this call to the FailedTaskManagerExtended service.
     * <p>
     * 
     * @param taskid
     *            id of the failed task
     * 
     * @throws RetryFailedException
     */
    public void retry(long taskid) throws RetryFailedException {

        // Same context handling. RetryFailedException from retryx reaches the caller directly,
        // since only EJBException is caught.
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
            failedTaskManager.retryx(taskid, wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }
    }

    /**
     * Delegates this call to the FailedTaskManagerExtended service.
     */
    public void purge() {

        // Same context setup and EJBException unwrapping as the other delegate methods.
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
            failedTaskManager.purgex(wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }
    }

    /**
     * Delegates this call to the FailedTaskManagerExtended service.
     */
    public void resubmitAll() {

        // Same context setup and EJBException unwrapping as the other delegate methods.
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
            failedTaskManager.resubmitAllx(wrappedContext);
        } catch (EJBException e) {
            if(e.getCause() instanceof RuntimeException) {
                throw (RuntimeException)e.getCause();
            } else throw e;
        }
    }
    

    /////////////////////////////////
    //setter method for injection
    public void setFailedTaskManager(FailedTaskManagerExtended failedTaskManager) {
        this.failedTaskManager = failedTaskManager;
    }

    /**
     * After deserialization the service is always taken from the Spring bean named
     * FailedTaskManagerEJB, even if the original delegate came from a JNDI lookup or the setter.
     */
    private void readObject(ObjectInputStream is) throws IOException, ClassNotFoundException {
        is.defaultReadObject();
        failedTaskManager = SpringBeanFactory.getBean("FailedTaskManagerEJB", FailedTaskManagerExtended.class);
    }

}
