/*
 * Declares yes/no checks on one face: mouth, brows, eyes and face area from an array plus two
 * scale indices, and frontal pose, nodding, raised head and turns from yaw and pitch.
 */
package face.geometry;

public interface FaceActionChecker
{
	void reset();

	boolean isOpenMouth(float[] pointsArray, int yawScaleIndex, int bounceScaleIndex);

	boolean isBrowRaised(float[] pointsArray, int yawScaleIndex, int bounceScaleIndex);

	boolean isZhaYan(float[] pointsArray, int yawScaleIndex, int bounceScaleIndex, float pitch);

	boolean isEyeOpen(float[] pointsArray, int yawScaleIndex, int bounceScaleIndex);

	boolean isFaceAreaValid(float[] faceArea, int yawScaleIndex, int bounceScaleIndex);

	boolean isFrontalFace(float yaw, float pitch);

	boolean isNodHead(float pitch);

	boolean isRaisedHead(float pitch);

	boolean isTurnLeft(float yaw);

	boolean isTurnRight(float yaw);
}
