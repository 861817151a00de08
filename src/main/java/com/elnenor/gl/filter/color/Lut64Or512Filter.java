/*
 * Maps each pixel's colour through a lookup-table image in a GL shader, for tables laid out as
 * either a 64 or a 512 grid. createProgram compiles the two shader strings and getGLSLValues
 * fetches attribute and uniform locations. onDraw then runs a fixed sequence: use the program,
 * bind the input on unit 0 and the table on unit 1, set attributes and uniforms, draw a triangle
 * strip, unbind, and stop using the program. Table id and type are plain fields read during that
 * draw.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;

public class Lut64Or512Filter extends DefaultFilter
{
    private final String vertexShaderSource = "" +
            "attribute vec4 aPosition;\n" +
            "attribute vec4 aTextureCoord;\n" +
            "varying vec2 textureCoordinate; \n" +
            "void main(){\n" +
            "gl_Position = aPosition;\n" +
            "textureCoordinate = aTextureCoord.xy;\n" +
            "}";

    /**
     * Blue picks two neighbouring cells of the table grid, and red/green pick a spot inside each
     * cell, inset by half a texel; the two samples are blended by blue's fraction. For type 64 and
     * blue 0.5, blueColor is 7.5: floor 7 gives cell (3,1), ceil 8 gives cell (0,2), and texPos1.x
     * = 0.75 + 0.5/64 + (0.25 - 1/64)*r. The result is an even mix of both samples, and alpha is
     * kept from the input.
     */
    private final String fragmentShaderSource = "" +
            "precision lowp float;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform sampler2D tableTexture;\n" +
            "uniform float tableType;\n" +
            "uniform float intensity;\n" +
            "varying highp vec2 textureCoordinate;\n" +
            "void main(){\n" +
            "    float unitNum = 15.0;\n" +
            "    float unitStep = 4.0;\n" +
            "    float unitPrecision = 0.25;\n" +
            "    if (tableType == 512.0) {\n" +
            "        unitNum = 63.0;\n" +
            "        unitStep = 8.0;\n" +
            "        unitPrecision = 0.125;\n" +
            "    }" +
            "    highp vec4 textureColor = texture2D(uTexture, textureCoordinate);\n" +
            "    highp float blueColor = textureColor.b * unitNum;\n" +
            "    highp vec2 quad1;\n" +
            "    quad1.y = floor(floor(blueColor) / unitStep);\n" +
            "    quad1.x = floor(blueColor) - (quad1.y * unitStep);\n" +
            "    highp vec2 quad2;\n" +
            "    quad2.y = floor(ceil(blueColor) / unitStep);\n" +
            "    quad2.x = ceil(blueColor) - (quad2.y * unitStep);\n" +
            "    highp vec2 texPos1;\n" +
            "    texPos1.x = (quad1.x * unitPrecision) + 0.5/tableType + ((unitPrecision - 1.0/tableType) * textureColor.r);\n" +
            "    texPos1.y = (quad1.y * unitPrecision) + 0.5/tableType + ((unitPrecision - 1.0/tableType) * textureColor.g);\n" +
            "    highp vec2 texPos2;\n" +
            "    texPos2.x = (quad2.x * unitPrecision) + 0.5/tableType + ((unitPrecision - 1.0/tableType) * textureColor.r);\n" +
            "    texPos2.y = (quad2.y * unitPrecision) + 0.5/tableType + ((unitPrecision - 1.0/tableType) * textureColor.g);\n" +
            "    lowp vec4 newColor1 = texture2D(tableTexture, texPos1);\n" +
            "    lowp vec4 newColor2 = texture2D(tableTexture, texPos2);\n" +
            "    lowp vec4 newColor = mix(newColor1, newColor2, fract(blueColor));\n" +
            "    gl_FragColor = vec4(mix(textureColor.rgb, newColor.rgb, intensity), textureColor.a);\n" +
            "}";

    private int textureLoc;
    private int tableTextureLoc;
    private int tableTextureId;
    /**
     * Either 64 or 512. The shader uses it to choose the grid size and to compute the half-texel
     * inset, so setTableType remaps other values.
     */
    private float tableType;
    private int tableTypeLoc;
    private int intensityLoc;

    public Lut64Or512Filter(Context context)
    {
        super(context);
        // Defaults to the 64 layout until setTableType is called.
        tableType = 64.0f;
    }

    @Override
    public int getTextureTarget()
    {
        return GLES20.GL_TEXTURE_2D;
    }


    @Override
    protected int createProgram(Context context)
    {
        return GlUtil.createProgram(vertexShaderSource, fragmentShaderSource);
    }

    @Override
    protected void getGLSLValues()
    {
        maPositionLoc = GLES20.glGetAttribLocation(mProgramHandle, "aPosition");
        maTextureCoordLoc = GLES20.glGetAttribLocation(mProgramHandle, "aTextureCoord");
        textureLoc = GLES20.glGetUniformLocation(mProgramHandle, "uTexture");
        tableTextureLoc = GLES20.glGetUniformLocation(mProgramHandle, "tableTexture");
        tableTypeLoc = GLES20.glGetUniformLocation(mProgramHandle, "tableType");
        intensityLoc = GLES20.glGetUniformLocation(mProgramHandle, "intensity");
    }

    @Override
    protected void bindGLSLValues(float[] cubeBuffer, FloatBuffer gLCubeBuffer, int cCount, int cStride, float[] textureBuffer, FloatBuffer gLTextureBuffer, int tStride)
    {
        // Enable the "aPosition" vertex attribute.
        GLES20.glEnableVertexAttribArray(maPositionLoc);

        // Prepare the vertex position data.
        GLES20.glVertexAttribPointer(maPositionLoc, cCount, GLES20.GL_FLOAT, false, cStride, gLCubeBuffer);


        // Enable the "aTextureCoord" vertex attribute.
        GLES20.glEnableVertexAttribArray(maTextureCoordLoc);

        // Prepare the texture coordinate data.
        GLES20.glVertexAttribPointer(maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, tStride, gLTextureBuffer);

        GLES20.glUniform1f(tableTypeLoc, tableType);

        // Intensity is fixed at 1, so the output colour is entirely the table colour rather than a
        // blend with the original.
        GLES20.glUniform1f(intensityLoc, 1.0f);
    }

    @Override
    protected void bindTexture(int textureId)
    {
        // Bind the texture to be used in the next draw call.
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(getTextureTarget(), textureId);
        GLES20.glUniform1i(textureLoc, 0);

        // With id 0 or less the table is not bound this draw, and texture unit 1 and the table
        // sampler are left as they were.
        if (tableTextureId > 0)
        {
            GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
            GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, tableTextureId);
            GLES20.glUniform1i(tableTextureLoc, 1);
        }
    }

    @Override
    protected void unbindTexture()
    {
        // Unbind the texture.
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    @Override
    protected void drawArrays(int first, int count)
    {
        // Vertices are drawn as a triangle strip, so the caller's position and texture-coordinate
        // buffers must be ordered for strip assembly.
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, first, count);
    }

    @Override
    public void onDraw(float[] cubeBuffer, FloatBuffer gLCubeBuffer, int first, int count, int cCount, int cStride, float[] textureBuffer, FloatBuffer gLTextureBuffer, int texture, int tStride)
    {
        useProgram();

        // Runs after useProgram because it also sets the sampler uniforms, and glUniform writes
        // only to the program in use.
        bindTexture(texture);

        bindGLSLValues(cubeBuffer, gLCubeBuffer, cCount, cStride, textureBuffer, gLTextureBuffer, tStride);

        drawArrays(first, count);

        unbindGLSLValues();

        unbindTexture();

        disuseProgram();
    }

    @Override
    public void releaseProgram()
    {
        // -1 marks no program, so a second release does nothing.
        if (mProgramHandle != -1)
        {
            GLES20.glDeleteProgram(mProgramHandle);
            mProgramHandle = -1;
        }
    }

    public void setTableTextureId(int id)
    {
        tableTextureId = id;
    }

    public void setTableType(float type)
    {
        // Any value other than exactly 64 or 512 falls back to 64; for example, 256 becomes 64.
        if (type != 64.0f && type != 512.0f)
        {
            type = 64.0f;
        }

        tableType = type;
    }
}
