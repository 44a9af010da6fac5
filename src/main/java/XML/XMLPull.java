/*
 * Parses a device reply from an XML stream into static results: one MyxmlFunction per Function
 * element and a list holding one MyxmlList per File element. The pull loop records the awaited
 * element in curTag. For Status text it uses the last Cmd value, kept in curCmd, to choose which
 * setting field of function receives the number, falling back to the generic status. After the
 * loop it logs either the function fields or the first file's timecode, and every path returns
 * "ok".
 */
package XML;

import android.content.Context;
import android.util.Log;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class XMLPull {
	private Context mContext;  
	private final String fileName = "myPullXML.xml";
	private String string = new String();
	public static MyxmlFunction function=null;
	public static List<MyxmlList> myxmlLists=null;
	/**
	 * This code only ever sets it to true, when a Status is parsed for command 1002.
	 */
	public static boolean getCurStatus = false;
	public  boolean ismotionStatus = false;
	/**
	 * An instance field, so it survives between calls: a Status before any Cmd is routed by the
	 * previous parse's command, or by 0, which reaches the default case, on first use.
	 */
	private int curCmd = 0;

	public String pullXMLResolve(InputStream is){
		final StringWriter writer = new StringWriter();
		try {
			//解析
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser xpp = factory.newPullParser();
			xpp.setInput(is, "utf-8");
			Log.i("XMLPull", "-----------------------"+xpp.toString());
			int event = xpp.getEventType();
			StringBuffer xmlHeader = null;
			String curTag = null;
			MyxmlList myxmlList = null;
			event = xpp.getEventType();
			while(XmlPullParser.END_DOCUMENT != event ){
				switch(event){
				case XmlPullParser.START_DOCUMENT:
					myxmlLists = new ArrayList<MyxmlList>();
					xmlHeader = new StringBuffer();

					break;
				case XmlPullParser.START_TAG:
					if ("root".equals(xpp.getName())) {
						String author = xpp.getAttributeName(0);
						String date = xpp.getAttributeName(1);
						xmlHeader.append("root").append("\t\t");
						xmlHeader.append(author).append("\t");
						xmlHeader.append(date).append("\n");
					} else 					
					if ("Function".equals(xpp.getName())) {
						// A new object per Function element resets every setting to the
						// MyxmlFunction defaults, so only fields this reply names differ from
						// them.
						function = new MyxmlFunction();

					}else if ("Cmd".equals(xpp.getName())) {
							curTag = "Cmd";
					}else if ("Status".equals(xpp.getName())) {
						curTag = "Status";
					}else if ("Value".equals(xpp.getName())) {
						curTag = "Value";
					}else if ("String".equals(xpp.getName())) {
						curTag = "String";
					}
					else if ("File".equals(xpp.getName())){
						// Filled by the NAME to ATTR texts that follow and appended to the list at
						// the matching File end tag.
						myxmlList = new MyxmlList();
					}else if ("NAME".equals(xpp.getName())) {
							curTag = "NAME";
					}else if ("FPATH".equals(xpp.getName())) {
						curTag = "FPATH";
					}else if ("SIZE".equals(xpp.getName())) {
						curTag = "SIZE";
					}else if ("TIMECODE".equals(xpp.getName())) {
						curTag = "TIMECODE";
					}else if ("TIME".equals(xpp.getName())) {
						curTag = "TIME";
					}else if ("ATTR".equals(xpp.getName())) {
						curTag = "ATTR";
					}
					else
						curTag = null;
					break;

				case XmlPullParser.TEXT:
					if (null != curTag) {
						if ("Cmd".equals(curTag)) {
							// The text must be a bare integer; parseInt throws otherwise and the
							// catch ends the parse, leaving the static results partly filled.
							curCmd = Integer.parseInt(xpp.getText().toString());
							function.setCmd(curCmd);
						}
						else if ("Status".equals(curTag)) {
							int  curStatus = Integer.parseInt(xpp.getText());
							Log.i("XMLPull", "当前状态："+curCmd+"=="+curStatus);
							// For example, Cmd 2002 followed by Status 1 sets videoSizeStatus to 1
							// and leaves status at 9, while an unlisted Cmd such as 1001 puts the
							// 1 into status.
							switch (curCmd) {
							case 1002:
								getCurStatus = true;
								Log.i("XMLPull", "setPicSizeStatus:"+curStatus);
								function.setPicSizeStatus(curStatus);
								break;
							case 2002:
								function.setVideoSizeStatus(curStatus);
								break;
							case 2003:
								function.setCirVideoStatus(curStatus);
								break;
							case 2004:
								function.setWdrStatus(curStatus);
								break;
							case 2006:
								function.setMotionStatus(curStatus);
								break;
							case 2007:
								function.setAudioStatus(curStatus);
								break;
							case 2010:
								function.setLiveSizeStatus(curStatus);
								break;
							case 2011:
								function.setSensorStatus(curStatus);
								break;
							case 2019:
								function.setMonitorStatus(curStatus);
								break;
							case 3005:
							case 3006:
								function.setDateStatus(curStatus);
								break;
							default:
								Log.i("XMLPull", "default"+curCmd+"=="+curStatus);
								function.setStatus(curStatus);
								break;
							}
						}
						else if ("String".equals(curTag)) {
							function.setString(xpp.getText());
						}else if ("Value".equals(curTag)) {
							function.setValue(Long.parseLong(xpp.getText()));
						}else if("NAME".equals(curTag)){
							// NAME, FPATH, SIZE, TIMECODE, TIME and ATTR are valid only inside a
							// File element, where myxmlList is set.
							myxmlList.setNameString(xpp.getText());
						}else if("FPATH".equals(curTag)){
							myxmlList.setFpathString(xpp.getText());
						}else if("SIZE".equals(curTag)){
							myxmlList.setSize(Integer.parseInt(xpp.getText()));
						}else if("TIMECODE".equals(curTag)){
							myxmlList.setTimecode(Integer.parseInt(xpp.getText()));
						}else if("TIME".equals(curTag)){
							myxmlList.setTimeString(xpp.getText());
						}else if("ATTR".equals(curTag)){
							myxmlList.setAttr(Integer.parseInt(xpp.getText()));
						}

					}
					break;

				case XmlPullParser.END_TAG:

					if ("Function".equals(xpp.getName())) {
					}else if ("File".equals(xpp.getName())){
						myxmlLists.add(myxmlList);
						log.log_str("xmllist_namestr", myxmlList.getNameString());
						myxmlList = null;
					}
					curTag = null;
					break;
				}

				event = xpp.next();
			}
			// An empty list means the reply had no File elements, so it is treated as a plain
			// function reply; this needs a Function element to have set function.
			if (myxmlLists.size()==0) {
				log.log_int(function.getCmd());
				log.log_str("xmlfunction",function.getString());
				log.log_int("xmlfunction_status", function.getStatus());
				return "ok";
			} else {
				log.log_int("xmllist",myxmlLists.get(0).getTimecode());
				return "ok";
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "ok";
	}

	//写xml
	private void savedXML(String path, String xml){
		try {
			FileOutputStream fos = mContext.openFileOutput(path,Context.MODE_PRIVATE);
			byte[] bytes = xml.getBytes();
			fos.write(bytes);
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	//读xml
	private InputStream readXML(String path){
		FileInputStream fin = null;
		final StringBuffer sb = new StringBuffer("aaa");
		try {
			fin = mContext.openFileInput(path);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return fin;
	}

}
