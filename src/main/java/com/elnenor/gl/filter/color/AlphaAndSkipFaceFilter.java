/*
 * Draws the input texture and can blend in two extra textures: a second image, by a global alpha,
 * and a third one, inside soft ellipses around up to five tracked faces. On each draw,
 * bindGLSLValues reads the face list from FaceDataHelper and converts it through updateFaceParams
 * into centres, radii and rotation cos/sin pairs. These are uploaded as uniforms in thousandths of
 * a pixel, the same units as viewSize. Setters store alpha, flip mode, face skipping and texture
 * ids, and the next draw reads them.
 */
package com.elnenor.gl.filter.color;

import android.content.Context;
import android.graphics.RectF;
import android.opengl.GLES20;

import com.elnenor.face.IFace;
import com.elnenor.gl.face.FaceDataHelper;
import com.elnenor.gl.filter.base.DefaultFilter;
import com.elnenor.gl.filter.base.GlUtil;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Arrays;

class AlphaAndSkipFaceFilter extends DefaultFilter
{
	private int texture1Location;

	private int texture2Location;

	// 0为透明，1为不透明
	private float alpha = 1;
	private int alphaLocation;

	// 视图尺寸的归一化到浮点型
	private FloatBuffer viewSizeBuffer;
	private int viewSizeLocation;

	private FloatBuffer faceCenterBuffer;
	private int faceCenterLocation;
	/**
	 * Five slots of (x, y, radius), in pixels divided by 1000; the shader reads only the first
	 * faceCount slots.
	 */
	private float[] faceCenterData = new float[5 * 3];

	private int faceCountLocation;
	/**
	 * Never above 5; it limits the shader's face loop.
	 */
	private int faceCount = 0;

	private int enableHollowLocation;
	private boolean skipFace;

	private int aspectLocation;
	private FloatBuffer aspectBuffer;
	private float[] aspectData = new float[2];

	// 人脸偏移角正弦和余弦值
	private FloatBuffer cosSinBuffer;
	private int cosSinLocation;
	/**
	 * Five (cos, sin) pairs, one per face slot, used by the shader to rotate coordinates into the
	 * face's frame.
	 */
	private float[] cosSinData = new float[5 * 2];

	/**
	 * Each row holds ten normalized values: the x,y of points 104, 105, 7 and 25, then the rect
	 * centre, with y flipped to 1 - y.
	 */
	private float[][] faceData;
	private float[] pointBuffer;

	private int textureId1;
	private int textureId2;

	private int flipMode;

	public AlphaAndSkipFaceFilter(Context context)
	{
		super(context);
	}

	/**
	 * 更新人脸参数
	 *
	 * @param facesCount 人脸个数
	 * @param faces      人脸数据 n * 10
	 * @param width      画面宽度
	 * @param height     画面高度
	 */
	private void updateFaceParams(int facesCount, float[][] faces, int width, int height)
	{
		// Clearing the slots and setting the count to zero makes the shader loop run zero times,
		// so no old face is drawn.
		if (facesCount == 0 || faces == null)
		{
			faceCount = 0;
			Arrays.fill(faceCenterData, 0);
			Arrays.fill(cosSinData, 0);
			return;
		}

		// 设置人脸数量
		faceCount = facesCount > 5 ? 5 : facesCount;

		if (pointBuffer == null)
			pointBuffer = new float[10];

		for (int i = 0; i < faceCount; i++)
		{
			// The int casts truncate each coordinate to whole pixels before any distance is
			// measured.
			pointBuffer[0] = (int)(width * faces[i][0]);
			pointBuffer[1] = (int)(height * faces[i][1]);
			pointBuffer[2] = (int)(width * faces[i][2]);
			pointBuffer[3] = (int)(height * faces[i][3]);

			pointBuffer[4] = (int)(width * faces[i][4]);
			pointBuffer[5] = (int)(height * faces[i][5]);
			pointBuffer[6] = (int)(width * faces[i][6]);
			pointBuffer[7] = (int)(height * faces[i][7]);

			pointBuffer[8] = (int)(width * faces[i][8]);
			pointBuffer[9] = (int)(height * faces[i][9]);

			// 脸宽
			final double faceWidth = Math.sqrt((pointBuffer[6] - pointBuffer[4]) * (pointBuffer[6] - pointBuffer[4]) + (pointBuffer[7] - pointBuffer[5]) * (pointBuffer[7] - pointBuffer[5]));

			// 中心点
			faceCenterData[i * 3] = pointBuffer[8] / 1000.0f;
			faceCenterData[i * 3 + 1] = pointBuffer[9] / 1000.0f;
			// Example with a 720x1280 view: a centre at (0.5, 0.4) gives (360, 512), stored as
			// (0.36, 0.512). Points 7 and 25 at x 0.3 and 0.7 on the same row lie 288 px apart, so
			// the radius is (int)(460.8) = 460, stored as 0.46.
			faceCenterData[i * 3 + 2] = (float)((int)(faceWidth * 1.6)) / 1000.0f;

			double length = Math.sqrt((pointBuffer[0] - pointBuffer[2]) * (pointBuffer[0] - pointBuffer[2]) + (pointBuffer[1] - pointBuffer[3]) * (pointBuffer[1] - pointBuffer[3]));
			// 旋转角
			if (flipMode == 1 || flipMode == 3)
			{
				// For flip modes 1 and 3 the two components trade places; otherwise the sine is
				// negated. Example: points 0,1 at (400,600) and points 2,3 at (300,600) give
				// length 100 and the pair (1, -0) in the default case, or (0, 1) for mode 1.
				cosSinData[i * 2 + 1] = (float)((pointBuffer[0] - pointBuffer[2]) / length);
				cosSinData[i * 2] = (float)((pointBuffer[1] - pointBuffer[3]) / length);
			}
			else
			{
				cosSinData[i * 2] = (float)((pointBuffer[0] - pointBuffer[2]) / length);
				cosSinData[i * 2 + 1] = -1 * (float)((pointBuffer[1] - pointBuffer[3]) / length);
			}
		}
	}


