/*
 * Parameterized tests that run the same sheet checks through HSSFReader and XSSFReader. Each test
 * describes rows as arrays of Strings, Numbers and Dates; write turns them into an .xls workbook
 * with POI, and the reader under test reads the file back. The cases cover a full plan, custom
 * columns across two reads by one reader, skipped and dropped rows, the accepted forms of boolean
 * and predecessor cells, and the error messages for bad cells and a missing file.
 */
package com.brabeza.sxls;

import static org.junit.Assert.*;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;
import java.util.function.Supplier;

import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.junit.runners.Parameterized;
import org.junit.runners.Parameterized.Parameter;
import org.junit.runners.Parameterized.Parameters;

/**
 * Reads sheets written at run time with POI through both XLS readers.
 */
@RunWith(Parameterized.class)
public class XLSReaderTest
{
	/** One of the readers' Read methods. */
	interface Reader
	{
		/**
		 * Matches the Read method of both readers, so either can be given as a method reference.
		 */
		SXLSFile read(String filename) throws SXLSException;
	}

	/**
	 * name = {0} labels each run with the reader's name in test reports.
	 */
	@Parameters(name = "{0}")
	public static Object[][] readers()
	{
		// Each row holds a name and a Supplier, so every newReader.get() builds a new reader and
		// binds its Read method; a test that needs one reader for two files calls get once.
		return new Object[][] {
			{ "HSSFReader", (Supplier<Reader>) () -> new HSSFReader()::Read },
			{ "XSSFReader", (Supplier<Reader>) () -> new XSSFReader()::Read } };
	}

	/**
	 * JUnit fills these public fields from the current parameter row before each test.
	 */
	@Parameter(0)
	public String readerName;
	@Parameter(1)
	public Supplier<Reader> newReader;

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** Writes the rows into a new .xls file, leaving out null cells, and reads it back. */
	private SXLSFile read(Object[]... rows) throws Exception
	{
		return newReader.get().read(write(rows));
	}

	/** Writes the rows into a new .xls file, leaving out null cells, and returns its path. */
	private String write(Object[]... rows) throws Exception
	{
		File file = folder.newFile();
		try (HSSFWorkbook wb = new HSSFWorkbook(); FileOutputStream out = new FileOutputStream(file))
		{
			HSSFSheet sheet = wb.createSheet();
			for (int r = 0; r < rows.length; r++)
			{
				HSSFRow row = sheet.createRow(r);
				// Cells that are null or of any other type are not created at all, so tests can
				// build rows whose empty cells are absent.
				for (int c = 0; c < rows[r].length; c++)
				{
					Object value = rows[r][c];
					if (value instanceof String)
						row.createCell(c).setCellValue((String) value);
					else if (value instanceof Number)
						row.createCell(c).setCellValue(((Number) value).doubleValue());
					else if (value instanceof Date)
						row.createCell(c).setCellValue((Date) value);
				}
			}
			wb.write(out);
		}
		return file.getPath();
	}

	/**
	 * Midnight local time on day d of January 2026.
	 */
	private static Date day(int d)
	{
		return new GregorianCalendar(2026, 0, d).getTime();
	}

	/**
	 * Renders tasks as Name#UniqueID joined by spaces, for example Build#1 Frame#2, so one string
	 * comparison checks both order and numbering.
	 */
	private static String names(LinkedList<SXLSTask> tasks)
	{
		StringBuilder s = new StringBuilder();
		for (SXLSTask t : tasks)
			s.append(t.getName()).append('#').append(t.getUniqueID()).append(' ');
		return s.toString().trim();
	}

	/**
	 * Joins predecessor task IDs with spaces; the task must have a non-null predecessor list.
	 */
	private static String predecessors(SXLSTask task)
	{
		StringBuilder s = new StringBuilder();
		for (SXLSRelation r : task.getPredecessors().getList())
			s.append(r.getTaskIDValue()).append(' ');
		return s.toString().trim();
	}

