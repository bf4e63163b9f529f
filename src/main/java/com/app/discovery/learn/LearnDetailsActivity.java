/*
 * Detail screen for one learning item. It shows the item's name and description from the "data"
 * extra. On request it looks for the item's file under DIR and asks the system for an app that can
 * view it, choosing the MIME type from the file's extension. A file that is missing or has no
 * viewer only produces a toast.
 */
package com.app.discovery.learn;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import com.app.discovery.BaseCompactActivity;
import com.app.discovery.R;
import com.app.discovery.model.LearnModel;

import java.io.File;

/**
 * Shows one learning item, passed as the Serializable extra "data", and opens its file from DIR.
 */
public class LearnDetailsActivity extends BaseCompactActivity {
    /**
     * Set once in onCreate; callOpenFile relies on it being non-null.
     */
    private LearnModel learnModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_learn_details);
        // The extras must hold a LearnModel under "data"; both text views and the file path read
        // from it.
        learnModel = (LearnModel) getIntent().getExtras().getSerializable("data");
        setUpActionBar("Learning Details");
        ((TextView) findViewById(R.id.textTitle)).setText(learnModel.getName());
        ((TextView) findViewById(R.id.textDes)).setText(learnModel.getDes());
    }

    /**
     * The file is the one LearnActivity downloaded, so it is found only after the list has loaded.
     */
    public void callOpenFile(View v) {
        // The path is DIR joined with the stored name, for example DIR + "/product_guide.txt".
        File file = new File(DIR + "/" + learnModel.getFile_name());
        if (!file.exists()) {
            preToast("File not downloaded yet");
            return;
        }
        // For "product_guide.txt" the extension is "txt", which maps to "text/plain" below.
        String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // An unknown extension gives a null type, so the intent carries only the file URI.
        intent.setDataAndType(Uri.fromFile(file), MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
        try {
            // With no app to handle the type, the catch turns the failure into a toast.
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            preToast("No application found to open this file");
        }
    }
}
