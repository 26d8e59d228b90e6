/*
 * Tracks keyboard, mouse and frame timing for the display window. dawn registers GLFW callbacks on
 * that window: key and button events write state codes into arrays, cursor moves store pixel and
 * normalized positions, and scroll events store the latest offsets. day measures the time since
 * the previous call and turns each "this frame" state into its steady state, so a press or release
 * reads as such only until the next day. The query methods read the arrays, so dawn must run
 * before any of them return live data.
 */
package milalix;

import org.lwjgl.glfw.GLFW;
import org.lwjgl.glfw.GLFWCharCallback;
import org.lwjgl.glfw.GLFWCursorPosCallback;
import org.lwjgl.glfw.GLFWDropCallback;
import org.lwjgl.glfw.GLFWKeyCallback;
import org.lwjgl.glfw.GLFWMouseButtonCallback;
import org.lwjgl.glfw.GLFWScrollCallback;

import cyvofen.Var;

public class Input extends CoreComponent {
    private double last_time;
    private float last_timef;

    private double dt;
    private float df;

    // states: 0 = up, 1 = released this frame, 2 = held, 3 = pressed this frame
    private byte[] keys = new byte[GLFW.GLFW_KEY_LAST + 1];
    /**
     * Indexed by GLFW mouse button code and holding the same four state codes as keys.
     */
    private byte[] buttons = new byte[GLFW.GLFW_MOUSE_BUTTON_LAST + 1];

    /**
     * Cursor position in window pixels as GLFW reports it, measured from the top-left corner of
     * the content area.
     */
    private double[] mouse_position = new double[2];
    /**
     * Cursor position scaled to [-1,1] on both axes, with y pointing up, recomputed on every
     * cursor event.
     */
    private double[] mouse_rel_position = new double[2];
    private double[] scroll_offset = new double[2];

    double[] screen_xpos = new double[1];
    double[] screen_ypos = new double[1];

    public Input() {
        component_name = "cc Input";
    }

    public void dawn() {
        // Every callback below is attached to this one window handle.
        long id = Var.DISPLAY.get_id();
        last_time = GLFW.glfwGetTime();
        last_timef = (float)last_time;

        GLFW.glfwSetKeyCallback(id, new GLFWKeyCallback() {
            public void invoke(long window, int key, int scancode, int action, int mods) {
                // GLFW_KEY_UNKNOWN is -1, which would index outside keys, so such events are
                // dropped.
                if(key == GLFW.GLFW_KEY_UNKNOWN) return;
                // GLFW_REPEAT matches no case, so the key keeps whatever state it already has (3
                // or 2).
                switch(action) {
                    case GLFW.GLFW_PRESS:
                        keys[key] = 3;
                    break;
                    case GLFW.GLFW_RELEASE:
                        keys[key] = 1;
                    break;
                }
            }
        });

        GLFW.glfwSetMouseButtonCallback(id, new GLFWMouseButtonCallback() {
            public void invoke(long window, int button, int action, int mods) {
                switch(action) {
                    case GLFW.GLFW_PRESS:
                        buttons[button] = 3;
                    break;
                    case GLFW.GLFW_RELEASE:
                        buttons[button] = 1;
                    break;
                }
            }
        });

        GLFW.glfwSetCursorPosCallback(id, new GLFWCursorPosCallback() {
            public void invoke(long window, double xpos, double ypos) {
                mouse_position[0] = xpos;
                mouse_position[1] = ypos;
                // Maps 0..width onto -1..1; with a width of 800, x = 200 gives 2*200/800 - 1 =
                // -0.5.
                mouse_rel_position[0] = +2 * mouse_position[0] / Var.DISPLAY.get_width() - 1;
                // Flipped so the top edge is +1; with a height of 600, y = 150 gives -(2*150/600 -
                // 1) = 0.5.
                mouse_rel_position[1] = -1 * (2 * mouse_position[1] / Var.DISPLAY.get_height() - 1);
            }
        });

        GLFW.glfwSetScrollCallback(id, new GLFWScrollCallback() {
            public void invoke(long window, double xoffset, double yoffset) {
                scroll_offset[0] = xoffset;
                scroll_offset[1] = yoffset;
            }
        });

        GLFW.glfwSetDropCallback(id, new GLFWDropCallback() {
            public void invoke(long window, int count, long names) {
            }
        });

        GLFW.glfwSetCharCallback(id, new GLFWCharCallback() {
            public void invoke(long window, int codepoint) {
            }
        });

    }

    public void morning() {

    }

    public void day() {
        // dt is the time in seconds since the previous day, or since dawn on the first frame.
        double time = GLFW.glfwGetTime();
        dt = time - last_time;
        df = (float)dt;
        last_time = time;
        last_timef = (float)last_time;

        // Masking with 2 turns 3 (pressed) into 2 (held) and 1 (released) into 0 (up), and leaves
        // 2 and 0 unchanged.
        for(int i=0; i < keys.length; i++) {
            keys[i] = (byte)(keys[i] & 2);
        }

        for(int i=0; i < buttons.length; i++) {
            buttons[i] = (byte)(buttons[i] & 2);
        }
    }

    public void evening() {

    }

    public void dusk() {

    }

    public double dt() { return dt; }
    public float df() { return df; }

    public boolean key(int key, int state) {
        return keys[key] == state;
    }

    public boolean key_pressed(int key) {
        return keys[key] == 3;
    }

    public boolean key_released(int key) {
        return keys[key] == 1;
    }

    public boolean key_down(int key) {
        // True for held and for pressed this frame.
        return keys[key] >= 2;
    }

    public boolean key_up(int key) {
        // True for up and for released this frame.
        return keys[key] <= 1;
    }

    public boolean button(int button, int state) {
        return buttons[button] == state;
    }

    public boolean button_pressed(int button) {
        return buttons[button] == 3;
    }

    public boolean button_released(int button) {
        return buttons[button] == 1;
    }

    public boolean button_down(int button) {
        return buttons[button] >= 2;
    }

    public boolean button_up(int button) {
        return buttons[button] <= 1;
    }

    public double mouse_px() { // pixels position in window
        return mouse_position[0];
    }

    public double mouse_py() { // pixels position in window
        return mouse_position[1];
    }

    public double mouse_rel_px() { return mouse_rel_position[0]; } // mouse x position on field [-1,1]
    public double mouse_rel_py() { return mouse_rel_position[1]; } // mouse y position on field [-1,1]
}
