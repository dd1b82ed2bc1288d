package com.brabeza.sxls;

/**
 * This class represents a resource named in the Resources column of the 
 * project plan.  Each name is one resource, however many tasks it is 
 * assigned to.
 */
public class SXLSResource
{
	// the ID given to this resource, in the order the resources were found
	private int id;
	// the name of the resource, as it appears in the Resources column
	private String name;
	
	/**
	 * Constructor method that stores the ID and the name passed in the parameters.
	 * @param id - The ID of the resource; resources begin with #1.
	 * @param name - The name of the resource.
	 */
	public SXLSResource(int id, String name)
	{
		// IDs start at 1 and follow the order names are first met, so with "Ann, Bob" on the first
		// row, Ann is 1.
		this.id = id;
		this.name = name;
	}
	
	/**
	 * Returns the ID of this resource.
	 * @return The resource ID.
	 */
	public int getID() { return id; }
	/**
	 * Returns the name of this resource.
	 * @return The resource name.
	 */
	public String getName() { return name; }
}