	@Test
	public void readsPlan() throws Exception
	{
		// The header is sheet row 0; the Roof row is shorter, so its Notes and Phase cells are
		// absent.
		SXLSFile file = read(
			new Object[] { "ID", "Task Name", "Duration", "Start", "Finish", "% Complete", "Outline Number",
				"Outline Level", "Predecessors", "Resources", "Summary", "Critical", "WBS", "Notes", "Phase" },
			new Object[] { 10, "Build", 5, day(5), day(9), 0.5, "1", 1, null, "Ann, Bob", "Yes", 1, "1", "top", "Design" },
			new Object[] { 11, "Frame", 3, day(5), day(7), 1, "1.1", 2, null, "Ann", "No", 0, "1.1", null, "Walls" },
			new Object[] { 12, "Roof", 2, day(8), day(9), 0.29, "1.2", 2, "11", "Cy", "No", 0, "1.2" });

		LinkedList<SXLSTask> tasks = file.getAllTasks();
		// Unique IDs run 1, 2, 3 in row order, apart from the ID column values 10, 11 and 12.
		assertEquals("Build#1 Frame#2 Roof#3", names(tasks));
		SXLSTask build = tasks.get(0);
		assertEquals(Integer.valueOf(10), build.getID());
		assertEquals(5.0, build.getDuration().getDuration(), 0.0);
		assertEquals(day(5), build.getStart());
		assertEquals(day(9), build.getFinish());
		// Fractions in % Complete become whole percentages: 0.5 gives 50, 1 gives 100 and 0.29
		// gives 29.
		assertEquals(Integer.valueOf(50), build.getPercentageComplete());
		assertEquals("1", build.getOutlineNumber());
		assertEquals(Integer.valueOf(1), build.getOutlineLevel());
		assertEquals(Boolean.TRUE, build.getSummary());
		assertEquals(Boolean.FALSE, build.getMilestone());
		assertEquals(Boolean.TRUE, build.getCritical());
		assertEquals("1", build.getWBS());
		assertEquals("top", build.getNotes());
		// An empty Predecessors cell gives null, not an empty relation list.
		assertNull(build.getPredecessors());
		assertEquals(Arrays.asList(tasks.get(1), tasks.get(2)), build.getChildTasks());
		assertEquals(Integer.valueOf(2), tasks.get(1).getOutlineLevel());
		assertEquals(Integer.valueOf(100), tasks.get(1).getPercentageComplete());
		assertEquals(Integer.valueOf(29), tasks.get(2).getPercentageComplete());
		// The text 11 refers to Frame through its ID column value, not its row or unique ID.
		assertEquals("11", predecessors(tasks.get(2)));

		assertEquals("Phase", file.getTaskFieldAlias(SXLSColumnData.TEXT1));
		assertEquals("Design", build.getCustomText(0));
		assertEquals("Walls", tasks.get(1).getCustomText(0));

		// "Ann, Bob" splits at the comma into two names, and with Cy that makes three resources,
		// numbered from 1 in the order found.
		assertEquals(3, file.getAllResources().size());
		SXLSResource ann = file.getAllResources().get(0);
		assertEquals(1, ann.getID());
		assertEquals("Ann", ann.getName());
		assertEquals("Bob", file.getAllResources().get(1).getName());
		assertEquals("Cy", file.getAllResources().get(2).getName());
		LinkedList<SXLSResourceAssignment> assignments = file.getAllResourceAssignments();
		// Assignments follow row order: Build-Ann, Build-Bob, Frame-Ann, Roof-Cy, so index 2 is
		// Frame with the same Ann object.
		assertEquals(4, assignments.size());
		assertSame(build, assignments.get(0).getTask());
		assertSame(ann, assignments.get(0).getResource());
		assertSame(tasks.get(1), assignments.get(2).getTask());
		assertSame(ann, assignments.get(2).getResource());

		// A sheet with no calendar data still yields one base calendar, named Standard.
		assertEquals(1, file.getBaseCalendars().size());
		assertEquals("Standard", file.getBaseCalendars().get(0).getName());
	}

	@Test
	public void readsCustomColumnsOfEachFileWhenOneReaderReadsTwoFiles() throws Exception
	{
		// One reader object reads both files; the second file's alias and custom text must come
		// from its own Area column, not from the first file's Phase column.
		Reader reader = newReader.get();
		reader.read(write(new Object[] { "Task Name", "Phase" }, new Object[] { "A", "Design" }));
		SXLSFile file = reader.read(write(new Object[] { "Task Name", "Area" }, new Object[] { "B", "Roof" }));
		assertEquals("Area", file.getTaskFieldAlias(SXLSColumnData.TEXT1));
		assertEquals("Roof", file.getAllTasks().get(0).getCustomText(0));
	}

