#version 130

in vec3 position;
in vec2 coordinate;

out vec2 uv;

uniform mat4 transform;
uniform mat4 view;
uniform mat4 projection;

void main()
{
	uv = coordinate;
	gl_Position = projection * view * transform * vec4(position, 1.0);
}
