package cn.garmevio.pgles;

import android.opengl.GLES20;

import cn.garmevio.pgles.CRenderHelper.PORSCGLFramebuffer;
import cn.garmevio.pgles.CRenderHelper.PORSCGLTexture;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * Part of the native library stand-in: a pass-through program and a texture-to-framebuffer copy.
 */
class PassThrough {
    private static final float[] QUAD = {-1, -1, 0, 0, 1, -1, 1, 0, -1, 1, 0, 1, 1, 1, 1, 1};

    static int program(String position, String texCoord) {
        String vs = "attribute vec4 " + position + ";\nattribute vec4 " + texCoord + ";\nvarying vec2 vCoord;\n"
                + "void main() {\n    gl_Position = " + position + ";\n    vCoord = " + texCoord + ".xy;\n}\n";
        String fs = "precision mediump float;\nvarying vec2 vCoord;\nuniform sampler2D uTexture;\n"
                + "void main() {\n    gl_FragColor = texture2D(uTexture, vCoord);\n}\n";
        int program = GLES20.glCreateProgram();
        int[] shaders = {GLES20.glCreateShader(GLES20.GL_VERTEX_SHADER), GLES20.glCreateShader(GLES20.GL_FRAGMENT_SHADER)};
        String[] sources = {vs, fs};
        for (int i = 0; i < 2; i++) {
            GLES20.glShaderSource(shaders[i], sources[i]);
            GLES20.glCompileShader(shaders[i]);
            GLES20.glAttachShader(program, shaders[i]);
            GLES20.glDeleteShader(shaders[i]);
        }
        GLES20.glLinkProgram(program);
        return program;
    }

    static void copy(PORSCGLFramebuffer target, PORSCGLTexture input) {
        if (target == null || input == null || target.texture != null && target.texture.textureid == input.textureid && target.bufferid != 0) {
            return;
        }
        int program = program("aPosition", "aTextureCoord");
        FloatBuffer quad = ByteBuffer.allocateDirect(QUAD.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
        quad.put(QUAD).position(0);
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, target.bufferid);
        GLES20.glViewport(0, 0, target.full_view_width, target.full_view_height);
        GLES20.glUseProgram(program);
        int pos = GLES20.glGetAttribLocation(program, "aPosition");
        int tex = GLES20.glGetAttribLocation(program, "aTextureCoord");
        GLES20.glEnableVertexAttribArray(pos);
        GLES20.glVertexAttribPointer(pos, 2, GLES20.GL_FLOAT, false, 16, quad);
        quad.position(2);
        GLES20.glEnableVertexAttribArray(tex);
        GLES20.glVertexAttribPointer(tex, 2, GLES20.GL_FLOAT, false, 16, quad);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, input.textureid);
        GLES20.glUniform1i(GLES20.glGetUniformLocation(program, "uTexture"), 0);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GLES20.glDisableVertexAttribArray(pos);
        GLES20.glDisableVertexAttribArray(tex);
        GLES20.glUseProgram(0);
        GLES20.glDeleteProgram(program);
    }
}
