/*
 * Declares the three root elements of the messages. JAXB learns them from this registry, and each
 * create method wraps a request under its root name so that it can be marshalled as a whole
 * message.
 */
package oracle.iam.asyncwsclient.impl;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

/** The message elements that the receivers' web service takes. */
@XmlRegistry
public class ObjectFactory {
	/**
	 * The same namespace as the package's XmlSchema, so the roots and their content share one
	 * namespace.
	 */
	public static final String NAMESPACE = "urn:oim:callbacks:async";

	@XmlElementDecl(namespace = NAMESPACE, name = "postProcessingRequest")
	public JAXBElement<PostProcessingRequest> createPostProcessingRequest(PostProcessingRequest value) {
		return new JAXBElement<PostProcessingRequest>(new QName(NAMESPACE, "postProcessingRequest"), PostProcessingRequest.class, value);
	}

	/**
	 * For example, a NotifyRequestType is written as a notifyRequest element holding the base
	 * elements.
	 */
	@XmlElementDecl(namespace = NAMESPACE, name = "notifyRequest")
	public JAXBElement<NotifyRequestType> createNotifyRequest(NotifyRequestType value) {
		return new JAXBElement<NotifyRequestType>(new QName(NAMESPACE, "notifyRequest"), NotifyRequestType.class, value);
	}

	@XmlElementDecl(namespace = NAMESPACE, name = "bulkNotifyRequest")
	public JAXBElement<BulkNotifyRequest> createBulkNotifyRequest(BulkNotifyRequest value) {
		return new JAXBElement<BulkNotifyRequest>(new QName(NAMESPACE, "bulkNotifyRequest"), BulkNotifyRequest.class, value);
	}
}
