package com.brabeza.sxls;

/**
 * This class represents a length of time, such as the duration or the work 
 * of a task, as the number that was read from the file.
 */
public class SXLSDuration
{
	// the number of time units held by this object
	private double duration;
	
	/**
	 * Constructor method that stores the number passed in the parameter.
	 * @param duration - The length of time, as read from the Duration column.
	 */
	public SXLSDuration(double duration)
	{
		// No unit is stored with the number: a Duration cell of 5 is kept as 5.0.
		this.duration = duration;
	}
	
	/**
	 * Returns the length of time held by this object.
	 * @return The number that was read from the file.
	 */
	public double getDuration() { return duration; }
}