	@Test
	public void skipsRowsWithoutTextInMainColumnsAndDoesNotCountThem() throws Exception
	{
		// The middle row has an ID, a duration and a note but no Task Name; it is skipped and not
		// counted, so B still gets unique ID 2.
		SXLSFile file = read(
			new Object[] { "ID", "Task Name", "Duration", "Notes" },
			new Object[] { 1, "A", 1 },
			new Object[] { 2, null, 3, "only a note and a number" },
			new Object[] { 3, "B", 1 });
		assertEquals("A#1 B#2", names(file.getAllTasks()));
	}

	@Test
	public void readsRowWhoseEmptyCellsAreAbsent() throws Exception
	{
		// Only the ID, Task Name and Duration cells exist, so the reader must cope with absent
		// Notes, Resources and WBS cells in between.
		SXLSFile file = read(
			new Object[] { "ID", "Notes", "Resources", "WBS", "Task Name", "Duration" },
			new Object[] { 1, null, null, null, "Plan", 2 });
		assertEquals("Plan#1", names(file.getAllTasks()));
	}

	@Test
	public void dropsRowWhoseIdIsNotANumber() throws Exception
	{
		// The row with ID x is dropped and not counted, so B gets unique ID 2.
		SXLSFile file = read(
			new Object[] { "ID", "Task Name", "Duration" },
			new Object[] { 1, "A", 1 },
			new Object[] { "x", "Ghost", 1 },
			new Object[] { 3, "B", 1 });
		assertEquals("A#1 B#2", names(file.getAllTasks()));
	}

	@Test
	public void readsYesAndPositiveNumbersAsTrue() throws Exception
	{
		// Text YES and the positive numbers 2 and 0.5 read as true; Y, 0 and -1 read as false, so
		// Y does not count as yes.
		SXLSFile file = read(
			new Object[] { "Task Name", "Duration", "Summary", "Milestone", "Critical" },
			new Object[] { "On", 1, "YES", 2, 0.5 },
			new Object[] { "Off", 1, "Y", 0, -1 },
			new Object[] { "Zero", 0, "No", "No", "No" });
		SXLSTask on = file.getAllTasks().get(0), off = file.getAllTasks().get(1);
		assertEquals(Arrays.asList(true, true, true), Arrays.asList(on.getSummary(), on.getMilestone(), on.getCritical()));
		assertEquals(Arrays.asList(false, false, false), Arrays.asList(off.getSummary(), off.getMilestone(), off.getCritical()));
		// a zero duration makes a milestone whatever the Milestone cell says
		assertEquals(Boolean.TRUE, file.getAllTasks().get(2).getMilestone());
	}

	@Test
	public void readsPredecessorLists() throws Exception
	{
		// Predecessors may be comma-separated text with optional spaces or a plain number; the
		// text 0 gives no predecessors at all.
		SXLSFile file = read(
			new Object[] { "Task Name", "Duration", "Predecessors" },
			new Object[] { "List", 1, "3, 5,8" },
			new Object[] { "Number", 1, 7 },
			new Object[] { "None", 1, "0" });
		assertEquals("3 5 8", predecessors(file.getAllTasks().get(0)));
		assertEquals("7", predecessors(file.getAllTasks().get(1)));
		assertNull(file.getAllTasks().get(2).getPredecessors());

		// One non-numeric entry fails the whole read, and the message counts rows from 1 with the
		// header as row 1, so the third sheet row is row 3.
		SXLSException e = assertThrows(SXLSException.class, () -> read(
			new Object[] { "Task Name", "Predecessors" },
			new Object[] { "A", "1" },
			new Object[] { "B", "3,x" }));
		assertEquals("The Predecessors value on row 3 is not valid.", e.getMessage());
	}

	@Test
	public void rejectsStartThatIsNotADate() throws Exception
	{
		SXLSException e = assertThrows(SXLSException.class, () -> read(
			new Object[] { "Task Name", "Start" },
			new Object[] { "A", "soon" }));
		// Text in the Start column is an error, reported as row 2 for the first data row.
		assertEquals("The Start Date on row 2 is not valid.", e.getMessage());
	}

	@Test
	public void rejectsMissingFile() throws Exception
	{
		// A path that does not exist gives the same general message as a file in the wrong format.
		SXLSException e = assertThrows(SXLSException.class,
			() -> newReader.get().read(new File(folder.getRoot(), "missing.xls").getPath()));
		assertEquals("The file could not be opened, or it was not in the proper format.", e.getMessage());
	}
}
