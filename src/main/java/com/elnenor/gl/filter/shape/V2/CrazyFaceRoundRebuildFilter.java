/*
 * Each frame, bindGLSLValues rebuilds the push list from the current landmarks: it resets the
 * arrays, calls addWarps once per face (which calls addWarp per landmark pair), then uploads the
 * list as uniforms. The shader applies the pushes in order, so each later push acts on coordinates
 * the earlier ones already moved. Without shape data no pushes are added and the frame is drawn
 * unchanged. At most MAX_WARPS pushes fit across all faces together.
 */
package com.elnenor.gl.filter.shape.V2;

import android.content.Context;
import android.opengl.GLES20;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.GlUtil;
import com.elnenor.gl.filter.data.shape.IShapeData;

import java.nio.FloatBuffer;

/**
 * Face reshaping by local pushes: each push moves the image inside a circle around a landmark by
 * a shift that fades to 0 at the rim. This filter slims the face: the cheek contour (landmarks
 * 3-13 and 19-29 of 106) moves towards the nose tip (46) by the thin-face strength (0..100).
 * Subclasses add pushes in addWarps.
 */
public class CrazyFaceRoundRebuildFilter extends CrazyShapeBaseFilter {
    /**
     * Sizes the two uniform arrays, the shader loop and the Java arrays built in bindGLSLValues.
     */
    protected static final int MAX_WARPS = 32;
    /**
     * The loop has a constant bound and breaks at uCount, because GLSL ES 1.0 requires constant
     * loop bounds. x is scaled by the aspect so radii are in image heights and circles stay round.
     * The falloff w² = (1 - r²)² is 1 at the centre and 0 at the rim; at half the radius w = 0.75,
     * giving 0.5625 of the shift. Subtracting the shift samples from behind, so content moves
     * along the push.
     */
    private static final String FRAGMENT_SHADER =
            "precision highp float;\n" +
            "varying vec2 vTextureCoord;\n" +
            "uniform sampler2D uTexture;\n" +
            "uniform int uCount;\n" +
            "uniform vec4 uWarp[" + MAX_WARPS + "];\n" +
            "uniform float uRadius[" + MAX_WARPS + "];\n" +
            "uniform float uAspect;\n" +
            "void main() {\n" +
            "    vec2 uv = vTextureCoord;\n" +
            "    for (int i = 0; i < " + MAX_WARPS + "; i++) {\n" +
            "        if (i >= uCount) break;\n" +
            "        vec2 d = uv - uWarp[i].xy;\n" +
            "        d.x *= uAspect;\n" +
            "        float r = length(d) / uRadius[i];\n" +
            "        if (r < 1.0) { float w = 1.0 - r * r; uv -= uWarp[i].zw * w * w; }\n" +
            "    }\n" +
            "    gl_FragColor = texture2D(uTexture, uv);\n" +
            "}\n";
    /**
     * Null until setShapeData; addWarps overrides read it, and bindGLSLValues only calls them when
     * it is non-null.
     */
    protected IShapeData mShapeData;
    private int countLoc;
    private int warpLoc;
    private int radiusLoc;
    private int aspectLoc;
    /**
     * Four floats per push: centre x and y, then shift x and y.
     */
    private float[] warps;
    private float[] radii;
    private int count;

    public CrazyFaceRoundRebuildFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return GlUtil.createProgram(VERTEX_SHADER, FRAGMENT_SHADER);
    }

    @Override
    protected void getGLSLValues() {
        super.getGLSLValues();
        countLoc = GLES20.glGetUniformLocation(mProgramHandle, "uCount");
        warpLoc = GLES20.glGetUniformLocation(mProgramHandle, "uWarp");
        radiusLoc = GLES20.glGetUniformLocation(mProgramHandle, "uRadius");
        aspectLoc = GLES20.glGetUniformLocation(mProgramHandle, "uAspect");
    }

    @Override
    public boolean setShapeData(IShapeData shapeData) {
        mShapeData = shapeData;
        return shapeData != null;
    }

    /**
     * Adds a push: landmark from (p[from], y flipped) moved towards landmark to by amount (0..1 of
     * their distance), inside a circle of radius (in image heights).
     */
    protected void addWarp(float[] p, int from, int to, float amount, float radius) {
        // Drops the push when the list is full, the amount is 0, the radius is not positive, or
        // either landmark lies past the array; for example, landmark 46 needs a length above 93.
        if (count >= MAX_WARPS || amount == 0 || radius <= 0 || p.length <= Math.max(from, to) * 2 + 1) return;
        float x = p[from * 2], y = 1f - p[from * 2 + 1];
        warps[count * 4] = x;
        warps[count * 4 + 1] = y;
        // Example: from (0.3, 0.6) flipped to y 0.4, to (0.5, 0.5) flipped to 0.5, amount 0.1
        // gives shift (0.02, 0.01).
        warps[count * 4 + 2] = (p[to * 2] - x) * amount;
        warps[count * 4 + 3] = (1f - p[to * 2 + 1] - y) * amount;
        radii[count++] = radius;
    }

    /**
     * Builds this filter's pushes for one face (landmarks p, face height faceSize in image
     * heights).
     */
    protected void addWarps(float[] p, float faceSize) {
        float thin = mShapeData.getThinFace() / 100f * 0.12f;
        // Pairs the landmarks i and 32 - i (3 with 29 through 13 with 19), and checks that both
        // pushes of a pair fit. One face adds 22 pushes; a second face then gets only 5 pairs
        // before count reaches 32.
        for (int i = 3; i <= 13 && count + 2 <= MAX_WARPS; i++) {
            addWarp(p, i, 46, thin, faceSize * 0.35f);
            addWarp(p, 32 - i, 46, thin, faceSize * 0.35f);
        }
    }

    @Override
    protected void bindGLSLValues(float[] mvpMatrix, FloatBuffer vertexBuffer, int coordsPerVertex, int vertexStride,
                                  float[] texMatrix, FloatBuffer texBuffer, int texStride) {
        super.bindGLSLValues(mvpMatrix, vertexBuffer, coordsPerVertex, vertexStride, texMatrix, texBuffer, texStride);
        // Fresh zeroed arrays each frame, so pushes from an earlier frame or face set never
        // linger.
        warps = new float[MAX_WARPS * 4];
        radii = new float[MAX_WARPS];
        count = 0;
        // With other face data there is one face, or none if mFace is null.
        int faces = mUseOtherFaceData ? (mFace == null ? 0 : 1) : FaceDataHelper.getInstance().getFaceSize();
        for (int f = 0; mShapeData != null && f < faces; f++) {
            IFace face = mUseOtherFaceData ? mFace : FaceDataHelper.getInstance().changeFace(f).getFace();
            float[] p = face == null ? null : face.getPoints();
            // Requires landmark 46 to exist; addWarp checks the other indexes itself.
            if (p != null && p.length > 46 * 2 + 1) {
                // Face size is the vertical gap between landmarks 16 and 43 times 1.6: y values
                // 0.9 and 0.4 give 0.8, so the thin-face radius is 0.28.
                addWarps(p, Math.abs(p[16 * 2 + 1] - p[43 * 2 + 1]) * 1.6f);
            }
        }
        GLES20.glUniform1i(countLoc, count);
        // All MAX_WARPS entries are uploaded; the unused zero entries lie past uCount and are
        // never read.
        GLES20.glUniform4fv(warpLoc, MAX_WARPS, warps, 0);
        GLES20.glUniform1fv(radiusLoc, MAX_WARPS, radii, 0);
        // A zero height falls back to aspect 1.
        GLES20.glUniform1f(aspectLoc, mHeight > 0 ? (float) mWidth / mHeight : 1f);
    }
}
