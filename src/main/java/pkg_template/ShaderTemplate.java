/*
 * Builds a GL program from a vertex and a fragment source under Back.RES_PATH/shaders, failing
 * with the GL info log on a read, compile or link error. Subclasses supply attribute bindings and
 * uniform locations through two hooks run around linking. Uniform loads only reach the program
 * made current by morning, so they belong between morning and evening; dusk deletes the program.
 */
package pkg_template;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.joml.Matrix4f;
import org.joml.Vector3f;
import org.lwjgl.opengl.GL20;

import cyvofen.Back;

/**
 * Builds the program from res/shaders/name.vert and name.frag; binds() runs before linking and
 * locations() after.
 */
public abstract class ShaderTemplate {

	/**
	 * One scratch array shared by every shader instance, refilled before each matrix upload.
	 */
	private static final float[] matrix = new float[16];

	private int program;

	public ShaderTemplate(String name) {
		String path = Back.RES_PATH + "/shaders/" + name;
		int vertex = compile(path + ".vert", GL20.GL_VERTEX_SHADER);
		int fragment = compile(path + ".frag", GL20.GL_FRAGMENT_SHADER);

		program = GL20.glCreateProgram();
		GL20.glAttachShader(program, vertex);
		GL20.glAttachShader(program, fragment);
		// Attribute bindings only take effect at link time, so they must be set before
		// glLinkProgram.
		binds();
		GL20.glLinkProgram(program);
		if(GL20.glGetProgrami(program, GL20.GL_LINK_STATUS) == 0)
			throw new RuntimeException("Failed to link " + path + ": " + GL20.glGetProgramInfoLog(program));
		// Once linked, the program keeps its compiled code, so the shader objects can be detached
		// and deleted.
		GL20.glDetachShader(program, vertex);
		GL20.glDetachShader(program, fragment);
		GL20.glDeleteShader(vertex);
		GL20.glDeleteShader(fragment);
		// Uniform locations exist only after a successful link.
		locations();
	}

	private int compile(String file, int type) {
		String source;
		try {
			source = Files.readString(Paths.get(file));
		} catch(IOException e) {
			throw new RuntimeException("Failed to read " + file, e);
		}
		int shader = GL20.glCreateShader(type);
		GL20.glShaderSource(shader, source);
		GL20.glCompileShader(shader);
		if(GL20.glGetShaderi(shader, GL20.GL_COMPILE_STATUS) == 0)
			throw new RuntimeException("Failed to compile " + file + ": " + GL20.glGetShaderInfoLog(shader));
		return shader;
	}

	protected abstract void binds();

	protected abstract void locations();

	public void connect_texture_units() { }

	protected void bind(int attribute, String name) {
		GL20.glBindAttribLocation(program, attribute, name);
	}

	protected int location(String uniform) {
		return GL20.glGetUniformLocation(program, uniform);
	}

	protected void load(int location, Matrix4f m) {
		// JOML writes the matrix in column-major order, which GL expects when transpose is false.
		GL20.glUniformMatrix4fv(location, false, m.get(matrix));
	}

	protected void load(int location, Vector3f v) {
		GL20.glUniform3f(location, v.x, v.y, v.z);
	}

	protected void load(int location, float x, float y, float z) {
		GL20.glUniform3f(location, x, y, z);
	}

	protected void load(int location, float f) {
		GL20.glUniform1f(location, f);
	}

	protected void load(int location, int i) {
		GL20.glUniform1i(location, i);
	}

	public void morning() {
		GL20.glUseProgram(program);
	}

	public void evening() {
		GL20.glUseProgram(0);
	}

	public void dusk() {
		GL20.glUseProgram(0);
		GL20.glDeleteProgram(program);
	}
}
