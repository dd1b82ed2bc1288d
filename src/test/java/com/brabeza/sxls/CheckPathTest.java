/*
 * Checks that the path checks of HSSFReader and CSVReader throw IOException on a path with a ..
 * folder segment, while a file name that merely contains two dots passes both.
 */
package com.brabeza.sxls;

import static org.junit.Assert.*;

import java.io.File;
import java.io.IOException;

import org.junit.Test;

/**
 * The path checks of HSSFReader, which XSSFReader uses too, and of CSVReader.
 */
public class CheckPathTest
{
	@Test
	public void rejectsParentFolderSegmentButNotDotsInsideAName() throws Exception
	{
		String up = "plans" + File.separator + ".." + File.separator + "plan.xls";
		assertThrows(IOException.class, () -> HSSFReader.CheckPath(up));
		assertThrows(IOException.class, () -> CSVReader.CheckPath(up));

		String name = "plans" + File.separator + "Q1..Q2.xls";
		HSSFReader.CheckPath(name);
		CSVReader.CheckPath(name);
	}
}
