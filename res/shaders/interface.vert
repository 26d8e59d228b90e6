#version 130

in vec2 position;

out vec2 uv;

uniform mat4 transform;

void main()
{
	// The quad spans -1 to 1; texture v is 0 at the top.
	uv = vec2(position.x, -position.y) * 0.5 + 0.5;
	gl_Position = transform * vec4(position, 0.0, 1.0);
}
