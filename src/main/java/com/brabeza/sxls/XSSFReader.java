package com.brabeza.sxls;

import java.io.File;
import java.io.FileInputStream;
import java.math.BigDecimal;
import java.util.Date;
import java.util.Iterator;
import java.util.TreeMap;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;

/**
 * This class reads Microsoft Excel XLS files created by saving
 * a Microsoft Project (.mpp) file. 
 */
public class XSSFReader 
{


private SXLSFile sxlsFile;
/**
 * Counts the unknown header columns given text slots so far. Read resets it for each file.
 */
int nextTextColOpen = 0;

/** Get a boolean value from a column cell value, which can be a string or number. */
private boolean getBooleanValueFromCell( HSSFCell c )
{
	boolean bRet;
	
	try
	{
		String s = c.getRichStringCellValue().getString().toLowerCase();
		// The match is case-insensitive, so "Yes" and "YES" are true. Any other string is false,
		// and no numeric fallback is tried.
		bRet = s.equals( "yes" );
	}
	catch (Exception ex)
	{
		// the cell isn't a string; try a number
		try
		{
			double d = c.getNumericCellValue();
			// A numeric cell is true only when positive, so 0 and negatives are false. A cell that
			// is neither string nor number, or a null cell, is false.
			bRet = d > 0;
		}
		catch (Exception ex2)
		{
			bRet = false;
		}
	}
	
	return bRet;
}


/**
 * Returns NO_COLUMN for a column with no recognised or assigned header, and callers skip such
 * columns.
 */
private int getFieldFromColumn( int xCol )
{
	Integer fieldNum = sxlsFile.mapXtoS.get( xCol );
	return fieldNum == null ? SXLSColumnData.NO_COLUMN : fieldNum.intValue();
}

/**
 * Only string content counts. A null cell, or a numeric or date cell, in these columns throws
 * inside the try and adds nothing. The row is blank when the concatenated text trims to empty.
 */
private boolean isBlankRow (HSSFRow row)
{
	// search the cells of this row for text in the duration, finish,
	// start, task name or percent complete columns.  If any is found,
	// return false; otherwise return true
	int cols = row.getLastCellNum();
	StringBuffer bufferText = new StringBuffer ();

	for (short c = 0 ; c < cols ; ++c)
	{
		HSSFCell cell = row.getCell( c );
		int field = getFieldFromColumn( c );

		switch (field)
		{
			case SXLSColumnData.PCT_COMPLETE:
				try
				{
					bufferText.append(cell.getRichStringCellValue().getString());
				}
				catch (Exception ex)
				{
				}
			break;
			case SXLSColumnData.DURATION:
				try
				{
					bufferText.append(cell.getRichStringCellValue().getString());
				}
				catch (Exception ex1)
				{
				}
				break;
			case SXLSColumnData.FINISH:
				try
				{
					bufferText.append(cell.getRichStringCellValue().getString());
				}
				catch (Exception ex2)
				{
				}
				break;
			case SXLSColumnData.START:
				try
				{
					bufferText.append(cell.getRichStringCellValue().getString());
				}
				catch (Exception ex3)
				{
				}
				break;
			case SXLSColumnData.TASK_NAME:
				try
				{
					bufferText.append(cell.getRichStringCellValue().getString());
				}
				catch (Exception ex4)
				{
				}
				break;
		}
	}

	String text = bufferText.toString();
	text = text.trim ();
	if (text.length () > 0)
		return false;
		
	return true;
}

private String getCustomColumnText (HSSFCell cell)
{
	String toReturn;
	// get text from cell; if its a number, just output it as a long value
	try
	{
		toReturn = cell.getRichStringCellValue().getString();
	}
	catch (Exception e)
	{
		// the value of this cell isn't a string; get the number and convert to
		// a long
		try
		{
			double d = cell.getNumericCellValue();
			// The cast truncates toward zero, so 12.7 gives "12" and -3.9 gives "-3".
			toReturn = Long.toString((long) d);
		}
		catch (Exception e2)
		{
			toReturn = "";
		}
	}
	return toReturn;
}

/**
 * Figure out if a given task (determined by its outline number) is
 * a direct child of some other task.
 * 
 * @param parentOutlineNumber the outline number of the parent task
 * @param childOutlineNumber the outline number of the possible child task
 * @return true if childOutlineNumber without its last part equals parentOutlineNumber
 */
private boolean isChild (String parentOutlineNumber, String childOutlineNumber)
{
	try
	{
		// For example, "1.2.3" drops to "1.2". Without a dot, lastIndexOf gives -1 and substring
		// throws, so top-level numbers are never children. A null argument also ends up as false.
		int lastDot = childOutlineNumber.lastIndexOf ('.');
		String newChildOutlineNumber = childOutlineNumber.substring (0, lastDot);
	
		return (parentOutlineNumber.equals(newChildOutlineNumber));
	}
	catch (Exception exc)
	{
		return false;
	}
}

