/*
 * Assembles GLSL vertex and fragment shader source as strings. Each shader starts from the base
 * header and body fields; addVertexEffect and addFragmentEffect append an effect's declarations to
 * the header and its statements to the body, and the build methods join header, body and footer.
 * Fragment effects act on the local fragColor in the order they are added, so add them before
 * building and in the wanted order. Appended code is never removed, so a different effect set
 * needs a new builder, and adding one effect twice appends its code twice.
 */
package com.ixvaro.effect;

/**
 * Fragment header + body + footer
 * Vertex header + body + footer
 */
public class ShaderBuilder {

    public static enum VertexEffect {
        WATER
    }

    public static enum FragmentEffect {
        WATER, SLIDESHOW, COLOR
    }

    /**
     * The base vertex shader passes texture coordinates through and transforms the position by
     * u_projTrans; the body leaves main open for vertex effects and vertexFooter closes it.
     */
    private String baseVertexHeader =
            "attribute vec4 a_position;\n"
            + "attribute vec2 a_texCoord0;\n"
            + "varying vec2 v_texCoord;\n"
            + "uniform mat4 u_projTrans;\n";

    private String baseVertexBody
            = "void main(){\n"
            + "   v_texCoord = a_texCoord0;\n"
            + "   gl_Position = u_projTrans * a_position;\n";

    private String vertexFooter
            = "}";

    /**
     * Fragment pieces have no newlines between statements, which GLSL accepts because each ends in
     * a semicolon or brace.
     */
    private String baseFragmentHeader
            = "precision mediump float;"
            + "varying vec2 v_texCoord;"
            + "uniform sampler2D u_texture0;";

    private String baseFragmentBody
            = "void main(){"
            + "    vec4 fragColor;"
            + "   fragColor = texture2D(u_texture0, v_texCoord);";

    // gl_FragColor is assigned in the footer so that effects
    // can be appended to the fragment body before it
    private String fragmentFooter
            = "gl_FragColor = fragColor;"
            + "}";

    private String lightVertexDecl
            = "attribute vec2 a_texCoord1;\n"
            + "varying float v_light;";

    /**
     * v_light is 4y minus (3y) squared, with y from a_texCoord1, then clamped to -0.2..1.0.
     * Example: y 0 gives 0, y 0.2 gives 0.44 near the peak of about 0.444 at y 0.22, and y 0.5
     * gives -0.25, clamped to -0.2.
     */
    private String lightVertexBody
            = "   v_light = (a_texCoord1.y * 4.0) - pow(a_texCoord1.y * 3.0, 2.0); \n"
            + "   v_light = v_light < -0.2 ? -0.2 : v_light > 1.0 ? 1.0 : v_light; \n";

    private String lightFragmentDecl = "varying float v_light;";
    /**
     * Adding a float to a vec4 adds it to all four channels, alpha included.
     */
    private String lightFragmentBody = "fragColor += v_light;";

    /**
     * checkBound is strict, so coordinates exactly on 0 or 1 count as outside. Mode 1 samples the
     * old image shifted outward by half the progress, so its halves slide apart and the centre,
     * where f_texCoord stays -1, shows u_texture1. Mode 2 gives each cell of the 10 by 15 grid one
     * random value, and a cell blends over once progress times 1.1 passes it. Mode 3 finishes a
     * column once progress reaches its x, so the left changes first. Mode 4 swaps the samples:
     * columns at or past progress show u_texture0, the rest u_texture1.
     */
    private String slideshowFragmentDecl
            = "uniform sampler2D u_texture1;"
            + "uniform float u_progress;\n"
            + "uniform int u_mode;"
            + "const vec2 min_d = vec2(0.0, 0.0);\n"
            + "const vec2 max_d = vec2(1.0, 1.0);\n"
            + "\n"
            + "bool checkBound (vec2 p) {\n"
            + "  return all(lessThan(min_d, p)) && all(lessThan(p, max_d)); }"
            + "const vec2 GRID = vec2(10.,15.);"
            + "const float TIME = 0.1;"
            + "float rand(vec2 co) {"
            + "   return fract(sin(dot(co.xy, vec2(12.9898, 78.233)))); }";

