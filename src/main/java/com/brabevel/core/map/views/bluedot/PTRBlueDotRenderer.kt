/*
 * Draws a location marker in OpenGL ES 3.0 on a GLSurfaceView: a dot, a translucent accuracy
 * circle and a heading wedge, placed at a screen position that a listener supplies on every frame.
 * onSurfaceCreated sets the GL state and builds the three shapes, and onSurfaceChanged builds an
 * orthographic projection from the aspect ratio, so both must run before onDrawFrame. Each frame
 * turns the screen fraction into world coordinates, builds one model-view-projection matrix and
 * shares it among the three shapes. That matrix and the blueDotShown flag stay after the frame, so
 * getLatestScreenPosition and isBlueDotOnScreen can answer from the last frame drawn.
 */
package com.brabevel.core.map.views.bluedot

import android.content.res.Resources
import android.graphics.PointF
import android.opengl.GLES30
import android.opengl.GLSurfaceView
import android.opengl.Matrix
import com.brabevel.core.map.models.PTRBlueDotRendererListener
import javax.microedition.khronos.egl.EGLConfig
import javax.microedition.khronos.opengles.GL10
import kotlin.math.PI
import kotlin.math.max
import kotlin.math.min
import kotlin.math.pow

internal class PTRBlueDotRenderer: GLSurfaceView.Renderer {
    /**
     * Supplies the parameters for each frame; while it is null every frame is only cleared.
     */
    internal var listener: PTRBlueDotRendererListener? = null

    /**
     * Matrix buffers are reused on every frame instead of being allocated per draw.
     */
    private val projectionMatrix = FloatArray(16)
    /**
     * Kept between frames, because getLatestScreenPosition projects the dot's center with it.
     */
    private val mvpMatrix = FloatArray(16)

    private val viewMatrix = FloatArray(16)
    private val modelMatrix = FloatArray(16)
    private val accuracyCircleMatrix = FloatArray(16)
    private val modelViewMatrix = FloatArray(16)
    /**
     * The camera sits at z = 2 looking at the origin, so shapes near z = 0 lie at depth 2, between
     * the near plane 1 and the far plane 7.
     */
    private val cameraDistance: Float = 2f

    /**
     * All zeros until onSurfaceChanged stores the real size.
     */
    private var viewport: IntArray = IntArray(4)
    private val screenDensity by lazy{
        Resources.getSystem().displayMetrics.density
    }

    /**
     * Read from the current viewport width, so it follows size changes. Example: density 3 and
     * width 1080 give about 0.00278 per unit of radius.
     */
    private val accuracyCircleScale: Float
        get() = screenDensity / viewport[2]

    private lateinit var blueDot: PTRBlueDot
    private lateinit var accuracyCircle: PTRCircle
    private lateinit var headingArc: PTRCircle
    private var aspectRatio = 0f

    /**
     * A position with both coordinates below this counts as not yet known.
     */
    private val epsilon: Double = 10.0.pow(-20.0)

    override fun onSurfaceCreated(unused: GL10, config: EGLConfig) {
        GLES30.glClearColor(0f, 0f, 0f, 0f)
        GLES30.glEnable(GLES30.GL_DEPTH_TEST)
        GLES30.glDepthFunc(GLES30.GL_LESS)
        GLES30.glEnable(GLES30.GL_CULL_FACE)
        GLES30.glEnable(GLES30.GL_BLEND)
        GLES30.glBlendFunc(GLES30.GL_SRC_ALPHA, GLES30.GL_ONE_MINUS_SRC_ALPHA)

        // A new surface replaces the dot of the one before.
        release()
        blueDot = PTRBlueDot(
            0.03f,
            floatArrayOf(0.0f, 0.0f, 0.0f),
            floatArrayOf(52f / 255f, 109f / 255f, 241f / 255f, 1f)
        )

        // Its small negative z puts the circle just behind the arc and the dot, so the dot wins
        // the GL_LESS depth test where they overlap.
        accuracyCircle = PTRCircle(
            floatArrayOf(0.0f, 0.0f, -0.002f),
            floatArrayOf(35f / 255f, 67f / 255f, 145f / 255f, 0.35f),
            false
        )

        headingArc = PTRCircle(
            floatArrayOf(0.0f, 0.0f, -0.001f),
            floatArrayOf(52f / 255f, 109f / 255f, 241f / 255f, 1f),
            true
        )
    }

    /**
     * The isInitialized check lets this run before any surface exists without throwing.
     */
    fun release() {
        if (::blueDot.isInitialized) blueDot.release()
    }

    override fun onSurfaceChanged(unused: GL10, width: Int, height: Int) {
        GLES30.glViewport(0, 0, width, height)
        viewport = intArrayOf(0, 0, width, height)

        // Example: 1080 by 2160 gives 0.5, so x spans -0.5 to 0.5 while y always spans -1 to 1.
        aspectRatio = (width.toFloat() / height.toFloat())
        Matrix.orthoM(
            projectionMatrix,
            0,
            -aspectRatio,
            aspectRatio,
            -1f,
            1f,
            1f,
            7f
        )
    }

