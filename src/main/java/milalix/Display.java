/*
 * Owns the GLFW window and its OpenGL context. dawn installs the error callback, starts GLFW and
 * opens the window; day keeps the aspect and viewport matched to the window; dusk frees the
 * callbacks, destroys the window and terminates GLFW. Width and height live in one-element arrays
 * so glfwGetWindowSize can write into them. A windowed window is forced square and kept inside the
 * primary monitor, while fullscreen uses the monitor's resolution. base_width and base_height hold
 * the last windowed size, which toggling back restores.
 */
package milalix;

import org.lwjgl.glfw.Callbacks;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWErrorCallback;
import org.lwjgl.glfw.GLFWVidMode;
import org.lwjgl.opengl.GL11;
import org.lwjgl.system.MemoryUtil;

/***************************************************************************************************
 * <p>Display</p>
 * <p>the display manager class</p>
 * <p>use in MetaCore load</p>
 * <p>window display gl context</p>
 */
public class Display extends CoreComponent {

    /**
     * One-element arrays act as out-parameters for glfwGetWindowSize.
     */
    private int[] width = new int[1];
    private int[] height = new int[1];

    /**
     * The last windowed size, used when leaving fullscreen.
     */
    private int base_width = 400;
    private int base_height = 400;

    /**
     * Filled from the primary monitor's video mode when the window opens; they stay 0 before that.
     */
    private int primary_max_width = 0;
    private int primary_max_height = 0;

    /**
     * Width divided by height; it stays 1 until the first measurement.
     */
    private float aspect = 1;

    private long id; /* window id */

    private String title;
    private boolean fullscreen;

    private void init_window_hints(){
        GLFW.glfwDefaultWindowHints();
        // window configuration instructions
        GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE); // hidden until shown
        GLFW.glfwWindowHint(GLFW.GLFW_RESIZABLE, GLFW.GLFW_TRUE); // resizable
        // This hint is read only when the window is created; later fullscreen toggles go through
        // glfwSetWindowMonitor instead.
        GLFW.glfwWindowHint(GLFW.GLFW_DECORATED, fullscreen? GLFW.GLFW_FALSE:GLFW.GLFW_TRUE); // decorated unless fullscreen
    }

    private void open_window(){

        // primary monitor resolution
        GLFWVidMode vidmode = GLFW.glfwGetVideoMode(GLFW.glfwGetPrimaryMonitor());
        primary_max_width  = vidmode.width();
        primary_max_height = vidmode.height();

        if(fullscreen){

            width[0] = primary_max_width; height[0] = primary_max_height;
            id = GLFW.glfwCreateWindow(width[0],height[0], title, GLFW.glfwGetPrimaryMonitor(), MemoryUtil.NULL);
        }else{

            // Keeps a windowed window 75 px smaller than the monitor in each direction.
            int navbar_bleed = 75;

            if(width[0] > primary_max_width- navbar_bleed)     {width[0] = primary_max_width-navbar_bleed;}
            if(height[0] > primary_max_height- navbar_bleed)   {height[0] = primary_max_height-navbar_bleed;}
            // The window is squared to the smaller side. An 800x800 request on a 1366x768 monitor
            // caps the height at 693, and the width then drops to match, giving 693x693.
            if(width[0] < height[0])    {height[0] = width[0];}
            else                        {width[0] = height[0];}
            id =  GLFW.glfwCreateWindow(width[0],height[0], title, MemoryUtil.NULL, MemoryUtil.NULL);
        }

        if(id==MemoryUtil.NULL) {throw new RuntimeException("Failed to create the GLFW window");}
        // The actual size is read back because the window system may not grant the exact size
        // requested.
        GLFW.glfwGetWindowSize(id,width,height);
        // center the window on the screen
        GLFW.glfwSetWindowPos(
                id,
                (primary_max_width - width[0])/2,
                (primary_max_height - height[0])/2
        );


        GLFW.glfwSetInputMode(id, GLFW.GLFW_CURSOR, GLFW.GLFW_CURSOR_HIDDEN);

        // makes the window's opengl context current
        GLFW.glfwMakeContextCurrent(id);
        // enables v-sync
        GLFW.glfwSwapInterval(1);



        // displays the window
        GLFW.glfwShowWindow(id);

    }

    public Display(int width, int height, String title, boolean fullscreen){

        this.base_width = width; this.base_height = height;

        this.width[0] = width; this.height[0] = height;

        this.title = title;
        this.fullscreen = fullscreen;

        component_name = "cc Display";

    }


    @Override
    public void dawn() {

        // The error callback is installed before glfwInit so that errors during initialization are
        // also printed.
        GLFWErrorCallback.createPrint(System.err).set();

        // initializes glfw
        if ( !GLFW.glfwInit() )
        {throw new IllegalStateException("Unable to initialize GLFW"); }



        init_window_hints();

        open_window();
    }

    @Override
    public void morning() {

    }

    @Override
    public void day() {

        GLFW.glfwGetWindowSize(id,width,height);
        // A minimised window reports a zero size: the last aspect, viewport and base size stay.
        if(width[0] == 0 || height[0] == 0) {return;}
        // For example, a 1600x900 window gives an aspect of about 1.78.
        aspect = (float)width[0]/(float)height[0];
        GL11.glViewport(0,0,width[0], height[0]);

        // Only windowed sizes are saved, so leaving fullscreen does not restore the monitor's
        // size.
        if(!fullscreen){base_width = width[0]; base_height = height[0];}

    }

    @Override
    public void evening() {

    }

    @Override
    public void dusk() {


        // frees the callbacks
        Callbacks.glfwFreeCallbacks(id);
        // destroys the active window
        GLFW.glfwDestroyWindow(id);
        // terminates glfw
        GLFW.glfwTerminate();
        // frees the err callback
        GLFW.glfwSetErrorCallback(null).free();

    }




    public long get_id(){
        return id;
    }

    public double get_width(){

        return width[0];

    }

    public double get_height(){

        return height[0];

    }

    public float get_widthf(){

        return width[0];

    }

    public float get_heightf(){

        return height[0];

    }

    public float get_aspect(){
        return aspect;
    }

    public void set_fullscreen(){

        // Fullscreen takes the monitor's resolution; windowed mode restores the saved base size,
        // which is not re-squared or capped here.
        if(fullscreen){
            width[0] = primary_max_width; height[0] = primary_max_height;
        }else{
            width[0] = base_width; height[0] = base_height;
        }

        // The position centres the window; it is 0,0 in fullscreen. A refresh rate of -1 is
        // GLFW_DONT_CARE.
        GLFW.glfwSetWindowMonitor(id, fullscreen?GLFW.glfwGetPrimaryMonitor():MemoryUtil.NULL, (primary_max_width-width[0])/2, (primary_max_height-height[0])/2, width[0], height[0], -1);

        // The aspect is recomputed at once so callers in the same frame see the new ratio before
        // day() measures it again.
        aspect = (float)width[0]/(float)height[0];

    }

    public void toggle_fullscreen(){

        // The flag flips first so set_fullscreen applies the new mode.
        fullscreen = !fullscreen;

        set_fullscreen();

    }

    public boolean is_fullscreen(){

        return fullscreen;

    }

}
