package com.brabeza.sxls;

import java.util.ArrayList;
import java.util.Date;

/**
 * Represents a Microsoft Project task.
 */
public class SXLSTask
{
	/**
	 * Always set from the reader's data-row counter, which skips blank and invalid rows, so these
	 * IDs stay consecutive.
	 */
	Integer        uniqueID; // Tasks start at row 1, so this begins at 1.
	String         outlineNumber;
	String         name;
	Boolean        summary = Boolean.FALSE;
	Date           start; // start date
	Date           finish; // finish date
	Integer        outlineLevel; // 1 is top level
	SXLSDuration   duration;
	SXLSDuration   work;
	Boolean        milestone; // true if milestone
	Boolean        critical; // true if critical (if column exists)
	String         notes;
	Integer        percentageComplete;
	/**
	 * Left null when the row's predecessor cell is empty or "0", so callers must check for null
	 * rather than for an empty list.
	 */
	SXLSRelationList predecessors;
	Integer id;
	String wbs;
	/**
	 * Holds NUM_CUSTOM_TEXT_FIELDS slots. Any slot never set reads as null.
	 */
	String[] customText;
	public static final int NUM_CUSTOM_TEXT_FIELDS = 30;
	ArrayList<SXLSTask> childTasks;

	/**
	 * Create a new task with the specified, minimum amount of information.
	 * @param uniqueID      unique ID; tasks begin with #1
	 * @param outlineNumber number on left
	 * @param name          task name
	 * @param start         start date
	 * @param finish        finish date
	 * @param duration      duration
	 * @param notes			notes or comments
	 * @param percentComp   percentage of task complete
	 */
	public SXLSTask(int uniqueID, String outlineNumber, String name,
	                Date start, Date finish, double duration, String notes, int percentComp)
	{
		// These start as null, meaning "column not present". Boolean and Integer wrappers are used
		// so that state stays distinct from false or 0.
		milestone = null;
		predecessors = null;
		id = null;
		wbs = null;
		critical = null;
		this.finish = finish;
		this.name = name;
		this.outlineNumber = outlineNumber;
		this.start = start;
		this.uniqueID = uniqueID;
		this.duration = new SXLSDuration( duration );
		// Work starts equal to the duration. Only setWork changes it afterwards.
		this.work     = new SXLSDuration( duration );
		this.notes    = notes;
		percentageComplete = percentComp;
		this.customText = new String[NUM_CUSTOM_TEXT_FIELDS];
		childTasks = new ArrayList<SXLSTask>();
	}
	
	/** Return the task name. */
	public String getName()
	{
		return name;
	}

	/** Get the unique ID. */
	public Integer getUniqueID()
	{
		return uniqueID;
	}

	/** Return the ID. */
	public Integer getID()
	{
		return id;
	}

	/** Return the Outline Number. */
	public String getOutlineNumber()
	{
		// because of the way we have to read the data,
		// some "integer" outline numbers will be read
		// as "x.0", so if there is a ".0" at the end,
		// it will be removed
		if ( outlineNumber.endsWith( ".0" ) )
		{
			// This trims the stored field, not just the returned value, so the first read changes
			// the task. For example, "3.0" becomes "3". A null outline number throws here.
			outlineNumber = outlineNumber.substring( 0, outlineNumber.length() - 2 );
		}
		
		return outlineNumber;
	}

	/** Return 'Summary' column value. */
	public Boolean getSummary()
	{
		return summary;
	}

	/** Return finishing date. */
	public Date getFinish()
	{
		return finish;
	}

	/** Return starting date. */
	public Date getStart()
	{
		return start;
	}

	/** Return outline level. */
	public Integer getOutlineLevel()
	{
		return outlineLevel;
	}

	/** Return duration. */
	public SXLSDuration getDuration()
	{
		return duration;
	}

	/** Return 'Milestone' column value. */
	public Boolean getMilestone()
	{
		return milestone;
	}

	/** Return work duration. */
	public SXLSDuration getWork()
	{
		return work;
	}