	@Override
	protected void bindGLSLValues(float[] cameraMatrix, FloatBuffer shapeVerticesBuffer, int coordsPerVertex, int vertexStride, float[] cubeBuffer, FloatBuffer textureVerticesBuffer, int coordsPerTexture)
	{
		GLES20.glUniform1f(alphaLocation, alpha);

		super.bindGLSLValues(cameraMatrix, shapeVerticesBuffer, coordsPerVertex, vertexStride, cubeBuffer, textureVerticesBuffer, coordsPerTexture);

		// The shared singleton list is read fresh on every draw, so the face uniforms follow the
		// latest tracking result.
		ArrayList<IFace> faces = FaceDataHelper.getInstance().getFaceList();

		if (faces != null && !faces.isEmpty())
		{
			final int count = faces.size();
			// The array is only grown, never shrunk, so rows from an earlier, larger frame remain
			// and are reused.
			if (faceData == null || faceData.length < count)
				faceData = new float[count][10];

			for (int i = 0; i < count; i++)
			{
				IFace face = faces.get(i);

				if (faceData[i] == null)
					faceData[i] = new float[10];

				// A face with no points or rect is skipped and its row keeps whatever values it
				// held before.
				if (face == null || face.getPoints() == null || face.getRect() == null)
					continue;

				final RectF rect = face.getRect();
				final float[] points = face.getPoints();

				// Points are interleaved x,y pairs, so point n sits at indices 2n and 2n+1.
				faceData[i][0] = points[104 * 2];
				faceData[i][1] = 1 - points[104 * 2 + 1];
				faceData[i][2] = points[105 * 2];
				faceData[i][3] = 1 - points[105 * 2 + 1];

				faceData[i][4] = points[7 * 2];
				faceData[i][5] = 1 - points[7 * 2 + 1];
				faceData[i][6] = points[25 * 2];
				faceData[i][7] = 1 - points[25 * 2 + 1];

				faceData[i][8] = (rect.left + rect.right) / 2;
				// (2 - top - bottom) / 2 equals 1 minus the rect's vertical midpoint, which
				// matches the 1 - y flip used for the points.
				faceData[i][9] = (2 - rect.top - rect.bottom) / 2;
			}

			updateFaceParams(count, faceData, mWidth, mHeight);
		}
		else
		{
			updateFaceParams(0, null, mWidth, mHeight);
		}

		// After the first wrap, the buffer is refilled and rewound so that GL reads from index 0.
		if (faceCenterBuffer == null)
			faceCenterBuffer = FloatBuffer.wrap(faceCenterData);
		else
		{
			faceCenterBuffer.clear();
			faceCenterBuffer.put(faceCenterData);
			faceCenterBuffer.position(0);
		}

		// All five slots are always uploaded; facesHollowCount decides how many the shader uses.
		GLES20.glUniform3fv(faceCenterLocation, faceCenterData.length / 3, faceCenterBuffer);
		GLES20.glUniform1i(faceCountLocation, faceCount);
		GLES20.glUniform1i(enableHollowLocation, skipFace ? 1 : 0);

		// The larger weight goes on the horizontal axis, or on the vertical one for flip modes 1
		// and 3. A weight of 2.75 on an axis shrinks the ellipse along it by a factor of
		// sqrt(2.75), about 1.66.
		if (flipMode == 1 || flipMode == 3)
		{
			aspectData[0] = 1;
			aspectData[1] = 2.75f;
		}
		else
		{
			aspectData[0] = 2.75f;
			aspectData[1] = 1;
		}

		if (aspectBuffer == null)
			aspectBuffer = FloatBuffer.wrap(aspectData);
		else
		{
			aspectBuffer.clear();
			aspectBuffer.put(aspectData);
			aspectBuffer.position(0);
		}
		GLES20.glUniform2fv(aspectLocation, aspectData.length / 2, aspectBuffer);

		// viewSizeBuffer is only built by setViewSize, so after releaseProgram that method must be
		// called again with positive sizes before drawing.
		GLES20.glUniform2fv(viewSizeLocation, 1, viewSizeBuffer);

		if (cosSinBuffer == null)
			cosSinBuffer = FloatBuffer.wrap(cosSinData);
		else
		{
			cosSinBuffer.clear();
			cosSinBuffer.put(cosSinData);
			cosSinBuffer.position(0);
		}

		GLES20.glUniform2fv(cosSinLocation, cosSinData.length / 2, cosSinBuffer);
	}

