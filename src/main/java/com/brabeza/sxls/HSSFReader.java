package com.brabeza.sxls;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.poifs.filesystem.POIFSFileSystem;

/**
 * Class for reading in an HSSF (*.XLS, Excel 97 or later) file and converting 
 * it to an SXLSFile object.
 */
public class HSSFReader 
{
	/**
	 * Replaced with a new SXLSFile at the start of every Read call, so each result holds only the
	 * data from that call.
	 */
	private SXLSFile sxlsFile;
	/**
	 * Counts header columns mapped to TEXT1 onward, and also sets how many custom text values are
	 * copied onto each task.
	 */
	int nextTextColOpen = 0;
	
	/**
	 * Interprets the value of a cell as being either Numeric or RichString.  A 
	 * numeric value of > 0 is true, and the word "Yes", regardless of case is 
	 * true, with all other RichString values being false.
	 * @param cell - The Cell object to interpret.
	 * @return Returns a boolean true/false value interpreted from the Cell object.
	 */
	private boolean getBooleanValueFromCell(HSSFCell cell)
	{
		try
		{
			// A non-text cell throws here, so control falls through to the numeric reading below.
			String text = cell.getRichStringCellValue().getString();
			// Case-insensitive exact match, so "YES" is true while "Y" or " yes" is false.
			if (!text.toLowerCase().equals("yes"))
				return false;
			else
				return true;
		}
		catch (Exception e)
		{	
			try
			{
				// Only strictly positive numbers count as true: 1 and 0.5 are true, while 0, -1
				// and NaN are false.
				double number = cell.getNumericCellValue();
				if (!(number > 0.0))
					return false;
				else
					return true;
			}
			catch (Exception f)
			{
				// Cells that are neither text nor numeric read as false rather than failing the
				// row.
				return false;	
			}
		}
	}
	
	/**
	 * Looks up, in the map held by the SXLSFile, the field associated with the 
	 * specified column number within Excel.
	 * @param xCol - The column number within Excel.
	 * @return Returns the field number associated with the column number specified.
	 */
	private int getFieldFromColumn(int xCol)
	{
		// A column with no header mapping yields NO_COLUMN, which callers use to skip that cell.
		Integer fieldNum = sxlsFile.mapXtoS.get(xCol);
		return (fieldNum==null)?SXLSColumnData.NO_COLUMN:fieldNum.intValue();		
	}
	
	/**
	 * Determines whether the specified row contains any values on columns 
	 * associated with the main table.  In other words, the Task Name, Duration, 
	 * Start, Finish and % Complete columns are examined for any text that is 
	 * present.  If any text is found in any one of those columns, the method 
	 * returns false.
	 * @param row - The HSSFRow object associated with the row to be examined 
	 * for the presence of data.
	 * @return - Returns true if all columns specified above are blank. 
	 */
	private boolean isBlankRow(HSSFRow row)
	{
		// Walks the columns up to the last cell, reading only the cells whose column maps to a
		// main table field.
		int cols = row.getLastCellNum();
		StringBuffer bufferText = new StringBuffer();

		for (short c=0; c<cols; c++)
		{
			HSSFCell cell = row.getCell(c);
			int field = getFieldFromColumn(c);

			switch (field)
			{
			case SXLSColumnData.TASK_NAME:
				try { bufferText.append(cell.getRichStringCellValue().getString()); } catch (Exception e) { }
				break;
			case SXLSColumnData.DURATION:
				try { bufferText.append(cell.getRichStringCellValue().getString()); } catch (Exception e) { }
				break;
			case SXLSColumnData.START:
				try { bufferText.append(cell.getRichStringCellValue().getString()); } catch (Exception e) { }
				break;
			case SXLSColumnData.FINISH:
				try { bufferText.append(cell.getRichStringCellValue().getString()); } catch (Exception e) { }
				break;
			case SXLSColumnData.PCT_COMPLETE:
				try { bufferText.append(cell.getRichStringCellValue().getString()); } catch (Exception e) { }
				break;
			}
		}
		// Numeric or date cells throw on the text read and add nothing, so only text in these five
		// fields can make a row non-blank.
		String text = bufferText.toString();
		text = text.trim();
		return (text.length()<=0);
	}
	
