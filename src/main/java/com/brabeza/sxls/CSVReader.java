/*
 * Reads a comma-separated task file and builds an SXLSFile from it. Read resets the per-read
 * fields, vets the path with CheckPath, loads the lines with getFileContent and hands them to
 * getFileFromData. getFileFromData maps each header cell to a field number, then calls
 * getTaskFromRow for every later line. getTaskFromRow fills mapOutlineNumToTask and the SXLSFile's
 * resource map and lists as it goes, and getFileFromData finally links children through that map.
 * These fields hold one read's state, so one instance handles one read at a time.
 */
package com.brabeza.sxls;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CSVReader {
    /**
     * Outline-number text to task, filled by getTaskFromRow and read by the child-linking pass;
     * being a TreeMap, its keys come back in string order, so "1.10" comes before "1.2".
     */
    TreeMap<String,SXLSTask> mapOutlineNumToTask;
    /**
     * Created anew by Read; getFileFromData fills its mapXtoS and textCol, and getTaskFromRow
     * fills its tasks, resources and assignments.
     */
    private SXLSFile sxlsFile;  //represents the SXLS file we are reading from ....
    /**
     * Count of custom text columns assigned so far, which is also the next free slot in textCol;
     * getTaskFromRow copies only this many custom values onto each task.
     */
    int nextTextColOpen = 0;
    /**
     * Next ID for a newly seen resource; getFileFromData sets it to 1, so the first resource of
     * each file gets ID 1.
     */
    int nextResourceID = 0;
    /**
     * Lower-cased header text to zero-based column index; with duplicate headers the rightmost
     * column's index is kept.
     */
    Map fieldKeys = new HashMap();

    // gets the specified column field from the CSV header (key),
    // as a string
    private String getFieldViaKey(String key) {
        String field = "";
        field = (String) (fieldKeys.containsKey(key) ? fieldKeys.get(key): "");
        return field;
    }

    /**
     * Uses mapXtoS, built from the header, to turn a zero-based cell index into a field number;
     * unmapped columns, such as custom columns beyond textCol's capacity, give NO_COLUMN, and
     * getTaskFromRow skips them.
     */
    private int getFieldFromColumn(int xCol) {
        Integer fieldNum = sxlsFile.mapXtoS.get(xCol);
        return fieldNum == null ? SXLSColumnData.NO_COLUMN : fieldNum.intValue();
    }

    /**
     * Builds one task from a row's cells. It returns null for a blank row or a non-integer ID, and
     * throws for bad dates, percentages, outline levels or predecessors. rowNum is the row's index
     * among the file's lines, with the header at 0, and rowNum+1 in messages is the 1-based line;
     * row 1 is reported as "row 2". It also registers the task's outline number and any resources
     * and assignments in shared state.
     */
    private SXLSTask getTaskFromRow(String[] taskRow, int rowNum) throws SXLSException {
        boolean invalidRow = false;
        SXLSTask task = null;
        String taskName = null;
        Date start = null;
        Date finish = null;
        double duration = 0.0;
        String resources = null;
        String notes = null;
        int pctComp = 0;
        int outlineLevel = 1;
        String wbs = null;
        boolean milestone = false;
        boolean critical = false;
        SXLSRelationList preds = null;
        String[] customText = new String[SXLSTask.NUM_CUSTOM_TEXT_FIELDS];
        // The row works on its own copy, so a cell value here never changes
        // SXLSFile.defaultCustomText for later rows.
        System.arraycopy(SXLSFile.defaultCustomText, 0, customText, 0, customText.length);
        // Without an Outline Number column the key is the row number, such as "3"; such keys hold
        // no '.', so isChild links nothing.
        String outlineNumber = Integer.toString(rowNum);
        boolean summary = false;
        int id = rowNum;

        // A line of only commas, such as ",,,", splits into zero cells, so it is blank too.
        if(isBlankRow(taskRow)){
            return null;
        }
        try
        {
            // Dates are month first with a four-digit year. SimpleDateFormat is lenient by
            // default, so a month of 13 rolls into the next year rather than failing. parse reads
            // only a leading match, so text after the year is ignored.
            DateFormat dateFormatter = new SimpleDateFormat("MM/dd/yyyy");
            // Cells past the last mapped column are skipped, and split drops trailing empty cells,
            // so a short row simply leaves the defaults above in place.
            for (int c = 0; c < taskRow.length; c++)
            {
                String cell = taskRow[c];

                int field = getFieldFromColumn(c);
                if (SXLSColumnData.NO_COLUMN == field)
                    continue;

                if (null == cell)
                    continue;

                // Only the TASK_ID case sets the flag, so it is cleared before each cell.
                invalidRow = false;
                switch (field)
                {
                    // Text that is not a number, such as "3 days", becomes 0.0, which later marks
                    // the task as a milestone.
                    case SXLSColumnData.DURATION:
                        try {
                            duration = Double.parseDouble(cell);
                        }
                        catch (Exception e) {
                            duration = 0.0;
                        }
                        break;
                    case SXLSColumnData.FINISH:
                        try {
                            finish = dateFormatter.parse(cell);
                        }
                        catch (Exception e) {
                            throw new SXLSException(e, "The Finish Date on row " +
                                Integer.toString(rowNum+1) + " is not valid." );
                        }
                        break;
                    case SXLSColumnData.RESOURCES:
                        try {
                            resources = cell;
                        }
                        catch (Exception e) {
                            resources = "";
                        }
                        break;
                    case SXLSColumnData.START:
                        try {
                            start = dateFormatter.parse(cell);
                        }
                        catch (Exception e) {
                            throw new SXLSException(e, "The Start Date on row " +
                                Integer.toString(rowNum+1) + " is not valid." );
                        }
                        break;
                    case SXLSColumnData.TASK_NAME:
                        try {
                            taskName = cell;
                        }
                        catch (Exception e) {
                            taskName = "";
                        }
                        break;
                    case SXLSColumnData.NOTES:
                        try {
                            notes = cell;
                        }
                        catch (Exception e) {
                            notes = null;
                        }
                        break;
                    // Only a whole number is accepted: "50%" or "50.5" throws. There is no range
                    // check, so 150 passes.
                    case SXLSColumnData.PCT_COMPLETE:
                        try {
                            pctComp = Integer.parseInt(cell);
                        }
                        catch (Exception e) {
                            throw new SXLSException(e, "The Percent Complete value on row " +
                                Integer.toString(rowNum+1) + " is not valid." );
                        }
                        break;
                    // The level is taken as given and is not checked against the depth of the
                    // outline number.
                    case SXLSColumnData.OUTLINE_LEVEL:
                        try {
                            outlineLevel = Integer.parseInt(cell);
                        }
                        catch (Exception e) {
                            throw new SXLSException(e, "The Outline Level value on row " +
                                Integer.toString(rowNum+1) + " is not valid." );
                        }
                        break;
                    case SXLSColumnData.OUTLINE_NUMBER:
                        try {
                            outlineNumber = cell;
                        }
                        catch (Exception e) {
                            // probably a number  load it instead
                            try {
                                double d = Double.parseDouble(cell);
                                outlineNumber = Double.toString(d);
                                if (outlineNumber.endsWith(".0")) {
                                    outlineNumber = outlineNumber.substring(0,
                                        outlineNumber.lastIndexOf('.'));
                                }
                            }
                            catch (Exception e1) {
                                throw new SXLSException(e, "The Outline Number value on row " +
                                    Integer.toString(rowNum+1) + " is not valid." );
                            }
                        }
                        break;
                    case SXLSColumnData.PREDECESSORS:
                        String predecessors = "";
                        try {
                            predecessors = cell;
                        }
                        catch (Exception e) {
                            try {
                                double d = Double.parseDouble(cell);
                                predecessors = Double.toString(d);
                                if (predecessors.endsWith(".0")) {
                                    predecessors = predecessors.substring(0,
                                        predecessors.length()-2);
                                }
                            }
                            catch (Exception e1) {
                                // ignored
                            }
                        }
                        // An empty or whitespace-only cell, or exactly "0", means no predecessors.
                        if ((null == predecessors) || (0 >= predecessors.trim().length()) ||
                            (predecessors.equals("0"))) {
                            preds = null;
                        }
                        else { // it's there--parse it
                            // lastEnd marks the start of the current item and nextPos the comma
                            // ending it; each item is trimmed and must parse as an integer, so " 4
                            // " gives relation 4 and "4FS" throws.
                            preds = new SXLSRelationList();
                            int lastEnd = 0;
                            int nextPos = predecessors.indexOf(',');
                            while (0 <= nextPos) {
                                String pred = predecessors.substring(lastEnd, nextPos).trim();
                                int iPred;
                                try {
                                    iPred = Integer.parseInt(pred);
                                }
                                catch (NumberFormatException e) {
                                    throw new SXLSException(e, "The Predecessors value on row " +
                                        Integer.toString(rowNum+1) + " is not valid." );
                                }
                                preds.add(new SXLSRelation(iPred));
                                lastEnd = nextPos + 1;
                                nextPos = predecessors.indexOf(',', lastEnd);
                            }
                            // The loop only handles items followed by a comma, so the text after
                            // the last comma, or the whole cell when there is none, is parsed
                            // here.
                            String pred = predecessors.substring(lastEnd).trim();
                            int iPred;
                            try {
                                iPred = Integer.parseInt(pred);
                            }
                            catch (NumberFormatException e) {
                                throw new SXLSException(e, "The Predecessors value on row " +
                                    Integer.toString(rowNum+1) + " is not valid." );
                            }
                            preds.add(new SXLSRelation(iPred));
                        }
                        break;
                    case SXLSColumnData.SUMMARY:
                        // parseBoolean gives true only for "true" in any letter case; "yes" or "1"
                        // give false.
                        summary = Boolean.parseBoolean(cell);
                        break;
                    case SXLSColumnData.TASK_ID:
                        try {
                            id = Integer.parseInt(cell);
                        }
                        catch (Exception e) {
                            // A non-integer ID, including an empty ID cell in the middle of a row,
                            // drops the row silently instead of throwing.
                            invalidRow = true;
                        }
                        break;
                    case SXLSColumnData.WBS:
                        try {
                            wbs = cell;
                        }
                        catch (Exception e) {
                            // probably a number  load it instead
                            try {
                                double d = Double.parseDouble(cell);
                                wbs = Double.toString(d);
                            }
                            catch (Exception e1) {
                                throw new SXLSException(e, "The WBS value on row " +
                                    Integer.toString(rowNum+1) + " is not valid." );
                            }
                        }
                        break;
                    // custom text fields 1 to 30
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
                        // Custom columns take field numbers TEXT1 to TEXT30, so subtracting TEXT1
                        // gives slots 0 to 29 of the 30-entry customText array.
                        customText[field - SXLSColumnData.TEXT1] = cell;
                        break;
                    case SXLSColumnData.MILESTONE:
                        milestone = Boolean.parseBoolean(cell);
                        break;
                    case SXLSColumnData.CRITICAL:
                        critical = Boolean.parseBoolean(cell);
                }
                // Once the row is invalid the remaining cells are not read.
                if (invalidRow)
                    break;

            }
            if (invalidRow)
                return null;
            // The task is constructed with the row index, while its ID comes from the ID column or
            // falls back to that same index.
            task = new SXLSTask(rowNum, outlineNumber, taskName,
                    start, finish, duration, notes, pctComp);
            // With a repeated outline number, the later row replaces the earlier one in the map,
            // so only the later task can be linked as a child.
            if (null != outlineNumber && outlineNumber.length() > 0)
                mapOutlineNumToTask.put(outlineNumber, task);

            task.setOutlineLevel(outlineLevel);
            if (preds != null)
                task.setPredecessors(preds);
            task.setSummary(summary);
            task.setMilestone(milestone);
            // A zero duration forces milestone to true, so with no Duration column every task
            // becomes a milestone.
            task.setMilestone((duration == 0.0) ? Boolean.TRUE : task.getMilestone());
            task.setCritical(critical);
            task.setID(id);
            if (wbs != null) {
                task.setWBS(wbs);
            }

            // Slots with no cell on this row keep the copied defaults.
            for (int i = 0; i < nextTextColOpen; i++) {
                task.setCustomText(i, customText[i]);
            }


            //Below is to add assignments
            if (null != resources && resources.length() > 0) {
                int startPos = 0;
                int commaPos = resources.indexOf(',');
                // a single resource assigned
                if (commaPos <= 0)
                {
                    resources=resources.trim();
                    if(resources.length()>0)
                    {
                        SXLSResource r;
                        // Resources are keyed by trimmed name across all rows, so "Crane" on one
                        // row and " Crane " on another share one resource and its ID.
                        if (!this.sxlsFile.resourceMap.containsKey(resources))
                        {
                            r = new SXLSResource(nextResourceID++, resources.trim());
                            this.sxlsFile.resourceMap.put(resources, r);
                            this.sxlsFile.allResources.add(r);
                        }
                        else
                            r = this.sxlsFile.resourceMap.get(resources);
                        SXLSResourceAssignment a = new SXLSResourceAssignment(task, r);
                        this.sxlsFile.allResourceAssignments.add(a);
                    }
                    return task;
                }
                // Each name before a comma is trimmed, looked up or created, then assigned;
                // startPos moves past the comma it just used.
                while (commaPos >= 0)
                {
                    String resName = resources.substring(startPos, commaPos);
                    resName=resName.trim();
                    SXLSResource r;

                    if (!this.sxlsFile.resourceMap.containsKey(resName))
                    {
                        r = new SXLSResource(nextResourceID++, resName);
                        this.sxlsFile.resourceMap.put(resName, r);
                        this.sxlsFile.allResources.add(r);
                    }
                    else
                        r = this.sxlsFile.resourceMap.get(resName);

                    SXLSResourceAssignment a = new SXLSResourceAssignment(task, r);
                    this.sxlsFile.allResourceAssignments.add(a);
                    startPos = commaPos + 1;
                    commaPos = resources.indexOf(',', startPos);
                }
                // The text after the last comma is the final name and is handled like the others.
                String resName = resources.substring(startPos);
                resName=resName.trim();
                SXLSResource r;
                if (!this.sxlsFile.resourceMap.containsKey(resName))
                {
                    r = new SXLSResource(nextResourceID++, resName);
                    this.sxlsFile.resourceMap.put(resName, r);
                    this.sxlsFile.allResources.add(r);
                }
                else
                    r = this.sxlsFile.resourceMap.get(resName);
                SXLSResourceAssignment a = new SXLSResourceAssignment(task, r);
                this.sxlsFile.allResourceAssignments.add(a);
            }

        }
        catch (Exception e) {
            // Every failure in this row, including the SXLSExceptions built above, is rethrown as
            // a new SXLSException carrying only the message text.
            throw new SXLSException(e.getMessage());
        }

        return task;
    }


    /**
     * The header line sets up the column mapping that getTaskFromRow depends on, so it must be
     * processed before any row. The rows are then turned into tasks, and the tasks are linked by
     * outline number.
     */
    private SXLSFile getFileFromData(String[] projectData) throws SXLSException {
        // build map of column title to our fields
        String[] columnFields = projectData[0].split(",");
        nextResourceID = 1;

        // use keys made to perfectly match the CSV header
        for (int i = 0; i < columnFields.length; i++)
        {
            fieldKeys.put(columnFields[i].toLowerCase(), i);

            String colName = columnFields[i];
            // Matching is exact and case-sensitive with no trimming, so "start" or "Start " is not
            // recognised and becomes a custom text column.
            if (colName.equals("Task Name"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.TASK_NAME);
            else
            if (colName.equals("Start"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.START);
            else
            if (colName.equals("Finish"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.FINISH);
            else
            if (colName.equals("Duration"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.DURATION);
            else
            if (colName.equals("Resources"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.RESOURCES);
            else
            if (colName.equals("Notes"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.NOTES);
            else
            if (colName.equals("% Complete"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.PCT_COMPLETE);
            else
            if (colName.equals("Outline Level"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.OUTLINE_LEVEL);
            else
            if (colName.equals("Outline Number"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.OUTLINE_NUMBER);
            else
            if (colName.equals("Predecessors"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.PREDECESSORS);
            else
            if (colName.equals("Summary"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.SUMMARY);
            else
            if (colName.equals("ID"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.TASK_ID);
            else
            if (colName.equals("WBS"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.WBS);
            else
            if (colName.equals("Milestone"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.MILESTONE);
            else
            if (colName.equals("Critical"))
                sxlsFile.mapXtoS.put(i, SXLSColumnData.CRITICAL);
            else {
                // open field, so assume custom field
                if (nextTextColOpen < sxlsFile.textCol.length) {
                    // Unknown headers take TEXT1, TEXT2 and so on in left-to-right order. Once
                    // textCol is full, further unknown headers get no mapping and their cells are
                    // skipped.
                    sxlsFile.mapXtoS.put(i, SXLSColumnData.TEXT1 + nextTextColOpen);
                    sxlsFile.textCol[nextTextColOpen] = colName;
                    nextTextColOpen++;
                }
            }

        }

        // now create tasks for the remaining rows
        // NOTE: we create tasks reference by row #, but we number them /name them by ID
        for (int i = 1; i < projectData.length; i++) {
            // The line index is passed as rowNum; rows that come back null are blank or have a bad
            // ID and are left out.
            String[] taskData = projectData[i].split(",");
            SXLSTask newTask = getTaskFromRow(taskData, i);
            if(newTask!=null){
                sxlsFile.allTasks.add(newTask);
            }
        }
        // Each task is compared with every registered outline number: a task numbered "1.2"
        // receives "1.2.1" and "1.2.7" but not "1.2" or "1.23". Children are passed to
        // addChildTask in the map's string order.
        for (SXLSTask task : sxlsFile.allTasks)
        {
            for (String outlineNumber : mapOutlineNumToTask.keySet())
            {
                if (isChild(task.outlineNumber, outlineNumber)) {
                    task.addChildTask(mapOutlineNumToTask.get(outlineNumber));
                }
            }
        }
        return sxlsFile;
    }

    /**
     * Reads with the platform default charset. readLine strips "\n", "\r" and "\r\n" endings, so
     * CRLF files give clean lines. split drops trailing empty lines, while empty lines in between
     * stay as "" and later count as blank rows. Closing the reader also closes the stream.
     */
    private String[] getFileContent(FileInputStream fis) throws IOException {
        try(BufferedReader br = new BufferedReader(new InputStreamReader(fis))) {
            StringBuilder sb = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                sb.append(line);
                sb.append('\n');
            }
            String fileContents = sb.toString();
            return fileContents.split("\n");
        }
    }

    /**
     * True when the child's text before its last '.' equals the parent's number. A child number
     * with no '.' makes substring throw, which is caught, so top-level numbers like "4" are never
     * children.
     */
    private boolean isChild(String parentOutlineNumber, String childOutlineNumber) {
        try {
            return parentOutlineNumber.equals(childOutlineNumber.substring(0,
                    childOutlineNumber.lastIndexOf('.')));

        } catch (Exception e) {
        }
        return false;
    }

    /**
     * True for an empty array or all-empty cells; a cell holding only spaces counts as content.
     */
    private boolean isBlankRow(String[] rowData){
        for(int i = 0; i < rowData.length; i++){
            if(!rowData[i].isEmpty()){
                return false;
            }
        }
        return true;
    }

    /**
     * This resets the per-read state. fieldKeys is not reset, so it carries over when one reader
     * reads more than one file.
     */
    public SXLSFile Read(String filename) throws SXLSException {
        // Fresh state for this read; nextResourceID is reset inside getFileFromData.
        sxlsFile = new SXLSFile();
        nextTextColOpen = 0;
        mapOutlineNumToTask = new TreeMap<String, SXLSTask>();

        try {
            // The canonical path is checked and then opened, so the checked path and the opened
            // path are the same.
            CheckPath(new File(filename).getCanonicalPath());
            String fileData[] = getFileContent(new FileInputStream(new File( filename ).getCanonicalPath()));
            sxlsFile = getFileFromData(fileData);

        } catch (Exception e) {

            // Path, read and row failures all surface as this one message, with the caught
            // exception passed along as well.
            throw new SXLSException(e,"The file could not be opened, or it was not in the proper format." );
        }

        // first, look for child tasks and assign them to the task parents ...
        // comparing the outline numbers
        TreeMap<String, SXLSTask> mapOutlineNumToTask = new TreeMap<String, SXLSTask>();
        for (SXLSTask task : sxlsFile.allTasks)
        {
            for (String outlineNumber : mapOutlineNumToTask.keySet())
            {
                if (isChild(task.outlineNumber, outlineNumber)) {
                    task.addChildTask(mapOutlineNumToTask.get(outlineNumber));
                }
            }
        }

        return sxlsFile;
    }

    public static void CheckPath(String path) throws IOException
    {
        // Pattern.quote is needed because split takes a regex and the Windows separator "\" is a
        // regex escape; unquoted, split would throw PatternSyntaxException.
        String separator = Pattern.quote(System.getProperty("file.separator"));
        String[] pathArray = path.split(separator);

        String whiteList = "[^\\w\\s\\W]";
        // The blacklist holds whole sequences: a segment that is ".." or that holds an encoded
        // form of it is rejected.
        String blackList = "^\\.\\.$|\\.\\./|\\.\\.%255c|%00|%252e%252e%255c|\\.%252e|%252e\\.";

        Pattern p = Pattern.compile(whiteList);
        Pattern p2 = Pattern.compile(blackList);

        // Segments are tested one at a time, and the first one matching either pattern throws the
        // IOException.
        for (String segment : pathArray)
        {
            Matcher m = p.matcher(segment);
            Matcher m2 = p2.matcher(segment);
            if (m.find() || m2.find())
                throw new IOException("Invalid File Name");
        }

    }
}
