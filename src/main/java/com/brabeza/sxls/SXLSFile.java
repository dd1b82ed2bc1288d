package com.brabeza.sxls;

import java.util.HashMap;
import java.util.LinkedList;

/**
 * A class that is used to contain all of the data that exists within the 
 * main table in either an HSSF or ODS file.
 */
public class SXLSFile
{
	/**
	 * Thirty empty strings, one for each TEXT1 to TEXT30 slot, and the same length as textCol.
	 * Readers copy this array rather than writing into it.
	 */
	static final String[] defaultCustomText = 
		{ "","","","", "","","","", "","","","", 
		"","","","", "","","","", "","","","", 
		"","","","", "","" };
	
	// textCol is a String array that hold the names of custom text columns
	String[] textCol = new String[SXLSTask.NUM_CUSTOM_TEXT_FIELDS];
	
	// lists that hold the tasks, resources, 
	//   resource assignments, and base calendars in the project file
	// these will be populated when the file is read in
	LinkedList<SXLSTask> allTasks = null;
	LinkedList<SXLSResource> allResources = null;
	LinkedList<SXLSResourceAssignment> 
		allResourceAssignments = null;
	LinkedList<SXLSCalendar> allBaseCalendars = null;
	
	// mapXtoS is a HashMap that takes a column index in Excel 
	//   and converts it to a column value in SXLSColumnData
	HashMap<Integer,Integer> mapXtoS = null;
	
	// resourceMap is a hashtable that hold resources 
	//   using the name of the resource as a key
	HashMap<String,SXLSResource> resourceMap = null;
	
	/**
	 * Constructor method that initializes all of the instance variables.
	 */
	public SXLSFile()
	{
		// Collections start empty and are filled as the reader goes, so the getters return these
		// same live objects.
		mapXtoS = new HashMap<Integer,Integer>();
		resourceMap = new HashMap<String,SXLSResource>();
		allTasks = new LinkedList<SXLSTask>();
		allResources = new LinkedList<SXLSResource>();
		allResourceAssignments = new LinkedList<SXLSResourceAssignment>();
		allBaseCalendars = new LinkedList<SXLSCalendar>();
		// Every file starts with the default calendar already in its list.
		allBaseCalendars.add(SXLSCalendar.defaultCalendar);
	}
	
	/**
	 * Returns the list of tasks that was populated when the file was read in.
	 * @return The list of all tasks.
	 */
	public LinkedList<SXLSTask> getAllTasks() { return allTasks; }
	/**
	 * Returns the list of resources that was populated when the file was read in.
	 * @return The list of all resources.
	 */
	public LinkedList<SXLSResource> getAllResources() { return allResources; }
	/**
	 * Returns the list of resource assignments that was populated when the 
	 * file was read in.
	 * @return The list of all resource assignments.
	 */
	public LinkedList<SXLSResourceAssignment> 
	getAllResourceAssignments() { return allResourceAssignments; }
	/**
	 * Returns the list of base calendars for all tasks in the project plan.
	 * @return The list of all calendars.
	 */
	public LinkedList<SXLSCalendar> 
	getBaseCalendars() { return allBaseCalendars; }
	/**
	 * Returns the field header name from the header row in the spreadsheet, 
	 * based on the ID number passed in as the parameter.
	 * @param custFieldNum - The field ID of one of the Text1 - Text30 columns.
	 * @return The name of the field (for example "Task Alias").
	 */
	public String getTaskFieldAlias(int custFieldNum)
	{
		// Expects a TEXT field id: 13 reads slot 0 and 42 reads slot 29. Ids outside that range
		// throw ArrayIndexOutOfBoundsException.
		return textCol[custFieldNum-SXLSColumnData.TEXT1];
	}
}