	/**
	 * Returns a text value associated with any of the Text1 - Text30 custom 
	 * columns.  The value returned may be either numeric or textual.
	 * @param cell - The HSSFCell object to be interpreted.
	 * @return - Returns the String value associated with the specified Cell.
	 */
	private String getCustomColumnText(HSSFCell cell)
	{
		String toReturn;
		try
		{
			toReturn = cell.getRichStringCellValue().getString();
		}
		catch (Exception stringException)
		{
			try
			{
				double d = cell.getNumericCellValue();
				// The cast truncates toward zero, so 12.7 becomes "12" and -3.9 becomes "-3".
				toReturn = Long.toString((long)d);
			}
			catch (Exception numericException)
			{
				toReturn = "";
			}
		}
		return toReturn;
	}
	
	/**
	 * Tests whether the task with the specified Outline Number string is the 
	 * parent of the childOutlineNumber specified.
	 * @param parentOutlineNumber - The outline number being tested as the parent.
	 * @param childOutlineNumber - The outline number being tested as the child.
	 * @return - Returns true if the parent task with the specified outline number 
	 * is the parent task of the child identified by the second outline number, or 
	 * false otherwise.
	 */
	private boolean isChild(String parentOutlineNumber, String childOutlineNumber)
	{
		try
		{
			return (parentOutlineNumber.equals(childOutlineNumber.substring(0, childOutlineNumber.lastIndexOf('.'))));
		}
		catch (Exception e)
		{
			return false;
		}
	}
	
