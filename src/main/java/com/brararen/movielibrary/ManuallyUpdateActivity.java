/*
 * Edits one movie record and hands it back to the launching screen as an activity result. onCreate
 * reads the record from the starting Intent, or sets blank defaults for the "New Item" marker,
 * then fills the form. It shows the poster either by decoding the stored bitmap string or by
 * downloading the poster URL through ImageDownloader, with this activity as the callback. The
 * image can be replaced from the gallery (request 1) or from DownloadImageActivity (request 2),
 * both handled in onActivityResult. Saving and picking pass through a storage permission check
 * that resumes in onRequestPermissionsResult through IMAGE_OPTION, and addUpdateMovie packs the
 * edited fields into the result.
 */
package com.brararen.movielibrary;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

public class ManuallyUpdateActivity extends AppCompatActivity implements RatingBar.OnRatingBarChangeListener,
                                                                         ImageDownloader.Callbacks,
                                                                         ActivityCompat.OnRequestPermissionsResultCallback {
    private ImageView imageViewUpdate;
    private CheckBox checkBoxViewed;
    private EditText editTextSubject;
    private EditText editTextBody;
    private RatingBar ratingBarRate;
    private TextView textViewSeekbar;
    /**
     * Image currently on screen; saveImageToGallery writes it, and a failed download sets it back
     * to null.
     */
    private Bitmap bitmap;
    private ProgressDialog progressDialog;
    /**
     * Encoded image passed back to the caller; the literal string "null" means there is no stored
     * image and the poster URL must be downloaded instead.
     */
    private String bitmapString;
    /**
     * Pending action to run once permission is granted: 1 saves the image, 2 opens the gallery
     * picker. It is static, so every instance of this activity shares it.
     */
    private static int IMAGE_OPTION;
    private String imdbID,title,plot, poster;
    private int position, viewed, rate;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manually_update);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setIcon(R.drawable.movie);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);

        imageViewUpdate = (ImageView) findViewById(R.id.imageViewUpdate);
        editTextSubject = (EditText) findViewById(R.id.editTextSubject);
        editTextBody = (EditText) findViewById(R.id.editTextBody);
        checkBoxViewed = (CheckBox) findViewById(R.id.checkBoxViewed);
        ratingBarRate = (RatingBar) findViewById(R.id.ratingBarRate);
        textViewSeekbar = (TextView) findViewById(R.id.textviewSeekbar);

        Intent intent = getIntent();
        imdbID = intent.getStringExtra("imdbID");

        // The "New Item" marker gives a blank record: imdbID "0", poster " ", rate and viewed 0,
        // and bitmapString "null" so no image is returned unless one is chosen.
        if(imdbID.equals("New Item")) {
            imdbID = "0";
            poster = " ";
            bitmapString = "null";
            rate = 0;
            viewed = 0;
        }else {
            // The position is returned unchanged so the caller can find the list entry it sent;
            // for a new item it stays 0.
            position = intent.getIntExtra("position", 0);
            title = intent.getStringExtra("title");
            plot = intent.getStringExtra("plot");
            poster = intent.getStringExtra("poster");
            viewed = intent.getIntExtra("viewed", 0);
            rate = intent.getIntExtra("rate", 0);
            bitmapString = intent.getStringExtra("bitmap");

            editTextSubject.setText(title);
            editTextBody.setText(plot);

            if(viewed == 1) {
                checkBoxViewed.setChecked(true);
            }else {
                checkBoxViewed.setChecked(false);
            }

            // With no encoded image the poster is downloaded; onSuccess sets bitmap, but
            // bitmapString stays "null", so the result still carries only the URL.
            if(bitmapString.equals("null")) {
                ImageDownloader imageDownloader = new ImageDownloader(this);
                imageDownloader.execute(poster);
            }else {
                bitmap = BitmapDecode.StringToBitMap(bitmapString);
                bitmap = BitmapDecode.getResizedBitmap(bitmap, 120, 80);
                imageViewUpdate.setImageBitmap(bitmap);
            }
        }//else

        // rate is on a 0 to 10 scale, which is twice the star rating, so the label reads rate over
        // the maximum of 10.
        ratingBarRate.setProgress(rate);
        ratingBarRate.setMax(10);
        textViewSeekbar.setText("My Rate : " + rate + "/" + ratingBarRate.getMax());
        ratingBarRate.setOnRatingBarChangeListener(this);
    }// end onCreate



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.movie_action_menu, menu);
        return true;

    }

    /**
     * Items handled here return true; unknown ids fall through to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;

        switch (item.getItemId()) {

            case R.id.action_share:
                // Share the movie details via email, sms or any other messaging app supported.
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType("text/plain");
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.share_subject));
                // The share body is the share text followed by the current title, a blank line and
                // the plot, so it uses unsaved edits.
                shareIntent.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text) + editTextSubject.getText().toString() + "\n\n" + editTextBody.getText().toString());
                startActivity(shareIntent);
                break;

            // The Up arrow enabled in onCreate finishes without setResult, so the caller receives
            // RESULT_CANCELED and no changes.
            case android.R.id.home:
                finish();
                break;
            // menu item not recognized
            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    /**
     * Click handler that leaves without returning any data, like the Up arrow.
     */
    public void closeActivity (View view) {
        finish();
    }


    /**
     * Validates and returns the edited record. An empty title shows a toast and keeps the screen
     * open, while an empty plot is sent as a single space.
     */
    public void addUpdateMovie (View view) {
        title = editTextSubject.getText().toString();
        plot = editTextBody.getText().toString();

        if (title.equals("")) {
            Toast.makeText(this, R.string.message_empty_subject, Toast.LENGTH_SHORT).show();
        } else {

            if (plot.equals("")) {
                plot = " ";
            }

            Intent intent = new Intent();
            intent.putExtra("position", position);
            intent.putExtra("imdbID", imdbID);
            intent.putExtra("title", title);
            intent.putExtra("plot", plot);
            intent.putExtra("poster", poster);
            intent.putExtra("rate", rate);
            intent.putExtra("bitmap", bitmapString);

            // The viewed flag is read from the checkbox only here, so toggling it has no effect
            // until save.
            if (checkBoxViewed.isChecked()) {
                viewed = 1;
            } else {
                viewed = 0;
            }

            intent.putExtra("viewed", viewed);
            // The result uses the same extra keys that onCreate reads, so the caller can unpack
            // both directions alike.
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

        // The step size is set to half a star on every change, which makes 2 * rating a whole
        // number. For example, 3.5 stars gives rate 7, shown as "My Rate : 7/10".
        ratingBar.setStepSize(.5f);
        textViewSeekbar.setText("My Rate : " + (int) (2 * rating) + "/" + ratingBar.getMax());
        rate = (int) (2 * rating);
    }

    /**
     * Shows image_popup_menu anchored to the tapped view; the menu offers download or gallery.
     */
    public void addImage(View view) {
        PopupMenu popupMenu = new PopupMenu(this, view);
        popupMenu.inflate(R.menu.image_popup_menu);
        popupMenu.show();
    }

    public void dowloadImage(MenuItem item) {
        Intent intent = new Intent(this, DownloadImageActivity.class);
        // Request code 2 is matched in onActivityResult, which reads the "poster" extra from the
        // returned Intent.
        startActivityForResult(intent, 2);
    }

    public void attachImageFromGalery(MenuItem item) {
        // Before API 23 the permission is granted at install, so the picker opens directly.
        // Otherwise, without the permission, option 2 is remembered and the picker opens later
        // from onRequestPermissionsResult.
        if(isAPI23OrHigher()) {
            if(ifPermissionGranted()) {
                openFilePicker();
            }else {
                IMAGE_OPTION = 2;
                Toast.makeText(this, R.string.permission_pick_up_image, Toast.LENGTH_SHORT).show();
                requestForSpecificPermission();
            }
        }else {
            openFilePicker();
        }
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 1 is the gallery picker and request 2 is DownloadImageActivity; cancelled
        // results change nothing.
        if (requestCode == 1 && resultCode == RESULT_OK) {

            if (data == null) {
                //Display an error
                Toast.makeText(this, R.string.message_unable_pick_image, Toast.LENGTH_SHORT).show();
                return;
            }
            Uri selectedImageUri = data.getData();
            // The content Uri is resolved to a file path through getPath so the image can be
            // decoded from disk.
            String selectedImagePath = getPath(selectedImageUri);
            bitmap = BitmapDecode.bitmapFromFilePath(selectedImagePath);
            bitmap = BitmapDecode.getResizedBitmap(bitmap,120,80);
            imageViewUpdate.setImageBitmap(bitmap);

            // A picked image replaces the URL: poster becomes " " and the image travels encoded in
            // bitmapString.
            poster =  " ";
            bitmapString = BitmapDecode.BitMapToString(bitmap);

        } else if (requestCode == 2 && resultCode == RESULT_OK) {
            // A downloaded poster is kept as a URL only: bitmapString is reset to "null" and the
            // image is fetched again for display.
            poster = data.getStringExtra("poster");
            bitmapString = "null";
            ImageDownloader imageDownloader = new ImageDownloader(this);
            imageDownloader.execute(poster);
        }
    }


    public void saveImage(View view) {
        // Same permission flow as the gallery pick, but it remembers option 1 so the save resumes
        // after the grant.
        if(isAPI23OrHigher()) {
            if(ifPermissionGranted()) {
                saveImageToGallery();
            }else {
                IMAGE_OPTION = 1;
                Toast.makeText(this, R.string.permision_save_image, Toast.LENGTH_SHORT).show();
                requestForSpecificPermission();
            }
        }else {
            saveImageToGallery();
        }
    }


    /**
     * Each download creates the progress dialog here; onSuccess and onError dismiss it, so they
     * depend on this having run first.
     */
    public void onAboutToBegin() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(getString(R.string.progress_title));
        progressDialog.setMessage(getString(R.string.progress_message));
        progressDialog.show();
    }

    public void onSuccess(Bitmap downloadedBitmap) {
        progressDialog.dismiss();
        imageViewUpdate.setImageBitmap(downloadedBitmap);
        bitmap = downloadedBitmap;
    }

    public void onError(int httpStatusCode, String errorMessage) {
        progressDialog.dismiss();
        Toast.makeText(this, R.string.message_unable_downlaod_image , Toast.LENGTH_SHORT).show();
        // Clearing bitmap makes a later save show the "no image attached" toast.
        bitmap = null;
    }


    //returning image / video
    public String getPath(Uri uri) {
        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
        cursor.moveToFirst();
        int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
        String path = cursor.getString(idx);
        cursor.close();
        return path;
    }

    public boolean ifPermissionGranted() {
        // Only the write permission is checked, though requestForSpecificPermission asks for both
        // read and write.
        String permission = "android.permission.WRITE_EXTERNAL_STORAGE";
        int res = checkCallingOrSelfPermission(permission);
        return (res == PackageManager.PERMISSION_GRANTED);
    }

    public boolean isAPI23OrHigher() {
        // VERSION_CODES.M is API 23, where permissions started being requested at run time.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M) {
            return true;
        }else {
            return false;
        }
    }

    public void saveImageToGallery() {
        // With no image yet, for example after a failed download, only a toast is shown.
        if(bitmap != null) {
            Save save = new Save();
            save.SaveImage(this, bitmap);
        }else {
            Toast.makeText(this, R.string.message_no_image_attached, Toast.LENGTH_SHORT).show();
        }
    }

    public void openFilePicker() {
        Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        i.setType("image/*");
        startActivityForResult(i, 1);
    }

    public void requestForSpecificPermission() {
        // Request code 101 is the one matched in onRequestPermissionsResult.
        ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"}, 101);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 101:
                // Only grantResults[0] is checked, which is the read permission, the first one
                // requested. A denial or empty result does nothing.
                if(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if(IMAGE_OPTION == 1) {
                        saveImageToGallery();
                    }else if (IMAGE_OPTION == 2) {
                        openFilePicker();
                    }
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

}//end ManuallyUpdateActivity
