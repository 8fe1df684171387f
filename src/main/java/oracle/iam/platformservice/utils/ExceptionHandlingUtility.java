/*
 * Turns an exception into a localized, readable message. getMessage picks a path by exception
 * type: tcAPIException codes are looked up in the code-keyed result map and formatted with the
 * caller's arguments. OIMGenericExceptionIntf codes use the given bundle, or that map, and are
 * formatted with the exception's own parameters. Any other exception has its localized text parsed
 * by extractErrorMessage for an IAM- code prefix. Any path that finds no text falls back to
 * loadDefaultMessage, and all text passes through format, which escapes quotes before
 * MessageFormat runs in the resolved locale.
 */
package oracle.iam.platformservice.utils;

import Thor.API.Exceptions.tcAPIException;

import java.text.MessageFormat;
import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.regex.Pattern;

import oracle.iam.platform.context.ContextManager;
import oracle.iam.platform.utils.OIMMessageResourcesUtil;
import oracle.iam.platformservice.exception.OIMGenericExceptionIntf;

public class ExceptionHandlingUtility
{
	private static final String DEFAULT_LOCALIZED_MESSAGE_KEY = "genericuierror.message.error";

	private static final String DEFAULT_LOCALIZED_MESSAGE_KEY_NO_ERRORCODE = "genericuierror.message.error.noerrorcode";

	private static final String DEFAULT_LOCALIZED_MESSAGE_BUNDLE = "xlWebAdmin";

	/**
	 * Last-resort text, returned when the generic bundle entry is missing or resolves to null.
	 */
	private static String DEFAULT_LOCALIZED_MESSAGE_VALUE = "System Error";

	private static final String ERROR_MESSAGE_SEPARATOR_ONE = ":";

	private static final String ERROR_MESSAGE_SEPARATOR_TWO = "::";

	private static final String ERROR_PARAMS_SEPARATOR = ",";

	/**
	 * Chooses the generic key with or without an error code and formats it with the code as {0},
	 * so a pattern containing {0} shows the code; a null code selects the variant that needs none.
	 */
	private static String loadDefaultMessage(String errorCode)
	{
		try
		{
			String message = null;
			if (errorCode != null)
				message = OIMMessageResourcesUtil.getMessage(ContextManager.getResolvedLocale(), DEFAULT_LOCALIZED_MESSAGE_BUNDLE, DEFAULT_LOCALIZED_MESSAGE_KEY);
			else
				message = OIMMessageResourcesUtil.getMessage(ContextManager.getResolvedLocale(), DEFAULT_LOCALIZED_MESSAGE_BUNDLE, DEFAULT_LOCALIZED_MESSAGE_KEY_NO_ERRORCODE);
			if (message != null)
			{
				message = format(message, new Object[] { errorCode });
				return message;
			}
		}
		catch (MissingResourceException mre)
		{
			return DEFAULT_LOCALIZED_MESSAGE_VALUE;
		}
		return DEFAULT_LOCALIZED_MESSAGE_VALUE;
	}

