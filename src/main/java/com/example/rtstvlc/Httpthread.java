/*
 * Fetches an XML response on its own thread and hands the stream to XMLPull for parsing. It
 * connects to the given URL with a 4-second connect timeout, then reads whatever remains of the
 * stream line by line into strBuffer and prints it. On any exception it sets the static
 * isSocketException and leaves httpruning unchanged. Either way it disconnects and closes the
 * reader.
 */
package com.example.rtstvlc;

import XML.XMLPull;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class Httpthread extends Thread  {
	 
	public URL url;
	public InputStream inputStream;

	public StringBuffer strBuffer;

	public static boolean isSocketException=false;
	public Httpthread(URL address) {
		super();
		this.inputStream=null;
		this.url = address;
	};
	
	//httpthread是否正在运行
	public static volatile boolean httpruning = false;
	@Override
	public void run() {
		
		HttpURLConnection conn = null;
		InputStreamReader isr = null;
		try {
			
			conn = (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(4000);
			// 通過conn，創建連接的輸入流
			inputStream = conn.getInputStream();
			
			XMLPull xmlpull=  new XMLPull();
			// The parser consumes the stream first, so the reader below only sees what the parser
			// left unread.
			xmlpull.pullXMLResolve(inputStream);
			
			//創建讀取流，讀取字符
			isr = new InputStreamReader(inputStream);
			BufferedReader br = new BufferedReader(isr);
			//創建了一個可改變的字符串(StringBuffer),一邊一行讀好的XML字符串
			strBuffer = new StringBuffer();
			String line = null;
			
			//一邊讀取一行XML字符串，一邊存入strBuffer
			while((line = br.readLine()) != null) {
				strBuffer.append(line);
			}
			//呈現讀取的XML字符串
			System.out.println(strBuffer);		
			// Cleared only on success; this class never sets it to true.
			httpruning = false;

			} catch (Exception e) {
				Log.i("HttpThread", "--------" + e);
				isSocketException=true;	
				        e.printStackTrace();}		
			finally {
				// 關閉
				if(conn!= null)
					conn.disconnect();
				try {
					if(isr != null)
						isr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
		}
	}
	

}