    /**
     * Set only when a frame reaches the end of onDrawFrame, so early returns keep the previous
     * value.
     */
    private var blueDotShown = false

    override fun onDrawFrame(unused: GL10) {
        // Culling is on and the circle's rim runs clockwise, so clockwise faces must count as
        // front or the fan would be culled.
        GLES30.glFrontFace(GLES30.GL_CW)
        GLES30.glClear(GLES30.GL_COLOR_BUFFER_BIT or GLES30.GL_DEPTH_BUFFER_BIT)

        // Returning after the clear leaves a transparent frame and keeps the last mvpMatrix.
        val info = listener?.onBlueDotParametersRequested() ?: return
        val componentInfo = info.componentInfo ?: return

        if(componentInfo.blueDotScreenPosition.x < epsilon && componentInfo.blueDotScreenPosition.y < epsilon)
            return

        // Maps the 0..1 screen fraction to projection coordinates, flipping y because screen y
        // grows downward. Example: x 0.75 with aspect 0.5 gives 0.25, and y 0.25 gives 0.5.
        val blueDotOffset = PointF(
            ((componentInfo.blueDotScreenPosition.x - 0.5f) * aspectRatio * 2),
            ((0.5f - componentInfo.blueDotScreenPosition.y) * 2)
        )

        Matrix.setLookAtM(
            viewMatrix,
            0,
            0.0f,
            0.0f,
            cameraDistance,
            0.0f,
            0.0f,
            0.0f,
            0.0f,
            1.0f,
            0.0f
        )

        // Translating before rotating makes the tilt about the dot's own center; rotateM takes
        // degrees.
        if (info.shouldShowBlueDot || info.shouldShowAccuracyCircle || info.shouldShowHeadingArrow) {
            Matrix.setIdentityM(modelMatrix, 0)
            Matrix.translateM(modelMatrix, 0, blueDotOffset.x, blueDotOffset.y, 0f)
            Matrix.rotateM(modelMatrix, 0, componentInfo.cameraRotation, -1f, 0f, 0f)
            Matrix.multiplyMM(modelViewMatrix, 0, viewMatrix, 0, modelMatrix, 0)
            Matrix.multiplyMM(mvpMatrix, 0, projectionMatrix, 0, modelViewMatrix, 0)
        }

        // The dot is drawn first with depth writes on, so the shapes behind it cannot paint over
        // it.
        if (info.shouldShowBlueDot) {
            blueDot.draw(mvpMatrix, viewMatrix, componentInfo.cameraRotation)
        }

        // Without depth writes the translucent circle and arc do not hide each other, but they are
        // still tested against the dot.
        GLES30.glDepthMask(false)

        // Example: density 3, width 1080 and radius 100 give about 0.278 world units.
        val scale = accuracyCircleScale * componentInfo.accuracyCircleRadius

        if (info.shouldShowAccuracyCircle) {
            // Only x and y are scaled, into a separate matrix, so mvpMatrix stays unscaled for the
            // arc and for position queries.
            Matrix.scaleM(accuracyCircleMatrix, 0, mvpMatrix, 0, scale, scale, 1f)
            // Slightly above PI, so the whole circle passes the shader's angle test
            accuracyCircle.draw(accuracyCircleMatrix, scale, 0.0f, 3.161592653589793)
        }

        // The shader shows this angle on each side of the heading, so PI / 8 yields a 45 degree
        // wedge. The gradient factor reaches zero at 0.16 from the center and goes negative beyond
        // it.
        if (info.shouldShowHeadingArrow) {
            // Arc angle is clamped between PI / 8 and about 85 degrees
            headingArc.draw(
                mvpMatrix, 0.16f,
                componentInfo.heading, min(max(componentInfo.headingAccuracy, PI / 8.0), 1.4835298641951802)
            )
        }

        // Must be restored before the next glClear, which leaves the depth buffer untouched while
        // the depth mask is off.
        GLES30.glDepthMask(true)

        blueDotShown = info.shouldShowBlueDot

        GLES30.glFrontFace(GLES30.GL_CCW)
    }

    /**
     * Projects the model origin, the dot's center, into normalized device coordinates, where the
     * visible range is -1 to 1.
     */
    internal fun getLatestScreenPosition(): PointF {
        val finalVector = FloatArray(4)
        val originPointVector = floatArrayOf(0f, 0f, 0f, 1f)
        Matrix.multiplyMV(finalVector, 0, mvpMatrix, 0, originPointVector, 0)

        val normalizedPoint = finalVector.map { it / finalVector[3] }.toFloatArray()
        return if (blueDotShown) {
            PointF(normalizedPoint[0], normalizedPoint[1])
        } else {
            PointF(Float.MAX_VALUE, Float.MAX_VALUE)
        }
    }

    internal fun isBlueDotOnScreen(): Boolean {
        // A hidden dot reports Float.MAX_VALUE, so this returns false.
        return getLatestScreenPosition().x in -1f..1f && getLatestScreenPosition().y in -1f..1f
    }
}
