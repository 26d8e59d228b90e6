/*
 * Builds OpenGL vertex array objects from plain Java arrays and returns them wrapped as StaticMesh
 * or Mesh. Each load method creates a VAO, binds it, fills one buffer per attribute through store
 * (and an index buffer in load_static), then unbinds it. Every VAO and buffer id is recorded so
 * that dusk can delete them all.
 */
package milalix;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.util.ArrayList;

import org.lwjgl.opengl.GL15;
import org.lwjgl.opengl.GL20;
import org.lwjgl.opengl.GL30;

import teldara.IxeMemory;

import privebex.Mesh;
import privebex.StaticMesh;

public class MeshLoader extends CoreComponent {

    /**
     * Every id generated here stays listed until dusk deletes it.
     */
    private ArrayList<Integer> vaos = new ArrayList<>();
    private ArrayList<Integer> vbos = new ArrayList<>();

    public MeshLoader() {
        component_name = "cc MeshLoader";
    }

    /**
     * Positions are read as 3 floats per vertex at attribute 0, and indices select vertices from
     * them.
     */
    public StaticMesh load_static(float[] positions, int[] indices) {
        int vao = GL30.glGenVertexArrays();
        vaos.add(vao);

        // activate Vertex Array Object
        GL30.glBindVertexArray(vao);

        // bind Index Buffer Object
        bind_indices_buffer(IxeMemory.array_to_buffer(indices));

        // store data in Vertex Buffer Objects and add them to our vao
        store(0, 3, IxeMemory.array_to_buffer(positions), GL15.GL_STATIC_DRAW);

        // unbind Vertex Array Object
        GL30.glBindVertexArray(0);

        // The count is the number of indices, not vertices; with six indices over four corners, it
        // is 6.
        return new StaticMesh(vao, indices.length);
    }

    /**
     * Positions are 2 floats per vertex, drawn without an index buffer.
     */
    public StaticMesh load_interface(float[] positions) {
        int vao = GL30.glGenVertexArrays();
        vaos.add(vao);

        GL30.glBindVertexArray(vao);
        store(0, 2, IxeMemory.array_to_buffer(positions), GL15.GL_STATIC_DRAW);
        GL30.glBindVertexArray(0);

        // For example, 12 floats give 12 / 2 = 6 vertices.
        return new StaticMesh(vao, positions.length / 2);
    }

    public Mesh load_mesh(float[] positions, int draw_type) {
        int vao = GL30.glGenVertexArrays();
        vaos.add(vao);

        GL30.glBindVertexArray(vao);
        store(0, 3, IxeMemory.array_to_buffer(positions), GL15.GL_STATIC_DRAW);
        GL30.glBindVertexArray(0);

        // For example, 9 floats give 9 / 3 = 3 vertices.
        return new Mesh(vao, positions.length / 3, draw_type);
    }

    public Mesh load_mesh(float[] positions, float[] coordinates, int draw_type) {
        int vao = GL30.glGenVertexArrays();
        vaos.add(vao);

        GL30.glBindVertexArray(vao);
        store(0, 3, IxeMemory.array_to_buffer(positions), GL15.GL_STATIC_DRAW);
        // Attribute 1 takes 2 floats per vertex, so coordinates needs 2/3 as many floats as
        // positions.
        store(1, 2, IxeMemory.array_to_buffer(coordinates), GL15.GL_STATIC_DRAW);
        GL30.glBindVertexArray(0);

        return new Mesh(vao, positions.length / 3, draw_type);
    }

    private int bind_indices_buffer(IntBuffer buffer) {
        int vbo = GL30.glGenBuffers();
        vbos.add(vbo);
        // This binding happens while the caller's VAO is bound, so the VAO records it; it is left
        // bound because the VAO is unbound first.
        GL30.glBindBuffer(GL30.GL_ELEMENT_ARRAY_BUFFER, vbo);
        GL30.glBufferData(GL30.GL_ELEMENT_ARRAY_BUFFER, buffer, GL15.GL_STATIC_DRAW);

        return vbo;
    }

    private int store(int index, int dimension, FloatBuffer buffer, int buffer_data_usage) {
        int vbo = GL30.glGenBuffers();
        vbos.add(vbo);
        GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, vbo);
        GL30.glBufferData(GL30.GL_ARRAY_BUFFER, buffer, buffer_data_usage);
        // A stride and offset of 0 mean the buffer holds only this attribute, tightly packed.
        GL20.glVertexAttribPointer(index, dimension, GL30.GL_FLOAT, false, 0, 0L);
        // Unbinding GL_ARRAY_BUFFER does not detach the attribute, because the pointer call above
        // already captured this buffer in the VAO.
        GL30.glBindBuffer(GL30.GL_ARRAY_BUFFER, 0);

        return vbo;
    }

    public void dawn() { }

    public void morning() { }

    public void day() { }

    public void evening() { }

    /**
     * Deletes every recorded VAO, then every recorded buffer.
     */
    public void dusk() {
        for(int i : vaos) {
            GL30.glDeleteVertexArrays(i);
        }
        for(int i : vbos) {
            GL30.glDeleteBuffers(i);
        }
    }
}