	/**
	 * Reads the specified file and returns the data as an SXLSFile object.
	 * @param filename - The name of the HSSF file to be read.
	 * @return - Returns the file specified as an SXLSFile object.
	 */
	public SXLSFile Read(String filename)
	throws SXLSException
	{
		sxlsFile = new SXLSFile();
		nextTextColOpen = 0;
		HSSFWorkbook wb;
		try
	    {
			// The path is checked before any stream is opened, so a rejected name never reaches
			// POI.
			CheckPath(new File(filename).getCanonicalPath());
			POIFSFileSystem fs = new POIFSFileSystem(new FileInputStream(new File(filename).getCanonicalPath()));
	        wb = new HSSFWorkbook(fs);
	    }
	    catch (Exception e) {
	    	// Any failure while checking, opening or parsing ends up here under one message, with
	    	// no partial result.
	    	throw new SXLSException(e, "The file could not be opened, or "+
	    			"it was not in the proper format." );
	    }
	    // Only the first sheet is read; other sheets are ignored.
	    HSSFSheet sheet = wb.getSheetAt(0);
	    
	    int nextResourceID = 1;
	    int rowNum = 0;
	    TreeMap<String, SXLSTask> mapOutlineNumToTask = new TreeMap<String, SXLSTask>();
	    // Row 0 is taken as the header row that builds the column map. Every later row is a task.
	    Iterator iter = sheet.rowIterator();
	    while (iter.hasNext())
	    {
	    	String taskName = null;
	    	Date start = null;
	    	Date finish = null;
	    	double duration = 0;
	    	String resources = null;
	    	String notes = null;
	    	int pctComp = 0;
	    	int outlineLevel = 1;
	    	String wbs = null;
	    	boolean milestone=false,critical=false;
	    	SXLSRelationList preds = null;
	    	HSSFRow row = (HSSFRow)iter.next();
	    	boolean invalidRow = false;

	    	// do all the processing for this row as long as it is not row 0
	    	if (rowNum != 0)
	    	{
	    		// Each row starts from its own copy of the 30 empty defaults, so values never
	    		// carry over from the previous row.
	    		String[] customText = new String[SXLSTask.NUM_CUSTOM_TEXT_FIELDS];
	    		System.arraycopy(SXLSFile.defaultCustomText, 0, customText, 0, customText.length);
	    		int id;
	    		// If the row has no Outline Number cell, the row counter is used, giving flat
	    		// top-level numbers such as "4".
	    		String outlineNumber = Integer.toString(rowNum);
	    		boolean summary = false;

	    		// The row counter is the default ID and is replaced only by a numeric ID cell.
	    		id = rowNum;
	    		
    			// check to see if the entire row is blank; blank rows are not counted in rowNum
    			if (isBlankRow(row))
    				continue;
		    	
		    	// A null cell or an unmapped column is skipped, leaving that field at its default
		    	// for the row.
		    	for (short c=0; c<row.getLastCellNum(); c++)
	    		{
	    			HSSFCell cell = row.getCell(c);
	    			int field = getFieldFromColumn(c);
	    			
	    			// test for -1 -- then skip column
	    			if (field == SXLSColumnData.NO_COLUMN)
	    				continue;
	    			
	    			// do we have data at all?
	    			if (null == cell)
	    				continue;

	    			// reset invalidRow value
	    			invalidRow = false;

		    		switch (field)
		    		{
		    		case SXLSColumnData.DURATION:
		    			// A missing or non-numeric duration becomes 0, which later marks the task
		    			// as a milestone.
		    			try { duration = cell.getNumericCellValue(); } catch (Exception e) { duration = 0; }
		    			break;
		    		case SXLSColumnData.RESOURCES:
		    			try { resources = cell.getRichStringCellValue().getString(); } catch (Exception e) { resources = ""; }
		    			break;
		    		case SXLSColumnData.TASK_NAME:
		    			try { taskName = cell.getRichStringCellValue().getString(); } catch (Exception e) { taskName = ""; }
		    			break;
		    		case SXLSColumnData.START:
		    			// A bad date aborts the whole read. rowNum+1 turns the zero-based counter
		    			// into a one-based number for the message.
		    			try { start = cell.getDateCellValue(); } catch (Exception e) {
		    				throw new SXLSException(e, "The Start Date on row "+Integer.toString(rowNum+1)+" is not valid.");
		    			}
		    			break;
		    		case SXLSColumnData.FINISH:
		    			try { finish = cell.getDateCellValue(); } catch (Exception e) {
		    				throw new SXLSException(e, "The Finish Date on row "+Integer.toString(rowNum+1)+" is not valid.");
		    			}
		    			break;
		    		case SXLSColumnData.PCT_COMPLETE:
		    			// Percent cells hold fractions: 0.29 becomes 29, and 0.456 becomes 45, because
		    			// the decimal value is truncated.
		    			try { pctComp = BigDecimal.valueOf(cell.getNumericCellValue()).movePointRight(2).intValue(); } catch (Exception e) {
		    				throw new SXLSException(e, "The Percent Complete value on row "+Integer.toString(rowNum+1) +
		    					" is not valid.");
		    			}
		    			break;
		    		case SXLSColumnData.NOTES:
		    			try { notes = cell.getRichStringCellValue().getString(); } catch (Exception e) { notes = null; };
		    			break;
		    		case SXLSColumnData.PREDECESSORS:
		    		{
		    			String predecessors = "";		    			
		    			try { predecessors = cell.getRichStringCellValue().getString(); } catch (Exception e3) {
			    			// For cases where the column holds a numeric value
			    			try {
			    				double d = cell.getNumericCellValue();
			    				// A numeric cell 7.0 becomes "7" once the trailing ".0" is
			    				// removed. 7.5 stays "7.5" and then fails the integer parse below.
			    				predecessors = Double.toString(d);
			    				if (predecessors.endsWith(".0")) {
			    					predecessors = predecessors.substring(0, predecessors.length()-2);
			    				}
			    			}
			    			catch (Exception e4) {}
		    			}
		    			// Blank text or a single "0" means the task has no predecessors.
		    			if (predecessors == null || predecessors.trim().length() <= 0 || predecessors.equals("0")) {
		    				preds = null;
		    				break;
		    			}
		    			preds = new SXLSRelationList();
		    			// there are some predecessors listed
		    			// parse by commas
		    			int leftPos = 0;
		    			// Every entry before a comma is parsed here and the remainder after the
		    			// loop. For "3, 5,8", the loop adds 3 and 5, and 8 is added afterwards.
		    			for (int nextComma = predecessors.indexOf(','); nextComma>=0;
		    				nextComma=predecessors.indexOf(',', leftPos))
		    			{
		    				String pred = predecessors.substring(leftPos, nextComma).trim();
		    				int iPred;
		    				try
		    				{
		    					iPred = Integer.parseInt(pred);
		    				}
		    				catch (NumberFormatException e) {
		    					// One entry that is not an integer fails the whole read, not just
		    					// this row.
		    					throw new SXLSException(e, "The Predecessors value on row " +
				    			  		Integer.toString(rowNum+1) + " is not valid."); 
		    				}
		    				preds.add(new SXLSRelation(iPred));
		    				leftPos = nextComma+1;
		    			}
		    			// When there is no comma, leftPos is still 0 and the whole trimmed string
		    			// is the single entry.
		    			String pred = ((leftPos>0)?predecessors.substring(leftPos):predecessors).trim();
		    			int iPred;
		    			try {
		    				iPred = Integer.parseInt(pred);
		    			} catch (NumberFormatException e) {
		    				throw new SXLSException(e, "The Predecessors value on row "+
		    						  Integer.toString(rowNum+1) + " is not valid."); 
		    			}
		    			preds.add(new SXLSRelation(iPred));
		    		}
		    			break;
		    		case SXLSColumnData.OUTLINE_NUMBER:
		    			try { outlineNumber = cell.getRichStringCellValue().getString(); } catch (Exception e) 
		    			{
		    				// For cases where the column holds a numeric value
		    				try {
		    					double d = cell.getNumericCellValue();
		    					// A numeric 2.0 becomes "2", while 1.2 stays "1.2", so numeric
		    					// cells can only express two-level outline numbers.
		    					outlineNumber = Double.toString(d);
		    					if (outlineNumber.endsWith(".0")) {
		    						outlineNumber = outlineNumber.substring(0, outlineNumber.lastIndexOf('.'));
		    					}
		    				} catch (Exception e2) {
		    					throw new SXLSException(e, "The Outline Number value on row "+
		    							  Integer.toString(rowNum+1)+" is not valid."); 		    					
		    				}
		    			}		    			
		    			break;
		    		case SXLSColumnData.OUTLINE_LEVEL:
		    			// The cast truncates, so 2.9 becomes level 2.
		    			try { outlineLevel = (int)cell.getNumericCellValue(); } catch (Exception e) {
		    				throw new SXLSException(e, "The Outline Level value on row "+Integer.toString(rowNum+1) +
		    						  " is not valid."); 
		    			}
		    			break;
		    		case SXLSColumnData.SUMMARY:
		    			summary = getBooleanValueFromCell(cell);
		    			break;
		    		case SXLSColumnData.TASK_ID:
		    			// A non-numeric ID marks the row invalid. The cell loop stops and the row
		    			// produces no task, but rowNum still advances.
		    			try { id = (int)cell.getNumericCellValue(); } catch (Exception e) { invalidRow = true; }
		    			break;
		    		case SXLSColumnData.WBS:
		    			try { wbs = cell.getRichStringCellValue().getString(); } catch (Exception e) 
		    			{
		    				// For cases where the column holds a numeric value
		    				try {
		    					double d = cell.getNumericCellValue();
		    					wbs = Double.toString(d);
		    				} catch (Exception e2) {
		    					throw new SXLSException(e, "The WBS value on row "+Integer.toString(rowNum+1) +
		    							  " is not valid."); 		    					
		    				}
		    			}
		    			break;
		    		case SXLSColumnData.TEXT1:
		    		case SXLSColumnData.TEXT2:
		    		case SXLSColumnData.TEXT3:
		    		case SXLSColumnData.TEXT4:
		    		case SXLSColumnData.TEXT5:
		    		case SXLSColumnData.TEXT6:
		    		case SXLSColumnData.TEXT7:
		    		case SXLSColumnData.TEXT8:
		    		case SXLSColumnData.TEXT9:
		    		case SXLSColumnData.TEXT10:
		    		case SXLSColumnData.TEXT11:
		    		case SXLSColumnData.TEXT12:
		    		case SXLSColumnData.TEXT13:
		    		case SXLSColumnData.TEXT14:
		    		case SXLSColumnData.TEXT15:
		    		case SXLSColumnData.TEXT16:
		    		case SXLSColumnData.TEXT17:
		    		case SXLSColumnData.TEXT18:
		    		case SXLSColumnData.TEXT19:
		    		case SXLSColumnData.TEXT20:
		    		case SXLSColumnData.TEXT21:
		    		case SXLSColumnData.TEXT22:
		    		case SXLSColumnData.TEXT23:
		    		case SXLSColumnData.TEXT24:
		    		case SXLSColumnData.TEXT25:
		    		case SXLSColumnData.TEXT26:
		    		case SXLSColumnData.TEXT27:
		    		case SXLSColumnData.TEXT28:
		    		case SXLSColumnData.TEXT29:
		    		case SXLSColumnData.TEXT30:
		    			// The field ids TEXT1 to TEXT30 map onto indexes 0 to 29: TEXT1 (13) goes
		    			// to index 0.
		    			customText[field-SXLSColumnData.TEXT1] = getCustomColumnText(cell);
		    			break;
		    		case SXLSColumnData.MILESTONE:
		    			milestone = getBooleanValueFromCell(cell);
		    			break;
		    		case SXLSColumnData.CRITICAL:
		    			critical = getBooleanValueFromCell(cell);
		    			break;
		    		}
		    		
		    		// if we had an ID that was a String -- ignore this row completely
		    		if (invalidRow)
		    		{
		    			break;
		    		}
		    	}
		    	
		    	// if we had an ID that was a String -- ignore this row completely
		    	if (invalidRow)
		    	{
		    		continue;
		    	}

		    	// create new SXLSTask object included within SXLSFile
		    	SXLSTask task = new SXLSTask(rowNum, outlineNumber, taskName, start, finish, duration, notes, pctComp);
		    	
		        // add task to datastructure for outline numbers
		        if (null != outlineNumber && outlineNumber.length() > 0)
		        {
		        	// A later row with the same outline number replaces the earlier task in this
		        	// map, so only the last one can be linked as a child.
		        	mapOutlineNumToTask.put(outlineNumber, task);
		        }
		        
		    	task.setOutlineLevel(outlineLevel);
		    	if (preds != null)
		    		task.setPredecessors(preds);
		    	task.setSummary(summary);
		    	task.setMilestone(milestone);
		    	// A zero duration forces milestone to true whatever the Milestone column said.
		    	task.setMilestone((duration==0)?Boolean.TRUE:task.getMilestone());
		    	task.setCritical(critical);
		    	task.setID(id);
		    	if (wbs != null)
		    		task.setWBS(wbs);

		    	// set custom text fields
		    	for (int i=0; i<nextTextColOpen; i++)
		    	{
		    		task.setCustomText(i, customText[i]);
		    	}
		    	
		    	// add the task to the list of all tasks
		    	sxlsFile.allTasks.add(task);
		    	
		    	// process the resources, if any
		       	if (resources != null && resources.length() > 0)
		    	{
		    		int commaPos = resources.indexOf(',');
		    		// With no comma, or with the comma at index 0, the whole trimmed string is
		    		// treated as one resource name.
		    		if (commaPos <= 0)
		    		{
		    			// there is only one resource -- the name is resources
		    			resources = resources.trim();
		    			if (resources.length() > 0)		// want to be sure there's a resource
		    			{
		    				SXLSResource resource;
		    				// find the resource
		    				if (!sxlsFile.resourceMap.containsKey(resources))
		    				{
		    					// resource was not found -- we will add it
		    					resource = new SXLSResource(nextResourceID++, resources.trim());
		    					// The map is keyed by the trimmed name, so the same name on later
		    					// rows reuses one resource and its ID.
		    					sxlsFile.resourceMap.put(resources,  resource);
		    					sxlsFile.allResources.add(resource);
		    				}
		    				else	// resource was found -- get it from the list
		    				{
		    					resource = sxlsFile.resourceMap.get(resources);
		    				}
		    				// add the assignment (either way)
		    				// the resource exists (found or created)
		    				SXLSResourceAssignment assignment = new SXLSResourceAssignment(task, resource);
		    				sxlsFile.allResourceAssignments.add(assignment);
		    			}
		    		}
		    		else	// there are multiple resources to parse
		    		{
			    		int startPos = 0;
		    			while (commaPos >= 0)
		    			{
		    				// Each name between commas is trimmed before lookup. For "Ann,
		    				// Bob,Cy", Ann and Bob are handled here and Cy after the loop.
		    				String resName = resources.substring(startPos, commaPos);
		    				
		    				// process this resName
		    				resName = resName.trim();
		        			SXLSResource resource;
		        			if (!sxlsFile.resourceMap.containsKey(resName))
		        			{
		        				// resource NOT found -- need to create it
		        				resource = new SXLSResource(nextResourceID++, resName);
		        				sxlsFile.resourceMap.put(resName,  resource);
		        				sxlsFile.allResources.add(resource);
		        			}
		        			else
		        			{
		        				// resource found
		        				resource = sxlsFile.resourceMap.get(resName);
		        			}
		        			// now that we have the resource object, create the assignment
		        			SXLSResourceAssignment assignment = new SXLSResourceAssignment(task, resource);
		        			sxlsFile.allResourceAssignments.add(assignment);
		    				
		    				startPos = commaPos+1;

		    				// The next search starts after the comma just consumed, so the loop
		    				// ends when no comma is left.
		    				commaPos = resources.indexOf(',', startPos);
		    			}
		    			// the rest of resources after the last comma holds the last resource
	    				String resName = resources.substring(startPos);
	    				resName = resName.trim();
	        			SXLSResource resource;
	        			if (!sxlsFile.resourceMap.containsKey(resName))
	        			{
	        				// resource NOT found -- need to create it
	        				resource = new SXLSResource(nextResourceID++, resName);
	        				sxlsFile.resourceMap.put(resName,  resource);
	        				sxlsFile.allResources.add(resource);
	        			}
	        			else
	        			{
	        				// resource found
	        				resource = sxlsFile.resourceMap.get(resName);
	        			}
	        			// now that we have the resource object, create the assignment
	        			SXLSResourceAssignment assignment = new SXLSResourceAssignment(task, resource);
	        			sxlsFile.allResourceAssignments.add(assignment);	    		
		    		}
		    	}
	    	}
		    else
	    	{
		    	// we are before the data
		    	// find the columns that match fields
	    		// match the column number to the field number
		    	for (int columnIndex=0; columnIndex<row.getLastCellNum(); columnIndex++)
	    		{
	    			HSSFCell cell = row.getCell(columnIndex);
	    			
	    			if (null == cell)
	    				continue;
	    			
	    			// Header matching is exact and case-sensitive; "task name" would become a
	    			// custom text column, and so would a number such as 2026.
	    			String colName = getCustomColumnText(cell);
	    			if (colName.equals("Task Name"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.TASK_NAME);
	    			else if (colName.equals("Start"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.START);
	    			else if (colName.equals("Finish"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.FINISH);
	    			else if (colName.equals("Duration"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.DURATION);
	    			else if (colName.equals("Resources"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.RESOURCES);
	    			else if (colName.equals("Notes"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.NOTES);
	    			else if (colName.equals("% Complete"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.PCT_COMPLETE);
	    			else if (colName.equals("Outline Level"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.OUTLINE_LEVEL);
	    			else if (colName.equals("Outline Number"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.OUTLINE_NUMBER);
	    			else if (colName.equals("Predecessors"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.PREDECESSORS);
	    			else if (colName.equals("Summary"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.SUMMARY);
	    			else if (colName.equals("ID"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.TASK_ID);
	    			else if (colName.equals("WBS"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.WBS);
	    			else if (colName.equals("Milestone"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.MILESTONE);
	    			else if (colName.equals("Critical"))
	    				sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.CRITICAL);
	    			else if (nextTextColOpen < sxlsFile.textCol.length)
	    			{
		    			// Any header not recognized above becomes the next TEXT column, up to the
		    			// length of textCol. Further unrecognized headers are left unmapped.
		    			sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.TEXT1+nextTextColOpen);
		    			sxlsFile.textCol[nextTextColOpen] = colName;
		    			nextTextColOpen++;
	    			}
	    		}
	    	}
	    	// Reached only when the row was not skipped by a continue, so blank rows and
	    	// invalid-ID rows do not both advance the counter. Blank rows do not advance it;
	    	// invalid-ID rows do not either.
	    	rowNum++;
	    }

	    // link each task to the tasks whose outline numbers make them its children
	    for (SXLSTask task : sxlsFile.allTasks)
	    {
	    	// Every task is compared with every outline number, so the cost grows with the product
	    	// of the two counts.
	    	for (String outlineNumber : mapOutlineNumToTask.keySet())
	    	{
	    		if (isChild(task.outlineNumber, outlineNumber))
	    		{
	    			task.addChildTask(mapOutlineNumToTask.get(outlineNumber));
	    		}
	    	}
	    }
	    
		return sxlsFile;
	}
	
	public static void CheckPath(String path) throws IOException 
	{
		// Check for Path Directory Traversal & Encoded Directory Traversal  
		String separator = Pattern.quote(System.getProperty("file.separator"));
		// The path is split on the platform separator, and each segment is tested on its own.
		String[] pathArray = path.split(separator);
		String whiteList = "[^\\w\\s\\W]";
		String blackList = "^\\.\\.$|\\.\\./|\\.\\.%255c|%00|%252e%252e%255c|\\.%252e|%252e\\.";
		Pattern p = Pattern.compile(whiteList);
		Pattern p2 = Pattern.compile(blackList);
		for (String segment : pathArray) 
		{
				Matcher m = p.matcher(segment);
				Matcher m2 = p2.matcher(segment);
				if (m.find() || m2.find() )
					throw new IOException("Invalid File Name");
		}
	}
}
