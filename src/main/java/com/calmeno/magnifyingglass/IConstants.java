/*
 * Holds compile-time constants: store flags, share and catalogue links, twenty fixed answer
 * strings and a font color. MainActivity's share action reads GOOGLE_SHAREURL from here. Because
 * every member is a static final primitive or String literal, the Java compiler inlines the values
 * into the classes that use them, so changing one requires recompiling those classes too.
 */
package com.calmeno.magnifyingglass;

import android.graphics.Color;

public class IConstants {
	/**
	 * As set, only the first store flag is true; being constants, any branch on them is fixed when
	 * the code is built.
	 */
	public final static boolean FROM_GOOGLEPLAY=true;	
	public final static boolean FROM_AMAZON=false;
	public final static boolean FROM_SAMSUNG=false;
	public final static boolean FROM_LG=false;
	public final static boolean FROM_OPERA=false;
	public final static String AMAZON_SHAREURL="http://www.amazon.com/gp/mas/dl/android?p=com.appsdev.magnifyingglass";
	public final static String GOOGLE_SHAREURL="https://play.google.com/store/apps/details?id=com.calmeno.magnifyingglass";
	public final static String OPERA_URL="http://www.handster.com/catalog.php?vendor_id=54773";
    public final static String SHAREURL="http://www.app-studio.example";
    /**
     * Twenty answers in three groups: 1 to 10 are affirmative, 11 to 15 noncommittal, and 16 to 20
     * negative.
     */
    public final static String TRUTH_1="It is certain";
    public final static String TRUTH_2="It is decidedly so";
    public final static String TRUTH_3="Without a doubt";
    public final static String TRUTH_4="Yes – definitely";
    public final static String TRUTH_5="You may rely on it";
    public final static String TRUTH_6="As I see it, yes";
    public final static String TRUTH_7="Most likely";
    public final static String TRUTH_8="Outlook good";
    public final static String TRUTH_9="Yes";
    public final static String TRUTH_10="Signs point to yes";
    public final static String TRUTH_11="Reply hazy, try again";
    public final static String TRUTH_12="Ask again later";
    public final static String TRUTH_13="Better not tell you now";
    public final static String TRUTH_14="Cannot predict now";
    public final static String TRUTH_15="Concentrate and ask again";
    public final static String TRUTH_16="Don't count on it";
    public final static String TRUTH_17="My reply is no";
    public final static String TRUTH_18="My sources say no";
    public final static String TRUTH_19="Outlook not so good";
    public final static String TRUTH_20="Very doubtful";
    
    /**
     * Resolves to the opaque white ARGB int from android.graphics.Color.
     */
    public final static int FONTCOLOR=Color.WHITE;
}
