package de.garrira.iguidemuseum.adapter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * A StationEntry stores all needed informations to display it.
 */
public class StationEntry implements Serializable {

	/**
	 * Changing this value makes previously serialized StationEntry instances fail to deserialize.
	 */
	private static final long serialVersionUID = 7_021_986_947_802_210L;

	/**
	 * A station can be of type audio or video.
	 */
	public enum StationType {
		AUDIO, VIDEO
	}

	/**
	 * The type of this station.
	 */
	private StationType sType;
	/**
	 * The station number.
	 */
	private String stationNumber;
	/**
	 * The station label.
	 */
	private String label;
	/**
	 * The label of the list an item of this station is shown.
	 */
	private String listLabel;
	/**
	 * The source of the audio- or videofile.
	 */
	private int source;

	/**
	 * All substations of this station.
	 */
	private ArrayList<StationEntry> substations;
	/**
	 * The picture of this station.
	 */
	private int picture;
	/**
	 * True after markAsSubstation is called. If false, isSubstation returns
	 * false.
	 */
	boolean isSubstation;

	/**
	 * Constructor.
	 *
	 * @param stationNumber The station number
	 * @param label The station label
	 * @param listLabel The label of the substation list
	 */
	public StationEntry(final String stationNumber, final String label, final String listLabel) {
		this.stationNumber = stationNumber;
		this.label = label;
		this.listLabel = listLabel;
		// substations stays null here, so addSubstation and hasSubstations throw a
		// NullPointerException on entries built this way; picture stays 0 rather than -1.
		this.isSubstation = false;
	}

	/**
	 * Constructor (used for AudioStations or VideoStations).
	 *
	 * @param sType The station type (audio or video)
	 * @param stationNumber The station number
	 * @param label The station label
	 * @param listLabel The label of the list
	 * @param source The source file for the audio or video
	 */
	public StationEntry(final StationType sType, final String stationNumber
			, final String label, final String listLabel, final int source) {
		this.sType = sType;
		this.stationNumber = stationNumber;
		this.label = label;
		this.listLabel = listLabel;
		this.source = source;
		this.substations = new ArrayList<StationEntry>();
		// -1 until setPicture is called.
		this.picture = -1;
		this.isSubstation = false;
	}

	/**
	 * Constructor.
	 *
	 * @param sType The station type (audio or video)
	 * @param stationNumber The station number
	 * @param label The station label
	 * @param listLabel The label of the list
	 * @param source The source file for the audio or video
	 * @param substations The substations (if any)
	 */
	public StationEntry(final StationType sType, final String stationNumber
			, final String label, final String listLabel, final int source, final ArrayList<StationEntry> substations) {
		this.sType = sType;
		this.stationNumber = stationNumber;
		this.label = label;
		this.listLabel = listLabel;
		this.source = source;
		// The list is stored, not copied: addSubstation also adds to the caller's list, and a null
		// argument makes hasSubstations and addSubstation throw.
		this.substations = substations;
		this.picture = -1;
		this.isSubstation = false;
	}

	/**
	 * @return The type of the station
	 */
	public StationType getType() {
		return this.sType;
	}

	/**
	 * @return The number of the station.
	 */
	public String getStationNumber() {
		return this.stationNumber;
	}

	/**
	 * @return The label of the station
	 */
	public String getLabel() {
		return this.label;
	}

	/**
	 * @return The label of the list
	 */
	public String getListLabel() {
		return this.listLabel;
	}

	/**
	 * @return The source file
	 */
	public int getSource() {
		return this.source;
	}

	/**
	 * @return All substations on this station
	 */
	public ArrayList<StationEntry> getSubstations() {
		return this.substations;
	}

	/**
	 * @return The picture related with this station
	 */
	public int getPicture() {
		return this.picture;
	}

	/**
	 * @param picture The new picture
	 */
	public void setPicture(final int picture) {
		this.picture = picture;
	}

	/**
	 * Adds a substation to the list of substations.
	 *
	 * @param station The substation to add
	 */
	public void addSubstation(final StationEntry station) {
		this.substations.add(station);
	}

	/**
	 * @return True if the station has substations, otherwise false
	 */
	public boolean hasSubstations() {
		// Requires substations to be non-null; an empty list yields false.
		return this.substations.size() > 0;
	}

	/**
	 * Sets the isSubstation variable to true (no possibility to reverse this operation)
	 */
	public void markAsSubstation() {
		// Nothing in this class resets the flag; StationAdapter reads it to indent and highlight
		// the row.
		this.isSubstation = true;
	}

	/**
	 * @return True if the station is marked as substation, otherwise false
	 */
	public boolean isSubstation() {
		return this.isSubstation;
	}
}
