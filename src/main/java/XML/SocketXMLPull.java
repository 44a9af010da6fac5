/*
 * Walks an XML stream event by event, creating a new MyxmlFunctionsocket in the static function
 * field at each Function start tag and copying the integer text of Cmd and Status into it. Results
 * live in static fields, so callers read function after the call and the next parse replaces it.
 * curTag names the element whose text is awaited and is cleared on every end tag and on
 * unrecognized start tags. The stream is closed in the finally block, and "ok" is returned whether
 * parsing finished or an exception was caught.
 */
package XML;

import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class SocketXMLPull {
    public static List<MyxmlList> myxmlLists=null;
    public static  MyxmlFunctionsocket function = null;
    public final String TAG = "SocketXMLPull";
    public XmlPullParser xpp = null;


    public String pullXMLResolve(InputStream is) {
        try {
            Log.i(TAG, "开始解析");
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            xpp = factory.newPullParser();
            xpp.setInput(is, "utf-8");
            int event = xpp.getEventType();
            StringBuffer xmlHeader = null;
            String curTag = null;
            MyxmlList myxmlList = null;
            event = xpp.getEventType();
            while (XmlPullParser.END_DOCUMENT != event) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        // A new list and header buffer are created for each document, so a second
                        // parse drops the list from the first.
                        myxmlLists = new ArrayList<MyxmlList>();
                        xmlHeader = new StringBuffer();
                        break;
                    case XmlPullParser.START_TAG:
                        if ("Function".equals(xpp.getName())) {
                            function = new MyxmlFunctionsocket();
                            Log.i(TAG, "初始化MyXMLFunctioonsocket");
                        } else if ("root".equals(xpp.getName())) {
                            // Takes the names, not the values, of root's first two attributes;
                            // getAttributeName throws when root has fewer than two, and the outer
                            // catch then ends the parse.
                            String author = xpp.getAttributeName(0);
                            String date = xpp.getAttributeName(1);
                            xmlHeader.append("root").append("\t\t");
                            xmlHeader.append(author).append("\t");
                            xmlHeader.append(date).append("\n");
                        } else if ("Cmd".equals(xpp.getName())) {
                            curTag = "Cmd";
                        } else if ("Status".equals(xpp.getName())) {
                            curTag = "Status";
                        } else {
                            curTag = null;
                        }

                        break;

                    case XmlPullParser.TEXT:
                        // Cmd and Status must follow a Function start tag so that function is set.
                        // Integer.parseInt throws on surrounding whitespace or non-numeric text,
                        // which ends the whole parse through the catch below.
                        if (null != curTag) {
                            if ("Cmd".equals(curTag)) {
                                function.setCmd(Integer.parseInt(xpp.getText()));
                            } else if ("Status".equals(curTag)) {
                                function.setStatus(Integer.parseInt(xpp.getText()));
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:

                        if ("Function".equals(xpp.getName())) {

                        } else if ("File".equals(xpp.getName())) {
                            myxmlLists.add(myxmlList);
                            myxmlList = null;
                        }
                        // Clearing curTag on every end tag makes the parser ignore whitespace text
                        // between elements.
                        curTag = null;
                        break;
                }

                event = xpp.next();
            }
            return "ok";
        } catch (XmlPullParserException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return "ok";
    }
}
