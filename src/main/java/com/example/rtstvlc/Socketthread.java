/*
 * Repeatedly connects a socket to the fixed IP and port and passes the input stream to
 * SocketXMLPull. It logs the address the parser returns and then closes the socket. It keeps
 * looping until VideoPlayerActivity.issocketthread becomes false, which is checked once per
 * attempt.
 */
package com.example.rtstvlc;

import XML.SocketXMLPull;

import android.util.Log;

import java.io.InputStream;
import java.net.Socket;

public class Socketthread implements Runnable {

	private static String TAG = "Socketthread";
	public String IP = "192.168.1.254";
	public int PORT = 3333;
	public Socket msocket;

	public String tempaddr;

	@Override
	public void run() {

		// There is no pause between attempts, so a failed connection is retried immediately.
		while (true) // 一直尝试连接，直到 issocketthread 被关闭
		{
			if (VideoPlayerActivity.issocketthread == false) {
				break;
			}
			try {
				// 首先try创建对象，并且连接

				// 实例化Socket
				msocket = new Socket(IP, PORT);
				Log.i(TAG, "socket连接成功");
				InputStream ins = msocket.getInputStream();		
			
				SocketXMLPull socketxmlpull = new SocketXMLPull();
				String  newaddr = socketxmlpull.pullXMLResolve(ins);
				Log.i(TAG, "解析完成："+newaddr);

			} catch (Exception e) {
				Log.i(TAG, "socket连接失败："+e);
			} finally {
				// 最后都要关闭流
				try {
					// If the constructor threw, msocket is null here; the resulting exception is
					// caught and printed.
					msocket.close();
					msocket = null;
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
	
	}

}
