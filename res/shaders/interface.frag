#version 130

in vec2 uv;

out vec4 out_color;

uniform sampler2D tex;
uniform vec3 color;
uniform float fog;

void main()
{
	vec4 t = texture(tex, uv);
	out_color = vec4(mix(t.rgb, color * t.a, fog), t.a);
}
