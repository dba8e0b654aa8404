package com.lorritec.app.helper;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the folders, and the files with an extension from the "filterFileExtension" extra,
 * starting at external storage. A tapped folder is opened (".." goes up); a tapped file is
 * returned as its absolute path in the "fileSelected" extra with RESULT_OK.
 */
public class FileChooser extends Activity {

	private static final String PARENT = "..";
	private List<String> mExtensions;
	private final List<File> mFiles = new ArrayList<File>();
	private ArrayAdapter<String> mAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mExtensions = getIntent().getStringArrayListExtra("filterFileExtension");
		ListView mListView = new ListView(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				File file = mFiles.get(position);
				if (file.isDirectory()) {
					showDir(file);
				} else {
					Intent intent = new Intent();
					intent.putExtra("fileSelected", file.getAbsolutePath());
					setResult(RESULT_OK, intent);
					finish();
				}
			}
		});
		setContentView(mListView);
		showDir(Environment.getExternalStorageDirectory());
	}

	/**
	 * Lists dir: ".." first when it has a parent, then its folders and matching files by name.
	 */
	private void showDir(File dir) {
		setTitle(dir.getAbsolutePath());
		mFiles.clear();
		mAdapter.clear();
		if (dir.getParentFile() != null) {
			mFiles.add(dir.getParentFile());
			mAdapter.add(PARENT);
		}
		File[] children = dir.listFiles();
		if (children != null) {
			Arrays.sort(children);
			for (File child : children) {
				if (child.isDirectory() || hasExtension(child.getName())) {
					mFiles.add(child);
					mAdapter.add(child.isDirectory() ? child.getName() + "/" : child.getName());
				}
			}
		}
	}

	private boolean hasExtension(String name) {
		if (mExtensions == null) {
			return true;
		}
		for (String extension : mExtensions) {
			if (name.toLowerCase().endsWith(extension.toLowerCase())) {
				return true;
			}
		}
		return false;
	}
}
