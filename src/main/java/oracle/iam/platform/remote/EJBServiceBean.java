package oracle.iam.platform.remote;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Arrays;

import javax.ejb.EJBException;

import oracle.iam.platform.context.ContextManager;

import org.springframework.beans.factory.FactoryBean;

/**
 * Builds the remote side of a service, the bean <X>EJB: an implementation of the service's XExtended
 * interface that restores the caller's context from the trailing argument and calls the service's
 * method of the same name without the trailing x. A runtime exception of the service leaves it
 * wrapped in EJBException, as a container's would.
 */
public class EJBServiceBean implements FactoryBean<Object>, InvocationHandler {

	private Class<?> remoteInterface;
	private Object service;
	private String jndiName;

	public void setRemoteInterface(Class<?> remoteInterface) {
		this.remoteInterface = remoteInterface;
	}

	public void setService(Object service) {
		this.service = service;
	}

	public void setJndiName(String jndiName) {
		this.jndiName = jndiName;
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
		Method target;
		try {
			target = service.getClass().getMethod(name.substring(0, name.length() - 1), Arrays.copyOf(types, types.length - 1));
			ContextManager.unwrapContext((String) args[args.length - 1]);
			args = Arrays.copyOf(args, args.length - 1);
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
}
