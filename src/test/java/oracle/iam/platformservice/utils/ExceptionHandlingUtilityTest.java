/*
 * Checks the fallback texts of ExceptionHandlingUtility.getMessage: a tcAPIException without an
 * error code returns its own message, while an exception with a code, an OIMGenericExceptionIntf
 * with or without extra arguments, and plain exceptions with or without a ::-separated message all
 * come back as "System Error".
 */
package oracle.iam.platformservice.utils;

import static org.junit.Assert.assertEquals;

import Thor.API.Exceptions.tcAPIException;
import oracle.iam.platformservice.exception.OIMGenericExceptionIntf;

import org.junit.Test;

public class ExceptionHandlingUtilityTest {

	/**
	 * Supplies a fixed error code and a one-element parameter array through the interface, with no
	 * message of its own.
	 */
	static class GenericException extends Exception implements OIMGenericExceptionIntf {
		public String getErrorCode() {
			return "IAM-0000002";
		}

		public String[] getParameters() {
			return new String[] { "p" };
		}
	}

	@Test
	public void withoutMessageTextsTheFallbacksApply() {
		assertEquals("plain failure", ExceptionHandlingUtility.getMessage(new tcAPIException("plain failure")));
		tcAPIException coded = new tcAPIException("coded failure");
		coded.setErrorCode("IAM-0000001");
		assertEquals("System Error", ExceptionHandlingUtility.getMessage(coded));
		assertEquals("System Error", ExceptionHandlingUtility.getMessage(new GenericException(), "xlWebAdmin", "a"));
		assertEquals("System Error", ExceptionHandlingUtility.getMessage(new GenericException()));
		// A message made of three ::-separated parts is still answered with the fallback text.
		assertEquals("System Error", ExceptionHandlingUtility.getMessage(new Exception("IAM-0000001::xlWebAdmin::x,y")));
		assertEquals("System Error", ExceptionHandlingUtility.getMessage(new Exception("no code")));
	}
}