	@Override
	protected void bindTexture(int inputTexture)
	{
		super.bindTexture(inputTexture);

		// An id of 0 or below skips binding for that unit. Samplers uTexture1 and uTexture2 are
		// pointed at units 1 and 2.
		if (textureId1 > 0)
		{
			GLES20.glActiveTexture(GLES20.GL_TEXTURE1);
			GLES20.glBindTexture(getTextureTarget(), textureId1);
			GLES20.glUniform1i(texture1Location, 1);
		}

		if (textureId2 > 0)
		{
			GLES20.glActiveTexture(GLES20.GL_TEXTURE2);
			GLES20.glBindTexture(getTextureTarget(), textureId2);
			GLES20.glUniform1i(texture2Location, 2);
		}
	}

	/**
	 * The weight for each face is 1 - (sin((d/r² - 0.5)·π) + 1)/2, where d is the weighted squared
	 * distance in rotated coordinates. It is 1 at the centre, 0.5 at d = r²/2 and 0 at the edge.
	 * It is then scaled by 1.14 and clamped, so the core stays fully covered.
	 */
	@Override
	protected int createProgram(Context context)
	{
		// The face weights are summed, clamped to [0,1] and inverted, so mix shows uTexture2 where
		// a face weight reaches 1. Separately, alpha 0 shows uTexture1 fully, and alpha 1 skips
		// that texture read.
		return GlUtil.createProgram("attribute vec4 aPosition;\n" +
				"attribute vec4 aTextureCoord;\n" +
				"varying vec2 textureCoord;\n" +
				"void main() {\n" +
				"    gl_Position = aPosition;\n" +
				"    textureCoord = aTextureCoord.xy;\n" +
				"}", "precision mediump float;\n" +
				"uniform sampler2D uTexture;\n" +
				"uniform sampler2D uTexture1;\n" +
				"uniform sampler2D uTexture2;\n" +

				"uniform float alpha;\n" +

				// 前5个人脸中心
				"const int MAX_HOLLOW_FACE_COUNT = 5;\n" +
				"uniform vec3 faceCenterArray[MAX_HOLLOW_FACE_COUNT];\n" +
				// 视图尺寸
				"uniform vec2 viewSize;\n" +
				// 是否开启美型中使用
				"uniform int enableHollow;\n" +
				// 需要美型的人脸数（最多5个）
				"uniform int facesHollowCount;\n" +

				"uniform vec2 aspect;\n" +

				// 人脸的旋转角
				"uniform vec2 cosSin[MAX_HOLLOW_FACE_COUNT];\n" +

				"varying vec2 textureCoord;\n" +

				"float calculateFaceHollowOpacity(vec2 imageCoordidate, float centerx, float centery, float radius, vec2 cos_sin_){\n" +
				"    float opacity = 0.0;\n" +
				"    float expendRadius = radius;\n" +
				"    float t_radius = radius * radius;\n" +
				"    float sx = (imageCoordidate.x-centerx)*cos_sin_.x - (imageCoordidate.y-centery)*cos_sin_.y + centerx;\n" +
				"    float sy = (imageCoordidate.x-centerx)*cos_sin_.y + (imageCoordidate.y-centery)*cos_sin_.x + centery;\n" +
				"    float dist = aspect.y * (sy - centery)*(sy - centery) +  aspect.x*(sx - centerx) * (sx - centerx);\n" +
				"    if(dist < t_radius){\n" +
				"        float scale = dist/ (t_radius);\n" +
				"        opacity = 1.0 - 1.0 * (sin((scale - 0.5) * 3.14159265) + 1.0) / 2.0;\n" +
				"    }\n" +
				"    opacity = clamp(1.14 * opacity, 0.0, 1.0);\n" +
				"    return opacity;\n" +
				"}\n" +

				"void main(){\n" +
				"    vec4 textureColor = texture2D(uTexture, textureCoord);\n" +
				"    vec4 result = textureColor;\n" +

				"    if (alpha < 1.0){\n" +
				"        vec4 source2 = texture2D(uTexture1, textureCoord);\n" +
				"        result = mix(source2, result, alpha);\n" +
				"    }\n" +

				"    if(enableHollow > 0){\n" +
				"        vec4 tableColor = texture2D(uTexture2, textureCoord);\n" +

				"        float hollowInfect = 0.0;\n" +
				"        if(enableHollow > 0){\n" +
				"            vec2 coordinateInImage = vec2(textureCoord.x * viewSize.x, textureCoord.y * viewSize.y);\n" +
				"            for(int i = 0; i < facesHollowCount; i++){\n" +
				"                 hollowInfect += calculateFaceHollowOpacity(coordinateInImage, faceCenterArray[i].x, faceCenterArray[i].y, faceCenterArray[i].z, cosSin[i]);\n" +
				"            }\n" +
				"        }\n" +

				"        hollowInfect = clamp(hollowInfect, 0.0, 1.0);\n" +
				"        hollowInfect = 1.0 - hollowInfect;\n" +

				"        if (hollowInfect < 1.0) {\n" +
				"            result = mix(tableColor, result, hollowInfect);\n" +
				"        }\n" +
				"    }\n" +

				"    gl_FragColor = clamp(result, 0.0, 1.0);\n" +
				"}");
	}

