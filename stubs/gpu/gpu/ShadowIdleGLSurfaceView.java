// GPU stand-in (test classpath): a Robolectric shadow of GLSurfaceView whose surface callbacks do nothing,
// so its GL thread stays parked and the host (a test or the start) draws the frames itself.
package gpu;

import android.opengl.GLSurfaceView;
import android.view.SurfaceHolder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

@Implements(GLSurfaceView.class)
public class ShadowIdleGLSurfaceView extends ShadowGLSurfaceView {

    /**
     * Empty, unlike Android, where this wakes the GL thread.
     */
    @Implementation
    public void surfaceCreated(SurfaceHolder holder) {
    }

    @Implementation
    public void surfaceChanged(SurfaceHolder holder, int format, int w, int h) {
    }

    @Implementation
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
