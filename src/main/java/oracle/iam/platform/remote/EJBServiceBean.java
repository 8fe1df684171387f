package oracle.iam.platform.remote;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.ejb.EJBException;

import oracle.iam.platform.context.ContextManager;

import org.springframework.beans.factory.FactoryBean;

/**
 * Builds the remote side of a service, the bean <X>EJB: an implementation of the service's XExtended
 * interface that restores the caller's context from the trailing argument and calls the service's
 * method of the same name without the trailing x. A runtime exception of the service leaves it
 * wrapped in EJBException, as a container's would. A service with a name (the scheduler) takes its
 * name in place of the context: the argument of that value goes, and a call that names no such
 * service is refused.
 */
public class EJBServiceBean implements FactoryBean<Object>, InvocationHandler {

	private Class<?> remoteInterface;
	private Object service;
	private String jndiName;
	private String serviceName;

	public void setRemoteInterface(Class<?> remoteInterface) {
		this.remoteInterface = remoteInterface;
	}

	public void setService(Object service) {
		this.service = service;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
	}

	public void setServiceName(String serviceName) {
		this.serviceName = serviceName;
	}

	public String getJndiName() {
		return jndiName;
	}

	public Class<?> getRemoteInterface() {
		return remoteInterface;
	}

	public Object getObject() {
		return Proxy.newProxyInstance(remoteInterface.getClassLoader(), new Class<?>[] { remoteInterface }, this);
	}

	public Class<?> getObjectType() {
		return remoteInterface;
	}

	public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
		if (method.getDeclaringClass() == Object.class)
			return method.invoke(this, args);
		String name = method.getName();
		Class<?>[] types = method.getParameterTypes();
		// the argument that goes: the context, last, or the service's name (the last of that value:
		// SchedulerServiceExtended.getJobParametersx has it second)
		int at = serviceName == null ? args.length - 1 : Arrays.asList(args).lastIndexOf(serviceName);
		if (at < 0)
			throw new EJBException("the service here is " + serviceName);
		Method target;
		try {
			target = service.getClass().getMethod(name.substring(0, name.length() - 1), without(types, at));
			if (serviceName == null)
				ContextManager.unwrapContext((String) args[at]);
			args = without(args, at);
		} catch (NoSuchMethodException e) {
			// a method of the contract that takes no context (its last argument is its own)
			target = service.getClass().getMethod(name.substring(0, name.length() - 1), types);
		}
		try {
			return target.invoke(service, args);
		} catch (InvocationTargetException e) {
			Throwable cause = e.getCause();
			if (cause instanceof RuntimeException)
				throw new EJBException((RuntimeException) cause);
			throw cause;
		} finally {
			ContextManager.clearContext();
		}
	}

	private static <T> T[] without(T[] values, int at) {
		List<T> list = new ArrayList<T>(Arrays.asList(values));
		list.remove(at);
		return list.toArray(Arrays.copyOf(values, 0));
	}
}
