/*
 * Lets a bean run without a container through a SessionContext that knows only the caller name
 * given at construction. Role checks always answer false, and context data and the rollback flag
 * live only in this object. Any request for homes, transactions, timers, bean objects, the message
 * context or lookups throws.
 */
package com.selmedor.xl.dataobj.util;

import java.security.Principal;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import javax.ejb.EJBHome;
import javax.ejb.EJBLocalHome;
import javax.ejb.EJBLocalObject;
import javax.ejb.EJBObject;
import javax.ejb.SessionContext;
import javax.ejb.TimerService;
import javax.transaction.UserTransaction;
import javax.xml.rpc.handler.MessageContext;

/**
 * The session context of a bean that runs outside a container: it knows the caller and nothing of
 * a container's services.
 */
@SuppressWarnings("removal")
public class XLEJBContext implements SessionContext {
	private final String user;
	private final Map<String, Object> contextData = new HashMap<String, Object>();
	private boolean rollbackOnly;

	public XLEJBContext(String user) {
		this.user = user;
	}

	public Principal getCallerPrincipal() {
		// Builds a new Principal on each call; its getName returns the user, which may be null.
		return () -> user;
	}

	public boolean isCallerInRole(String role) {
		return false;
	}

	public boolean isCallerInRole(java.security.Identity role) {
		return false;
	}

	public java.security.Identity getCallerIdentity() {
		return null;
	}

	public Properties getEnvironment() {
		// A fresh empty Properties on each call, so changes a caller makes to it are lost.
		return new Properties();
	}

	public Map<String, Object> getContextData() {
		return contextData;
	}

	public void setRollbackOnly() {
		rollbackOnly = true;
	}

	public boolean getRollbackOnly() {
		return rollbackOnly;
	}

	public boolean wasCancelCalled() {
		return false;
	}

	public EJBHome getEJBHome() {
		throw new IllegalStateException();
	}

	public EJBLocalHome getEJBLocalHome() {
		throw new IllegalStateException();
	}

	public UserTransaction getUserTransaction() {
		throw new IllegalStateException();
	}

	public TimerService getTimerService() {
		throw new IllegalStateException();
	}

	/**
	 * Every name fails, with the name as the message.
	 */
	public Object lookup(String name) {
		throw new IllegalArgumentException(name);
	}

	public EJBLocalObject getEJBLocalObject() {
		throw new IllegalStateException();
	}

	public EJBObject getEJBObject() {
		throw new IllegalStateException();
	}

	public MessageContext getMessageContext() {
		throw new IllegalStateException();
	}

	public <T> T getBusinessObject(Class<T> businessInterface) {
		throw new IllegalStateException();
	}

	public Class getInvokedBusinessInterface() {
		throw new IllegalStateException();
	}
}
