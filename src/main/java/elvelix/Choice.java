/*
 * Holds one selectable option: its id, a texture id and its owning Decision. DecisionLoader first
 * stores the file's position number in id, then replaces it with the global index.
 */
package elvelix;

public class Choice {

    private int id;
    private int tex_id;
    private Decision decision;

    public Choice(int id, int tex_id) {
        this.id = id;
        this.tex_id = tex_id;
    }

    public int get_tex_id() {
        return this.tex_id;
    }

    public void set_id(int id) {
        this.id = id;
    }

    public int get_id() {
        return this.id;
    }

    public void set_decision(Decision decision) {
        this.decision = decision;
    }

    public Decision get_decision() {
        return this.decision;
    }

}
