/*
 * Draws a full-window splash texture through its own InterfaceRenderer, either for one frame or in
 * a loop that stops on Space, on window close or at a time limit. The constructor loads the
 * texture and dawns the renderer, so the texture loader and GL context must already be set up.
 * Each draw first rescales the quad by the window aspect.
 */
package daldanor;

import java.util.ArrayList;

import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL11;

import rennerex.InterfaceRenderer;
import rennerex.TexInterface;

import cyvofen.Var;

/***************************************************************************************************
 * <p>Splash</p>
 * <p>splash screen shown before the game starts</p>
 */
public class Splash {

    private InterfaceRenderer splash;
    private TexInterface tex;

    public Splash(){

        String tex_path = "splash";

        int tex_id = Var.TEX_LOADER.load(tex_path);

        ArrayList<TexInterface> splash_screen = new ArrayList<>();

        tex = new TexInterface(new Vector2f(0,0),new Vector2f(1,1),tex_id);

        splash_screen.add(tex);

        splash = new InterfaceRenderer(splash_screen);
        splash.dawn();

    }

    public void splash_once(){

        GL11.glClearColor(0,0,0,1);
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

        update_scale();

        splash.morning();
        splash.day();
        splash.evening();

        GLFW.glfwSwapBuffers(Var.DISPLAY.get_id());

        Var.DISPLAY.day();


    }

    public void splash_instructions(int time){

        boolean exit_splash = false;

        // time is compared with glfwGetTime, which counts seconds since GLFW init, so it acts as
        // an absolute deadline rather than a duration.
        while (!GLFW.glfwWindowShouldClose(Var.DISPLAY.get_id()) && (GLFW.glfwGetTime() < time) && !exit_splash) {

            if(Var.INPUT.key_pressed(GLFW.GLFW_KEY_ESCAPE))                  {GLFW.glfwSetWindowShouldClose(Var.DISPLAY.get_id(), true);}

            if(Var.INPUT.key_pressed(GLFW.GLFW_KEY_F11))                     {Var.DISPLAY.toggle_fullscreen();}

            if(Var.INPUT.key_pressed(GLFW.GLFW_KEY_SPACE))                   {exit_splash = true;}


            splash.dawn();

            GL11.glClearColor(0,0,0,1);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

            update_scale();

            splash.morning();
            splash.day();
            splash.evening();

            GLFW.glfwSwapBuffers(Var.DISPLAY.get_id());

            Var.DISPLAY.day();
            // The main loop's component pass has not started yet, so Display and Input are stepped
            // here by hand.
            Var.INPUT.day();

            GLFW.glfwPollEvents();

        }

        // The renderer is released once the loop exits, so this Splash is not drawn again
        // afterwards.
        splash.dusk();

    }

    private void update_scale(){

        // Scaling x by 1/aspect keeps the square quad square: on a 1600x800 window the aspect is
        // 2, so the x scale is 0.5.
        tex.transform(0,0, 1/Var.DISPLAY.get_aspect(), 1);

    }

}
