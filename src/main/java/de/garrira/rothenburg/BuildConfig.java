package de.garrira.rothenburg;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