	public static String getMessage(Exception e, String resourceBundleName, Object... arguments)
	{
		if (e == null)
		{
			return loadDefaultMessage(null);
		}

		String errorCode = null;
		try
		{
			if ((e instanceof tcAPIException))
			{
				tcAPIException tcAPIExcp = (tcAPIException)e;
				errorCode = tcAPIExcp.getErrorCode();
				if (errorCode != null)
				{
					// Takes the entry keyed by the code from the map that getResult returns; a
					// null map or a null entry falls through to the return below.
					HashMap valueMap = OIMMessageResourcesUtil.getResult(ContextManager.getResolvedLocale(), errorCode, "*");
					if (valueMap != null)
					{
						String message = (String)valueMap.get(errorCode);
						if (message != null)
						{
							message = format(message, arguments);
							return message;
						}
					}
				}

				// With no error code, the exception's own localized text is returned unchanged
				// rather than the generic text.
				return errorCode != null ? loadDefaultMessage(errorCode) : e.getLocalizedMessage();
			}

			if ((e instanceof OIMGenericExceptionIntf))
			{
				errorCode = ((OIMGenericExceptionIntf)e).getErrorCode();
				// If both code and bundle are present but the bundle has no text, the code-keyed
				// map is not tried and control goes straight to the default message.
				if ((errorCode != null) && (resourceBundleName != null))
				{
					String message = OIMMessageResourcesUtil.getMessage(ContextManager.getResolvedLocale(), resourceBundleName, errorCode);
					if (message != null)
					{
						message = format(message, (Object[]) ((OIMGenericExceptionIntf)e).getParameters());
						return message;
					}
				}
				else if (errorCode != null)
				{
					HashMap valueMap = OIMMessageResourcesUtil.getResult(ContextManager.getResolvedLocale(), errorCode, "*");
					if (valueMap != null)
					{
						String message = (String)valueMap.get(errorCode);
						if (message != null)
						{
							message = format(message, (Object[]) ((OIMGenericExceptionIntf)e).getParameters());
							return message;
						}
					}
				}

				return loadDefaultMessage(errorCode);
			}

			// Other exception types carry their code only inside the message text, so that text is
			// parsed for an IAM- prefix; a null message gets the default.
			String message = e.getLocalizedMessage();
			if (message != null)
			{
				return extractErrorMessage(message);
			}
		}
		catch (MissingResourceException mre)
		{
			// A missing bundle or key on any path yields the default message, built from whatever
			// code was found so far.
			return loadDefaultMessage(errorCode);
		}

		return loadDefaultMessage(errorCode);
	}

	public static String getMessage(Exception e, Object... arguments)
	{
		return getMessage(e, null, arguments);
	}

	public static String extractErrorMessage(String message)
	{
		String separator;
		// The double-colon pattern is tested first because a message like IAM-1234567::b also
		// matches the single-colon pattern, and splitting it on one colon would leave an empty
		// bundle name.
		if (Pattern.matches("IAM-[0-9]{7}::.*", message))
			separator = ERROR_MESSAGE_SEPARATOR_TWO;
		else if (Pattern.matches("IAM-[0-9]{7}:.*", message))
			separator = ERROR_MESSAGE_SEPARATOR_ONE;
		else
		{
			return loadDefaultMessage(null);
		}

		String errorCode = null;
		try
		{
			// For IAM-1234567:myBundle:a,b the split gives code IAM-1234567, bundle myBundle and
			// the arguments a and b, which fill {0} and {1}; pieces after the third are not used.
			String[] contents = message.split(separator);

			if (contents.length >= 2)
			{
				errorCode = contents[0];
				String resBundleName = contents[1];

				message = OIMMessageResourcesUtil.getMessage(ContextManager.getResolvedLocale(), resBundleName, errorCode);
				if (message != null)
				{
					if (contents.length > 2)
					{
						String[] args = contents[2].split(ERROR_PARAMS_SEPARATOR);
						message = format(message, args);
					}
					else
					{
						// An empty argument array still sends the pattern through format, so its
						// doubled quotes are resolved back to single ones.
						message = format(message, new Object[0]);
					}
					return message;
				}
			}
		}
		catch (MissingResourceException mre)
		{
			return loadDefaultMessage(errorCode);
		}

		return loadDefaultMessage(errorCode);
	}

	private static String format(String pattern, Object... arguments)
	{
		if (pattern == null)
			return null;
		int quoteIndex = 0;

		// Double every single quote so MessageFormat treats it as a literal
		StringBuffer newString = new StringBuffer(pattern);
		// The loop stops once indexOf finds no further quote, and the step of two skips both the
		// found quote and the inserted one; for example it's {0} becomes it''s {0}, which formats
		// with x to it's x, but as a result a quote can no longer escape a brace.
		while ((quoteIndex < newString.length()) && 
				((quoteIndex = newString.toString().indexOf('\'', quoteIndex)) != -1)
				)
		{
			newString.insert(quoteIndex, '\'');
			quoteIndex += 2;
		}

		pattern = newString.toString();

		MessageFormat messageFormat = new MessageFormat(pattern, ContextManager.getResolvedLocale());

		return messageFormat.format(arguments, new StringBuffer(), null).toString();
	}
}
