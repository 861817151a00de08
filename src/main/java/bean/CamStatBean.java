/*
 * A bean of seven String fields, all null at start, each read through a getter.
 */
package bean;

/**
 * What a saved camera photo was taken with, for the Camera_Save statistics event. Empty values
 * are not reported.
 */
public class CamStatBean
{
	private String frameSize, cameraMode, faceShape, backgroundId, filterId, lineId, templateId;

	public String getFrameSize() { return frameSize; }

	public String getCameraMode() { return cameraMode; }

	public String getFaceShape() { return faceShape; }

	public String getBackgroundId() { return backgroundId; }

	public String getFilterId() { return filterId; }

	/**
	 * The only setter; it writes the field that getFilterId returns.
	 */
	public void setFilterTjId(String filterId) { this.filterId = filterId; }

	public String getLineId() { return lineId; }

	public String getTemplateId() { return templateId; }

}
