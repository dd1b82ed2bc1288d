package com.brabeza.sxls;

import java.util.LinkedList;

/**
 * This class represents a list of relationship objects, each of which 
 * represents a relationship between a task and another task.  In other words, 
 * for each task in the task table, there may be zero or more relationship 
 * items within this list.
 */
public class SXLSRelationList
{
	// the actual LinkedList that holds the items in this list
	LinkedList<SXLSRelation> list = null;
	
	/**
	 * Constructor method initializes the LinkedList object that is associated 
	 * with this class.
	 */
	public SXLSRelationList()
	{
		// getList hands out this same list, so changes made through it affect this object.
		list = new LinkedList<SXLSRelation>();
	}
	
	/**
	 * Adds the rel object passed in the parameter to this list.
	 * @param rel - The relationship object to be added to this list.
	 */
	public void add(SXLSRelation rel) { list.add(rel); }
	/**
	 * Returns the LinkedList object associated with this SXLSRelationList object.
	 * @return The LinkedList object.
	 */
	public LinkedList<SXLSRelation> getList() { return list; }
}
