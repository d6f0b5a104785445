/* Stand-in for the Amaze file manager the app bundles (no registry serves it): lists a folder
 * (extra "pathAR", else the external storage root); a tap opens a folder or a file. Started for a
 * result (extra "backpath"), a tap on a file or a long press on any entry returns its absolute path
 * as the result extra "backabspath". Route /amaze/file. Its views are built in code. */
package com.amaze.filemanager.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.facade.annotation.Route;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

@Route(path = "/amaze/file")
public class MainActivity extends Activity {
    private TextView mPathTv;
    private ArrayAdapter<String> mAdapter;
    private final List<File> mEntries = new ArrayList<>();
    private File mFolder;
    private boolean mPicking;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPicking = getIntent().hasExtra("backpath");
        String start = getIntent().getStringExtra("pathAR");
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        mPathTv = new TextView(this);
        root.addView(mPathTv);
        ListView list = new ListView(this);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mEntries.get(position);
                if (file.isDirectory()) {
                    show(file);
                } else if (mPicking) {
                    pick(file);
                } else {
                    open(file);
                }
            }
        });
        list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                File file = mEntries.get(position);
                if (!mPicking || file.equals(mFolder.getParentFile())) {
                    return false;
                }
                pick(file);
                return true;
            }
        });
        root.addView(list, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
        show(start != null && new File(start).isDirectory() ? new File(start) : Environment.getExternalStorageDirectory());
    }

    /** Lists a folder: its parent ("..") first, then folders, then files, each by name. */
    private void show(File folder) {
        mFolder = folder;
        mPathTv.setText(folder.getAbsolutePath());
        mEntries.clear();
        File[] files = folder.listFiles();
        List<File> children = files == null ? new ArrayList<File>() : new ArrayList<>(Arrays.asList(files));
        Collections.sort(children, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                if (a.isDirectory() != b.isDirectory()) {
                    return a.isDirectory() ? -1 : 1;
                }
                return a.getName().compareToIgnoreCase(b.getName());
            }
        });
        List<String> names = new ArrayList<>();
        if (folder.getParentFile() != null) {
            mEntries.add(folder.getParentFile());
            names.add("..");
        }
        for (File f : children) {
            mEntries.add(f);
            names.add(f.isDirectory() ? f.getName() + "/" : f.getName());
        }
        mAdapter.clear();
        mAdapter.addAll(names);
    }

    private void pick(File file) {
        Intent result = new Intent();
        result.putExtra("backabspath", file.getAbsolutePath());
        setResult(RESULT_OK, result);
        finish();
    }

    private void open(File file) {
        String ext = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), type == null ? "*/*" : type);
        try {
            startActivity(intent);
        } catch (RuntimeException e) {
            // no app for the type, or file: URIs refused
            Toast.makeText(this, "无法打开 " + file.getName(), Toast.LENGTH_SHORT).show();
        }
    }
}
