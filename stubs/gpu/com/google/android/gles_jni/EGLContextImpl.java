// GPU stand-in (test classpath): replaces android-all's JNI EGL context. Its GL is a GL10 proxy whose
// glGetString reports OpenGL ES 2.0; every other GL10 call does nothing.
package com.google.android.gles_jni;

import gpu.ShadowGLES20Ids;

import java.lang.reflect.Proxy;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;
import javax.microedition.khronos.opengles.GL10;

public class EGLContextImpl extends EGLContext {
    private static final GL GL_10 = (GL) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
            (proxy, method, args) -> {
                switch (method.getName()) {
                    case "glGetString":
                        return ShadowGLES20Ids.glString((Integer) args[0]);
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    case "equals":
                        return proxy == args[0];
                    case "toString":
                        return "GL10 stand-in";
                }
                Class<?> type = method.getReturnType();
                // Calls returning boolean get false and int get 0, so glGetError always reports no
                // error.
                return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
            });

    long mEGLContext;

    public EGLContextImpl(long context) {
        mEGLContext = context;
    }

    @Override
    public GL getGL() {
        return GL_10;
    }
}
