/*
 * Runs per-frame animation timers driven by the frame delta from Input: a looping angle, fade
 * countdowns, a defeat colour fade and a two-stage victory effect. Other code starts an effect
 * with fade_in, fade_out, defeat_in or victory_in, then polls defeat_out, victory_out or victory.
 * Triggers that set skip_frame make the next day() only clear the flag, so that frame does not
 * advance the timers. Victory first respawns copies of choices in Middle.ANIM_CHOICE_ARRAY, then
 * rescales Middle.CHOICE_ARRAY.
 */
package milalix;

import org.joml.Vector3f;

import elvelix.Decision;
import elvelix.State;

import teldara.Ixe;
import teldara.IxeMath;

import cyvofen.Front;
import cyvofen.Middle;
import cyvofen.Var;

/***************************************************************************************************
 * <p>Anim</p>
 * <p>the core animation component</p>
 * <p>use in the core loop update</p>
 */
public class Anim extends CoreComponent{

    /**
     * Angle that advances 2π per second, wrapped into [0, 2π).
     */
    public float SA_current = 0;

    public float fade_in, fade_out;

    /**
     * With a rate of 1, fade_in and fade_out drain from 1 to 0 in about one second of frame time.
     */
    private float fade = 1;

    private float defeat;
    private Vector3f fog_target = new Vector3f();
    private float victory;
    private float[] V_timers, V_timers_init;
    private int[] V_count;
    private int V_size;
    private float V_scale_timer;
    /**
     * Each victory slot respawns at most this many times before it counts as finished.
     */
    private int V_max_count = 10;

    private boolean skip_frame = false;

    public Anim(){

    }

    @Override
    public void dawn() {

    }

    @Override
    public void morning() {

    }

