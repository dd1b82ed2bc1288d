package com.brabeza.sxls;

/**
 * This class represents the assignment of one resource to one task.
 */
public class SXLSResourceAssignment
{
	// the task that the resource is assigned to
	private SXLSTask task;
	// the resource that is assigned to the task
	private SXLSResource resource;
	
	/**
	 * Constructor method that stores the task and the resource passed in the 
	 * parameters.
	 * @param task - The task that the resource is assigned to.
	 * @param resource - The resource that is assigned to the task.
	 */
	public SXLSResourceAssignment(SXLSTask task, SXLSResource resource)
	{
		// Only references are kept: one resource named on several tasks gives one assignment per
		// task, all sharing one SXLSResource object.
		this.task = task;
		this.resource = resource;
	}
	
	/**
	 * Returns the task of this assignment.
	 * @return The SXLSTask object.
	 */
	public SXLSTask getTask() { return task; }
	/**
	 * Returns the resource of this assignment.
	 * @return The SXLSResource object.
	 */
	public SXLSResource getResource() { return resource; }
}
