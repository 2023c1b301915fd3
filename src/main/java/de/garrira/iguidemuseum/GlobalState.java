/*
 * Holds the selection state shared by all screens: the languages parsed from the guides XML at
 * startup, the guides of the chosen language and the stations of the chosen guide. The lists must
 * be filled in order, setGuides after a language is set and loadStations after a guide is set,
 * because each one reads the selection before it. Each position is -1 while nothing is chosen.
 * Getters that go through a getSecure method log an out-of-range position and reset it to 0, which
 * selects the first entry as a side effect.
 */
package de.garrira.iguidemuseum;

import android.app.Application;

import de.garrira.iguidemuseum.adapter.GuideEntry;
import de.garrira.iguidemuseum.adapter.LanguageEntry;
import de.garrira.iguidemuseum.adapter.StationEntry;
import de.garrira.iguidemuseum.log.ErrorLog;
import de.garrira.iguidemuseum.parser.XMLParser;
import de.garrira.rothenburg.R;

import java.util.ArrayList;

public class GlobalState extends Application {
	private static final int GUIDE_FILE = R.xml.guides;
	private ErrorLog eLog;
	private XMLParser parser;
	private ArrayList<LanguageEntry> languages;
	private ArrayList<StationEntry> stations;
	private ArrayList<GuideEntry> guides;
	private int currentLanguagePos;
	private int currentGuidePos;
	private int currentStationPos;

	@Override
	public void onCreate() {
		parser = new XMLParser(this);
		languages = parser.getLanguages(GUIDE_FILE);
		// Guides and stations stay empty until setGuides and loadStations fill them.
		guides = new ArrayList<GuideEntry>();
		stations = new ArrayList<StationEntry>();
		eLog = new ErrorLog(this);
		currentLanguagePos = -1;
		currentGuidePos = -1;
		currentStationPos = -1;
	}

	public ArrayList<LanguageEntry> getLanguages() {
		return languages;
	}

	public synchronized void setCurrentLanguage(int pos) {
		currentLanguagePos = pos;
	}

	public LanguageEntry getCurrentLanguage() {
		return languages.get(getSecureLanguagePos());
	}

	public void deselectLanguage() {
		currentLanguagePos = -1;
	}

	public boolean isLanguageSelected() {
		return currentLanguagePos != -1;
	}

	private int getSecureLanguagePos() {

		// Example: with 3 languages, a position of -1 or 3 is logged as a handled error and
		// becomes 0, after which isLanguageSelected returns true.
		if (currentLanguagePos < 0 || currentLanguagePos >= languages.size()) {
			eLog.writeLog("currentLanguagePos OutOfArrayBounds: "
					+ currentLanguagePos, ErrorLog.LOG_TYPE.HANDLED_ERROR);
			currentLanguagePos = 0;
		}

		return currentLanguagePos;
	}

	public ArrayList<GuideEntry> getGuides() {
		return guides;
	}

	public synchronized void setGuides() {
		guides = parser.getGuides(GUIDE_FILE,
				languages.get(getSecureLanguagePos()).getIso639());
	}

	public GuideEntry getCurrentGuide() {
		return guides.get(getSecureGuidePos());
	}

	public synchronized void setCurrentGuide(int pos) {
		currentGuidePos = pos;
	}

	public void deselectGuide() {
		currentGuidePos = -1;
	}

	public boolean isGuideSelected() {
		return currentGuidePos != -1;
	}

	private int getSecureGuidePos() {

		if (currentGuidePos < 0 || currentGuidePos >= guides.size()) {
			eLog.writeLog("currentGuidePos OutOfArrayBounds: "
					+ currentGuidePos, ErrorLog.LOG_TYPE.HANDLED_ERROR);
			currentGuidePos = 0;
		}

		return currentGuidePos;
	}

	public StationEntry getCurrentStation() {
		return stations.get(getSecureStationPos());
	}

	public synchronized void setCurrentStation(int pos) {
		currentStationPos = pos;
	}

	public synchronized void loadStations() {
		stations = parser.getStations(guides.get(getSecureGuidePos()));
	}

	public ArrayList<StationEntry> getStations() {
		return stations;
	}

	public void deselectStation() {
		currentStationPos = -1;
	}

	public boolean isStationSelected() {
		return currentStationPos != -1;
	}

	private int getSecureStationPos() {

		if (currentStationPos < 0 || currentStationPos >= stations.size()) {
			eLog.writeLog("currentStationPos OutOfArrayBounds: "
					+ currentStationPos, ErrorLog.LOG_TYPE.HANDLED_ERROR);
			currentStationPos = 0;
		}

		return currentStationPos;
	}

	public StationEntry nextStation(boolean alsoSubstation) {

		// Example with substations excluded: with 3 stations, position 1 and station 2 a
		// substation, the loop steps to 2, skips it, wraps to 0 and returns station 0.
		while (true) {
			currentStationPos++;

			// after wrapping around, the first station is returned as is
			if (currentStationPos >= stations.size())
				currentStationPos = 0;
			else if (stations.get(getSecureStationPos()).isSubstation()
					&& !alsoSubstation)
				continue;

			return stations.get(getSecureStationPos());
		}
	}

	public int indexOfStation(String stationNumber) {

		for (StationEntry s : stations) {

			// Returns the first position whose station number equals the given string, or -1 when
			// none matches.
			if (s.getStationNumber().equals(stationNumber))
				return stations.indexOf(s);
		}

		return -1;
	}

	public int getCurrentStationPos() {
		return getSecureStationPos();
	}

	public boolean isNextSubstation() {
		// Reads the raw position without coercion, so at -1 it checks the first station, and past
		// the last station it reports false.
		int pos = currentStationPos + 1;

		if (pos >= stations.size())
			return false;

		return stations.get(pos).isSubstation();
	}
}
