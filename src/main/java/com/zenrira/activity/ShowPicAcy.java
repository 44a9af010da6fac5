package com.zenrira.activity;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.widget.ImageView;

import com.dv.weimaer.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Shows one downloaded photo. PicturesAcy passes only "position", the index in its list of
 * pictures, so this screen builds the same list (CARDV/PHOTO, subfolders included, ".JPG", in
 * listFiles order) to find the file.
 */
public class ShowPicAcy extends Activity {

	private ImageView imageView;
	private ArrayList<String> lstFile = new ArrayList<String>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.showpic_acy);
		imageView = (ImageView) findViewById(R.id.showpic_image);

		GetFiles(Environment.getExternalStorageDirectory() + "/CARDV/PHOTO",
				".JPG");
		int position = getIntent().getIntExtra("position", 0);
		imageView.setImageBitmap(BitmapFactory.decodeFile(lstFile.get(position)));
	}

	/**
	 * The same walk as PicturesAcy.GetFiles with IsIterative true: a case-sensitive match on the
	 * end of the path, and folders whose path contains "/." are skipped.
	 */
	public void GetFiles(String Path, String Extension) {
		File[] files = new File(Path).listFiles();
		if (files == null) {
			return;
		}

		for (int i = 0; i < files.length; i++) {
			File f = files[i];
			if (f.isFile()) {
				if (f.getPath().endsWith(Extension)) {
					lstFile.add(f.getPath());
				}
			} else if (f.isDirectory() && f.getPath().indexOf("/.") == -1)
				GetFiles(f.getPath(), Extension);
		}
	}
}
