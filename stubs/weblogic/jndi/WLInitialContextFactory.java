// Stand-in for the application server's naming client: t3://host:port names the server's RMI registry.
package weblogic.jndi;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.net.URI;
import java.rmi.Remote;
import java.rmi.registry.LocateRegistry;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.OperationNotSupportedException;
import javax.naming.spi.InitialContextFactory;

import org.springframework.remoting.rmi.RmiInvocationHandler;
import org.springframework.remoting.rmi.RmiProxyFactoryBean;

/**
 * A naming context over the server's registry: lookup(name) gives a proxy of the interface that the
 * server exported under that name.
 */
public class WLInitialContextFactory implements InitialContextFactory {

	public Context getInitialContext(Hashtable<?, ?> env) throws NamingException {
		URI url = URI.create(String.valueOf(env.get(Context.PROVIDER_URL)));
		int port = url.getPort() < 0 ? 7001 : url.getPort();
		InvocationHandler handler = (proxy, method, args) -> {
			if (method.getName().equals("lookup"))
				return lookup(url.getHost(), port, String.valueOf(args[0]));
			if (method.getName().equals("close"))
				return null;
			throw new OperationNotSupportedException(method.getName());
		};
		return (Context) Proxy.newProxyInstance(Context.class.getClassLoader(), new Class<?>[] { Context.class }, handler);
	}

	/** Looks the name up in the registry itself: java.rmi.Naming rejects the '#' of the JNDI names. */
	private static Object lookup(String host, int port, String name) throws NamingException {
		String serviceUrl = "rmi://" + host + ":" + port + "/" + name;
		try {
			RmiInvocationHandler target = (RmiInvocationHandler) LocateRegistry.getRegistry(host, port).lookup(name);
			RmiProxyFactoryBean factory = new RmiProxyFactoryBean() {
				@Override
				protected Remote lookupStub() {
					return target;
				}
			};
			factory.setServiceUrl(serviceUrl);
			factory.setServiceInterface(Class.forName(target.getTargetInterfaceName()));
			factory.afterPropertiesSet();
			return factory.getObject();
		} catch (Exception e) {
			NamingException ne = new NameNotFoundException(serviceUrl);
			ne.setRootCause(e);
			throw ne;
		}
	}
}
