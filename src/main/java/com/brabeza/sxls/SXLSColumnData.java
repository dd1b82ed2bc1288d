package com.brabeza.sxls;

/**
 * This class represents a column in an Excel Workbook, and as such, is used 
 * in the creation of the Map within the SXLSFile object (mapXtoS).  Data 
 * stored in this object are the ID number of the column, the name of the 
 * column, and the type of column (see below), according to the constant 
 * definitions that are found in this class below.
 */
public class SXLSColumnData 
{
	// the only column types
	/** Used to define a field that will interpret its data as a numeric value. */
	public static final int	TYPE_NUMERIC = 0;
	/** Used to define a field that will interpret its data as a textual values. */
	public static final int TYPE_STRING = 1;
	/** Used to defined a field that will interpret its data as an absolute date value. */
	public static final int TYPE_DATE = 2;

	// field NO_COLUMN
	/** Used to be defined for those columns where the data is to be ignored. */
	public static final int NO_COLUMN = -1;
	
	// field values
	// 0-12 are constants for main columns
	/** Used to identify the Duration field. */
	public static final int DURATION = 0;
	/** Used to identify the Finish field. */
	public static final int FINISH = 1;
	/** Used to identify the Resources field. */
	public static final int RESOURCES = 2;
	/** Used to identify the Start field. */
	public static final int START = 3;
	/** Used to identify the Task Name field. */
	public static final int TASK_NAME = 4;
	/** Used to identify the Notes field. */
	public static final int NOTES = 5;
	/** Used to identify the Percent Complete field. */
	public static final int PCT_COMPLETE = 6;
	/** Used to identify the Outline Level field. */
	public static final int OUTLINE_LEVEL = 7;
	/** Used to identify the Outline Number field. */
	public static final int OUTLINE_NUMBER = 8;
	/** Used to identify the Predecessors field. */
	public static final int PREDECESSORS = 9;
	/** Used to identify the Summary field. */
	public static final int SUMMARY = 10;
	/** Used to identify the Task ID field. */
	public static final int TASK_ID = 11;
	/** Used to identify the WBS (work breakdown structure) associated with 
	    the task. */
	public static final int WBS = 12;
	
	// 13-42 are constants for the Text columns
	/** Used to identify "Text 1" field in the table. */
	public static final int TEXT1 = 13;
	/** Used to identify "Text 2" field in the table. */
	public static final int TEXT2 = 14;
	/** Used to identify "Text 3" field in the table. */
	public static final int TEXT3 = 15;
	/** Used to identify "Text 4" field in the table. */
	public static final int TEXT4 = 16;
	/** Used to identify "Text 5" field in the table. */
	public static final int TEXT5 = 17;
	/** Used to identify "Text 6" field in the table. */
	public static final int TEXT6 = 18;
	/** Used to identify "Text 7" field in the table. */
	public static final int TEXT7 = 19;
	/** Used to identify "Text 8" field in the table. */
	public static final int TEXT8 = 20;
	/** Used to identify "Text 9" field in the table. */
	public static final int TEXT9 = 21;
	/** Used to identify "Text 10" field in the table. */
	public static final int TEXT10 = 22;
	/** Used to identify "Text 11" field in the table. */
	public static final int TEXT11 = 23;
	/** Used to identify "Text 12" field in the table. */
	public static final int TEXT12 = 24;
	/** Used to identify "Text 13" field in the table. */
	public static final int TEXT13 = 25;
	/** Used to identify "Text 14" field in the table. */
	public static final int TEXT14 = 26;
	/** Used to identify "Text 15" field in the table. */
	public static final int TEXT15 = 27;
	/** Used to identify "Text 16" field in the table. */
	public static final int TEXT16 = 28;
	/** Used to identify "Text 17" field in the table. */
	public static final int TEXT17 = 29;
	/** Used to identify "Text 18" field in the table. */
	public static final int TEXT18 = 30;
	/** Used to identify "Text 19" field in the table. */
	public static final int TEXT19 = 31;
	/** Used to identify "Text 20" field in the table. */
	public static final int TEXT20 = 32;
	/** Used to identify "Text 21" field in the table. */
	public static final int TEXT21 = 33;
	/** Used to identify "Text 22" field in the table. */
	public static final int TEXT22 = 34;
	/** Used to identify "Text 23" field in the table. */
	public static final int TEXT23 = 35;
	/** Used to identify "Text 24" field in the table. */
	public static final int TEXT24 = 36;
	/** Used to identify "Text 25" field in the table. */
	public static final int TEXT25 = 37;
	/** Used to identify "Text 26" field in the table. */
	public static final int TEXT26 = 38;
	/** Used to identify "Text 27" field in the table. */
	public static final int TEXT27 = 39;
	/** Used to identify "Text 28" field in the table. */
	public static final int TEXT28 = 40;
	/** Used to identify "Text 29" field in the table. */
	public static final int TEXT29 = 41;
	/** Used to identify "Text 30" field in the table. */
	public static final int TEXT30 = 42;
	
	// constants for other text columns
	/** Used to identify the Milestone field in the table. */
	public static final int MILESTONE = 43;
	/** Used to identify the Critical field in the table. */
	public static final int CRITICAL = 44;

	// now the instance variables
	/** The ID number, as represented by the currently defined constants within
	    this class.  For example, the value 0 would represent the DURATION field. */
	private int id = -1;
	/** The name of the field or column within the table, as displayed in the
	    Excel spreadsheet. For example, "Task Name". */
	private String name = null;
	/** The type field represents the data type that is expected to exist in this
	    column.  Possible values for this field as defined within this class 
	    are TYPE_NUMERIC, TYPE_STRING, and TYPE_DATE.  For example, the TEXT1 
	    column would hold data of TYPE_STRING.  Also see the NO_COLUMN 
	    constant field. */
	private int type = -1;
	
	/**
	 * A constructor method which initializes all of the instance variables 
	 * id, name, and type to the values that are passed in the parameters.
	 * @param id - The field ID to be stored in this SXLSColumnData object.
	 * @param name - The name to be stored that corresponds to the field 
	 * specified by the parameter id.
	 * @param type - The data type expected for this column.
	 */
	public SXLSColumnData(int id, String name, int type)
	{
		// Stores the values as given; id and type are not checked against the constants in this
		// class.
		this.id = id;
		this.name = name;
		this.type = type;
	}
	
	/**
	 * Fetches the ID code for the field represented within this SXLSColumnData 
	 * object.
	 * @return The ID code, as represented by the currently defined constants 
	 * within this class.  The value 0 represents the DURATION field.
	 */
	public int getId() { return id; }
	/**
	 * Fetches the name of the field, as it appears in the excel table column.
	 * @return The name as it appears in the table, represented by a String.
	 */
	public String getName() { return name; }
	/**
	 * Fetches the data type associated with this SXLSColumnData object.
	 * @return The data type, as represented by the currently defined constants 
	 * within this class. For example, TYPE_DATE represents dates.
	 */
	public int getType() { return type; }
}
