/*
 * Static helpers shared across the app, holding no state beyond a log tag. They cover text
 * conversion (Greek letters to upper-case Latin, HTML to plain text or styled spans, a string map
 * to a JSON object), input checks (card brand by number pattern, e-mail format), screen and
 * resource lookups (dp to pixels, screen width, a tablet flag, a theme color, fonts from assets)
 * and copying a database file into the app's private files. Each method works only on its
 * arguments and the context it is given, so calls can come in any order.
 */
package com.belleria.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Html;
import android.text.Spanned;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Patterns;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belleria.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;

public class Utils {
    private static final String TAG = Utils.class.getSimpleName();

    public static String greekToLatin(String text) {
        // A null text throws a NullPointerException here; an empty text returns an empty string.
        char[] chars = text.toCharArray();
        String replacedText = "";
        for (Character c : chars) {
            // Matching is done on the lowercased character, so upper- and lower-case forms of a
            // letter reach the same branch; several characters share a branch and give the same
            // Latin output, and three branches emit two letters ("th", "ch", "ps").
            switch (Character.toLowerCase(c)) {
                case '\u03ac':
                case '\u03b1':
                    replacedText = replacedText + "a";
                    break;
                case '\u03b2':
                    replacedText = replacedText + "v";
                    break;
                case '\u03b3':
                    replacedText = replacedText + "g";
                    break;
                case '\u03b4':
                    replacedText = replacedText + "d";
                    break;
                case '\u03ad':
                case '\u03b5':
                    replacedText = replacedText + "e";
                    break;
                case '\u03b6':
                    replacedText = replacedText + "z";
                    break;
                case '\u03ae':
                case '\u03b7':
                    replacedText = replacedText + "i";
                    break;
                case '\u03b8':
                    replacedText = replacedText + "th";
                    break;
                case '\u03af':
                case '\u03b9':
                    replacedText = replacedText + "i";
                    break;
                case '\u03ba':
                    replacedText = replacedText + "k";
                    break;
                case '\u03bb':
                    replacedText = replacedText + "l";
                    break;
                case '\u03bc':
                    replacedText = replacedText + "m";
                    break;
                case '\u03bd':
                    replacedText = replacedText + "n";
                    break;
                case '\u03be':
                    replacedText = replacedText + "x";
                    break;
                case '\u03bf':
                case '\u03cc':
                    replacedText = replacedText + "o";
                    break;
                case '\u03c0':
                    replacedText = replacedText + "p";
                    break;
                case '\u03c1':
                    replacedText = replacedText + "r";
                    break;
                case '\u03c3':
                case '\u03c2':
                    replacedText = replacedText + "s";
                    break;
                case '\u03c4':
                    replacedText = replacedText + "t";
                    break;
                case '\u03cd':
                case '\u03c5':
                case '\u03b0':
                case '\u03cb':
                    replacedText = replacedText + "y";
                    break;
                case '\u03c6':
                    replacedText = replacedText + "f";
                    break;
                case '\u03c7':
                    replacedText = replacedText + "ch";
                    break;
                case '\u03c8':
                    replacedText = replacedText + "ps";
                    break;
                case '\u03ce':
                case '\u03c9':
                    replacedText = replacedText + "o";
                    break;
                default:
                    // Unmatched characters are kept in their original case here; the final
                    // upper-casing still applies to them, so "ab1" comes out as "AB1".
                    replacedText = replacedText + c;
            }
        }

        // Every mapping above is lower case, so upper-casing the whole string at the end gives a
        // uniform upper-case result.
        return replacedText.toUpperCase();
    }

