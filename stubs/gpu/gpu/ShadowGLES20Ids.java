// GPU stand-in (test classpath): a Robolectric shadow of android.opengl.GLES20 that hands out ids, reports
// shaders compiled, programs linked and framebuffers complete, and answers glGetString as GL ES 2.0.
// Every other GLES20 call stays a no-op.
package gpu;

import android.opengl.GLES20;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.IntBuffer;

@Implements(GLES20.class)
public class ShadowGLES20Ids {
    private static int nextId = 1;

    private static synchronized void ids(int n, int[] out, int offset) {
        for (int i = 0; i < n; i++) {
            out[offset + i] = nextId++;
        }
    }

    private static synchronized void ids(int n, IntBuffer out) {
        for (int i = 0; i < n; i++) {
            out.put(out.position() + i, nextId++);
        }
    }

    private static synchronized int id() {
        return nextId++;
    }

    /**
     * Any pname but compile or link status reads 0, so info log length and active uniform counts
     * come back empty, where a real driver reports the object's values.
     */
    private static int status(int pname) {
        return pname == GLES20.GL_COMPILE_STATUS || pname == GLES20.GL_LINK_STATUS ? GLES20.GL_TRUE : 0;
    }

    @Implementation
    protected static void glGenTextures(int n, int[] textures, int offset) {
        ids(n, textures, offset);
    }

    @Implementation
    protected static void glGenTextures(int n, IntBuffer textures) {
        ids(n, textures);
    }

    @Implementation
    protected static void glGenBuffers(int n, int[] buffers, int offset) {
        ids(n, buffers, offset);
    }

    @Implementation
    protected static void glGenBuffers(int n, IntBuffer buffers) {
        ids(n, buffers);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, int[] framebuffers, int offset) {
        ids(n, framebuffers, offset);
    }

    @Implementation
    protected static void glGenFramebuffers(int n, IntBuffer framebuffers) {
        ids(n, framebuffers);
    }

    @Implementation
    protected static void glGenRenderbuffers(int n, int[] renderbuffers, int offset) {
        ids(n, renderbuffers, offset);
    }

    @Implementation
    protected static void glGenRenderbuffers(int n, IntBuffer renderbuffers) {
        ids(n, renderbuffers);
    }

    @Implementation
    protected static int glCreateShader(int type) {
        return id();
    }

    @Implementation
    protected static int glCreateProgram() {
        return id();
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, int[] params, int offset) {
        params[offset] = status(pname);
    }

    @Implementation
    protected static void glGetShaderiv(int shader, int pname, IntBuffer params) {
        params.put(params.position(), status(pname));
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, int[] params, int offset) {
        params[offset] = status(pname);
    }

    @Implementation
    protected static void glGetProgramiv(int program, int pname, IntBuffer params) {
        params.put(params.position(), status(pname));
    }

    /**
     * Always complete, whatever is attached, where a real driver checks the attachments.
     */
    @Implementation
    protected static int glCheckFramebufferStatus(int target) {
        return GLES20.GL_FRAMEBUFFER_COMPLETE;
    }

    @Implementation
    protected static String glGetString(int name) {
        return glString(name);
    }

    // also the answer of the GL10 stand-in (EGLContextImpl)
    public static String glString(int name) {
        switch (name) {
            case GLES20.GL_VERSION:
                return "OpenGL ES 2.0";
            case GLES20.GL_EXTENSIONS:
                return "";
            default:
                return "stand-in";
        }
    }
}
