package com.brabeza.sxls;

/**
 * This class represents a base calendar of the project plan.  Every 
 * SXLSFile holds the default calendar in its list of base calendars.
 */
public class SXLSCalendar
{
	/** The default base calendar, the standard calendar. */
	public static final SXLSCalendar defaultCalendar = new SXLSCalendar("Standard");
	
	// the name of the calendar
	private String name;
	
	/**
	 * Constructor method that stores the name passed in the parameter.
	 * @param name - The name of the calendar.
	 */
	private SXLSCalendar(String name)
	{
		// The constructor is private, so defaultCalendar is the only instance, and each file's
		// base calendar list holds this same object.
		this.name = name;
	}
	
	/**
	 * Returns the name of this calendar.
	 * @return The calendar name.
	 */
	public String getName() { return name; }
}