    public static String getCreditCardType(Context context, String src) {
        Matcher discoverMatcher, masterCardMatcher, americanExpressMatcher, maestroMatcher, visaMatcher;
        // Stays null unless one of the six patterns matches, and null is what the caller gets
        // back.
        String ccType = null;
        Pattern regExDinersClub = Pattern.compile("^3(?:0[0-5]|[68][0-9])[0-9]{11}$");
        // matches() needs the whole string to match, so the ^ and $ placed only on the first and
        // last alternatives do not change which numbers match.
        Pattern regExDiscover = Pattern.compile("^65[4-9][0-9]{13}|64[4-9][0-9]{13}|6011[0-9]{12}|(622(?:12[6-9]|1[3-9][0-9]|[2-8][0-9][0-9]|9[01][0-9]|92[0-5])[0-9]{10})$");
        Pattern regExMasterCard = Pattern.compile("^5[1-5][0-9]{14}$");
        Pattern regExAmericanExpress = Pattern.compile("^3[47][0-9]{13}$");

        // Maestro prefixes take 8 to 15 further digits, so lengths of 12 to 19 digits are
        // accepted.
        Pattern regExMaestro = Pattern.compile("^(5018|5020|5038|6304|6759|6761|6763)[0-9]{8,15}$");
        // A 4 followed by 12 digits and an optional 3 more, that is 13 or 16 digits;
        // "4111111111111111" is Visa.
        Pattern regExVisa = Pattern.compile("^4[0-9]{12}(?:[0-9]{3})?$");
        // src must contain digits only: a space or dash anywhere makes every pattern fail and the
        // method returns null.
        Matcher dinersClubMatcher = regExDinersClub.matcher(src);
        discoverMatcher = regExDiscover.matcher(src);
        masterCardMatcher = regExMasterCard.matcher(src);
        americanExpressMatcher = regExAmericanExpress.matcher(src);
        maestroMatcher = regExMaestro.matcher(src);
        visaMatcher = regExVisa.matcher(src);
        if (dinersClubMatcher.matches() || discoverMatcher.matches() || masterCardMatcher.matches() || americanExpressMatcher.matches() || maestroMatcher.matches() || visaMatcher.matches()) {
            // Brands are tested in this fixed order and the first one that matches decides the
            // string taken from resources.
            if (dinersClubMatcher.matches()) {
                // card type Diners Club
                ccType = context.getString(R.string.diners_club_card);

            } else if (discoverMatcher.matches()) {
                // card type Discover
                ccType = context.getString(R.string.discover_card);
            } else if (masterCardMatcher.matches()) {
                // card type Master Card
                ccType = context.getString(R.string.master_card);
            } else if (americanExpressMatcher.matches()) {
                // card type American Express
                ccType = context.getString(R.string.american_express_card);
            } else if (maestroMatcher.matches()) {
                // card type Maestro
                ccType = context.getString(R.string.maestro_card);
            } else if (visaMatcher.matches()) {
                // card type Visa
                ccType = context.getString(R.string.visa_card);
            }
        }

        return ccType;

    }