	/**
	 * Read in the specified file and the return an object that represents
	 * an MSP File.
	 * @param filename Name of the file to read
	 */
	public SXLSFile Read( String filename ) throws SXLSException
	{
		HSSFWorkbook wb;
		sxlsFile = new SXLSFile();
		nextTextColOpen = 0;

		try
		{
			// Any failure while checking or opening the file is reported as the single
			// SXLSException below.
			HSSFReader.CheckPath( new File( filename ).getCanonicalPath() );
			FileInputStream fs = new FileInputStream( new File( filename ).getCanonicalPath() );
			wb = new HSSFWorkbook(fs);
		}
		catch ( Exception e )
		{
			throw new SXLSException( e, "The file could not be opened, or "
					+ "it was not in the proper format." );
		}
		
		
		// Only the first sheet is read.
		HSSFSheet sheet = wb.getSheetAt(0);
		int nextResourceID = 1;
		int rowNum = 0;
		TreeMap<String, SXLSTask> mapOutlineNumToTask = new TreeMap<String, SXLSTask> ();
		
		// read the tasks; blank and invalid rows are skipped without
		// advancing the row number
		Iterator iter = sheet.rowIterator();
		while (iter.hasNext())
		{
			// get some needed values for this task
			String taskName = null;
			java.util.Date start = null, finish = null;
			double duration = 0;
			String resources = null;
			String notes = null;
			int pctComp = 0;
			int outlineLevel = 1; // 1 = first level
			String wbs = null;
			boolean milestone = false, critical = false;
			SXLSRelationList preds = null;
			HSSFRow row = (HSSFRow )iter.next();
	
			// used to keep track of whether this row has valid data --
			//	some rows are just extra (blank) rows that were output
			//	by MS Project, so skip them
			boolean invalidRow = false;

			// the first row holds the column headers
			if ( rowNum != 0 )
			{
				String[] customText = new String[SXLSTask.NUM_CUSTOM_TEXT_FIELDS];
				System.arraycopy( SXLSFile.defaultCustomText, 0, customText, 0, customText.length );
	
				// Outline number and ID default to the data-row index when those columns are
				// absent.
				String outlineNumber = Integer.toString( rowNum );
				int id = rowNum;
				boolean summary = false;
	
				// check to see if this is a blank row; if so, skip it
				if ( isBlankRow( row ) )
					continue;
			
				// iterate through this row to get all data
				for ( short c = 0 ; c < row.getLastCellNum() ; c++ )
				{
					HSSFCell cell = row.getCell( c );
					int field = getFieldFromColumn( c );
	
					if ( SXLSColumnData.NO_COLUMN == field )
						continue;
						
					if ( null == cell )
						continue;
					
					// This is reset on every mapped, non-null cell. Only an ID cell without a
					// number can set it, and the loop then stops at once.
					invalidRow = false;
					
					switch ( field )
					{
						case SXLSColumnData.DURATION:
							try
							{
								duration = cell.getNumericCellValue();
							}
							catch ( Exception e )
							{
								duration = 0.0;
							}
							break;
						case SXLSColumnData.FINISH:
							try
							{
								finish = cell.getDateCellValue();
							}
							catch ( Exception e )
							{
								// Date, percent, outline level, outline number, predecessor and
								// WBS errors abort the whole read, with a 1-based row number in
								// the message.
								throw new SXLSException ( e, "The Finish Date on row " + 
										Integer.toString( rowNum + 1 ) + 
										" is not valid." );
							}
							break;
	
						case SXLSColumnData.RESOURCES:
							try
							{
								resources = cell.getRichStringCellValue().getString();
							}
							catch ( Exception e )
							{
								resources = "";
							}
							break;
	
						case SXLSColumnData.START:
							try
							{
								start = cell.getDateCellValue();
							}
							catch ( Exception e )
							{
								throw new SXLSException ( e, "The Start Date on row " + 
										Integer.toString( rowNum + 1 ) + 
										" is not valid." );
							}
							break;
	
						case SXLSColumnData.TASK_NAME:
							try
							{
								taskName = cell.getRichStringCellValue().getString();
							}
							catch (Exception exc)
							{
								taskName = "";
							}
							break;
	
						case SXLSColumnData.NOTES:
							try
							{
								notes = cell.getRichStringCellValue().getString();
							}
							catch ( Exception e )
							{
								notes = null;
							}
							break;
	
						case SXLSColumnData.PCT_COMPLETE:
							try
							{
								double d = cell.getNumericCellValue();
								// A cell holding 0.5 gives 50 and 0.29 gives 29. The decimal value is
								// truncated, so 0.333 gives 33.
								pctComp = BigDecimal.valueOf( d ).movePointRight( 2 ).intValue();
							}
							catch ( Exception e )
							{
								throw new SXLSException ( e, "The Percent Complete value on row " +
										Integer.toString( rowNum + 1 ) +
										" is not valid." );
							}
							break;
	
						case SXLSColumnData.OUTLINE_LEVEL:
							try
							{
								double d = cell.getNumericCellValue();
								outlineLevel = (int) d;
							}
							catch ( Exception e )
							{
								throw new SXLSException ( e, "The Outline Level value on row " +
										Integer.toString( rowNum + 1 ) +
										" is not valid." );
							}
							break;
	
						case SXLSColumnData.OUTLINE_NUMBER:
							try
							{
								outlineNumber = cell.getRichStringCellValue().getString();
							}
							catch (Exception e)
							{
								try
								{
									double d = cell.getNumericCellValue();
									// A numeric cell arrives as a double. For example, 2.0 becomes
									// "2", and any fractional part is kept.
									outlineNumber = Double.toString( d );
									// outline numbers are formatted as #.#; 
									//	if there's a .0 at the end, remove it
									if ( outlineNumber.endsWith( ".0" ) )
									{
										outlineNumber = outlineNumber.substring( 0,
												outlineNumber.lastIndexOf( '.' ) );
									}
								}
								catch ( Exception e2 )
								{
									throw new SXLSException ( e, "The Outline Number value on row " +
											Integer.toString( rowNum + 1 ) + 
											" is not valid." );
								}
							}
								
							break;
	
						case SXLSColumnData.PREDECESSORS:
							String predecessors = "";
							try
							{
								predecessors = cell.getRichStringCellValue().getString();
							}
							catch ( Exception e )
							{
								try
								{
									double d = cell.getNumericCellValue();
									predecessors = Double.toString( d );
									// remove the .0 if there is one
									if ( predecessors.endsWith( ".0" ) )
									{
										predecessors = predecessors.substring( 0, predecessors.length() - 2 );
									}
								}
								catch ( Exception e2 )
								{
								}
							}
								
							// An empty string or "0" means no predecessors, and preds is then
							// null.
							if ( predecessors == null ||
								 predecessors.trim().length() <= 0 || 
								 predecessors.equals( "0" ) )
							{
								// null predecessors means this field was empty
								preds = null;
							}
							else
							{
								preds = new SXLSRelationList();
								
								// separate the comma-delimited predecessors
								// and add each one to the list
								int leftPos = 0;
								// For example, "3, 5,7" gives relations 3, 5 and 7. Any piece that
								// does not parse as an integer aborts the read, including an empty
								// piece from ",,".
								int nextComma = predecessors.indexOf( ',' );
								while ( nextComma >= 0 )
								{
									String pred = predecessors.substring( leftPos, nextComma );
									pred = pred.trim();
									int iPred;
									
									try
									{
										iPred = Integer.parseInt( pred );
									}
									catch ( NumberFormatException e )
									{
										throw new SXLSException ( e, "The Predecessors value on row " +
												Integer.toString( rowNum + 1 ) +
												" is not valid." );
									}
								
									preds.add( new SXLSRelation( iPred ) );
									
									leftPos = nextComma + 1;
									nextComma = predecessors.indexOf( ',', leftPos );
								}
	
								// get the last task's predecessor
								String pred = predecessors.substring( leftPos );
								pred = pred.trim ();
								int iPred;
								try
								{
									iPred = Integer.parseInt( pred );
								}
								catch ( NumberFormatException e )
								{
									throw new SXLSException ( e, "The Predecessors value on row " +
											Integer.toString( rowNum + 1 ) +
											" is not valid." );
								}
							
								preds.add( new SXLSRelation ( iPred ) );
							}
							
							break;
	
						case SXLSColumnData.SUMMARY:
							summary = getBooleanValueFromCell( cell );
							break;

						case SXLSColumnData.TASK_ID:
							try
							{
								double d = cell.getNumericCellValue();
								id = (int) d;
							}
							catch ( Exception e )
							{
								// task rows are sequential, but some
								// are considered to be invalid by
								// MS Project; these have no ID, so
								// remove the row from consideration
								invalidRow = true;
							}

							break;

						case SXLSColumnData.WBS:
							try
							{
								wbs = cell.getRichStringCellValue().getString();
							}
							catch ( Exception e )
							{
								try
								{
									double d = cell.getNumericCellValue();
									wbs = Double.toString( d );
								}
								catch ( Exception e2 )
								{
									throw new SXLSException ( e, "The WBS value on row " +
											Integer.toString( rowNum + 1 ) +
											" is not valid." );
								}
							}

							break;

						case SXLSColumnData.MILESTONE:
							milestone = getBooleanValueFromCell( cell );
							break;

						case SXLSColumnData.CRITICAL:
							critical = getBooleanValueFromCell( cell );
							break;

						// custom "Text" columns use fields TEXT1 to TEXT30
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
							// Header-assigned fields TEXT1..TEXT30 map to text slots 0..29. This
							// relies on textCol holding no more slots than the customText array.
							customText[field - SXLSColumnData.TEXT1] = 
								getCustomColumnText( cell );
							break;
	
					}
	
					// if this task appears to be invalid, stop working and
					// go to the next row
					if ( invalidRow )
						break;
				} // for c
	
				// don't create a task from an invalid row
				if ( invalidRow )
					continue;
			
				// create the SXLSTask out of the text
				SXLSTask task = new SXLSTask(rowNum, outlineNumber, 
									taskName, start, finish, duration,
									notes, pctComp);
				
				// put this task in the map where it can be
				// looked up by outline number later (for child tasks)
				if ( null != outlineNumber && outlineNumber.length() > 0 )
				{
					// If two rows share an outline number, the later task replaces the earlier one
					// in the map and only it can be found as a child.
					mapOutlineNumToTask.put (outlineNumber, task);
				}
	
				// set additional properties
				task.setOutlineLevel( outlineLevel );
				if ( preds != null )
					task.setPredecessors( preds );
				task.setSummary( summary );
				task.setMilestone( milestone );
				// This must follow the previous line. A zero duration forces milestone to TRUE
				// whatever the Milestone column said.
				task.setMilestone( duration == 0.0 ? 
										Boolean.TRUE : task.getMilestone() );
				task.setCritical( critical );
				task.setID( id );
				if ( wbs != null )
				{
					task.setWBS( wbs );
				}
	
				// copy all relevant custom columns default
				// settings to the task, then add any "Text" columns that
				// are set here
				for ( int i = 0 ; i < nextTextColOpen ; i++ )
				{
					task.setCustomText( i, customText[i] );
				}
				
				// note: add this Task to the collection after all properties are
				// set
				sxlsFile.allTasks.add( task );
				
				if (resources != null && resources.length () > 0)
				{
					// it's assumed that the resource names are separated by commas
					// create a ResourceAssignment object for each of the resources
					int commaPos = resources.indexOf (',');
					// A comma at position 0 also takes this branch, so the whole trimmed string
					// becomes one resource name.
					if ( commaPos <= 0 )
					{
						// only one resource for this assignment
						resources = resources.trim();
						if ( resources.length() > 0 )
						{
							SXLSResource resource;
							// Resources are shared by exact trimmed name. New ones get IDs from 1
							// upward, in order of first appearance.
							if ( !sxlsFile.resourceMap.containsKey( resources ) )
							{
								resource = new SXLSResource( nextResourceID++,
																 resources.trim() );
								sxlsFile.resourceMap.put( resources, resource );
								sxlsFile.allResources.add( resource );
							}
							else
							{
								resource = sxlsFile.resourceMap.get( resources );
							}
							SXLSResourceAssignment assignment = 
											new SXLSResourceAssignment( task, resource );
							sxlsFile.allResourceAssignments.add( assignment );
						}
					} // single resource
					else
					{
						// multiple resources for this assignment
						int startPos = 0;
						
						// For example, "Ann, Bob" assigns Ann inside the loop and Bob after it.
						// Empty names between commas are not skipped.
						while ( commaPos >= 0 )
						{
							String resName = resources.substring( startPos, commaPos );
							resName = resName.trim();
							SXLSResource resource;
							if ( !sxlsFile.resourceMap.containsKey( resName ) )
							{
								resource = new SXLSResource( nextResourceID++, 
																 resName );
								sxlsFile.resourceMap.put( resName, resource );
								sxlsFile.allResources.add( resource );
							}
							else
							{
								resource = sxlsFile.resourceMap.get( resName );
							}
							SXLSResourceAssignment assignment = 
								new SXLSResourceAssignment( task, resource );
							sxlsFile.allResourceAssignments.add( assignment );
							
							startPos = commaPos + 1;
							commaPos = resources.indexOf( ',', startPos );
						}
						
						// get the final resource in this list
						String resName = resources.substring( startPos );
						resName = resName.trim();
						SXLSResource resource;
						if ( !sxlsFile.resourceMap.containsKey( resName ) )
						{
							resource = new SXLSResource( nextResourceID++, 
															 resName );
							sxlsFile.resourceMap.put( resName, resource );
							sxlsFile.allResources.add( resource );
						}
						else
						{
							resource = sxlsFile.resourceMap.get( resName );
						}
						SXLSResourceAssignment assignment = 
							new SXLSResourceAssignment( task, resource );
						sxlsFile.allResourceAssignments.add( assignment );
						
					} // multiple resources
				}
			} // not first row
			else
			{
				// map each header column to its field number
				for (int columnIndex = 0; columnIndex < row.getLastCellNum(); columnIndex++)
				{
					HSSFCell cell = row.getCell (columnIndex);
					if (null == cell)
						continue;
					// A numeric header cell is read as its number, such as "2026", and becomes a
					// custom text column.
					String colName = getCustomColumnText( cell );
					if (colName.equals ("Task Name"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.TASK_NAME);
					}
					else if (colName.equals ("Start"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.START);
					}
					else if (colName.equals ("Finish"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.FINISH);
					}
					else if (colName.equals ("Duration"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.DURATION);
					}
					else if (colName.equals ("Resources"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.RESOURCES);
					}
					else if (colName.equals ("Notes"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.NOTES);
					}
					else if (colName.equals ("% Complete"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.PCT_COMPLETE);
					}
					else if (colName.equals ("Outline Level"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.OUTLINE_LEVEL);
					}
					else if (colName.equals ("Outline Number"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.OUTLINE_NUMBER);
					}
					else if (colName.equals ("Predecessors"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.PREDECESSORS);
					}
					else if (colName.equals ("Summary"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.SUMMARY);
					}
					else if (colName.equals ("ID"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.TASK_ID);
					}
					else if (colName.equals ("WBS"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.WBS);
					}
					else if (colName.equals ("Milestone"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.MILESTONE);
					}
					else if (colName.equals ("Critical"))
					{
						sxlsFile.mapXtoS.put(columnIndex, SXLSColumnData.CRITICAL);
					}
					else if (nextTextColOpen < sxlsFile.textCol.length)
					{
						sxlsFile.mapXtoS.put (columnIndex,
											  SXLSColumnData.TEXT1
											  + nextTextColOpen);
						sxlsFile.textCol[nextTextColOpen] = colName;
						nextTextColOpen++;
					}
				}
			}
			// This is reached only for the header and for rows that become tasks. Because blank
			// and invalid rows use continue, they do not advance the counter.
			rowNum++;
		}

		// go through all tasks and assign child tasks to appropriate task
		for (SXLSTask task : sxlsFile.allTasks) {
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
}
