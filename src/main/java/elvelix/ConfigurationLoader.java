/*
 * Reads a scenario file of whitespace-separated name and value pairs on top of built-in defaults,
 * then parses and range-checks each of the sixteen settings in order and builds a
 * TreeConfiguration from them. load resets the static arrays current_config and active_field,
 * overlays values from the file if it exists, and then walks settings_names, using the parallel
 * data_types to pick each parser. Any invalid value prints a message to stderr and ends the
 * process with status -1, so a returned configuration has passed every check. Later checks depend
 * on values read earlier, so the order of settings_names matters.
 */
package elvelix;

import java.io.IOException;
import java.util.Random;

import teldara.IxeIO;

import cyvofen.Front;

public class ConfigurationLoader {

    //configuration parameters
    public static String[] settings_names = {"scenario.seed", "tree.depth", "tree.length.max", "tree.length.start", "count.color",
                                             "size.puzzle", "currency.start", "currency.end",
                                             "difficulty.minimum", "difficulty.maximum", "ratio.mutation", "ratio.surprise",
                                             "rate.insertion", "rate.deletion", "rate.incrementation", "rate.coloration"};

    /**
     * Defaults used for any setting absent from the scenario file. The seed entry is drawn once
     * when the class initializes, so repeated load calls with no scenario.seed line reuse the same
     * seed.
     */
    private static String[] default_config = {
        "" + new Random().nextLong(), //generate a random seed

        "6", // tree.depth

        "10", // tree.length.max
        "0",  // tree.length.start

        "4",  // count.color
        "28", // size.puzzle

        "0",  // currency.start
        "0",  // currency.end

        "0",  // difficulty.minimum
        "1",  // difficulty.maximum

        "0",  // ratio.mutation
        "0",  // ratio.surprise

        "1",  // rate.insertion
        "1",  // rate.deletion
        "1",  // rate.incrementation
        "1"   // rate.coloration
    };

    /**
     * Parser selector per setting: 2 reads a long, 1 an int and 0 a float. It needs one entry per
     * name, or the switch in load reads past the end of the array.
     */
    private static byte[] data_types = {2,1,//long,int
                                        1,1,//int
                                        1,1,//int
                                        1,1,//int
                                        0,0,0,0,0,0,0,0//float
                                       };
    private static int length = settings_names.length;
    /**
     * active_field records which settings the file supplied; current_config holds each setting's
     * raw text, from either the defaults or the file.
     */
    private static boolean[] active_field  = new boolean[length];
    private static String[] current_config = new String[length];

