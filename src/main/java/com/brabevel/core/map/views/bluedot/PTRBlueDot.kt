/*
 * Renders a pulsing location dot with OpenGL ES 3.0. The constructor builds a mesh of a disc and
 * an outer ring around center, derives per-face normals and copies the data into direct buffers.
 * It then links the shader program and starts a looping animator that keeps rewriting innerRadius.
 * Each draw call binds innerRadius, radius, the light, the color, the matrices and a rotation,
 * then issues one indexed triangle draw. release stops the animator.
 */
package com.brabevel.core.map.views.bluedot

import android.animation.ValueAnimator
import android.opengl.GLES30
import android.view.animation.AccelerateDecelerateInterpolator
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.FloatBuffer
import java.nio.ShortBuffer
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class PTRBlueDot(
    private val radius: Float,
    center: FloatArray,
    private val color: FloatArray
) : PTRRenderObject() {

  /**
   * These starting values are never used for drawing, because draw queries every location again on
   * each call and overwrites them.
   */
  private var positionHandle = 0
  private var normalHandle = 3
  private var mvpMatrixHandle = 2
  private var mvMatrixHandle = 4

  // Light position used for diffuse shading
  private val lightPosition = floatArrayOf(0.0f, 1.0f, -5.0f)

  private val initialScale = 0.55f
  private val finalScale =  0.7f
  /**
   * Holds radius times finalScale until the animator's first update, which keeps it between 0.55
   * and 0.7 of radius.
   */
  private var innerRadius = radius * finalScale
  private var animator: ValueAnimator?=null

  /**
   * Room for 729 three-float vertices, which are the center followed by inner and outer ring
   * pairs; the constructor fills vertices 0 to 726.
   */
  private val vertexCoords = FloatArray(364 * 2 * 3 + 3)
  private val indices = ShortArray(364 * 3 * 3)
  private val normals = FloatArray(vertexCoords.size)

  /**
   * Computes a diffuse term: the dot product of the normal and the light direction, floored at
   * 0.1, then divided by 1 + 0.25·d² for distance d to lightPosition. At d = 2 this halves the
   * term.
   */
  private val vertexShaderCode= """
  attribute vec4 vPosition;
  attribute vec3 vNormal;

  varying vec4 vertexPosition;
  varying float diffuseLight;

  uniform vec3 lightPosition;
  uniform mat4 uMVPMatrix;
  uniform mat4 uMVMatrix;

  void main() {
      vertexPosition = vPosition;
      
      vec3 modelViewVertex = vec3(uMVMatrix * vPosition);
      vec3 modelViewNormal = vec3(uMVMatrix * vec4(vNormal, 0.0));
      float distance = length(lightPosition - modelViewVertex);
      vec3 lightVector = normalize(lightPosition - modelViewVertex);
      float diffuse = max(dot(modelViewNormal, lightVector), 0.1);
      diffuse = diffuse * (1.0 / (1.0 + (0.25 * distance * distance)));
      diffuseLight = diffuse; 

      gl_Position = uMVPMatrix * vPosition;
  }
  """.trimIndent()

  /**
   * Picks the fill color by each fragment's x/y distance from the model origin. When |rotation| is
   * below 0.1 the result is flat; otherwise a shadow starts at radius·0.995·(1 − rotation/720),
   * which is 0.8955·radius at rotation 72, with alpha capped at 0.25. Fragments inside that edge
   * are brightened by diffuseLight·rotation/180.
   */
  private val fragmentShaderCode = """
  precision mediump float;

  varying vec4 vertexPosition;
  varying float diffuseLight;

  uniform vec4 vColor;
  uniform float innerRadius;
  uniform float radius;
  uniform float rotation;

  void main() {
      float calculatedRadius = sqrt(pow(vertexPosition.x, 2.0) + pow(vertexPosition.y, 2.0));
      vec4 frag_color = calculatedRadius > innerRadius ? vec4(1.0,1.0,1.0,1.0) : vColor;

      float shadowValue = smoothstep(radius * 0.995 * (1.0 - (rotation/ 720.0)), radius, calculatedRadius);
      if (abs(rotation) < 0.1) {
        gl_FragColor = frag_color;
      } else if (shadowValue > 0.0) {
        gl_FragColor = vec4(0,0,0, min(shadowValue, 0.25));
      } else {
        gl_FragColor = frag_color + vec4(1,1,1,1) * diffuseLight * rotation / 180.0;
      }
  }
  """.trimIndent()

  private val vertexBuffer: FloatBuffer
  private val indexBuffer: ShortBuffer
  private val normalBuffer: FloatBuffer
  private val program: Int

  init {

    // Vertex 0 is the center, set at z 0.0025, between the outer rim at z 0 and the inner ring at
    // z 0.01.
    vertexCoords[0] = center[0]
    vertexCoords[1] = center[1]
    vertexCoords[2] = .0025f

    // Step i is i degrees: vertex 2i+1 lies on the inner ring at radius/2, and vertex 2i+2 lies on
    // the outer ring at radius. Going on to 362 degrees repeats the first angles, so the ring
    // closes without the indices wrapping.
    for (i in 0 until 363) {
      vertexCoords[i * 6 + 3] = center[0] + (cos(i * (PI / 180)) * radius / 2).toFloat()
      vertexCoords[i * 6 + 4] = center[1] + (sin(i * (PI / 180)) * radius / 2).toFloat()
      vertexCoords[i * 6 + 5] = .01f

      vertexCoords[i * 6 + 6] = center[0] + (cos(i * (PI / 180)) * radius).toFloat()
      vertexCoords[i * 6 + 7] = center[1] + (sin(i * (PI / 180)) * radius).toFloat()
      vertexCoords[i * 6 + 8] = 0f
    }

    // Each step adds a fan triangle (0, 2i+3, 2i+1) and two triangles, (2i+3, 2i+2, 2i+1) and
    // (2i+3, 2i+4, 2i+2), that span the band between the rings; for i = 0 these are (0,3,1),
    // (3,2,1) and (3,4,2). The largest index is 726, at i = 361.
    for (i in 0 until 362) {
      indices[i * 9 + 0] = 0.toShort()
      indices[i * 9 + 1] = (i * 2 + 3).toShort()
      indices[i * 9 + 2] = (i * 2 + 1).toShort()
      indices[i * 9 + 3] = (i * 2 + 3).toShort()
      indices[i * 9 + 4] = (i * 2 + 2).toShort()
      indices[i * 9 + 5] = (i * 2 + 1).toShort()
      indices[i * 9 + 6] = (i * 2 + 3).toShort()
      indices[i * 9 + 7] = (i * 2 + 4).toShort()
      indices[i * 9 + 8] = (i * 2 + 2).toShort()
    }

    // Shared vertices are overwritten, so each vertex ends up with the normal of the last triangle
    // in index order that uses it.
    for (i in 0 until indices.size / 3) {
      //Calculate normals for each surface
      val p1 = getVertex(indices[i * 3])
      val p2 = getVertex(indices[i * 3 + 1])
      val p3 = getVertex(indices[i * 3 + 2])

      // Calculate normalized normal, then set normal
      val tmp1 = subtractPoints(p2, p1)
      val tmp2 = subtractPoints(p3, p1)

      val crossProduct = crossProduct(tmp1, tmp2)
      val length = sqrt(crossProduct[0].pow(2) + crossProduct[1].pow(2) + crossProduct[2].pow(2))
      val normalizedNormal = floatArrayOf(
          crossProduct[0] / length, crossProduct[1] / length, crossProduct[2] / length
      )
      setNormal(indices[i * 3].toInt(), normalizedNormal)
      setNormal(indices[i * 3 + 1].toInt(), normalizedNormal)
      setNormal(indices[i * 3 + 2].toInt(), normalizedNormal)
    }

    // The buffers are direct and in native order, at 4 bytes per float and 2 per short, because GL
    // reads client arrays from them; position(0) rewinds each one after put so GL starts at the
    // first element.
    vertexBuffer =
        ByteBuffer.allocateDirect(vertexCoords.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
          put(vertexCoords)
          position(0)
        }

    indexBuffer =
        ByteBuffer.allocateDirect(indices.size * 2).order(ByteOrder.nativeOrder()).asShortBuffer().apply {
          put(indices)
          position(0)
        }

    normalBuffer =
        ByteBuffer.allocateDirect(normals.size * 4).order(ByteOrder.nativeOrder()).asFloatBuffer().apply {
          put(normals)
          position(0)
        }

    program = linkProgram(vertexShaderCode, fragmentShaderCode)
    // ValueAnimator runs only on a Looper thread, so the start is posted to the main dispatcher;
    // innerRadius is written there and read by draw.
    CoroutineScope(Dispatchers.Main).launch {
      startAnimation(radius * initialScale, radius * finalScale)
    }
  }

  /**
   * Starts the animation.
   * @param initialScale The initial scale.
   * @param finalScale The final scale.
   */
  private fun startAnimation(initialScale: Float, finalScale: Float) {
    // Runs -1 to 1 and back every 3 s until release(). Because abs(value) is used, each sweep goes
    // final, initial, final.
    animator = ValueAnimator.ofFloat(-1f, 1f).setDuration(3000)
    animator?.repeatMode = ValueAnimator.REVERSE
    animator?.repeatCount = -1 // Infinite looping
    animator?.interpolator = AccelerateDecelerateInterpolator()
    animator?.addUpdateListener { animation ->
      updateInnerRadius(initialScale, finalScale, animation)
    }
    animator?.start()
  }

  /**
   * Cancels the pulse once the dot is discarded, on the main thread where it was started.
   */
  fun release() {
    CoroutineScope(Dispatchers.Main).launch {
      animator?.cancel()
    }
  }

  /**
   * Draws the blue dot.
   * @param mvpMatrix The model view projection matrix.
   * @param mvMatrix The model view matrix.
   * @param rotation The rotation.
   */
  fun draw(mvpMatrix: FloatArray, mvMatrix: FloatArray, rotation: Float) {
    // Vertex, normal and index data are read straight from the direct buffers on each call, with a
    // 12-byte stride for three packed floats.
    GLES30.glUseProgram(program)

    positionHandle = GLES30.glGetAttribLocation(program, "vPosition")
    normalHandle = GLES30.glGetAttribLocation(program, "vNormal")

    // Lighting
    GLES30.glUniform1f(GLES30.glGetUniformLocation(program, "innerRadius"), innerRadius)
    GLES30.glUniform1f(GLES30.glGetUniformLocation(program, "radius"), radius)
    val lightPosHandle = GLES30.glGetUniformLocation(program, "lightPosition")
    GLES30.glUniform3f(
        lightPosHandle,
        lightPosition[0],
        lightPosition[1],
        lightPosition[2]
    )
    GLES30.glUniform1f(GLES30.glGetUniformLocation(program, "rotation"), rotation)

    GLES30.glEnableVertexAttribArray(positionHandle)
    GLES30.glEnableVertexAttribArray(normalHandle)

    GLES30.glVertexAttribPointer(positionHandle, 3, GLES30.GL_FLOAT, false, 3 * 4, vertexBuffer)
    GLES30.glVertexAttribPointer(normalHandle, 3, GLES30.GL_FLOAT, true, 3 * 4, normalBuffer)

    val colorHandle = GLES30.glGetUniformLocation(program, "vColor")
    GLES30.glUniform4fv(colorHandle, 1, color, 0)

    mvpMatrixHandle = GLES30.glGetUniformLocation(program, "uMVPMatrix")
    mvMatrixHandle = GLES30.glGetUniformLocation(program, "uMVMatrix")

    // Apply the projection and view transformation
    GLES30.glUniformMatrix4fv(mvpMatrixHandle, 1, false, mvpMatrix, 0)
    GLES30.glUniformMatrix4fv(mvMatrixHandle, 1, false, mvMatrix, 0)

    // Draw the dot
    GLES30.glDrawElements(
        GLES30.GL_TRIANGLES, indices.size, GLES30.GL_UNSIGNED_SHORT, indexBuffer
    )
    GLES30.glDisableVertexAttribArray(positionHandle)
    GLES30.glDisableVertexAttribArray(normalHandle)
  }

  /**
   * Updates the inner radius of the circle.
   * @param initialScale The initial scale.
   * @param finalScale The final scale.
   * @param animation The animation.
   */
  private fun updateInnerRadius(
      initialScale: Float, finalScale: Float, animation: ValueAnimator
  ) {
    val value = animation.animatedValue as Float
    // These parameters are the scaled radii passed in by startAnimation. With radius 2 they are
    // 1.1 and 1.4, so an animated value of −0.5 gives 0.3·0.5 + 1.1 = 1.25.
    innerRadius = (finalScale - initialScale) * Math.abs(value) + initialScale
  }

  /**
   * Vertex n occupies floats 3n to 3n+2; the Short index widens to Int before the multiply.
   */
  private fun getVertex(index: Short): FloatArray {
    val vertex = FloatArray(3)
    vertex[0] = vertexCoords[index * 3]
    vertex[1] = vertexCoords[index * 3 + 1]
    vertex[2] = vertexCoords[index * 3 + 2]
    return vertex
  }

  private fun setNormal(index: Int, normal: FloatArray) {
    normals[index * 3 + 0] = normal[0]
    normals[index * 3 + 1] = normal[1]
    normals[index * 3 + 2] = normal[2]
  }
}
