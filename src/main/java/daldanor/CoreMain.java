/*
 * Reads the optional command-line arguments into the shared static settings on Back, then hands
 * control to MetaCore. The first argument picks a scenario folder under the resources scenarios
 * path; without it the default folder is used. Either way the process exits with status -1 if that
 * path is not an existing directory. A second argument must parse as a long and then forces the
 * scenario seed.
 */
package daldanor;

import java.io.File;

import cyvofen.Back;

public class CoreMain {

    public static void main(String[] args){

        Back.SCENARIO_PATH = Back.RES_PATH + Back.SCENARIOS_PATH + Back.DEFAULT_PATH;

        if(args.length >= 1){
            try{
                Back.SCENARIO_PATH = Back.RES_PATH + Back.SCENARIOS_PATH + "/" + args[0];

                // Throwing here sends a missing folder into the same catch as any other failure,
                // so one message covers both.
                if(!new File(Back.SCENARIO_PATH).isDirectory()){throw new Exception();}

            }catch(Exception e){
                System.err.println("<scenario_path> is a relative path starting from '<game_file>/" + Back.RES_PATH + Back.SCENARIOS_PATH + "/'"
                        + ", received input '" + args[0] + "', created path '<game_file>/" + Back.RES_PATH + Back.SCENARIOS_PATH + "/" + args[0] +"'");
                System.exit(-1);
            }

        }else{
            try{
                if(!new File(Back.SCENARIO_PATH).isDirectory()){throw new Exception();}

            }catch(Exception e){
                System.err.println("the default path '<game_file>/" + Back.RES_PATH + Back.SCENARIOS_PATH + Back.DEFAULT_PATH + " does not exist");
                System.exit(-1);
            }

        }

        if(args.length >= 2){

            try{
                Back.SCENARIO_SEED = Long.parseLong(args[1]);
                // The flag is raised only after parsing succeeds, so a bad seed never leaves
                // OVERRIDE_SEED set.
                Back.OVERRIDE_SEED = true;

            }catch(Exception e){System.err.println("<override_seed> is a integer [-9223372036854775808,9223372036854775807], received input '" + args[1] + "'");System.exit(-1);}

        }

        (new MetaCore()).start();

    }

}