    /**
     * Returns a validated configuration or ends the process. The initial null of conf cannot be
     * returned, because every failure path calls System.exit.
     */
    public static TreeConfiguration load(String path, String name) {
        //init
        for(int i = 0; i < length; i++) {
            // Both arrays are reset on each call so settings from an earlier scenario do not carry
            // over into this one.
            active_field[i] = false;
            current_config[i] = default_config[i];
        }

        //load the scenario
        String file_name = path + "/" + name;
        // A missing file is not an error: every setting keeps its default and none counts as
        // fixed.
        if(IxeIO.file_exists(file_name)) {
            try {
                // The file text is read with ';' passed as the comment character, then split into
                // lines.
                String source = IxeIO.read_file_trim_comments(file_name, ';');
                String[] settings = source.split("\n");
                for(int i = 0; i < settings.length; i++) {
                    // Splits on runs of spaces, tabs and carriage returns. Only lines that yield
                    // exactly two tokens are used, so a line with extra tokens or leading
                    // whitespace (which yields an empty first token) is skipped.
                    String[] pair = settings[i].split("[ \t\r]+");
                    if(pair.length == 2) {
                        int index = -1;
                        // Linear search of the names. An unknown name leaves index at -1 and the
                        // line is ignored; a repeated name overwrites the earlier value.
                        for(int j = 0; j < settings_names.length; j++) {
                            if(settings_names[j].equals(pair[0])) {
                                index = j;
                                break;
                            }
                        }
                        if(index != -1) {
                            active_field[index] = true;
                            current_config[index] = pair[1];
                        }
                    }
                }
            } catch(Exception e) {
                // Any failure while reading or splitting the file ends the program.
                System.err.println("No scenario at: " + file_name);
                System.exit(-1);
            }
        }

        //get tree data
        int depth = 0;
        int max = 0, start = 0;
        int color_nb = 0, puzzle_size = 0;
        int currency_start = 0, currency_end = 0;
        float d_min = 0, d_max = 0, mutate = 0, surprise = 0;
        float r_insertion = 0, r_deletion = 0, r_incrementation = 0, r_coloration = 0;
        long seed = 0;

        // These flags are set only when the value came from the file. They are passed to
        // TreeConfiguration to mark values that were given explicitly rather than defaulted.
        boolean fixed_seed           = false;
        boolean fixed_currency_start = false;
        boolean fixed_currency_end   = false;

        String error_msg = "";
        // error_index and error_msg are updated before any check can throw, so the catch blocks
        // report the setting being processed.
        int error_index = -1;
        TreeConfiguration conf = null;
        try {
            for(int i = 0; i < settings_names.length; i++) {
                error_index = i;

                //get input
                int int_value  = 0;
                long long_value = 0;
                float float_value = 0;
                // A parse failure is held back until error_msg names this setting, below.
                boolean parsed = true;
                // On a parse failure the value stays 0 and validation runs on that 0. For
                // tree.depth, text 'abc' gives depth 0, which fails the range check and reports
                // the tree.depth message. For currency.start, 0 is in range, so the later !parsed
                // check reports the failure instead.
                try {
                    switch(data_types[i]) {
                        case 0:
                            float_value = Float.parseFloat(current_config[error_index]);break;
                        case 1:
                            int_value = Integer.parseInt(current_config[error_index]);break;
                        case 2:
                            long_value = Long.parseLong(current_config[error_index]);break;
                    }
                } catch(NumberFormatException e) {
                    parsed = false;
                }

                //verify input
                switch(settings_names[i]) {
                    case "scenario.seed":
                        // No range check applies: any parsed long is accepted as the seed.
                        error_msg = settings_names[error_index] + " is a integer [" + Long.MIN_VALUE + "," + Long.MAX_VALUE + "]";
                        seed = long_value;
                        if(active_field[i]) {
                            fixed_seed = true;
                        }
                        break;
                    case "tree.depth":
                        error_msg = settings_names[error_index] + " is an integer [" + 2 + "," + 16 + "]";
                        depth = int_value;
                        if(depth < 2 || depth > 16) {
                            throw new Exception();
                        }
                        break;
                    case "tree.length.max":
                        // The upper bound is 2^(depth+1)-1 and relies on depth read at index 1:
                        // depth 6 gives 127, so the default of 10 passes.
                        error_msg = settings_names[error_index] + " is an integer [" + 1 + ",2^(" + settings_names[1] + "+1)-1 (=" + ((int)(Math.pow(2, depth + 1) - 1)) + ")]";
                        max = int_value;
                        if(max < 1 || max > ((int)(Math.pow(2, depth + 1) - 1))) {
                            throw new Exception();
                        }
                        break;
                    case "tree.length.start":
                        error_msg = settings_names[error_index] + " is an integer [0," + settings_names[2] + "]";
                        start = int_value;
                        // start may be 0 and may equal max, which was validated just before.
                        if(start < 0 || start > max) {
                            throw new Exception();
                        }
                        break;
                    case "count.color":
                        // The upper bound comes from Front.color_max, so the accepted count
                        // follows that value.
                        error_msg = settings_names[error_index] + " is an integer [" + 1 + "," + Front.color_max + "]";
                        color_nb = int_value;
                        if(color_nb < 1 || color_nb > Front.color_max) {
                            throw new Exception();
                        }
                        break;
                    case "size.puzzle":
                        error_msg = settings_names[error_index] + " is an integer [" + 10 + "," + 1000 + "]";
                        puzzle_size = int_value;
                        if(puzzle_size < 10 || puzzle_size > 1000) {
                            throw new Exception();
                        }
                        break;
                    case "currency.start":
                        error_msg = settings_names[error_index] + " is an integer [" + 0 + "," + 100 + "]";
                        currency_start = int_value;
                        if(currency_start < 0 || currency_start > 100) {
                            throw new Exception();
                        }
                        // Marks the currency as explicit only when the file supplied it, even if
                        // the supplied value equals the default.
                        if(active_field[i]) {
                            fixed_currency_start = true;
                        }
                        break;
                    case "currency.end":
                        error_msg = settings_names[error_index] + " is an integer [" + 0 + "," + 100 + "]";
                        currency_end = int_value;
                        if(currency_end < 0 || currency_end > 100) {
                            throw new Exception();
                        }
                        if(active_field[i]) {
                            fixed_currency_end = true;
                        }
                        break;
                    case "difficulty.minimum":
                        error_msg = settings_names[error_index] + " is a float [0.0,1.0]";
                        d_min = float_value;
                        if(d_min < 0 || d_min > 1) {
                            throw new Exception();
                        }
                        break;
                    case "difficulty.maximum":
                        // The lower bound is d_min, already validated at index 8. The defaults 0
                        // and 1 pass; a file with a minimum of 0.6 and a maximum of 0.4 fails
                        // here.
                        error_msg = settings_names[error_index] + " is a float [" + settings_names[8] + " (=" + d_min + "),1.0]";
                        d_max = float_value;
                        if(d_max < d_min || d_max > 1) {
                            throw new Exception();
                        }
                        break;
                    case "ratio.mutation":
                        error_msg = settings_names[error_index] + " is a float [0.0,1.0]";
                        mutate = float_value;
                        if(mutate < 0 || mutate > 1) {
                            throw new Exception();
                        }
                        break;
                    case "ratio.surprise":
                        error_msg = settings_names[error_index] + " is a float [0.0,1.0]";
                        surprise = float_value;
                        if(surprise < 0 || surprise > 1) {
                            throw new Exception();
                        }
                        break;
                    case "rate.insertion":
                        error_msg = settings_names[error_index] + " is a float [0.0,\u221e[";
                        r_insertion = float_value;
                        if(r_insertion < 0) {
                            throw new Exception();
                        }
                        break;
                    case "rate.deletion":
                        error_msg = settings_names[error_index] + " is a float [0.0,\u221e[";
                        r_deletion = float_value;
                        if(r_deletion < 0) {
                            throw new Exception();
                        }
                        break;
                    case "rate.incrementation":
                        error_msg = settings_names[error_index] + " is a float [0.0,\u221e[";
                        r_incrementation = float_value;
                        if(r_incrementation < 0) {
                            throw new Exception();
                        }
                        break;
                    case "rate.coloration":
                        error_msg = settings_names[error_index] + " is a float [0.0,\u221e[";
                        r_coloration = float_value;
                        if(r_coloration < 0) {
                            throw new Exception();
                        }
                        break;
                }
                // Checked after validation so that error_msg already names this setting. This
                // catches unparsable text whose 0 value passed the range check.
                if(!parsed) {
                    throw new Exception();
                }
            }
            // With every rate non-negative, this fails only when all four are 0. That case throws
            // IOException, so the first catch prints the message without a 'received input'
            // suffix.
            if(r_insertion + r_deletion + r_incrementation + r_coloration <= 0) {
                error_msg = "The sum of all rates must be greater than 0.";
                throw new IOException();
            }

            conf = new TreeConfiguration(fixed_seed, seed, depth, start, max, color_nb, puzzle_size,
                    fixed_currency_start, currency_start, fixed_currency_end, currency_end,
                    d_min, d_max, mutate, surprise,
                    r_insertion, r_deletion, r_incrementation, r_coloration);
        } catch(IOException e) {
            System.err.println(error_msg);
            System.exit(-1);
        } catch(Exception e) {
            // error_index still points at the failing setting, for example "size.puzzle is an
            // integer [10,1000], received input '5'".
            System.err.println(error_msg + ", received input '" + current_config[error_index] + "'");
            System.exit(-1);
        }

        return conf;
    }

}
