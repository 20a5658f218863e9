#version 150

in vec3 Position;
in vec2 UV0;

uniform mat4 StarProjection;

out vec2 texCoord0;

void main() {
    // Position is already in view space: only the projection is left.
    gl_Position = StarProjection * vec4(Position, 1.0);
    // At the far plane, so that everything the level drew stays in front.
    gl_Position.z = gl_Position.w;
    texCoord0 = UV0;
}
