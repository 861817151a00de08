/*
 * Warps part of a face in the rendered image. bindGLSLValues first draws the caller's full-frame
 * quad. When landmarks were supplied, it then draws an 18-vertex, 22-triangle mesh over the face.
 * In that mesh the texture coordinates follow the landmark geometry, but four vertex positions are
 * pulled inward, so the image there is distorted. buildTextureCoords and buildWarpedCoords share
 * one construction and differ only in that pull, whose strength setShapeData sets. setFaceData
 * supplies landmarks for a single draw, and releaseProgram drops the lazily built GL buffers.
 */
package com.elnenor.gl.filter.shape;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES20;

import cn.garmevio.pgles.PGLNativeIpl;

import com.elnenor.face.IFace;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.data.shape.IShapeData;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class CrazyNoseShapeFilter extends DefaultFilter
{
    private IFace faceData;
    /**
     * Holds at most 114 landmarks, refilled from faceData on each draw, so a face must report no
     * more points than that; entries past the current count keep values from earlier frames.
     */
    private PointF[] facePoints = new PointF[114];
    private ByteBuffer indexBuffer;
    /**
     * Number of shorts in indexBuffer: 66, for 22 triangles.
     */
    private int indexCount;
    private FloatBuffer textureCoordBuffer;
    private FloatBuffer positionBuffer;
    /**
     * Fraction by which vertices 3 to 6 move toward E or D. setShapeData keeps it in 0 to 0.2, and
     * at 0 the positions equal the texture coordinates, so the mesh redraws the image unchanged.
     */
    private float shrinkNoseAmount=0f;
    private float shrinkNoseRadius=0f;
    public CrazyNoseShapeFilter(Context context) {
        super(context);
    }

    @Override
    protected int createProgram(Context context) {
        return PGLNativeIpl.loadBasicProgram();
    }


    @Override
    protected void bindGLSLValues(float[] vertexBuffer, FloatBuffer glVertexBuffer, int coordsPerVertex, int vertexStride, float[] textureBuffer, FloatBuffer glTextureBuffer, int textureStride)
    {
        // The caller's full-frame quad is drawn as a 4-vertex strip, so the whole frame is present
        // before the face mesh is drawn over it; without landmarks this is the only draw.
        GLES20.glEnableVertexAttribArray(this.maPositionLoc);
        GLES20.glVertexAttribPointer(this.maPositionLoc, coordsPerVertex, GLES20.GL_FLOAT, false, vertexStride, glVertexBuffer);
        GLES20.glEnableVertexAttribArray(this.maTextureCoordLoc);
        GLES20.glVertexAttribPointer(this.maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, textureStride, glTextureBuffer);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // The mesh is drawn only when landmarks were set since the last draw and at least one
        // point exists.
        if (this.faceData != null && this.faceData.getPointsCount() > 0) {
            int pointCount = this.faceData.getPointsCount();
            float[] faceDataPoint = this.faceData.getPoints();

            for(int i = 0; i < pointCount; ++i) {
                this.facePoints[i] = new PointF();
                PointF facePoint = this.facePoints[i];
                facePoint.x = faceDataPoint[i * 2 + 0];
                // Landmarks arrive as interleaved x,y pairs, and y is flipped with 1 - y, so a
                // landmark at y 0.25 becomes 0.75 in both coordinate sets below.
                facePoint.y = 1.0F - faceDataPoint[i * 2 + 1];
            }
            // The index list never changes, so it is built once into a direct native-order buffer
            // and kept until releaseProgram. Every value is a vertex number from 0 to 17, so it
            // depends on the vertex order of both coordinate builders.
            if (indexBuffer == null) {
                short index[] = {
                        0, 1, 3,
                        1, 2, 3,
                        2, 3, 4,
                        4, 2, 7,
                        4, 7, 9,
                        4, 8, 9,
                        14, 4, 8,
                        14, 3, 4,
                        16, 12, 3,
                        16, 14, 3,
                        3, 12, 0,
                        0, 1, 5,
                        1, 2, 5,
                        2, 5, 6,
                        2, 6, 7,
                        6, 7, 10,
                        6, 11, 10,
                        15, 6, 11,
                        15, 5, 6,
                        17, 13, 5,
                        17, 15, 5,
                        5, 13, 0
                };
                indexCount = index.length;
                // Two bytes per index, matching GL_UNSIGNED_SHORT in the glDrawElements call.
                ByteBuffer indexBuffer = ByteBuffer.allocateDirect(index.length * 2);
                indexBuffer.order(ByteOrder.nativeOrder());
                indexBuffer.asShortBuffer().put(index);
                this.indexBuffer = indexBuffer;
            }
            ((Buffer) indexBuffer).position(0);

            // Texture coordinates sample the image at the unwarped landmark geometry, already in
            // the 0 to 1 range.
            float coords[] = buildTextureCoords(facePoints);
            if (textureCoordBuffer == null || textureCoordBuffer.capacity() != coords.length * 4) {
                ByteBuffer bb = ByteBuffer.allocateDirect(coords.length * 4);
                bb.order(ByteOrder.nativeOrder());
                textureCoordBuffer = bb.asFloatBuffer();
            }
            ((Buffer) textureCoordBuffer).clear();
            textureCoordBuffer.put(coords);
            ((Buffer) textureCoordBuffer).position(0);
            // Positions use the same geometry with four vertices pulled in by shrinkNoseAmount;
            // the gap between the two sets is what distorts the image.
            float coords1[] = buildWarpedCoords(facePoints, shrinkNoseAmount);
            // Maps 0..1 to clip space -1..1 for the position attribute: 0 becomes -1, 0.5 becomes
            // 0, 0.75 becomes 0.5.
            for (int i = 0; i < coords1.length / 2; ++i) {
                coords1[i * 2 + 0] = coords1[i * 2 + 0] * 2 - 1;
                coords1[i * 2 + 1] = coords1[i * 2 + 1] * 2 - 1;
            }
            if (positionBuffer == null || positionBuffer.capacity() != coords1.length * 4) {
                ByteBuffer bb = ByteBuffer.allocateDirect(coords1.length * 4);
                bb.order(ByteOrder.nativeOrder());
                positionBuffer = bb.asFloatBuffer();
            }
            ((Buffer) positionBuffer).clear();
            positionBuffer.put(coords1);
            ((Buffer) positionBuffer).position(0);

            // Rebinds both attributes from the quad's buffers to the mesh buffers before the
            // indexed draw.
            GLES20.glEnableVertexAttribArray(this.maPositionLoc);
            GLES20.glVertexAttribPointer(this.maPositionLoc, 2, GLES20.GL_FLOAT, false, 0, positionBuffer);
            GLES20.glEnableVertexAttribArray(this.maTextureCoordLoc);
            GLES20.glVertexAttribPointer(this.maTextureCoordLoc, 2, GLES20.GL_FLOAT, false, textureStride, textureCoordBuffer);
            // GL reads every client buffer from its current position, which is why each one was
            // rewound to 0 above.
            GLES20.glDrawElements(GLES20.GL_TRIANGLES, indexCount, GLES20.GL_UNSIGNED_SHORT, indexBuffer);

        }
        // Landmarks are used for one draw only, so setFaceData must be called again before the
        // next frame or only the quad is drawn.
        faceData = null;
    }



    /**
     * Returns 18 x,y pairs in 0 to 1. Landmarks are scaled to pixels by mWidth and mHeight, so the
     * averages and offsets below are measured in pixels. The results are divided back at the end,
     * so both sizes must be nonzero.
     */
    private float[] buildTextureCoords(PointF[] p)
    {
        // Indices into p for the 25 landmarks read here, so p must be filled at least up to index
        // 90.
        int[] points = {
                43,45,46,80,81,82,83,49,73,76,6,7,8,9,26,25,24,23,74,77,87,84,85,89,90
        };
        float[] coords = new float[36];

        PointF[] nPoint = new PointF[25];
        for (int i = 0; i < 25; i++) {
            nPoint[i] = new PointF();
            nPoint[i].x = p[points[i]].x * mWidth;
            nPoint[i].y = p[points[i]].y * mHeight;
        }

        PointF NR1 = nPoint[0];
        PointF NR2 = nPoint[1];
        PointF E = nPoint[2];
        PointF B1 = nPoint[3];
        PointF B2 = nPoint[4];
        PointF A1 = nPoint[5];
        PointF A2 = nPoint[6];
        PointF D = nPoint[7];
        PointF B = nPoint[8];
        PointF C = nPoint[9];
        PointF FF1  = nPoint[10];
        PointF FF2  = nPoint[11];
        PointF GG1  = nPoint[12];
        PointF GG2  = nPoint[13];
        PointF HH1  = nPoint[14];
        PointF HH2  = nPoint[15];
        PointF II1  = nPoint[16];
        PointF II2  = nPoint[17];
        PointF A = nPoint[20];
        PointF R1 = nPoint[21];
        PointF R2 = nPoint[22];
        PointF R3 = nPoint[23];
        PointF R4 = nPoint[24];

        PointF m1 = new PointF((FF1.x + FF2.x + GG1.x + GG2.x)*0.25F,
                (FF1.y + FF2.y + GG1.y + GG2.y)*0.25F);
        PointF m2 = new PointF((HH1.x + HH2.x + II1.x + II2.x)*0.25F,
                (HH1.y + HH2.y + II1.y + II2.y)*0.25F);


        m1 = new PointF(B.x + (m1.x - B.x)*0.7F,B.y + (m1.y - B.y)*0.7F) ;
        m2 = new PointF(C.x + (m2.x - C.x)*0.7F,C.y + (m2.y - C.y)*0.7F) ;

        PointF P52 = p[52];
        PointF tP52 = new PointF(P52.x * mWidth, P52.y * mHeight);
        PointF P55 = p[55];
        PointF tP55 = new PointF(P55.x* mWidth, P55.y* mHeight);
        PointF P72 = p[72];
        PointF tP72 = new PointF(P72.x* mWidth, P72.y* mHeight);
        // m3 and m4 each average three further landmarks with B or C; the gap between them drives
        // the outward offsets below.
        PointF m3 = new PointF((tP52.x+tP55.x+tP72.x+B.x)* 0.25F, (tP52.y+tP55.y+tP72.y+B.y)* 0.25F);

        PointF P58 = p[58];
        PointF tP58 = new PointF(P58.x* mWidth, P58.y* mHeight);
        PointF P61 = p[61];
        PointF tP61 = new PointF(P61.x* mWidth, P61.y* mHeight);
        PointF P75 = p[75];
        PointF tP75 = new PointF(P75.x* mWidth, P75.y* mHeight);
        PointF m4 = new PointF((tP58.x+tP61.x+tP75.x+C.x)* 0.25F, (tP58.y+tP61.y+tP75.y+C.y)* 0.25F);

        float offset = 0.7f;
        // c1 and c2 sit on either side of A.x at 70% of the horizontal gap from m3 to m4. With
        // m3.x 100, m4.x 200 and A.x 150, c1 is 80 and c2 is 220.
        float c1 = A.x + (m3.x - m4.x) * offset;
        float c2 = A.x + (m4.x - m3.x) * offset;
        // yc lies halfway between A.y and FF1.y, and ye halfway between A.y and HH1.y. yd and yf
        // then shift them in opposite directions by 70% of the vertical gap between m3 and m4.
        float yc = (FF1.y - A.y ) * 0.5f + A.y;
        float yd = yc + (m3.y - m4.y) * offset;
        float ye = (HH1.y - A.y ) * 0.5f + A.y;
        float yf = ye + (m4.y - m3.y) * offset;
        PointF mS1 = new PointF(c1,yd);
        PointF mS2 = new PointF(c2,yf);
        // m3 and m4 pushed apart from each other
        PointF mS3 = new PointF(m3.x + (m3.x - m4.x) * offset, m3.y + (m3.y - m4.y) * offset);
        // With m3.x 100 and m4.x 200, mS3.x is 30 and mS4.x is 270, each moved 70 pixels outward.
        PointF mS4 = new PointF(m4.x + (m4.x - m3.x) * offset, m4.y + (m4.y - m3.y) * offset);

        // m1 to m4 are reused from here on. m1 and m2 become the midpoints of B1/A1 and B2/A2, and
        // m3 and m4 are those midpoints shifted by the vector from E to D.
        m1 = new PointF((B1.x + A1.x) * 0.5F,(B1.y + A1.y) * 0.5F);
        m2 = new PointF((B2.x + A2.x) * 0.5F,(B2.y + A2.y) * 0.5F);
        m3 = new PointF((D.x + (m1.x - E.x)), (D.y + (m1.y - E.y)));
        m4 = new PointF((D.x + (m2.x - E.x)), (D.y + (m2.y - E.y)));
        // The factor 1.0 makes E1 and E2 equal m1 and m2, and D1 and D2 equal m3 and m4. Example:
        // E (100,200), D (100,260) and m1 (80,210) give E1 (80,210) and D1 (80,270).
        float xE1 = E.x + (m1.x - E.x)*1.0f;
        float yE1 = E.y + (m1.y - E.y)*1.0f;
        float xE2 = E.x + (m2.x - E.x)*1.0f;
        float yE2 = E.y + (m2.y - E.y)*1.0f;
        float xD1 = D.x + (m3.x - D.x)*1.0f;
        float yD1 = D.y + (m3.y - D.y)*1.0f;
        float xD2 = D.x + (m4.x - D.x)*1.0f;
        float yD2 = D.y + (m4.y - D.y)*1.0f;

        // Vertex order: 0 NR1, 1 NR2, 2 E, 3 E1, 4 D1, 5 E2, 6 D2, 7 D, 8 to 11 R1 to R4, 12 and
        // 13 near B and C, 14 to 17 mS1 to mS4. indexBuffer depends on this order.
        coords[ 0] = NR1.x;
        coords[ 1] = NR1.y;

        coords[ 2] = NR2.x;
        coords[ 3] = NR2.y;
        coords[ 4] = E.x;
        coords[ 5] = E.y;
        coords[ 6] = xE1;
        coords[ 7] = yE1;
        coords[ 8] = xD1;
        coords[ 9] = yD1;
        coords[10] = xE2;
        coords[11] = yE2;
        coords[12] = xD2;
        coords[13] = yD2;
        coords[14] = D.x;
        coords[15] = D.y;
        coords[16]=R1.x;
        coords[17]=R1.y;
        coords[18]=R2.x;
        coords[19]=R2.y;
        coords[20]=R3.x;
        coords[21]=R3.y;
        coords[22]=R4.x;
        coords[23]=R4.y;

        // Vertex 12 lies 10% of the way from B toward mS1, so B.x 100 and c1 200 give 110; vertex
        // 13 does the same from C toward mS2.
        coords[24]=B.x + (c1-B.x)*0.1f;
        coords[25]=B.y + (yd-B.y)*0.1f;

        coords[26]=C.x + (c2-C.x)*0.1f;
        coords[27]=C.y + (yf-C.y)*0.1f;

        coords[28] = mS1.x;
        coords[29] = mS1.y;

        coords[30] = mS2.x;
        coords[31] = mS2.y;

        coords[32]=mS3.x;
        coords[33]=mS3.y;
        coords[34]=mS4.x;
        coords[35]=mS4.y;

        // Converts all 18 pairs back to 0 to 1; for example x 360 with mWidth 720 becomes 0.5.
        for(int i=0;i < 18;i++){
            coords[2*i] = coords[2*i] / mWidth;
            coords[2*i+1] = coords[2*i+1] / mHeight;
        }
        return coords;
    }
    /**
     * Repeats the construction, vertex order and scaling of buildTextureCoords, so unchanged
     * vertices land exactly on their texture coordinates and only vertices 3 to 6 differ; with
     * fRadio 0 the result equals the texture coordinates.
     */
    private float[] buildWarpedCoords(PointF[] p,float fRadio)
    {

        int[] points = {
                43,45,46,80,81,82,83,49,73,76,6,7,8,9,26,25,24,23,74,77,87,84,85,89,90
        };
        float[] coords = new float[36];

        PointF[] nPoint = new PointF[25];
        for (int i = 0; i < 25; i++) {
            nPoint[i] = new PointF();
            nPoint[i].x = p[points[i]].x * mWidth;
            nPoint[i].y = p[points[i]].y * mHeight;
        }

        PointF NR1 = nPoint[0];
        PointF NR2 = nPoint[1];
        PointF E = nPoint[2];
        PointF B1 = nPoint[3];
        PointF B2 = nPoint[4];
        PointF A1 = nPoint[5];
        PointF A2 = nPoint[6];
        PointF D = nPoint[7];
        PointF B = nPoint[8];
        PointF C = nPoint[9];
        PointF FF1  = nPoint[10];
        PointF FF2  = nPoint[11];
        PointF GG1  = nPoint[12];
        PointF GG2  = nPoint[13];
        PointF HH1  = nPoint[14];
        PointF HH2  = nPoint[15];
        PointF II1  = nPoint[16];
        PointF II2  = nPoint[17];
        PointF A = nPoint[20];
        PointF R1 = nPoint[21];
        PointF R2 = nPoint[22];
        PointF R3 = nPoint[23];
        PointF R4 = nPoint[24];

        PointF m1 = new PointF((FF1.x + FF2.x + GG1.x + GG2.x)*0.25F,
                (FF1.y + FF2.y + GG1.y + GG2.y)*0.25F);
        PointF m2 = new PointF((HH1.x + HH2.x + II1.x + II2.x)*0.25F,
                (HH1.y + HH2.y + II1.y + II2.y)*0.25F);


        m1 = new PointF(B.x + (m1.x - B.x)*0.7F,B.y + (m1.y - B.y)*0.7F) ;
        m2 = new PointF(C.x + (m2.x - C.x)*0.7F,C.y + (m2.y - C.y)*0.7F) ;

        PointF P52 = p[52];
        PointF tP52 = new PointF(P52.x * mWidth, P52.y * mHeight);
        PointF P55 = p[55];
        PointF tP55 = new PointF(P55.x* mWidth, P55.y* mHeight);
        PointF P72 = p[72];
        PointF tP72 = new PointF(P72.x* mWidth, P72.y* mHeight);
        PointF m3 = new PointF((tP52.x+tP55.x+tP72.x+B.x)* 0.25F, (tP52.y+tP55.y+tP72.y+B.y)* 0.25F);

        PointF P58 = p[58];
        PointF tP58 = new PointF(P58.x* mWidth, P58.y* mHeight);
        PointF P61 = p[61];
        PointF tP61 = new PointF(P61.x* mWidth, P61.y* mHeight);
        PointF P75 = p[75];
        PointF tP75 = new PointF(P75.x* mWidth, P75.y* mHeight);
        PointF m4 = new PointF((tP58.x+tP61.x+tP75.x+C.x)* 0.25F, (tP58.y+tP61.y+tP75.y+C.y)* 0.25F);

        float offset = 0.7f;
        float c1 = A.x + (m3.x - m4.x) * offset;
        float c2 = A.x + (m4.x - m3.x) * offset;
        float yc = (FF1.y - A.y ) * 0.5f + A.y;
        float yd = yc + (m3.y - m4.y) * offset;
        float ye = (HH1.y - A.y ) * 0.5f + A.y;
        float yf = ye + (m4.y - m3.y) * offset;
        PointF mS1 = new PointF(c1,yd);
        PointF mS2 = new PointF(c2,yf);
        // m3 and m4 pushed apart from each other
        PointF mS3 = new PointF(m3.x + (m3.x - m4.x) * offset, m3.y + (m3.y - m4.y) * offset);
        PointF mS4 = new PointF(m4.x + (m4.x - m3.x) * offset, m4.y + (m4.y - m3.y) * offset);

        m1 = new PointF((B1.x + A1.x) * 0.5F,(B1.y + A1.y) * 0.5F);
        m2 = new PointF((B2.x + A2.x) * 0.5F,(B2.y + A2.y) * 0.5F);
        m3 = new PointF((D.x + (m1.x - E.x)), (D.y + (m1.y - E.y)));
        m4 = new PointF((D.x + (m2.x - E.x)), (D.y + (m2.y - E.y)));
        float xE1 = E.x + (m1.x - E.x)*1.0f;
        float yE1 = E.y + (m1.y - E.y)*1.0f;
        float xE2 = E.x + (m2.x - E.x)*1.0f;
        float yE2 = E.y + (m2.y - E.y)*1.0f;
        float xD1 = D.x + (m3.x - D.x)*1.0f;
        float yD1 = D.y + (m3.y - D.y)*1.0f;
        float xD2 = D.x + (m4.x - D.x)*1.0f;
        float yD2 = D.y + (m4.y - D.y)*1.0f;

        // pull the wing points towards E and D by fRadio
        float fKeep = 1.0f - fRadio;
        // Linear blend toward the anchor. With fRadio 0.2, xE1 80 and E.x 100 give 80*0.8 +
        // 100*0.2 = 84, so the image content sampled at 80 is drawn closer to E.
        xE1= xE1*fKeep + E.x*fRadio;
        yE1= yE1*fKeep + E.y*fRadio;
        xE2= xE2*fKeep + E.x*fRadio;
        yE2= yE2*fKeep + E.y*fRadio;

        xD1= xD1*fKeep + D.x*fRadio;
        yD1= yD1*fKeep + D.y*fRadio;
        xD2= xD2*fKeep + D.x*fRadio;
        yD2= yD2*fKeep + D.y*fRadio;


        coords[ 0] = NR1.x;
        coords[ 1] = NR1.y;

        coords[ 2] = NR2.x;
        coords[ 3] = NR2.y;
        coords[ 4] = E.x;
        coords[ 5] = E.y;
        coords[ 6] = xE1;
        coords[ 7] = yE1;
        coords[ 8] = xD1;
        coords[ 9] = yD1;
        coords[10] = xE2;
        coords[11] = yE2;
        coords[12] = xD2;
        coords[13] = yD2;
        coords[14] = D.x;
        coords[15] = D.y;
        coords[16]=R1.x;
        coords[17]=R1.y;
        coords[18]=R2.x;
        coords[19]=R2.y;
        coords[20]=R3.x;
        coords[21]=R3.y;
        coords[22]=R4.x;
        coords[23]=R4.y;

        coords[24]=B.x + (c1-B.x)*0.1f;
        coords[25]=B.y + (yd-B.y)*0.1f;

        coords[26]=C.x + (c2-C.x)*0.1f;
        coords[27]=C.y + (yf-C.y)*0.1f;

        coords[28] = mS1.x;
        coords[29] = mS1.y;
        coords[30] = mS2.x;
        coords[31] = mS2.y;
        coords[32]=mS3.x;
        coords[33]=mS3.y;
        coords[34]=mS4.x;
        coords[35]=mS4.y;
        for(int i=0;i < 18;i++){
            coords[2*i]=coords[2*i] / mWidth;
            coords[2*i+1] = coords[2*i+1] / mHeight;
        }
        return coords;
    }

    // drawing is done in bindGLSLValues
    @Override
    protected void drawArrays(int first, int count) {

    }

    @Override
    public void releaseProgram() {
        // Drops the pending landmarks and the cached buffers along with the program; the null
        // check in bindGLSLValues rebuilds indexBuffer on next use.
        super.releaseProgram();
        faceData = null;
        indexBuffer = null;
        textureCoordBuffer = null;
        positionBuffer = null;
    }

    /**
     * Sets the landmarks for the next draw only, since bindGLSLValues clears them afterwards.
     */
    public void setFaceData(IFace face)
    {
        this.faceData = face;
    }
    public void setShapeData(IShapeData shapeData) {
        // A null argument keeps the previous strength.
        if (shapeData != null) {
            shrinkNoseRadius = shapeData.getShrinkNoseRadius();
            shrinkNoseAmount = shapeData.getShrinkNose();
            // Clamps the strength to 0..100 and scales it to 0..0.2: 50 gives 0.1, 150 gives 0.2
            // and -5 gives 0.
            if(shrinkNoseAmount<0){
                shrinkNoseAmount =  0;
            }else if(shrinkNoseAmount > 100){
                shrinkNoseAmount = 100;
            }
            shrinkNoseAmount = 0.2f * shrinkNoseAmount/100;
        }
    }
}
