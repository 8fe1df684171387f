package oracle.iam.platform.context;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputFilter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;

import oracle.iam.platform.context.dao.Context;

import org.eclipse.persistence.sessions.UnitOfWork;

/**
 * Keeps the context of the current thread: the login user, named values and the locale. A client
 * sends it with each remote call as the string of wrapContext(); the server restores it with
 * unwrapContext().
 */
public class ContextManager {

	/** The context that travels with a call. */
	public static class ThreadContext implements Serializable {
		private static final long serialVersionUID = 1L;
		String loginUser;
		Locale locale;
		final HashMap<String, Object> values = new HashMap<String, Object>();
	}

	private static final ThreadLocal<ThreadContext> CURRENT = new ThreadLocal<ThreadContext>();

	public static ThreadContext getContext() {
		return CURRENT.get();
	}

	private static ThreadContext context() {
		ThreadContext ctx = CURRENT.get();
		if (ctx == null) {
			ctx = new ThreadContext();
			CURRENT.set(ctx);
		}
		return ctx;
	}

	public static void clearContext() {
		CURRENT.remove();
	}

	public static String wrapContext() throws IOException {
		ThreadContext ctx = CURRENT.get();
		if (ctx == null)
			return null;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(ctx);
		out.close();
		return Base64.getEncoder().encodeToString(bytes.toByteArray());
	}

	/** Makes the context of a wrapped string the thread's own; null clears it. */
	public static void unwrapContext(String wrapped) throws IOException, ClassNotFoundException {
		if (wrapped == null) {
			clearContext();
			return;
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(wrapped)));
		in.setObjectInputFilter(ObjectInputFilter.Config.createFilter(
				"oracle.iam.platform.context.*;java.lang.*;java.util.*;java.sql.*;java.math.*;!*"));
		CURRENT.set((ThreadContext) in.readObject());
	}

	public static Object getValue(String key) {
		ThreadContext ctx = CURRENT.get();
		return ctx == null ? null : ctx.values.get(key);
	}

	public static void setValue(String key, Object value) {
		context().values.put(key, value);
	}

	public static String getOIMUser() {
		ThreadContext ctx = CURRENT.get();
		return ctx == null ? null : ctx.loginUser;
	}

	public static void setOIMUser(String loginUser) {
		context().loginUser = loginUser;
	}

	public static Locale getResolvedLocale() {
		ThreadContext ctx = CURRENT.get();
		return ctx == null || ctx.locale == null ? Locale.getDefault() : ctx.locale;
	}

	public static void setLocale(Locale locale) {
		context().locale = locale;
	}

	/** A new stored context, registered in the unit of work, holding the thread's context. */
	public static Context getProxyContext(UnitOfWork uow) {
		Context ctx = (Context) uow.registerObject(new Context());
		uow.assignSequenceNumber(ctx);
		return UpdateContext(uow, ctx);
	}

	/** Writes the thread's context into the registered clone of a stored context. */
	public static Context UpdateContext(UnitOfWork uow, Context ctxclone) {
		try {
			ctxclone.setLoginUser(getOIMUser());
			ctxclone.setContextData(wrapContext());
			ctxclone.setUpdateDate(new Timestamp(System.currentTimeMillis()));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return ctxclone;
	}

	/** The details of the login user that the context keeps among its user preferences. */
	public enum USERDETAILS {
		KEY("userdetails.key");

		private final String key;

		USERDETAILS(String key) {
			this.key = key;
		}

		public String getKey() {
			return key;
		}
	}

	public static Object getUserPreference(String name) {
		return getValue(name);
	}

	public static void setUserPreference(String name, Object value) {
		setValue(name, value);
	}
}
