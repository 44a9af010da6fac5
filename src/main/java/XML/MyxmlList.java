package XML;

/**
 * One File entry of a camera file list: XMLPull fills it from NAME, FPATH, SIZE, TIMECODE, TIME
 * and ATTR.
 */
public class MyxmlList {
	private String nameString;//文件名
	private String fpathString;//相机上的完整路径
	private int size;//字节
	private int timecode;
	private String timeString;
	private int attr;

	public MyxmlList() {
	}

	public String getNameString() {
		return nameString;
	}

	public void setNameString(String nameString) {
		this.nameString = nameString;
	}

	public String getFpathString() {
		return fpathString;
	}

	public void setFpathString(String fpathString) {
		this.fpathString = fpathString;
	}

	public int getSize() {
		return size;
	}

	public void setSize(int size) {
		this.size = size;
	}

	public int getTimecode() {
		return timecode;
	}

	public void setTimecode(int timecode) {
		this.timecode = timecode;
	}

	public String getTimeString() {
		return timeString;
	}

	public void setTimeString(String timeString) {
		this.timeString = timeString;
	}

	public void setAttr(int attr) {
		this.attr = attr;
	}
}
