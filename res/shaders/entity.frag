#version 130

in vec2 uv;

out vec4 out_color;

// 0 the base colour, 1 the outline colour, 2 the alternate colour
uniform vec3 color[3];
uniform sampler2D tex;

void main()
{
	vec4 t = texture(tex, uv);
	// The art's red marks the base colour, the rest of it the alternate; transparent art shows the outline.
	vec3 face = mix(color[2], color[0], t.r);
	out_color = vec4(mix(color[1], face, t.a), 1.0);
}
