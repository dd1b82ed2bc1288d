/*
 * Command-line example that picks one of three readers from its first argument, reads the file
 * named by the second, and prints the tasks, resources, assignments and base calendars it got
 * back. Wrong usage or an unknown reader name exits with status 2. A failed read prints the
 * exception message and exits with status 1. Each task line lists its predecessor task IDs joined
 * by commas and is followed by one line for each custom text field the file has an alias for.
 */
import com.brabeza.sxls.*;

/**
 * Reads a project plan with one of the readers and prints what was read.
 * Usage: java -cp "target/classes:target/lib/*" example/ReadPlan.java hssf|xssf|csv FILE
 */
public class ReadPlan
{
	public static void main(String[] args)
	{
		// Exactly two arguments are needed; any other count exits with status 2 before a reader
		// runs.
		if (args.length != 2)
		{
			System.err.println("usage: ReadPlan hssf|xssf|csv FILE");
			System.exit(2);
		}
		SXLSFile file;
		try
		{
			if (args[0].equals("hssf"))
				file = new HSSFReader().Read(args[1]);
			else if (args[0].equals("xssf"))
				file = new XSSFReader().Read(args[1]);
			else if (args[0].equals("csv"))
				file = new CSVReader().Read(args[1]);
			else
			{
				System.err.println("unknown reader: " + args[0]);
				System.exit(2);
				// Java's definite-assignment rules need this return so that file counts as
				// assigned after the try block.
				return;
			}
		}
		catch (SXLSException e)
		{
			System.err.println(e.getMessage());
			System.exit(1);
			return;
		}

		for (SXLSTask task : file.getAllTasks())
		{
			StringBuilder preds = new StringBuilder();
			// A task with no predecessors returns null here rather than an empty list, so the
			// check must come before getList.
			if (task.getPredecessors() != null)
				for (SXLSRelation rel : task.getPredecessors().getList())
					preds.append(preds.length() > 0 ? "," : "").append(rel.getTaskIDValue());
			System.out.println("Task ID " + task.getID() + " (unique " + task.getUniqueID() + ")"
				+ " outline " + task.getOutlineNumber() + " level " + task.getOutlineLevel()
				+ ": " + task.getName()
				+ " | duration " + task.getDuration().getDuration()
				+ " | start " + task.getStart() + " | finish " + task.getFinish()
				+ " | " + task.getPercentageComplete() + "% complete"
				+ " | summary " + task.getSummary() + " milestone " + task.getMilestone()
				+ " critical " + task.getCritical() + " | WBS " + task.getWBS()
				+ " | predecessors [" + preds + "] | " + task.getChildTasks().size() + " child tasks");
			// Custom text fields are indexed from 0 while their alias keys start at TEXT1, so
			// index 2 is looked up as TEXT1 + 2; a null alias skips that field.
			for (int i = 0; i < SXLSTask.NUM_CUSTOM_TEXT_FIELDS; i++)
			{
				String alias = file.getTaskFieldAlias(SXLSColumnData.TEXT1 + i);
				if (alias != null)
					System.out.println("    " + alias + ": " + task.getCustomText(i));
			}
		}
		for (SXLSResource resource : file.getAllResources())
			System.out.println("Resource " + resource.getID() + ": " + resource.getName());
		for (SXLSResourceAssignment assignment : file.getAllResourceAssignments())
			System.out.println("Assignment: " + assignment.getTask().getName()
				+ " <- " + assignment.getResource().getName());
		for (SXLSCalendar calendar : file.getBaseCalendars())
			System.out.println("Base calendar: " + calendar.getName());
	}
}
