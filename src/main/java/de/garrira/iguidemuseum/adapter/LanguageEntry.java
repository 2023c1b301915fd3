package de.garrira.iguidemuseum.adapter;

/**
 * A language entry consists of a language and its corresponding ISO639 string.
 */
public class LanguageEntry {

	/**
	 * The language string.
	 */
	private String language;
	/**
	 * The ISO639 string.
	 */
	private String iso_639;

	/**
	 * Constructor.
	 *
	 * @param language The language string
	 * @param iso The iso639 string
	 */
	public LanguageEntry(final String language, final String iso) {
		this.language = language;
		this.iso_639 = iso;
	}

	/**
	 * @return The language string.
	 */
	public String getLanguage() {
		return this.language;
	}

	/**
	 * @return The ISO639 string.
	 */
	public String getIso639() {
		return this.iso_639;
	}

	/**
	 * @param iso The new ISO639 string.
	 */
	public void setIso639(final String iso) {
		// Only the ISO639 string can change after construction; the language string stays as
		// passed to the constructor.
		this.iso_639 = iso;
	}
}
