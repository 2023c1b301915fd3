package de.garrira.iguidemuseum.adapter;

import java.io.Serializable;

/**
 * A GuideEntry represents the base for a GuideFile.
 */
public class GuideEntry implements Serializable {

	/**
	 * Changing this value makes previously serialized GuideEntry instances fail to deserialize.
	 */
	private static final long serialVersionUID = 4_321_036_366_486_823_064L;
	/**
	 * The name of this guide.
	 */
	private String name;
	/**
	 * The file-id in the raw folder.
	 */
	private int id;

	/**
	 * Constructor.
	 *
	 * @param name The name of the guide
	 * @param fileId The file-id in the raw folder
	 */
	public GuideEntry(final String name, final int fileId) {
		this.name = name;
		// Stored as given; nothing here checks the id against the raw folder.
		this.id = fileId;
	}

	/**
	 * @return The name of this guide.
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * @return The file-id in the raw folder.
	 */
	public int getId() {
		return this.id;
	}
}
