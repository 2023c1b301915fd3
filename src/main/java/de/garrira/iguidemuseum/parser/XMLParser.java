package de.garrira.iguidemuseum.parser;

import android.content.Context;
import android.content.res.XmlResourceParser;

import de.garrira.iguidemuseum.adapter.GuideEntry;
import de.garrira.iguidemuseum.adapter.LanguageEntry;
import de.garrira.iguidemuseum.adapter.StationEntry;
import de.garrira.iguidemuseum.adapter.StationEntry.StationType;
import de.garrira.iguidemuseum.log.ErrorLog;
import de.garrira.rothenburg.R;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Calls on one instance must not overlap, because each one replaces the shared xrp field.
 */
public class XMLParser {

	private Context context;

	private ErrorLog eLog;

	private XmlResourceParser xrp;
	private static final String TAG = XMLParser.class.getSimpleName();
	private static final Package PKG = XMLParser.class.getPackage();

	// XML tag names for languages
	private static final String LANGUAGE = "language";
	private static final String ISO_639 = "iso_639";
	
	// XML tag names for guides
	private static final String GUIDE = "guide";
	private static final String ISO = "iso";
	private static final String NAME = "name";
	private static final String REFERENCE = "ref";
	
	//XML tag names for stations
	private static final String STATION = "station";
	private static final String STATIONNUMBER = "number";
	private static final String MEDIATYPE = "mediatype";
	private final static String LABEL = "label";
	private final static String LISTLABEL = "listlabel";
	private final static String SOURCE = "source";
	private static final String PICTURE = "picture";
	
	// XML namespace
	private static final String ns = null;

	/**
	 * @param context
	 */
	public XMLParser(Context context) {
		this.context = context;
		this.eLog = new ErrorLog(context);
	}

	/**
	 * Returns an ArrayList containing available languages
	 * 
	 * @param id
	 *            resource id of the xml file
	 * @return {@link ArrayList} of {@link LanguageEntry}
	 */
	public ArrayList<LanguageEntry> getLanguages(int id) {
		// A parse error stops the scan. The error is logged and the languages read so far are
		// returned, or an empty list if none were read.
		final ArrayList<LanguageEntry> result = new ArrayList<LanguageEntry>();

		xrp = context.getResources().getXml(id);
		try {
			// While document is not finished
			// check for opening languages tags
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() != XmlPullParser.START_TAG) {
					xrp.next();
					continue;
				}

				// Check for language tags
				if (xrp.getName().equals(LANGUAGE)) {
					// readLanguage ends on the language end tag, so the next() below moves past
					// it.
					String[] iso = readLanguage(xrp);
					result.add(new LanguageEntry(iso[0], iso[1]));

				}

				xrp.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			eLog.writeLog(e.getMessage(),
					ErrorLog.LOG_TYPE.UNHANDLED_ERROR, PKG, TAG );
		} catch (IOException e) {
			e.printStackTrace();
			eLog.writeLog(e.getMessage(),
					ErrorLog.LOG_TYPE.UNHANDLED_ERROR, PKG, TAG);
		}

