// Blur for textured shapes, in Processing's texture-shader names: each pixel is averaged with its
// four neighbours.
#ifdef GL_ES
precision mediump float;
#endif

#define PROCESSING_TEXTURE_SHADER

uniform sampler2D texture;
uniform vec2 texOffset;

varying vec4 vertColor;
varying vec4 vertTexCoord;

void main() {
  vec2 st = vertTexCoord.st;
  vec4 sum = texture2D(texture, st) * 4.0;
  sum += texture2D(texture, st + vec2(texOffset.s, 0.0));
  sum += texture2D(texture, st - vec2(texOffset.s, 0.0));
  sum += texture2D(texture, st + vec2(0.0, texOffset.t));
  sum += texture2D(texture, st - vec2(0.0, texOffset.t));
  gl_FragColor = sum / 8.0 * vertColor;
}
