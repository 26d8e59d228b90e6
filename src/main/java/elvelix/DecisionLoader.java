/*
 * Builds the static decision and choice tables from PNG images in the scenario's decisions folder.
 * load scans the folder and loads each eligible image as a texture. It groups images into
 * decisions by the part of the file name before a dash and records the number after the dash as
 * the choice's position. make_decisions then lays out Decision.all_choices so each decision's
 * choices sit consecutively, sorted by position. Textures load with clamped wrapping, switched
 * back to repeat afterwards. Any failure, or fewer than 4 images, prints to stderr and exits with
 * status -1.
 */
package elvelix;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.lwjgl.opengl.GL11;

import cyvofen.Back;
import cyvofen.Var;

public class DecisionLoader {

    public static void load(String path) {
        Var.TEX_LOADER.configure_parameters(GL11.GL_CLAMP);

        String file_name = path + "/decisions";
        try {
            File dir = new File(file_name);
            if(dir.isDirectory()) {
                File[] all = dir.listFiles();
                // Three arrays parallel to the directory listing. A -1 marks entries that are
                // directories or ineligible files; make_decisions skips them because no decision
                // has index -1.
                int[] d_index = new int[all.length];//decision index
                int[] position_index = new int[all.length];//choice position
                int[] tex_index = new int[all.length];//texture index
                Arrays.fill(d_index, -1);
                Arrays.fill(position_index, -1);
                Arrays.fill(tex_index, -1);

                ArrayList<String> d_name = new ArrayList<String>();
                for(int i = 0; i < all.length; i++) {
                    if(!all[i].isDirectory()) {
                        String fullname = all[i].getName();
                        // Requires a non-empty name before '.png', and the extension match is
                        // case-sensitive.
                        if(fullname.length() > 4 && fullname.endsWith(".png")) {
                            String name = fullname.substring(0, fullname.length()-4);
                            String[] split = name.split("-");
                            // Names with more than one dash are skipped. A name without a number
                            // always opens a new decision at position 0; a numbered name joins the
                            // first decision already using that name, or opens one.
                            if(split.length == 1 || split.length == 2) {
                                int index = -1;
                                int position = 0;
                                if(split.length == 1 || split[1].length() == 0) {
                                    d_name.add(split[0]);
                                    index = d_name.size() - 1;
                                } else {
                                    // A non-numeric suffix throws NumberFormatException, which the
                                    // outer catch reports as a texture loading error.
                                    position = Integer.parseInt(split[1]);
                                    boolean found = false;
                                    for(int j = 0; j < d_name.size(); j++) {
                                        if(d_name.get(j).equals(split[0])) {
                                            found = true;
                                            index = j;
                                            break;
                                        }
                                    }
                                    if(!found) {
                                        d_name.add(split[0]);
                                        index = d_name.size() - 1;
                                    }
                                }
                                position_index[i] = position;
                                d_index[i] = index;
                                // The texture is loaded by folder path and the name without its
                                // '.png' extension.
                                tex_index[i] = Var.TEX_LOADER.load(file_name + "/", name);
                                // Counted here so that make_decisions can size all_choices.
                                Decision.choice_count++;
                            }
                        }
                    }
                }

                make_decisions(d_index, position_index, tex_index, d_name);
            } else {
                System.err.println("No directory at: " + file_name);
                System.exit(-1);
            }
        } catch(Exception e) {
            System.err.println("Error loading textures at: " + file_name);
            System.exit(-1);
        }
        // Checked after loading, so the message can report how many images were found.
        if(Decision.choice_count < 4) {
            System.err.println("There must be at least 4 images in <game_file>/" + Back.SCENARIO_PATH + "/decisions\nFound: " + Decision.choice_count);
            System.exit(-1);
        }

        // Restores repeat wrapping for textures loaded later.
        Var.TEX_LOADER.configure_parameters(GL11.GL_REPEAT);
    }

    /**
     * Example: decision 0 has files at positions 2 and 0, and decision 1 has one file. Decision 0
     * gets start 0 and choice ids 0 (position 0) and 1 (position 2); decision 1 gets start 2 and
     * choice id 2.
     */
    private static void make_decisions(int[] decision_indices, int[] positions, int[] textures, ArrayList<String> d_name) {
        Decision.all_choices = new Choice[Decision.choice_count];
        Decision.all_decisions = new Decision[d_name.size()];

        int start = 0;
        for(int i = 0; i < d_name.size(); i++) {
            //count how many choice in decision i
            int length = 0;
            // The count comes first so that the Decision and the choices array can be sized
            // exactly.
            for(int j = 0; j < decision_indices.length; j++) {
                if(decision_indices[j] == i) {
                    length++;
                }
            }

            Decision d = new Decision(length, start);
            Decision.all_decisions[i] = d;

            Choice[] choices = new Choice[length];
            int it = 0;
            for(int j = 0; j < decision_indices.length; j++) {
                if(decision_indices[j] == i) {
                    Choice c = new Choice(positions[j], textures[j]);
                    c.set_decision(d);
                    choices[it++] = c;
                }
            }
            Arrays.sort(choices, new ChoiceComparator());
            for(int j = 0; j < choices.length; j++) {
                int index = start+j;
                // Overwrites the position held in id with the global index, so afterwards id
                // equals the choice's slot in all_choices.
                choices[j].set_id(index);
                Decision.all_choices[index] = choices[j];
            }

            start += length;
        }
    }

}