	/** Return the notes. */
	public String getNotes()
	{
		return notes;
	}

	/** Return percentage complete. */
	public Integer getPercentageComplete()
	{
		return percentageComplete;
	}

	/** Set the duration. */
	public void setDuration( SXLSDuration duration )
	{
		this.duration = duration;
	}

	/** Set the finishing date. */
	public void setFinish( Date finish )
	{
		this.finish = finish;
	}

	/** Set the milestone value. */
	public void setMilestone( Boolean milestone )
	{
		this.milestone = milestone;
	}

	/** Set the task name. */
	public void setName( String name )
	{
		this.name = name;
	}

	/** Set the task notes or comments. */
	public void setNotes( String notes )
	{
		this.notes = notes;
	}

	/** Set the outline level. */
	public void setOutlineLevel( Integer outlineLevel )
	{
		this.outlineLevel = outlineLevel;
	}

	/** Set the outline number. */
	public void setOutlineNumber( String outlineNumber )
	{
		this.outlineNumber = outlineNumber;
	}

	/** Set the percentage completed. */
	public void setPercentageComplete( Integer percentageComplete )
	{
		this.percentageComplete = percentageComplete;
	}

	/** Set the starting date. */
	public void setStart( Date start )
	{
		this.start = start;
	}

	/** Set the summary flag. */
	public void setSummary( Boolean summary )
	{
		this.summary = summary;
	}

	/** Set the unique id. */
	public void setUniqueID( Integer uniqueID )
	{
		this.uniqueID = uniqueID;
	}

	/** Set the work duration. */
	public void setWork( SXLSDuration work )
	{
		this.work = work;
	}

	/** Return predecessor list. */
	public SXLSRelationList getPredecessors()
	{
		return predecessors;
	}

	/** Set the predecessor list. */
	public void setPredecessors( SXLSRelationList predecessors )
	{
		this.predecessors = predecessors;
	}

	/**
	 * Set the id column value created when the Msp file was saved into
	 * an excel file.  This may differ from the unique id.
	 */
	public void setID( Integer id )
	{
		this.id = id;
	}

	/** Return WBS value. */
	public String getWBS()
	{
		return wbs;
	}

	/** Set the WBS value. */
	public void setWBS( String wbs )
	{
		this.wbs = wbs;
	}

	/**
	 * Reading an index outside 0..NUM_CUSTOM_TEXT_FIELDS-1 returns null, and writing to one is
	 * silently ignored. Neither throws.
	 */
	private boolean isCustomTextIndexWithinRange( int index )
	{
		return index >= 0 && index < customText.length;
	}
	
	/** 
	 * Return a column value from one of the "Text" columns.
	 * Note the index is zero-based, which means to begin
	 * with index 0 for the first custom column (usually
	 * "Text1").
	 * @param index zero-based
	 */
	public String getCustomText( int index )
	{
		return isCustomTextIndexWithinRange( index ) ? customText[index] : null;
	}

	/** 
	 * Set a column value into one of the "Text" columns.
	 * Note the index is zero-based, which means to begin
	 * with index 0 for the first custom column (usually
	 * "Text1").
	 * @param index zero-based
	 */
	public void setCustomText( int index, String text )
	{
		if ( isCustomTextIndexWithinRange( index ) )
		{
			customText[index] = text;
		}
	}

	/** 
	 * Return "Critical" column value.
	 */
	public Boolean getCritical()
	{
		return critical;
	}

	/** Set the "Critical" column value. */
	public void setCritical( Boolean critical )
	{
		this.critical = critical;
	}
	
	/**
	 * The child's parent is not recorded, and duplicates are not checked.
	 */
	public void addChildTask(SXLSTask child)
	{
		this.childTasks.add(child);
	}
	
	/**
	 * This returns the live list, so changes made through it affect this task.
	 */
	public ArrayList<SXLSTask> getChildTasks()
	{
		return this.childTasks;
	}
	
}