	@Override
	protected void getGLSLValues()
	{
		super.getGLSLValues();
		// Locations must be read after the program links; a name missing from the shader yields
		// -1, and GL ignores uploads to it.
		texture1Location = GLES20.glGetUniformLocation(mProgramHandle, "uTexture1");
		texture2Location = GLES20.glGetUniformLocation(mProgramHandle, "uTexture2");
		alphaLocation = GLES20.glGetUniformLocation(mProgramHandle, "alpha");
		viewSizeLocation = GLES20.glGetUniformLocation(mProgramHandle, "viewSize");
		faceCenterLocation = GLES20.glGetUniformLocation(mProgramHandle, "faceCenterArray");
		faceCountLocation = GLES20.glGetUniformLocation(mProgramHandle, "facesHollowCount");
		enableHollowLocation = GLES20.glGetUniformLocation(mProgramHandle, "enableHollow");
		aspectLocation = GLES20.glGetUniformLocation(mProgramHandle, "aspect");
		cosSinLocation = GLES20.glGetUniformLocation(mProgramHandle, "cosSin");
	}

	@Override
	public void releaseProgram()
	{
		super.releaseProgram();
		// The nulled buffers are wrapped again on the next draw, except viewSizeBuffer, which only
		// setViewSize rebuilds.
		faceCenterBuffer = null;
		aspectBuffer = null;
		viewSizeBuffer = null;
		cosSinBuffer = null;

		faceData = null;
		pointBuffer = null;
	}

	public void setAlpha(float alpha)
	{
		// The shader treats values of 1 or more as fully opaque and only samples uTexture1 below
		// 1.
		this.alpha = alpha;
	}

	/**
	 * 设置画面反转
	 *
	 * @param flipMode 反转模式
	 */
	public void setFlip(int flipMode)
	{
		// Only the values 1 and 3 change behaviour here, swapping the cos/sin order and the aspect
		// weights; the next draw picks the value up.
		this.flipMode = flipMode;
	}

	/**
	 * 是否跳过人脸区域
	 */
	public void setSkipFace(boolean skipFace)
	{
		// Sets enableHollow on the next draw; with no faces tracked the loop adds nothing and the
		// picture is unchanged.
		this.skipFace = skipFace;
	}

	public void setTextureIds(int textureId1, int textureId2)
	{
		this.textureId1 = textureId1;
		this.textureId2 = textureId2;
	}

	@Override
	public void setViewSize(int width, int height)
	{
		super.setViewSize(width, height);
		// Dividing by 1000 puts the view size in the same units as the face centres and radii.
		if (width > 0 && height > 0)
			viewSizeBuffer = FloatBuffer.wrap(new float[]{mWidth / 1000.0f, mHeight / 1000.0f});
	}
}
