/*
 * Tests for CSVReader that write comma-separated lines to a temporary file and read them back.
 * Every test uses the same HEADER, in which Phase follows the standard columns and becomes the
 * alias of the first custom text field. The cases cover a full plan with outline children,
 * predecessors and a shared resource, a blank line and a non-numeric ID being left out, and a
 * rejected date format.
 */
package com.brabeza.sxls;

import static org.junit.Assert.*;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads CSV files written at run time through CSVReader.
 */
public class CSVReaderTest
{
	/**
	 * Every test row follows this column order; Phase is the extra column read as custom text 1.
	 */
	private static final String HEADER =
		"ID,Task Name,Duration,Start,Finish,% Complete,Outline Number,Outline Level,Predecessors,Resources,Phase";

	/**
	 * Each test gets a fresh temporary folder, which JUnit deletes afterwards.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes the lines into a new .csv file and reads it back. */
	private SXLSFile read(String... lines) throws Exception
	{
		File file = folder.newFile();
		// Files.write puts each string on its own line, so each argument to read is one CSV line.
		Files.write(file.toPath(), Arrays.asList(lines));
		return new CSVReader().Read(file.getPath());
	}

	@Test
	public void readsPlan() throws Exception
	{
		SXLSFile file = read(HEADER,
			"1,Build,5,01/05/2026,01/09/2026,50,1,1,,Ann,Design",
			"2,Frame,3,01/05/2026,01/07/2026,100,1.1,2,,Ann,Walls",
			"3,Roof,2,01/08/2026,01/09/2026,0,1.2,2,2,Cy,Top");

		LinkedList<SXLSTask> tasks = file.getAllTasks();
		assertEquals(3, tasks.size());
		SXLSTask build = tasks.get(0);
		assertEquals("Build", build.getName());
		assertEquals(Integer.valueOf(1), build.getID());
		assertEquals(5.0, build.getDuration().getDuration(), 0.0);
		// Dates in the file are month/day/year, so 01/05/2026 is January 5; GregorianCalendar
		// counts months from 0.
		assertEquals(new GregorianCalendar(2026, 0, 5).getTime(), build.getStart());
		assertEquals(new GregorianCalendar(2026, 0, 9).getTime(), build.getFinish());
		assertEquals(Integer.valueOf(50), build.getPercentageComplete());
		assertEquals(Integer.valueOf(2), tasks.get(1).getOutlineLevel());
		// Build is outline 1 at level 1, and Frame (1.1) and Roof (1.2) at level 2 become its
		// children in row order.
		assertEquals(Arrays.asList(tasks.get(1), tasks.get(2)), build.getChildTasks());
		// Roof's Predecessors cell holds 2, giving one relation to the task whose ID is 2.
		assertEquals(2, tasks.get(2).getPredecessors().getList().get(0).getTaskIDValue());

		assertEquals("Phase", file.getTaskFieldAlias(SXLSColumnData.TEXT1));
		assertEquals("Walls", tasks.get(1).getCustomText(0));

		// Ann appears on two rows but makes only one resource, while each row still makes its own
		// assignment, giving three.
		assertEquals(2, file.getAllResources().size());
		SXLSResource ann = file.getAllResources().get(0);
		assertEquals("Ann", ann.getName());
		assertEquals(3, file.getAllResourceAssignments().size());
		// assertSame checks that both assignments share the one Ann object rather than equal
		// copies.
		assertSame(ann, file.getAllResourceAssignments().get(0).getResource());
		assertSame(ann, file.getAllResourceAssignments().get(1).getResource());
		assertSame(tasks.get(1), file.getAllResourceAssignments().get(1).getTask());
	}

	@Test
	public void skipsBlankLineAndDropsRowWhoseIdIsNotANumber() throws Exception
	{
		// The empty line and the row with ID x are both left out, so only A and B remain, in
		// order.
		SXLSFile file = read(HEADER,
			"1,A,1,01/05/2026,01/05/2026,0,1,1,,,",
			"",
			"x,Ghost,1,01/05/2026,01/05/2026,0,2,1,,,",
			"4,B,1,01/06/2026,01/06/2026,0,3,1,,,");
		assertEquals(2, file.getAllTasks().size());
		assertEquals("A", file.getAllTasks().get(0).getName());
		assertEquals("B", file.getAllTasks().get(1).getName());
	}

	@Test
	public void rejectsDateThatIsNotMonthDayYear() throws Exception
	{
		// A year-month-day date in Start makes the whole read fail with SXLSException rather than
		// skipping the row.
		assertThrows(SXLSException.class, () -> read(HEADER,
			"1,A,1,2026-01-05,01/05/2026,0,1,1,,,"));
	}
}
