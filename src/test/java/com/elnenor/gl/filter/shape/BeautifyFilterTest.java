/*
 * Checks which texture the later passes of BeautifyFilter read, given a two-buffer GLFramebuffer
 * and a filter group subclass whose initFilterById decides which passes exist. The first test
 * builds only the id 10 pass and records the texture its onDraw receives. The second test builds
 * no pass, after putting a batch with one null face into the FaceDataHelper singleton, and records
 * the texture bound by the plain copy. Both tests expect the framebuffer's texture at index 0
 * rather than the input texture 77.
 */
package com.elnenor.gl.filter.shape;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import cn.garmevio.image.PocoFace;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GLFramebuffer;
import com.elnenor.gl.filter.data.makeup.BeautyMakeUpsData;
import com.elnenor.gl.filter.data.shape.ShapeDataImpl;
import com.elnenor.gl.filter.makeup.MakeUpWrapFilter;
import com.elnenor.gl.filter.shape.V2.CrazyShapeBaseFilter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.nio.FloatBuffer;
import java.util.ArrayList;

/** The beauty chain: each shape pass reads the output of the passes drawn before it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BeautifyFilterTest {
    @Test
    public void facialFeatureReadsTheMakeupWhenThereIsNoEyeSmile() {
        Context context = RuntimeEnvironment.getApplication();
        // One-element array so the anonymous filter can write the texture it was given.
        int[] feature = {0};
        // Only the facial-feature filter (id 10) exists; it records the texture it reads.
        BeautifyFilterGroup group = new BeautifyFilterGroup(context) {
            @Override
            protected DefaultFilter initFilterById(int filterId) {
                // Every other id returns null, so no other pass takes part in the chain.
                return filterId != 10 ? null : new CrazyShapeBaseFilter(context) {
                    @Override
                    public void onDraw(float[] mvpMatrix, FloatBuffer vertexBuffer, int first, int vertexCount,
                                       int coordsPerVertex, int vertexStride, float[] texMatrix,
                                       FloatBuffer texBuffer, int textureId, int texStride) {
                        // Records the input texture instead of drawing.
                        feature[0] = textureId;
                    }
                };
            }
        };
        GLFramebuffer ring = new GLFramebuffer(2, 8, 8);
        ring.bind(true);
        BeautifyFilter filter = new BeautifyFilter(context);
        filter.setFilterGroups(group);
        filter.setFramebuffer(ring);
        filter.setMakeUpWrapFilter(new MakeUpWrapFilter(context));
        filter.setMakeUpsData(new BeautyMakeUpsData());
        filter.setShapeData(new ShapeDataImpl());
        filter.setUseOtherFaceData(true);
        filter.setFaceData(new PocoFace());

        // Eight zero floats serve as both vertex and texture buffers, since only the texture id
        // the pass receives is checked.
        FloatBuffer quad = FloatBuffer.wrap(new float[8]);
        // In the order of onDraw's parameters: no MVP matrix, first 2, vertex count 8, coords per
        // vertex 0, stride 8, no texture matrix, input texture 77, texture stride 0.
        filter.onDraw(null, quad, 2, 8, 0, 8, null, quad, 77, 0);

        // The pass reads framebuffer index 0, not the input 77.
        assertEquals(ring.getTextureIdByIndex(0), feature[0]);
    }

    @Test
    public void copyForAMissingFirstFaceReadsTheMakeup() {
        Context context = RuntimeEnvironment.getApplication();
        int[] copied = {0};
        // The tracker's batch holds one slot with no face in it.
        ArrayList<IFace> faces = new ArrayList<>();
        // The batch holds a single slot with no face in it.
        faces.add(null);
        FaceDataHelper.getInstance().setFaceData(faces);
        FaceDataHelper.getInstance().checkAndConvertData();
        GLFramebuffer ring = new GLFramebuffer(2, 8, 8);
        ring.bind(true);
        // The plain copy binds the texture it reads.
        BeautifyFilter filter = new BeautifyFilter(context) {
            @Override
            protected void bindTexture(int textureId) {
                // Records the texture instead of binding it.
                copied[0] = textureId;
            }
        };
        filter.setFilterGroups(new BeautifyFilterGroup(context) {
            @Override
            protected DefaultFilter initFilterById(int filterId) {
                // No pass is built at all, so the plain copy is the step under test.
                return null;
            }
        });
        filter.setFramebuffer(ring);
        filter.setMakeUpWrapFilter(new MakeUpWrapFilter(context));
        filter.setMakeUpsData(new BeautyMakeUpsData());
        filter.setShapeData(new ShapeDataImpl());

        FloatBuffer quad = FloatBuffer.wrap(new float[8]);
        try {
            filter.onDraw(null, quad, 2, 8, 0, 8, null, quad, 77, 0);
        } finally {
            // Clears the shared singleton even if onDraw throws, so later tests do not see the
            // null-face batch.
            FaceDataHelper.getInstance().clearAll();
        }

        assertEquals(ring.getTextureIdByIndex(0), copied[0]);
    }
}
