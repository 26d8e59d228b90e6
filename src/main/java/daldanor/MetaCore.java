/*
 * Builds the window, loaders, renderer, animation and input components, shows a splash, then runs
 * a frame loop until the window is asked to close, and shuts everything down. start creates and
 * dawns the components and stores them in Var statics so other code can reach them. run then
 * creates the GL capabilities, loads meshes and textures, and drives each frame. A frame runs the
 * managers, then Core, then the pickers, then the core components, and finally swaps buffers.
 */
package daldanor;

import java.util.ArrayList;

import org.joml.Vector2f;
import org.lwjgl.glfw.GLFW;
import org.lwjgl.opengl.GL;
import org.lwjgl.opengl.GL11;
import org.lwjgl.opengl.GL30;

import milalix.Anim;
import milalix.Component;
import milalix.CoreComponent;
import milalix.Display;
import milalix.Input;
import milalix.ManagerComponent;
import milalix.MeshLoader;
import milalix.RenderManager;
import milalix.TextureLoader;

import rennerex.TexInterface;

import milevio.Projection;

import privebex.Meshes;
import privebex.Textures;

import cyvofen.Front;
import cyvofen.Middle;
import cyvofen.Var;

/***************************************************************************************************
 * <p>MetaCore</p>
 * <p>sets up the components and runs the game loop</p>
 */
public class MetaCore {

    private ArrayList<CoreComponent> core_components = new ArrayList<>();

    private ArrayList<ManagerComponent> manager_components = new ArrayList<>();

    Core core;

    public void start(){

        core = new Core();

        Var.DISPLAY = new Display(800,800,"Meaningful Decision", false);
        // Display is dawned first because its dawn initializes GLFW and makes the window's GL
        // context current, which the later loaders and GL calls rely on.
        Var.DISPLAY.dawn();

        Var.MESH_LOADER = new MeshLoader();
        Var.MESH_LOADER.dawn();
        Var.TEX_LOADER = new TextureLoader();
        Var.TEX_LOADER.dawn();
        // The render manager is only built here; its dawn waits until run, after GL capabilities
        // exist and the meshes and textures are loaded.
        Var.RENDER = new RenderManager();
        Var.ANIM = new Anim();
        Var.ANIM.dawn();
        Var.INPUT = new Input();
        Var.INPUT.dawn();

        // Each add inserts at index 0, so the list ends up reversed: Input, Anim, RenderManager,
        // TextureLoader, MeshLoader, Display. The frame loop and end walk it in that order, so
        // Display updates last and is torn down last.
        core_components.add(0,Var.DISPLAY);
        core_components.add(0,Var.MESH_LOADER);
        core_components.add(0,Var.TEX_LOADER);
        core_components.add(0,Var.RENDER);
        core_components.add(0,Var.ANIM);
        core_components.add(0,Var.INPUT);

        run();

    }

    private void init_gl_params(){

        GL11.glEnable(GL11.GL_DEPTH_TEST);

        // With counter-clockwise front faces and back culling, triangles wound clockwise on screen
        // are not drawn.
        GL11.glEnable(GL11.GL_CULL_FACE);
        GL11.glCullFace(GL11.GL_BACK);
        GL11.glFrontFace(GL11.GL_CCW);

        // GL_FRAMEBUFFER_SRGB converts linear shader output to sRGB when it is written to the
        // framebuffer.
        GL11.glEnable(GL30.GL_FRAMEBUFFER_SRGB);

    }

    private void run(){

        // This binds LWJGL's GL functions to the context made current in Display.dawn, so it must
        // come before any GL11 call.
        GL.createCapabilities();

        init_gl_params();

            Meshes.init();

            Textures.init();

        Var.RENDER.dawn();

        Splash splash = new Splash();
        // Draws one splash frame so the window shows something while the rest of setup runs.
        splash.splash_once();

        for(ManagerComponent mc:manager_components){mc.dawn();}
        
            // Both overlays start with zero position and size and are added to
            // FRONT_INTERFACE_LIST for the front pass.
            Var.BLACK_SPLASH = new TexInterface(new Vector2f(0,0), new Vector2f(0,0), Var.TEX_LOADER.load("black"));
            Var.INGAME_SPLASH = new TexInterface(new Vector2f(0,0), new Vector2f(0,0), Var.TEX_LOADER.load("ingame_splash"));
        
            Middle.FRONT_INTERFACE_LIST.add(Var.BLACK_SPLASH);
            Middle.FRONT_INTERFACE_LIST.add(Var.INGAME_SPLASH);

        core.start();

        // GLFW time counts up from zero at init, so with a limit of 0 the splash loop condition is
        // false at once and only splash.dusk runs.
        splash.splash_instructions(0);

        core.restart();

        // game loop

        while (!GLFW.glfwWindowShouldClose(Var.DISPLAY.get_id())) {
            
            // The clear colour is read every frame, so changes to Front.CLEAR_RGBA show on the
            // next frame.
            GL11.glClearColor(Front.CLEAR_RGBA.x, Front.CLEAR_RGBA.y, Front.CLEAR_RGBA.z, Front.CLEAR_RGBA.w);
            GL11.glClear(GL11.GL_COLOR_BUFFER_BIT | GL11.GL_DEPTH_BUFFER_BIT);

                if(Var.INPUT.key_pressed(GLFW.GLFW_KEY_ESCAPE))           {GLFW.glfwSetWindowShouldClose(Var.DISPLAY.get_id(), true);}

                // toggle_fullscreen resizes the window and recomputes the aspect at once, so
                // core.update_viewport sees the new size in the same frame.
                if(Var.INPUT.key_pressed(GLFW.GLFW_KEY_F11))              {Var.DISPLAY.toggle_fullscreen(); core.update_viewport();}

                if(Var.INPUT.key_pressed(GLFW.GLFW_KEY_F5))               {core.fade_out();}

            for(ManagerComponent mc:manager_components){mc.morning(); mc.day(); mc.evening();}

            Projection.update(Var.PROJECTION,Var.INV_PROJECTION);
            core.run();

            utility_update();

            // Core components run after Core, so Display.day reads a changed window size only
            // after this frame has been drawn; the resize shows from the next frame.
            for(CoreComponent cc:core_components){cc.morning(); cc.day(); cc.evening();}

            GLFW.glfwSwapBuffers(Var.DISPLAY.get_id());
            // Polling after the swap queues key and close events for the next iteration's checks.
            GLFW.glfwPollEvents();

        }

        // Core ends before end() so that it finishes while the components and the GL context still
        // exist.
        core.end();

        end();

    }

    private void utility_update(){

        Var.MOUSE_PICKER.update();

        // The centre picker gets half the window size in pixels, for example 400 and 400 on an
        // 800x800 window.
        Var.CENTER_PICKER.update(Var.DISPLAY.get_widthf()/2, Var.DISPLAY.get_heightf()/2);

    }

    private void end(){

        for(ManagerComponent mc:manager_components){mc.dusk();}
        for(Component cc:core_components){cc.dusk();}

    }




}
