package com.brabeza.sxls;

/**
 * This class represents a single type of exception that is thrown when
 * parsing is not successful in the reading of either an HSSF or an ODS
 * file.
 */
public class SXLSException extends Exception
{
	/**
	 * Message text shared by callers that report an unrecognized time unit.
	 */
	public static final String INVALID_TIME_UNIT = "Invalid time unit";

	/**
	 * Constructor method that simply passes the text message passed in the
	 * parameter up to the constructor of the parent class, Exception.
	 * @param message - The text message representing the exception. It should
	 * be human readable and in English.
	 */
	public SXLSException(String message)
	{
		super(message);
	}

	/**
	 * Method that is used to concatenate an original exception (objOrigExcep) 
	 * with a string representing the error message to be displayed.
	 * @param objOrigExcep - The original exception that was thrown.
	 * @param message - The text message representing the exception. It should
	 * be human readable and in English.
	 */
	public SXLSException(Exception objOrigExcep, String message)
	{
		// Only the message is kept; the original exception is not set as the cause.
		super(message);
		// Copies the original stack trace, so the trace points at the original failure rather than
		// at this constructor.
		setStackTrace(objOrigExcep.getStackTrace());
	}
	
	/**
	 * Constructor that simply passes the objOrigExcep passed in through the 
	 * parameter list will be passed up to the parent Throwable constructor.
	 * @param objOrigExcep - The original exception that was thrown.
	 */
	public SXLSException(Exception objOrigExcep)
	{
		// Wraps the original as the cause and uses the cause's text as the message.
		super(objOrigExcep);
	}
}