    // u_mode:
    // 1 - split from the middle
    // 2 - random grid dissolve
    // 3 - smooth wipe
    // 4 - hard wipe
    // otherwise - crossfade
    private String slideshowFragmentBody
            = "   if(u_mode == 1){"
            + "       vec2 f_texCoord = vec2(-1.);\n"
            + "       float middle = 2.0 * abs(v_texCoord.x-0.5) - u_progress;\n"
            + "       if (middle > 0.0) {\n"
            + "           f_texCoord = v_texCoord + (v_texCoord.x > 0.5 ? -1.0 : 1.0) * vec2(0.5*u_progress, 0.0);\n"
            + "       }\n"
            + "       vec4 to = texture2D(u_texture1, v_texCoord);\n"
            + "       vec4 from = texture2D(u_texture0, f_texCoord);\n"
            + "       fragColor  = mix (from, to, checkBound(f_texCoord) ? 0. : 1.);"
            + "}else if(u_mode == 2){"
            + "       float r = rand(floor(v_texCoord * GRID));\n"
            + "       vec4 from = texture2D(u_texture0, v_texCoord);\n"
            + "       vec4 to = texture2D(u_texture1, v_texCoord);\n"
            + "       fragColor = mix(from, to, smoothstep(0.0, -TIME, r - (u_progress*(1.0 + TIME))));\n"
            + "}else if(u_mode == 3){"
            + "       vec4 from = texture2D(u_texture0, v_texCoord);\n"
            + "       vec4 to = texture2D(u_texture1, v_texCoord);\n"
            + "       fragColor = mix(from , to, smoothstep(0., v_texCoord.x, u_progress));\n"
            + "}else if(u_mode == 4){"
            + "       vec4 from = texture2D(u_texture1, v_texCoord);\n"
            + "       vec4 to = texture2D(u_texture0, v_texCoord);\n"
            + "       fragColor  = mix (from, to, step(0.,v_texCoord.x -u_progress ));\n"
            + "   }else{"
            + "       vec4 from = texture2D(u_texture0, v_texCoord);\n"
            + "       vec4 to = texture2D(u_texture1, v_texCoord);\n"
            + "       fragColor = mix(from,to,u_progress); \n"
            + "   }\n";

    /**
     * A vec4 times a mat4 in GLSL treats the colour as a row vector, so u_color can mix channels
     * as well as scale them; added after SLIDESHOW it recolours the blended result.
     */
    private String colorFragmentDecl = "uniform mat4 u_color;\n";
    private String colorFragmentBody = "fragColor *= u_color; \n";

    /**
     * Working copies that the add methods grow; the base fields stay untouched.
     */
    private String vertexHeader = baseVertexHeader;
    private String vertexBody = baseVertexBody;

    private String fragmentHeader = baseFragmentHeader;
    private String fragmentBody = baseFragmentBody;

    /**
     * WATER adds the v_light varying that the fragment WATER effect reads, so the two are meant to
     * be added together.
     */
    public void addVertexEffect(VertexEffect effect) {
        switch (effect) {
            case WATER:
                vertexHeader += lightVertexDecl;
                vertexBody += lightVertexBody;
                break;
        }
    }

    public void addFragmentEffect(FragmentEffect effect) {
        switch (effect) {
            case WATER:
                fragmentHeader += lightFragmentDecl;
                fragmentBody += lightFragmentBody;
                break;
            case SLIDESHOW:
                fragmentHeader += slideshowFragmentDecl;
                fragmentBody += slideshowFragmentBody;
                break;
            case COLOR:
                fragmentHeader += colorFragmentDecl;
                fragmentBody += colorFragmentBody;
                break;
        }
    }

    /**
     * Joins the current pieces without changing them, so it can be called any number of times.
     */
    public String buildVertexShader() {
        return vertexHeader + vertexBody + vertexFooter;
    }

    public String buildFragmentShader() {
        return fragmentHeader + fragmentBody + fragmentFooter;
    }
    
}
