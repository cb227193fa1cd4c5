/*
 * Loads key=value pairs from korean.properties under the locale folder for the two-letter language
 * code into a table, and translate looks keys up in it. Any key without an entry comes back
 * unchanged, so with a null language, or a missing or unreadable file, all text stays as passed
 * in. readResource is also the loader ManualScreen uses for its manual text.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

final class Localizer {
    /**
     * Contains language code.
     */
    private String language;

    /**
     * Contains strings to translate.
     */
    private Hashtable strings;

    /**
     * Reads resource strings from resource file.
     *
     * @param language language code for locale
     */
    Localizer(Korean korean, String language) {
        strings = new Hashtable();

        if (language == null) {
            return;
        }
        // The language must have at least two characters. For example, "en-US" becomes the folder
        // "en".
        this.language = language.substring(0, 2).toLowerCase();

        try {
            final String data = readResource("korean.properties");
            int start = 0;
            // The data is split on '\n'. The loop handles each line that ends with a newline, and
            // the call after it handles the text after the last newline.
            int index = data.indexOf('\n');
            while (index != -1) {
                parseLine(data.substring(start, index));
                start = index + 1;
                index = data.indexOf('\n', start);
            }
            parseLine(data.substring(start, data.length()));
        } catch (IOException e) {
        }
    }

    final String readResource(String filename) throws IOException {
        String resource = null;
        final InputStream stream = getClass().getResourceAsStream(new StringBuffer().append("/res/Locales/").append(language).append("/").append(filename).toString());
        if (stream != null) {
            try {
                final ByteArrayOutputStream output = new ByteArrayOutputStream(8196);
                final byte[] buffer = new byte[1024];
                int length = stream.read(buffer);
                // read returns -1 at end of stream, which ends the loop.
                while (length > 0) {
                    output.write(buffer, 0, length);
                    length = stream.read(buffer);
                }
                output.close();
                stream.close();
                try {
                    resource = new String(output.toByteArray(), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    // fall back to the platform default encoding
                    resource = new String(output.toByteArray());
                }
            } catch (IOException e) {
                // The stream is released and the error goes to the caller.
                stream.close();
                throw e;
            }
        } else {
            // The message parts go through translate, so they fall back to the plain keys when no
            // translation is loaded.
            throw new IOException(new StringBuffer().append(translate("Could not find ")).append(filename).append(translate(" !")).toString());
        }
        return resource;
    }

    private void parseLine(String line) {
        final int index = line.indexOf('=');
        if (index >= 0) {
            // The split is at the first '=', so "a=b=c" gives key "a" and value "b=c". Lines
            // without '=' are ignored, and a repeated key keeps its last value.
            strings.put(line.substring(0, index), line.substring(index + 1, line.length()));
        }
    }

    /**
     * Looks up a string identifier in the localized string properties
     * and returns it.
     *
     * @param key string identifier
     * @return translated string
     */
    final String translate(String key) {
        String translation = (String) strings.get(key);
        if (translation == null) {
            // A missing key returns the key itself, so untranslated text still shows.
            translation = key;
        }
        return translation;
    }
}
