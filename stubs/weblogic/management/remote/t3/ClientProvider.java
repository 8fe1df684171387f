// Stand-in for the application server's JMX client provider of protocol t3, which the JDK's
// JMXConnectorFactory loads by name: t3://host:port/jndi/NAME is the JDK's RMI connector at
// service:jmx:rmi:///jndi/rmi://host:port/NAME, with the naming principal and credentials as the
// connector's credentials.
package weblogic.management.remote.t3;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.management.remote.JMXConnector;
import javax.management.remote.JMXConnectorFactory;
import javax.management.remote.JMXConnectorProvider;
import javax.management.remote.JMXServiceURL;
import javax.naming.Context;

public class ClientProvider implements JMXConnectorProvider {

	public JMXConnector newJMXConnector(JMXServiceURL url, Map<String, ?> environment) throws IOException {
		JMXServiceURL rmiUrl = new JMXServiceURL("service:jmx:rmi:///jndi/rmi://" + url.getHost() + ":" + url.getPort()
				+ url.getURLPath().substring("/jndi".length()));
		Map<String, Object> env = new HashMap<String, Object>(environment);
		env.remove(JMXConnectorFactory.PROTOCOL_PROVIDER_PACKAGES);
		env.put(JMXConnector.CREDENTIALS, new String[] {(String) environment.get(Context.SECURITY_PRINCIPAL),
				(String) environment.get(Context.SECURITY_CREDENTIALS)});
		return JMXConnectorFactory.newJMXConnector(rmiUrl, env);
	}
}
