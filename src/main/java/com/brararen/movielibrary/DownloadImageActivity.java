package com.brararen.movielibrary;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

/**
 * Screen where the user types an image's web address; it goes back to the caller in the extra
 * "poster".
 */
public class DownloadImageActivity extends AppCompatActivity {

    private EditText editTextPoster;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_download_image);
        editTextPoster = (EditText) findViewById(R.id.editTextPoster);
    }

    public void returnPoster(View view) {
        Intent intent = new Intent();
        intent.putExtra("poster", editTextPoster.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }
}//end DownloadImageActivity
