/*
 * Stand-in for the external web service that receives the callbacks of the identity server: a SOAP
 * endpoint on loopback (the JDK's HTTP server with the JAX-WS runtime) that accepts the three
 * messages (postProcessingRequest, notifyRequest, bulkNotifyRequest), answers each with an empty
 * acknowledgement and records what it got. A callback policy points at it by its URL as the step
 * name of a callback. main: java standin.CallbackReceiver [port] (default 18089), URL
 * http://localhost:<port>/callbacks; each message received is printed.
 */
package standin;

import java.io.StringReader;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.xml.transform.Source;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;
import javax.xml.ws.Endpoint;
import javax.xml.ws.Provider;
import javax.xml.ws.Service;
import javax.xml.ws.ServiceMode;
import javax.xml.ws.WebServiceProvider;

import com.sun.net.httpserver.HttpServer;

public class CallbackReceiver {
	public static final int DEFAULT_PORT = 18089;
	private final HttpServer server;
	private final Endpoint endpoint;
	private final List<String> received = new CopyOnWriteArrayList<String>();

	@WebServiceProvider(serviceName = "CallbackService", portName = "CallbackPort", targetNamespace = "urn:oim:callbacks:async")
	@ServiceMode(Service.Mode.PAYLOAD)
	public class Receiver implements Provider<Source> {
		public Source invoke(Source message) {
			try {
				StringWriter xml = new StringWriter();
				TransformerFactory.newInstance().newTransformer().transform(message, new StreamResult(xml));
				received.add(xml.toString());
				System.out.println(xml);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
			return new StreamSource(new StringReader("<received xmlns=\"urn:oim:callbacks:async\"/>"));
		}
	}

	/** Starts the receiver on the loopback port (0: a free one). */
	public CallbackReceiver(int port) throws Exception {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		endpoint = Endpoint.create(new Receiver());
		endpoint.publish(server.createContext("/callbacks"));
		server.start();
	}

	public String getUrl() {
		return "http://localhost:" + server.getAddress().getPort() + "/callbacks";
	}

	/** The messages received so far, each as its XML. */
	public List<String> getReceived() {
		return received;
	}

	public void stop() {
		endpoint.stop();
		server.stop(0);
	}

	public static void main(String[] args) throws Exception {
		CallbackReceiver receiver = new CallbackReceiver(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
		System.out.println("Receiving callbacks at " + receiver.getUrl());
	}
}