		xrp.close();
		return result;
	}

	/**
	 * Returns an ArrayList with guide entries for specified language
	 * 
	 * @param id
	 *            resource id of the xml file
	 * @param iso
	 *            iso code of the language
	 * @return {@link ArrayList} of {@link GuideEntry}
	 */
	public ArrayList<GuideEntry> getGuides(int id, String iso) {
		final ArrayList<GuideEntry> result = new ArrayList<GuideEntry>();

		xrp = context.getResources().getXml(id);
		try {
			// While document is not finished
			// check for opening guide tags
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() != XmlPullParser.START_TAG) {
					xrp.next();
					continue;
				}

				// Check for guide tags
				if (xrp.getName().equals(GUIDE)) {
					// Check if language matches requested language
					GuideEntryHelper xge = readGuideEntryHelper(xrp);
					// Guides in other languages are still read, so that the parser passes over
					// them, and then dropped.
					if (xge.getIso().equals(iso)) {
						GuideEntry ge = new GuideEntry(xge.getName(), xge.getId());
						result.add(ge);
					}
				}

				xrp.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			eLog.writeLog(e.getMessage(),
					ErrorLog.LOG_TYPE.UNHANDLED_ERROR, PKG, TAG);
		} catch (IOException e) {
			e.printStackTrace();
			eLog.writeLog(e.getMessage(),
					ErrorLog.LOG_TYPE.UNHANDLED_ERROR, PKG, TAG);
		}

		xrp.close();
		return result;
	}

	/**
	 * Returns an String Array containing iso_639 code at index 1 and language at index 0
	 * 
	 * @param parser
	 * @return String[]
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private String[] readLanguage(XmlResourceParser parser)
			throws XmlPullParserException, IOException {
		// Index 0 holds the text and index 1 the code. For example, language iso_639="de" with
		// text Deutsch gives ["Deutsch", "de"]. nextText throws if the element contains child
		// tags.
		final String[] result = new String[2];
		parser.require(XmlPullParser.START_TAG, ns, LANGUAGE);
		result[1] = parser.getAttributeValue(ns, ISO_639);
		result[0] = parser.nextText();
		parser.require(XmlPullParser.END_TAG, ns, LANGUAGE);
		return result;
	}

	/**
	 * Returns an String Array containing iso code at 0, guide name at 1 and reference id at 2
	 *  
	 * @param parser
	 * @return String[]
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private String[] readGuide(XmlResourceParser parser)
			throws XmlPullParserException, IOException {
		final String[] result = new String[3];

		parser.require(XmlPullParser.START_TAG, ns, GUIDE);

		result[0] = parser.getAttributeValue(ns, ISO);
		result[1] = parser.getAttributeValue(ns, NAME);

		int id = parser.getAttributeResourceValue(ns, REFERENCE, 0);
		result[2] = Integer.toString(id);

		parser.nextTag();

		parser.require(XmlPullParser.END_TAG, ns, GUIDE);

		return result;
	}
	
	/**
	 * Returns a GuideEntryHelper with information from guide
	 * 
	 * @param parser
	 * @return GuideEntryHelper
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private GuideEntryHelper readGuideEntryHelper(XmlResourceParser parser)
			throws XmlPullParserException, IOException {
		final GuideEntryHelper guide = new GuideEntryHelper();
		
		parser.require(XmlPullParser.START_TAG, ns, GUIDE);
		
		guide.setIso(parser.getAttributeValue(ns, ISO));
		guide.setName(parser.getAttributeValue(ns, NAME));

		// A missing ref yields 0, which replaces the helper's default of -1.
		final int id = parser.getAttributeResourceValue(ns, REFERENCE, 0);
		guide.setId(id);

		// The guide element must have no child tags. Otherwise require throws on the next tag.
		parser.nextTag();
		
		parser.require(XmlPullParser.END_TAG, ns, GUIDE);
		
		return guide;
	}

	/**
	 * Get text from current start tag
	 * 
	 * @param parser
	 * @return String
	 * @throws IOException
	 * @throws XmlPullParserException
	 */
	private String readText(XmlResourceParser parser) throws XmlPullParserException,
            IOException {
		// Returns "" if the next event is not text. After text, the parser advances to the next
		// tag.
		String result = "";
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result;
	}
	
	/*
	 * Stations
	 * 
	 */
	
	/**
	 * Returns all stations available for selected guide
	 * 
	 * @param entry {@link GuideEntry}
	 * @return {@link ArrayList} of {@link StationEntry}
	 */
	public ArrayList<StationEntry> getStations(GuideEntry entry) {
		
		// Output is flat, with each station followed at once by its substations. For example,
		// station 1 with substations 1a and 1b, then station 2, gives [1, 1a, 1b, 2]. Substations
		// are also kept inside their parent.
		xrp = context.getResources().getXml(entry.getId());

		ArrayList<StationEntry> stations = new ArrayList<StationEntry>();
		try {
			// While document is not finished
			// check for opening station tags
			while (xrp.getEventType() != XmlPullParser.END_DOCUMENT) {
				if (xrp.getEventType() != XmlPullParser.START_TAG) {
					xrp.next();
					continue;
				}

				// Check for station tags
				if (xrp.getName().equals(STATION)) {
					StationEntry stationEntry = readStation(xrp);
					// After readStation the parser sits on the event following the station's
					// content. Another station start tag there is taken as a nested substation.
					while ( xrp.getEventType() == XmlPullParser.START_TAG && 
							xrp.getName().equals(STATION) ) {
						StationEntry substation = readSubstation(xrp);
						substation.markAsSubstation();
						stationEntry.addSubstation(substation);
					}
					stations.add(stationEntry);

					if(stationEntry.hasSubstations()) {
						for (StationEntry s : stationEntry.getSubstations()) {
							stations.add(s);
						}
					}
				}

				xrp.next();
			}

		} catch (XmlPullParserException e) {
			e.printStackTrace();
			eLog.writeLog(e.getMessage(),
					ErrorLog.LOG_TYPE.UNHANDLED_ERROR, PKG, TAG);
		} catch (IOException e) {
			e.printStackTrace();
			eLog.writeLog(e.getMessage(),
					ErrorLog.LOG_TYPE.UNHANDLED_ERROR, PKG, TAG);
		}

		xrp.close();
		return stations;
	}

	
	/**
	 * Returns a StationEntry
	 * 
	 * @param parser
	 * @return StationEntry
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private StationEntry readStation(XmlResourceParser parser)
			throws XmlPullParserException, IOException {
		return readStationContent(parser);
	}
	
	/**
	 * Returns a Substation for a Station
	 * @param parser
	 * @return StationEntry Its only a StationEntry but its from a substation 
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private StationEntry readSubstation(XmlResourceParser parser)
			throws XmlPullParserException, IOException {
		StationEntry station = readStationContent(parser);
		// A substation's own end tag must follow its content directly, so substations cannot nest
		// further. next() then steps past it.
		parser.require(XmlPullParser.END_TAG, ns, STATION);
		parser.next();
		
		return station;
	}
	
	/**
	 * Returns a StationEntry with all information from station tag
	 * 
	 * @param parser
	 * @return StationEntry
	 * @throws XmlPullParserException
	 * @throws IOException
	 */
	private StationEntry readStationContent(XmlResourceParser parser)
			throws XmlPullParserException, IOException {
		// Expects children in fixed order: label, listlabel, source, then picture for audio
		// stations only. Each step uses next(), not nextTag(), so any other event between these
		// tags makes require throw.
		parser.require(XmlPullParser.START_TAG, ns, STATION);

		// station number
		final String stationNumber = parser
				.getAttributeValue(ns, STATIONNUMBER);

		// station mediatype
		final String mediaType = parser.getAttributeValue(ns, MEDIATYPE);

		final StationType sType;
		// The mediatype is compared case-insensitively with VIDEO's name. Any other value present
		// becomes AUDIO.
		if (mediaType.equalsIgnoreCase(StationType.VIDEO.toString())) {
			sType = StationType.VIDEO;
		} else {
			sType = StationType.AUDIO;
		}

		parser.next();
		parser.require(XmlPullParser.START_TAG, ns, LABEL);
		final String label = parser.nextText();
		parser.require(XmlPullParser.END_TAG, ns, LABEL);
	
		parser.next();
		parser.require(XmlPullParser.START_TAG, ns, LISTLABEL);
		String listLabel = parser.nextText();
		
		// An empty listlabel falls back to the label text.
		if(listLabel.length() == 0) {
			listLabel = label;
		}
		
		parser.require(XmlPullParser.END_TAG, ns, LISTLABEL);

		parser.next();
		parser.require(XmlPullParser.START_TAG, ns, SOURCE);
		// The source is -1 when the ref attribute is absent.
		final int source = parser.getAttributeResourceValue(ns, REFERENCE, -1);
		parser.next();
		parser.require(XmlPullParser.END_TAG, ns, SOURCE);

		// continue with next tag
		parser.next();
	
		final StationEntry station = new StationEntry(sType, stationNumber,
				label, listLabel, source);

		// Audio stations must have a picture tag. A missing ref (-1) is replaced by the
		// no_audio_image placeholder.
		if (StationEntry.StationType.AUDIO == sType) {
			parser.require(XmlPullParser.START_TAG, ns, PICTURE);
			int picture = parser.getAttributeResourceValue(ns, REFERENCE, -1);
			if(-1 == picture) {
				station.setPicture(R.drawable.no_audio_image);
			} else {
				station.setPicture(picture);
			}
			parser.next();
			parser.require(XmlPullParser.END_TAG, ns, PICTURE);
			// Leaves the parser on the event after the picture end tag, which getStations checks
			// for a nested station.
			parser.next();
		}

		return station;
	}
	
	/**
	 * Helper Class for GuideEntries
	 * 
	 *
	 */	
	class GuideEntryHelper {
		
		/**
		 * These defaults hold only until a setter runs. The parser sets values straight from
		 * attributes.
		 */
		private String iso = "";
		private String name = "";
		private int id = -1;
		
		public GuideEntryHelper(){
	
		}
		
		public String getIso() {
			return iso;
		}
		public String getName() {
			return name;
		}
		public int getId() {
			return id;
		}
		
		public void setIso(String iso) {
			this.iso = iso;
		}
		public void setName(String name) {
			this.name = name;
		}
		public void setId(int id) {
			this.id = id;
		}
	}

}
