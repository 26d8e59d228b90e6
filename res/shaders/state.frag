#version 130

in vec2 uv;

out vec4 out_color;

uniform vec3 color;
uniform vec3 fog_color;
uniform float fog;
uniform sampler2D tex;

void main()
{
	// The texture holds premultiplied alpha, so the fog colour is weighted by it too.
	vec4 t = texture(tex, uv);
	out_color = vec4(mix(t.rgb * color, fog_color * t.a, fog), t.a);
}
