package process;

import com.elnenor.gl.filter.data.beauty.IBeautyData;
import com.elnenor.gl.filter.data.filter.IColorFilterRes;
import com.elnenor.resource.FilterRes;

import com.elnenor.face.IFace;

import java.util.ArrayList;

/**
 * Settings of one render: the beauty values, the colour filter and the faces to shape.
 */
public class ProcessCallback
{
	public IBeautyData beautyData;
	private FilterRes filterRes;
	private ArrayList<IFace> faceData;

	public FilterRes getFilterRes()
	{
		return filterRes;
	}

	public void setFilterRes(FilterRes filterRes)
	{
		this.filterRes = filterRes;
	}

	public IColorFilterRes getColorFilterRes()
	{
		return filterRes;
	}

	public ArrayList<IFace> getFaceData()
	{
		return faceData;
	}
}