    @Override
    public void day() {

        if(!skip_frame){
            float dt = Var.INPUT.df();
            SA_current = (SA_current + IxeMath.PI2f*dt)%IxeMath.PI2f;

            if (fade_out > 0) {
                fade_out -= fade * dt;
            }

            if (fade_in > 0) {
                fade_in -= fade * dt;
            }

            if(defeat > 0){

                // defeat counts down from 3, and colours change only while it is at least 2, so in
                // the first second. Over that second f falls from 1 to 0 and the fog colour rises
                // from black to fog_target. The next two seconds only count down before defeat_out
                // reports true.
                if(defeat >= 2){
                    float f = defeat -2;
                    Var.PLAYER.set_base_color(Ixe.mix(0,1,f),Ixe.mix(0,1,f),Ixe.mix(0,1,f));
                    Var.fog_color.set(fog_target);
                    Var.fog_color.mul(1-f);
                }

                defeat -= dt;
            }

            if(victory > 0.5){

                int count_counter = 0;

                for(int i=0; i<V_size; i++){

                    // A slot is finished once its timer has run out and its respawns are used up.
                    // When every slot is finished, victory drops to 0.25, which moves on to the
                    // scale stage.
                    if(V_timers[i]<=0 && V_count[i]>=V_max_count){count_counter++;}

                    if(V_timers[i]<=0 && V_count[i]<V_max_count){
                        V_count[i] +=1;
                        float dy;

                        // Each respawn gets a new lifetime in [1, 3) seconds.
                        V_timers_init[i] = Var.RANDOM.nextFloat() * 2 + 1;
                        V_timers[i] = V_timers_init[i];

                        if(Var.DISPLAY.is_fullscreen()){
                            dy = 2;
                        }else{
                            // Windowed mode uses a random vertical offset in [2, 7); even slots
                            // move down and odd slots move up.
                            dy = 5*Var.RANDOM.nextFloat()+2;
                        }

                        // nextInt(n-1)+1 yields an index in [1, n-1], so state 0 is never picked;
                        // the tree needs at least two states.
                        State s = Var.TREE.get_state(Var.RANDOM.nextInt(Var.TREE.get_state_nb()-1)+1);
                        int l_index = Var.RANDOM.nextInt(s.get_length());
                        int index = 0;
                        int valid_index = 0;


                        boolean found=false;
                        for(int j=0; j<(l_index); j++){
                            if(s.choice_at(j)>=0){valid_index = j;found=true;if(index==l_index){index=j;break;}else{index++;}}
                        }
                        // If no entry with a non-negative choice is found before l_index, or the
                        // picked entry is -1, the last valid entry seen is used (0 when there is
                        // none).
                        if(!found || s.choice_at(index)==-1){index=valid_index;}
                        // Clamping keeps the choice and colour lookups inside their arrays even
                        // when an entry is -1 or too large.
                        Middle.ANIM_CHOICE_ARRAY[i].set_tex_id(false,Decision.all_choices[Ixe.clamp(s.choice_at(index), 0, Decision.all_choices.length-1)].get_tex_id());
                        Middle.ANIM_CHOICE_ARRAY[i].set_color(Ixe.clamp(s.color_at(index),0,Front.colors.length-1));

                        Middle.ANIM_CHOICE_ARRAY[i].set_position(Middle.CHOICE_ARRAY[i].get_position().x,Middle.CHOICE_ARRAY[i].get_position().y + ((i%2==0)? -1:1) * dy,Middle.CHOICE_ARRAY[i].get_position().z);
                        Middle.ANIM_CHOICE_ARRAY[i].set_scale(0.95f);
                    }

                    else if(V_timers[i]>=0){
                        // Scale shrinks linearly with the time left: 0.5 s left of a 2 s lifetime
                        // gives 0.25*0.95 = 0.2375.
                        Middle.ANIM_CHOICE_ARRAY[i].set_scale((V_timers[i]/V_timers_init[i])*0.95f);
                    }

                    V_timers[i] -= dt;

                    Middle.ANIM_CHOICE_ARRAY[i].step_transform();
                }

                if(count_counter==V_size){victory = 0.25f;}
            }else if(victory > 0){
                if(V_scale_timer>0){
                    float scale;
                    // V_scale_timer starts at 4. From 4 down to 3 the scale grows from 0.95 to 1,
                    // then it falls linearly to 0; at a timer of 1.5 the scale is 0.5.
                    if(V_scale_timer>3){scale = 1-0.05f*(V_scale_timer-3);}else{scale = (1*V_scale_timer)/3;}

                    for(int i=0; i< Middle.CHOICE_ARRAY.length; i++){
                        Middle.CHOICE_ARRAY[i].set_scale(scale);
                        Middle.CHOICE_ARRAY[i].step_transform();
                    }
                }else{
                    victory = 0;
                }



                V_scale_timer -= dt;

            }

        }else{
            skip_frame = false;
        }

    }

    @Override
    public void evening() {

    }

    @Override
    public void dusk() {

    }

    public void fade_in(){
        skip_frame = true;
        this.fade_in = 1;
    }

    public void fade_out(){
        skip_frame = true;
        this.fade_out = 1;
    }

    public boolean defeat_out(){return defeat<=0;}
    /**
     * Defeat always lasts three seconds of frame time from this call.
     */
    public void defeat_in(float r, float g, float b){fog_target.set(r,g,b);this.defeat = 3.0f;}

    public boolean victory_out(){return victory<=0;}
    public void victory_in(int size){
        skip_frame = true;
        this.victory = 1.0f;
        // Two slots are used per size. ANIM_CHOICE_ARRAY and CHOICE_ARRAY must hold at least
        // size*2 entries, and the copy loop below uses CHOICE_ARRAY's length.
        this.V_size = size*2;
        this.V_timers_init = new float[size*2];
        this.V_timers = new float[size*2];
        this.V_count = new int[size*2];
        this.V_scale_timer = 4.0f;

        for(int i=0; i<Middle.CHOICE_ARRAY.length; i++){
            Middle.ANIM_CHOICE_ARRAY[i].set_position(Middle.CHOICE_ARRAY[i].get_position());
        }
    }

    public boolean victory(){return victory>0;}

}
