// Stand-in for the application server's naming client: t3://host:port names the server's RMI registry.
package weblogic.jndi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import org.springframework.remoting.rmi.RmiInvocationHandler;
import org.springframework.remoting.support.RemoteInvocation;

/**
 * A naming context over the server's registry: lookup(name) gives a proxy of the interface that the
 * server exported under that name. An exception of the remote method is thrown as it is.
 */
public class WLInitialContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable<?, ?> env) throws NamingException {
		URI url = URI.create(String.valueOf(env.get(Context.PROVIDER_URL)));
		InvocationHandler handler = (proxy, method, args) -> {
			if (method.getName().equals("lookup"))
				return lookup(url.getHost(), url.getPort() < 0 ? 7001 : url.getPort(), String.valueOf(args[0]));
			if (method.getName().equals("close"))
				return null;
			throw new OperationNotSupportedException(method.getName());
		};
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, handler);
	}

	private static Object lookup(String host, int port, String name) throws NamingException {
		try {
			Registry registry = LocateRegistry.getRegistry(host, port);
			RmiInvocationHandler target = (RmiInvocationHandler) registry.lookup(name);
			Class<?> type = Class.forName(target.getTargetInterfaceName());
			return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (proxy, method, args) -> {
				if (method.getDeclaringClass() == Object.class)
					return method.invoke(target, args);
				try {
					return target.invoke(new RemoteInvocation(method.getName(), method.getParameterTypes(), args));
				} catch (InvocationTargetException e) {
					throw e.getTargetException();
				}
			});
		} catch (Exception e) {
			NamingException ne = new NameNotFoundException(name);
			ne.setRootCause(e);
			throw ne;
		}
	}
}
