/*
 * Builds a unit disk around a given center as a triangle fan, stores it in a direct buffer and
 * links a shader program, all in the constructor, which therefore needs a current GL context. draw
 * binds that mesh with the given matrix, color, heading and angle, then draws it. The fragment
 * shader keeps only fragments whose direction from the center lies within the given angle of the
 * heading vector, so an angle above PI fills the whole disk and a smaller one leaves a wedge. With
 * useGradient the color fades with distance from the center and reaches zero at the given radius.
 */
package com.brabevel.core.map.views.bluedot

import android.opengl.GLES30
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin

internal class PTRCircle(private val center: FloatArray, private val color: FloatArray, private val useGradient: Boolean = false): PTRRenderObject() {

    // 3 coordinates each for the center and the 361 points on the rim
    private val vertices: FloatArray = FloatArray(1086)

    /**
     * GL reads vertex data from native memory, so the buffer must be direct and in native byte
     * order.
     */
    private val vertexBuffer: FloatBuffer

    /**
     * Handles are looked up again on each draw rather than cached at link time.
     */
    private var positionHandle: Int = 0
    private var colorHandle: Int = 0
    private var headingVectorHandle: Int = 0
    private var radiusHandle: Int = 0
    private var degreesToDisplayHandle: Int = 0
    private var useGradientHandle: Int = 0

    private var programHandle: Int = 0

    /**
     * The untransformed mesh position goes to the fragment shader, so angles and gradient
     * distances are measured before the matrix scales or tilts the disk.
     */
    private val vertexShaderCode =
        //Precision must be defined at the beginning of defining the source code for the shaders
        "precision mediump float;" +
        "\n            \nattribute vec4 vPosition;\nvarying vec4 vertexPosition;\nuniform mat4 uMVPMatrix;\nuniform float radius;\n\nvoid main() {   \n    vertexPosition = vPosition;\n    gl_Position = uMVPMatrix * vertexPosition;\n}"
    private val fragmentShaderCode =
            //Precision must be defined at the beginning of defining the source code for the shaders
            "precision mediump float;" +
            "\n            \nvarying vec4 vertexPosition;\n\nuniform float radius;\nuniform vec4 vColor;\nuniform vec3 headingVector;\nuniform float degreesToDisplay;\nuniform int useGradient;\n           \nvoid main() {                 \n    float angle = dot(normalize(vec3(vertexPosition.x, vertexPosition.y, 0)), normalize(headingVector));\n    if (acos(angle) <= degreesToDisplay) {\n        gl_FragColor = vColor * (useGradient == 0 ? 1.0 : ((radius - length(vec3(vertexPosition.x, vertexPosition.y, vertexPosition.z))) / radius));\n    } else {\n        gl_FragColor = vec4(0, 0, 0, 0);\n    }        \n}"

    init {
        vertices[0] = center[0]
        vertices[1] = center[1]
        vertices[2] = center[2]
        // Runs 361 times, so the last rim point repeats the first and closes the fan; the angle
        // falls from 360 to 0, making the rim clockwise.
        for (i in 0..360) {
            val angleInDegrees: Int = 360 - i
            val angleInRadian: Double = angleInDegrees.toDouble() * (PI / 180.0)

            // x = x0 + rcos(angle)
            vertices[(i + 1) * 3 + 0] =
                    center[0] + cos(angleInRadian).toFloat()
            // y = y0 + rsin(angle)
            vertices[(i + 1) * 3 + 1] =
                    center[1] + sin(angleInRadian).toFloat()
            // z = z0 + 0
            vertices[(i + 1) * 3 + 2] = center[2]
        }

        // 1086 floats at 4 bytes each need 4344 bytes.
        val bb: ByteBuffer = ByteBuffer.allocateDirect(vertices.size * 4)
        bb.order(ByteOrder.nativeOrder())
        vertexBuffer = bb.asFloatBuffer()
        vertexBuffer.put(vertices)
        // Rewinds after put, which left the position at the end, so GL reads from the first
        // vertex.
        vertexBuffer.position(0)

        programHandle = linkProgram(vertexShaderCode, fragmentShaderCode)
    }

    fun draw(mvpMatrix: FloatArray, radius: Float, heading: Float, degreesToDisplayInRadian: Double,) {
        GLES30.glUseProgram(programHandle)

        positionHandle = GLES30.glGetAttribLocation(programHandle, "vPosition")
        GLES30.glEnableVertexAttribArray(positionHandle)

        GLES30.glVertexAttribPointer(
            positionHandle,
            3,
            GLES30.GL_FLOAT,
            false,
            3 * 4,
            vertexBuffer
        )

        colorHandle = GLES30.glGetUniformLocation(programHandle, "vColor")
        degreesToDisplayHandle = GLES30.glGetUniformLocation(programHandle, "degreesToDisplay")
        headingVectorHandle = GLES30.glGetUniformLocation(programHandle, "headingVector")
        radiusHandle = GLES30.glGetUniformLocation(programHandle, "radius")
        useGradientHandle = GLES30.glGetUniformLocation(programHandle, "useGradient")

        // Heading is in radians measured clockwise from +y: 0 gives (0, 1) and PI / 2 gives (1,
        // 0).
        val headingVector = FloatArray(3)
        headingVector[0] = sin(heading).toFloat()
        headingVector[1] = cos(heading).toFloat()
        headingVector[2] = 0f

        GLES30.glUniform3fv(headingVectorHandle, 1, headingVector, 0)

        // With a negative radius the angle is halved but kept at PI / 8 or more, and the radius
        // uniform becomes 0.5.
        GLES30.glUniform1f(
            degreesToDisplayHandle,
            if (radius < 0) {
                max(degreesToDisplayInRadian / 2, PI / 8).toFloat()
            } else {
                degreesToDisplayInRadian.toFloat()
            }
        )
        GLES30.glUniform1f(radiusHandle, if (radius < 0) 0.5f else radius)
        GLES30.glUniform1i(useGradientHandle, if (useGradient) 1 else 0)
        GLES30.glUniform4fv(colorHandle, 1, color, 0)

        GLES30.glUniformMatrix4fv(
            GLES30.glGetUniformLocation(programHandle, "uMVPMatrix"),
            1,
            false,
            mvpMatrix,
            0
        )

        // The center plus 361 rim points form a fan of 360 triangles
        GLES30.glDrawArrays(GLES30.GL_TRIANGLE_FAN, 0, 362)

        // Disabling the attribute keeps this draw's vertex state from affecting the next program.
        GLES30.glDisableVertexAttribArray(positionHandle)
    }
}
