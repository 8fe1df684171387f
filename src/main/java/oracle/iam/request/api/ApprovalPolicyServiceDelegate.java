/*
 * Forwards each approval-policy call to a remote ApprovalPolicyServiceExtended EJB and adds the
 * caller's context as a string argument. Every business method runs the same steps. If the thread
 * has no context yet, it records this host's address as the client IP. It then serializes the
 * current context with ContextManager.wrapContext(), calls the matching x-suffixed method, and
 * unwraps an EJBException whose cause is a RuntimeException. The service reference is transient
 * and comes from a JNDI lookup, from the setter, or, after deserialization, from the Spring bean
 * factory, so it must be set before any business method runs.
 */
package oracle.iam.request.api;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.List;

import javax.ejb.EJBException;
import javax.naming.NamingException;

import oracle.iam.platform.auth.util.ClientContextSetter;
import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.kernel.StaleDataException;
import oracle.iam.platform.utils.NoSuchServiceException;
import oracle.iam.platform.utils.SpringBeanFactory;
import oracle.iam.request.exception.ApprovalPolicyServiceException;
import oracle.iam.request.vo.ApprovalPolicy;
import oracle.iam.request.vo.ApprovalPolicySearchCriteria;

import org.springframework.jndi.JndiTemplate;

/**
 * Serializable so the delegate can be stored or shipped; only non-transient state travels, and
 * readObject rebuilds the service link.
 */
