/*
 * Base class for the drawable shapes: linkProgram compiles a vertex and a fragment shader from
 * source, links them and returns the program handle. The two vector helpers read and return only
 * three components.
 */
package com.brabevel.core.map.views.bluedot

import android.opengl.GLES30

internal abstract class PTRRenderObject  {
    fun linkProgram(vertexShaderCode: String, fragmentShaderCode: String): Int {
        val vertexShader = GLES30.glCreateShader(GLES30.GL_VERTEX_SHADER)
        GLES30.glShaderSource(vertexShader, vertexShaderCode)
        GLES30.glCompileShader(vertexShader)

        val fragmentShader = GLES30.glCreateShader(GLES30.GL_FRAGMENT_SHADER)
        GLES30.glShaderSource(fragmentShader, fragmentShaderCode)
        GLES30.glCompileShader(fragmentShader)

        val programHandle = GLES30.glCreateProgram()
        GLES30.glAttachShader(programHandle, vertexShader)
        GLES30.glAttachShader(programHandle, fragmentShader)
        GLES30.glLinkProgram(programHandle)

        return programHandle
    }

    /**
     * Returns first minus second, the vector pointing from second to first.
     */
    fun subtractPoints(first: FloatArray, second: FloatArray): FloatArray {
        return floatArrayOf(first[0] - second[0], first[1] - second[1], first[2] - second[2])
    }

    /**
     * Right-handed: x cross y gives z.
     */
    fun crossProduct(vectorA: FloatArray, vectorB: FloatArray): FloatArray {
        val c = FloatArray(3)
        c[0] = vectorA[1] * vectorB[2] - vectorA[2] * vectorB[1]
        c[1] = vectorA[2] * vectorB[0] - vectorA[0] * vectorB[2]
        c[2] = vectorA[0] * vectorB[1] - vectorA[1] * vectorB[0]

        return c
    }
}
