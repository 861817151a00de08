package app.beauty3;

public class FrameInput {
	/**
	 * The flip argument is stored in reserved, which TextureFilter.configure reads as the mirror
	 * mode; reserved1 stays 0.
	 */
	public FrameInput(int format, Object data, int rotation, int flip, int width, int height) {
		this.format = format;
		this.data = data;
		this.rotation = rotation;
		this.reserved = flip;
		this.width = width;
		this.height = height;
	}
	

	public FrameInput(int format, Object data, int rotation, int reserved, int reserved1, int width, int height) {
		this.format = format;
		this.data = data;
		this.rotation = rotation;
		this.reserved = reserved;
		this.reserved1 = reserved1;
		this.width = width;
		this.height = height;
	}

	public int format;		
	public Object data;		
	public int rotation;	
	public int reserved;
	
	public int reserved1;
	public int width;
	public int height;
}