public class ApprovalPolicyServiceDelegate implements ApprovalPolicyService,
		Serializable {
	/**
	 * Not serialized, and null until a constructor, setApprovalPolicyService or readObject fills
	 * it; every business method dereferences it without a null check.
	 */
	private transient ApprovalPolicyServiceExtended approvalPolicyService;

	/**
	 * Leaves approvalPolicyService null, so a caller must call setApprovalPolicyService before any
	 * business method, or that method throws NullPointerException at the remote call.
	 */
	public ApprovalPolicyServiceDelegate() throws NoSuchServiceException {
	}

	public ApprovalPolicyServiceDelegate(JndiTemplate jndiTemplate)
			throws NoSuchServiceException {
		try {
			// The lookup name joins a binding name and the remote interface's class name with '#',
			// and the result is typed as ApprovalPolicyServiceExtended so the x-suffixed methods
			// can be called.
			this.approvalPolicyService = jndiTemplate
					.lookup(
							"ejb.stateless.ApprovalPolicyService#oracle.iam.request.api.ApprovalPolicyServiceRemote",
							ApprovalPolicyServiceExtended.class);
		} catch (NamingException e) {
			// A failed lookup aborts construction instead of leaving a delegate with a null
			// service.
			throw new NoSuchServiceException(e);
		}
	}

	public List search(ApprovalPolicySearchCriteria criteria)
			throws ApprovalPolicyServiceException {
		// The client IP is only recorded when no context exists yet; an existing context is left
		// as it is.
		if (ContextManager.getContext() == null) {
			try {
				// If the local host cannot be resolved, the exception is ignored and the call
				// continues without a client IP.
				ClientContextSetter.setClientIPAddress(InetAddress
						.getLocalHost().getHostAddress());
			} catch (UnknownHostException localUnknownHostException) {
			}
		}

		String context = null;
		try {
			// A failure here is only printed; context stays null and the remote call still runs
			// with a null context string.
			context = ContextManager.wrapContext();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			return this.approvalPolicyService.searchx(criteria, context);
		} catch (EJBException e) {
			// Unwraps container-wrapped runtime failures so callers see the original type: a
			// server-side IllegalStateException that arrives as the cause of an EJBException is
			// rethrown as IllegalStateException, while an EJBException with a checked or null
			// cause is rethrown unchanged.
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	public List getApprovalRuleEntity(String type, String name,
			boolean includeInActive) throws ApprovalPolicyServiceException {
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress
						.getLocalHost().getHostAddress());
			} catch (UnknownHostException localUnknownHostException) {
			}
		}

		String context = null;
		try {
			context = ContextManager.wrapContext();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// includeInActive is forwarded unchanged, so the filtering of inactive rule entities
			// happens on the remote side.
			return this.approvalPolicyService.getApprovalRuleEntityx(type,
					name, includeInActive, context);
		} catch (EJBException e) {
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	public boolean deleteApprovalPolicy(List policyKeys)
			throws ApprovalPolicyServiceException {
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress
						.getLocalHost().getHostAddress());
			} catch (UnknownHostException localUnknownHostException) {
			}
		}

		String context = null;
		try {
			context = ContextManager.wrapContext();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			// The whole key list goes in one remote call, and the boolean result comes straight
			// back from it.
			return this.approvalPolicyService.deleteApprovalPolicyx(policyKeys,
					context);
		} catch (EJBException e) {
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	public String createApprovalPolicy(ApprovalPolicy approvalPolicy)
			throws ApprovalPolicyServiceException {
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress
						.getLocalHost().getHostAddress());
			} catch (UnknownHostException localUnknownHostException) {
			}
		}

		String context = null;
		try {
			context = ContextManager.wrapContext();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			return this.approvalPolicyService.createApprovalPolicyx(
					approvalPolicy, context);
		} catch (EJBException e) {
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	public ApprovalPolicy getApprovalPolicy(String requestType)
			throws ApprovalPolicyServiceException {
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress
						.getLocalHost().getHostAddress());
			} catch (UnknownHostException localUnknownHostException) {
			}
		}

		String context = null;
		try {
			context = ContextManager.wrapContext();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			return this.approvalPolicyService.getApprovalPolicyx(requestType,
					context);
		} catch (EJBException e) {
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * Declares throws Exception, broader than the other methods, so callers must handle any
	 * checked exception.
	 */
	public void updateApprovalResult(String key, String rule) throws Exception {
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress
						.getLocalHost().getHostAddress());
			} catch (UnknownHostException localUnknownHostException) {
			}
		}

		String context = null;
		try {
			context = ContextManager.wrapContext();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			this.approvalPolicyService.updateApprovalResultx(key, rule, context);
		} catch (EJBException e) {
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * StaleDataException is declared next to the service exception and reaches the caller
	 * unchanged, since only EJBException is caught.
	 */
	public boolean modifyApprovalPolicy(ApprovalPolicy approvalPolicy)
			throws ApprovalPolicyServiceException, StaleDataException {
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress
						.getLocalHost().getHostAddress());
			} catch (UnknownHostException localUnknownHostException) {
			}
		}

		String context = null;
		try {
			context = ContextManager.wrapContext();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			return this.approvalPolicyService.modifyApprovalPolicyx(
					approvalPolicy, context);
		} catch (EJBException e) {
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	public List getDatasetNames(String policyRequestType)
			throws ApprovalPolicyServiceException {
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress
						.getLocalHost().getHostAddress());
			} catch (UnknownHostException localUnknownHostException) {
			}
		}

		String context = null;
		try {
			context = ContextManager.wrapContext();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			return this.approvalPolicyService.getDatasetNamesx(
					policyRequestType, context);
		} catch (EJBException e) {
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	public List getApprovalPolicies(String requestType)
			throws ApprovalPolicyServiceException {
		if (ContextManager.getContext() == null) {
			try {
				ClientContextSetter.setClientIPAddress(InetAddress
						.getLocalHost().getHostAddress());
			} catch (UnknownHostException localUnknownHostException) {
			}
		}

		String context = null;
		try {
			context = ContextManager.wrapContext();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			return this.approvalPolicyService.getApprovalPoliciesx(requestType,
					context);
		} catch (EJBException e) {
			if ((e.getCause() instanceof RuntimeException)) {
				throw ((RuntimeException) e.getCause());
			}
			throw e;
		}
	}

	/**
	 * Injection point for the service; it is required after the no-argument constructor and
	 * replaces any reference obtained by the JNDI constructor.
	 */
	public void setApprovalPolicyService(
			ApprovalPolicyServiceExtended approvalPolicyService) {
		this.approvalPolicyService = approvalPolicyService;
	}

	private void readObject(ObjectInputStream stream) throws IOException,
			ClassNotFoundException {
		// Restores the serialized state first; the transient service field comes back null and is
		// refilled below.
		stream.defaultReadObject();
		// The service is fetched as a Spring bean rather than through JNDI, so deserialization
		// depends on SpringBeanFactory resolving ApprovalPolicyServiceEJB in the receiving JVM.
		this.approvalPolicyService = SpringBeanFactory
				.getBean("ApprovalPolicyServiceEJB",
						ApprovalPolicyServiceExtended.class);
	}
}
