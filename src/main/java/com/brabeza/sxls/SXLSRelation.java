package com.brabeza.sxls;

/**
 * This class represents relationships between tasks.  Refer also to the 
 * SXLSRelationList class.
 */
public class SXLSRelation
{
	/**
	 * Type codes for how the two tasks are linked. Constructors here always choose FINISH_START.
	 */
	public static final int FINISH_FINISH = 0;
	public static final int FINISH_START = 1;
	public static final int START_FINISH = 2;
	public static final int START_START = 3;
	
	// class instance variables
	private int taskIDValue = -1;
	/**
	 * Stays -1 only until construction; the one constructor always overwrites it.
	 */
	private int type = -1;
	
	/**
	 * Constructor method that takes as a parameter the int value representing 
	 * the ID of the task with which another task is related.  The relationship 
	 * type is FINISH_START.
	 * @param taskIDValue - The ID of the task with which the new object is related.
	 */
	public SXLSRelation(int taskIDValue) {
		// The value is a task ID as read from a Predecessors cell. It is not checked against
		// existing tasks.
		this.taskIDValue = taskIDValue;
		type = SXLSRelation.FINISH_START;
	}
	
	/**
	 * Returns the int value of the task ID associated with the task with which
	 * this task has a relationship. 
	 * @return The task ID for the other task.
	 */
	public int getTaskIDValue() { return taskIDValue; }
	/**
	 * Sets the ID of the other SXLSTask object with which this task has a 
	 * relationship
	 * @param taskIDValue - The ID of the other SXLSTask object.
	 */
	public void setTaskIDValue(int taskIDValue) { this.taskIDValue = taskIDValue; }
	
	/**
	 * Returns the type code associated with this object representing the type 
	 * of relationship that exists between this object and the other. 
	 * @return - The type code. Possible values for this code are FINISH_FINISH, 
	 * FINISH_START, START_FINISH, and START_START.
	 */
	public int getType() { return type; }
	/**
	 * Sets the type code associated with this relationship.  Possible types for 
	 * this code are FINISH_FINISH, FINISH_START, START_FINISH, and START_START.
	 * @param type - The type code to be set.
	 */
	public void setType(int type) { this.type = type; }
}