    public final static boolean isValidEmail(CharSequence target) {
        // A null target counts as invalid rather than throwing.
        if (target == null) {
            return false;
        } else {
            // The whole input must match Android's e-mail pattern, so an empty string is invalid.
            return android.util.Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }


    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The float cast keeps the density ratio fractional: at 240 dpi the ratio is 1.5, not the
        // 1 integer division would give, so 10 dp becomes 15 px.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    public static void setCustomFont(Context context, TextView view, String fontAsset) {
        // A new Typeface is loaded from the asset path on every call; fontAsset is a path inside
        // the app's assets.
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), fontAsset);
        view.setTypeface(customFont);

    }

    /**
     * Same loading as the TextView overload; calls with an EditText resolve here.
     */
    public static void setCustomFont(Context context, EditText view, String fontAsset) {
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), fontAsset);
        view.setTypeface(customFont);
    }

    public static void setCustomFont(Context context, Button view, String fontAsset) {
        Typeface customFont = Typeface.createFromAsset(context.getAssets(), fontAsset);
        view.setTypeface(customFont);
    }

    public static int getResourceColor(Context context, int resource) {
        TypedValue typedValue = new TypedValue();
        // resource is an attribute id; typedValue is fresh, so the style argument is 0 and the
        // attribute is resolved through the context's theme.
        TypedArray a = context.obtainStyledAttributes(typedValue.data, new int[] { resource });
        // An attribute with no color value gives 0.
        int color = a.getColor(0, 0);
        // The color is read before recycle, since the array cannot be used afterwards.
        a.recycle();
        return color;
    }

    /**
     * Copies the named database file into the TheDB folder of the app's private files, using a 1 KB
     * buffer. Any failure is ignored, and nothing happens if the database file does not exist.
     */
    public static void backupDb(Context context, String dbName) {

        String databasePath = context.getDatabasePath(dbName).getPath();
        File db = new File(databasePath);
        Log.d(TAG, " testing db path " + databasePath);

        Log.d(TAG," testing db exist " + db.exists());

            // Without an existing file no folder is created and no copy is made.
            if (db.exists()) {
                FileOutputStream out = null;
                InputStream in = null;
                 try {
                     // The backup folder sits under the app's private files directory and is
                     // created on first use.
                     File backupFolder = new File(context.getFilesDir() + "/TheDB/");
                     if (!backupFolder.exists()) {
                         backupFolder.mkdirs();
                     }
                     // Opening without append truncates any earlier backup of the same name, so
                     // each call replaces it.
                     out = new FileOutputStream(backupFolder.getAbsolutePath() + "/" + dbName);
                     in = new FileInputStream(databasePath);
                     byte[] buffer = new byte[1024];
                     int read = 0;
                     // read returns -1 at end of file, which ends the loop; a 2500-byte file is
                     // copied as 1024, 1024 and 452 bytes.
                     while ((read = in.read(buffer)) > 0) {
                        out.write(buffer, 0, read);
                     }
                     out.flush();
                 } catch (Exception e) {
                }finally {
                    // Each stream is closed in its own try, so a failure closing the output still
                    // lets the input be closed.
                    try {
                        if (out != null) {
                            out.close();
                        }
                    } catch (Exception ce) {
                    }
                    try {
                        if (in != null) {
                            in.close();
                        }
                    } catch (Exception ce) {
                    }
                }
            }
    }

    public static String htmlTotext(String html) {
        // Jsoup drops the tags and collapses whitespace, so "<p>Hello <b>world</b></p>" returns
        // "Hello world".
        Document doc = Jsoup.parse(html);
        return doc.text();
    }

    public static String htmlStrip(String input) {
        // A null input is returned unchanged.
        if (input != null){
            Document document = Jsoup.parse(input);
            // Each removal takes the element together with everything inside it.
            document.select("script").remove();
            document.select("iframe").remove();
            document.select("blockquote").remove();
            // The result is the whole parsed document's markup, including the html, head and body
            // elements Jsoup adds around a fragment, not just the input fragment.
            return document.toString();
        }

        return input;
    }

    public static String htmlTagRemover(String html){
        Document document = Jsoup.parse(html);

        // Same result as htmlTotext: tags dropped and whitespace collapsed.
        String plainText = document.text();
        return plainText;
    }

    public static int getScreenWidth(Activity context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        context.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // The width is the pixel count the window manager reports for the default display.
        return displayMetrics.widthPixels;
    }


    public static boolean isTablet(Activity activity) {
        // The flag comes from a boolean resource, so its value depends on which resource
        // configuration the system picks for the device.
        if (activity.getResources().getBoolean(R.bool.isTablet) == true) {
            return true;
        } else {
            return false;
        }
    }


    public static Spanned fromHtml(String html) {
        Spanned result;
        // From API 24 the legacy mode flag is passed explicitly; older versions use the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
        else
            result = Html.fromHtml(html);
        return result;
    }

    public static Spanned fromHtml(String html, Html.ImageGetter imageGetter) {
        Spanned result;
        // Same version split as the one-argument form, with the image getter passed through and no
        // tag handler.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            result = Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY, imageGetter, null);
        else
            result = Html.fromHtml(html, imageGetter, null);
        return result;
    }

    /**
     * Builds a JSON object of string pairs by hand, with quotes, backslashes and line breaks in keys
     * and values escaped. An empty map gives "{}".
     */
    public static String mapToJson(Map<String, String> map) {
        // Pairs are written in the map's iteration order.
        String out = "{";

        for (Map.Entry<String, String> entry : map.entrySet()) {
            // Every pair is followed by a comma, later trimmed: one entry "a" to "x" first builds
            // {"a":"x", and becomes {"a":"x"}. A null key or value comes back from escape as null
            // and is written as "null" in quotes.
            out += "\"" + escape(entry.getKey()) + "\":" + "\"" + escape(entry.getValue()) + "\"" + ",";
        }

        // drop the trailing comma, if any entry was written
        if (!map.isEmpty()) {
            out = out.substring(0, out.length()-1);
        }
        out = out + "}";

        return out;
    }

    private static String escape(String text) {
        // Backslashes are escaped first so that the backslashes added for quotes and line breaks
        // are not doubled again: a"b becomes a\"b. Only these four characters are escaped; tabs
        // and other control characters pass through unchanged.
        return text == null ? null : text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
}
