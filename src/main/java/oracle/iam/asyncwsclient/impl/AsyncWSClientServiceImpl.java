package oracle.iam.asyncwsclient.impl;

import java.io.IOException;
import java.rmi.RemoteException;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.JAXBException;
import javax.xml.namespace.QName;
import javax.xml.transform.dom.DOMResult;
import javax.xml.transform.dom.DOMSource;
import javax.xml.ws.Dispatch;
import javax.xml.ws.Service;
import javax.xml.ws.WebServiceException;
import javax.xml.ws.soap.SOAPBinding;

import com.sun.xml.ws.client.ClientTransportException;

/**
 * The client of the receivers' web service: each call sends one SOAP 1.1 message, its body the
 * request element, to the endpoint URL (the callback's step name) and waits for the receiver's
 * acknowledgement. A SOAP fault and other errors of the receiver come back as they are thrown; a
 * failure to reach it (a refused connection, an HTTP error) as RemoteException or
 * ClientTransportException, which the callers retry.
 */
public class AsyncWSClientServiceImpl {
	private static final QName SERVICE = new QName(ObjectFactory.NAMESPACE, "CallbackService");
	private static final QName PORT = new QName(ObjectFactory.NAMESPACE, "CallbackPort");
	private static JAXBContext context;

	private static synchronized JAXBContext context() throws JAXBException {
		if (context == null)
			context = JAXBContext.newInstance(ObjectFactory.class, oracle.iam.wsschema.model.common.pso.ObjectFactory.class);
		return context;
	}

	public void processCallback(PostProcessingRequest request, String endpointUrl) throws JAXBException, RemoteException {
		send(new ObjectFactory().createPostProcessingRequest(request), endpointUrl);
	}

	public void processNotification(NotifyRequestType request, String endpointUrl) throws JAXBException, RemoteException {
		send(new ObjectFactory().createNotifyRequest(request), endpointUrl);
	}

	public void processBulkNotification(BulkNotifyRequest request, String endpointUrl) throws JAXBException, RemoteException {
		send(new ObjectFactory().createBulkNotifyRequest(request), endpointUrl);
	}

	private static void send(JAXBElement<?> message, String endpointUrl) throws JAXBException, RemoteException {
		DOMResult body = new DOMResult();
		context().createMarshaller().marshal(message, body);
		Service service = Service.create(SERVICE);
		service.addPort(PORT, SOAPBinding.SOAP11HTTP_BINDING, endpointUrl);
		Dispatch<javax.xml.transform.Source> dispatch = service.createDispatch(PORT, javax.xml.transform.Source.class, Service.Mode.PAYLOAD);
		try {
			dispatch.invoke(new DOMSource(body.getNode()));
		} catch (ClientTransportException e) {
			throw e;
		} catch (WebServiceException e) {
			if (e.getCause() instanceof IOException)
				throw new RemoteException(e.getMessage(), e);
			throw e;
		}
	}
}
