package com.brararen.movielibrary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ManuallyUpdateActivityTest {

    private static final String[] STORAGE = {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    static Bitmap redImage() {
        Bitmap bitmap = Bitmap.createBitmap(40, 60, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.RED);
        return bitmap;
    }

    private static ManuallyUpdateActivity start(String imdbID) {
        Intent intent = new Intent().putExtra("imdbID", imdbID).putExtra("position", 3).putExtra("title", "Alien")
                .putExtra("plot", "In space").putExtra("poster", " ").putExtra("viewed", 1).putExtra("rate", 7)
                .putExtra("bitmap", BitmapDecode.BitMapToString(redImage()));
        return Robolectric.buildActivity(ManuallyUpdateActivity.class, intent).setup().visible().get();
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static Bitmap shownImage(Activity activity) {
        return ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imageViewUpdate)).getDrawable()).getBitmap();
    }

    /** Taps "Add image", then one item of the popup menu that it opens. */
    private static void clickImageMenu(Activity activity, int index) {
        activity.findViewById(R.id.buttonAddImage).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ((ListView) shadowOf(activity.getApplication()).getLatestPopupWindow().getContentView()).performItemClick(null, index, 0);
    }

    /** Gives the permissions as the user's answer to the request would. */
    private static void grantStorage(Activity activity) {
        shadowOf(activity.getApplication()).grantPermissions(STORAGE);
        activity.onRequestPermissionsResult(101, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
    }

    @Test
    public void newMovieComesBackInTheResultAndAnEmptyTitleIsRefused() {
        ManuallyUpdateActivity activity = start("New Item");
        activity.findViewById(R.id.buttonSave).performClick();
        assertEquals(activity.getString(R.string.message_empty_subject), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());

        type(activity, R.id.editTextSubject, "Ocean's Eleven");
        type(activity, R.id.editTextBody, "Danny's crew");
        activity.findViewById(R.id.checkBoxViewed).performClick();
        ((RatingBar) activity.findViewById(R.id.ratingBarRate)).setRating(3.5f);
        activity.findViewById(R.id.buttonSave).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("0 Ocean's Eleven Danny's crew 1 7 null", result.getStringExtra("imdbID") + " " + result.getStringExtra("title") + " "
                + result.getStringExtra("plot") + " " + result.getIntExtra("viewed", -1) + " "
                + result.getIntExtra("rate", -1) + " " + result.getStringExtra("bitmap"));
    }

    @Test
    public void existingMovieFillsTheScreenAndComesBackEdited() {
        ManuallyUpdateActivity activity = start("tt0078748");
        assertEquals("Alien", ((TextView) activity.findViewById(R.id.editTextSubject)).getText().toString());
        assertTrue(((CheckBox) activity.findViewById(R.id.checkBoxViewed)).isChecked());
        assertEquals(3.5f, ((RatingBar) activity.findViewById(R.id.ratingBarRate)).getRating(), 0f);
        assertEquals("My Rate : 7/10", ((TextView) activity.findViewById(R.id.textviewSeekbar)).getText().toString());
        assertEquals(80, shownImage(activity).getWidth());

        type(activity, R.id.editTextSubject, "Aliens");
        activity.findViewById(R.id.checkBoxViewed).performClick();
        activity.findViewById(R.id.buttonSave).performClick();

        Intent result = shadowOf(activity).getResultIntent();
        assertEquals("3 tt0078748 Aliens 0 7", result.getIntExtra("position", -1) + " " + result.getStringExtra("imdbID")
                + " " + result.getStringExtra("title") + " " + result.getIntExtra("viewed", -1) + " " + result.getIntExtra("rate", -1));
        assertEquals(BitmapDecode.BitMapToString(redImage()), result.getStringExtra("bitmap"));
    }

    @Test
    public void shareSendsTitleAndPlot() {
        ManuallyUpdateActivity activity = start("tt0078748");
        shadowOf(activity).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals(activity.getString(R.string.share_text) + "Alien\n\nIn space", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void downloadedImageIsShownAndABadAddressShowsTheError() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            boolean found = exchange.getRequestURI().getPath().equals("/poster.png");
            exchange.sendResponseHeaders(found ? 200 : 404, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                redImage().compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        });
        server.start();
        ManuallyUpdateActivity activity = start("New Item");
        clickImageMenu(activity, 0);
        Intent askAddress = shadowOf(activity).getNextStartedActivity();
        DownloadImageActivity download = Robolectric.buildActivity(DownloadImageActivity.class, askAddress).setup().get();
        for (String path : new String[]{"/poster.png", "/missing.png"}) {
            type(download, R.id.editTextPoster, "http://127.0.0.1:" + server.getAddress().getPort() + path);
            download.findViewById(R.id.buttonDownload).performClick();
            shadowOf(activity).receiveResult(askAddress, shadowOf(download).getResultCode(), shadowOf(download).getResultIntent());
            // The download's result is delivered once the tasks queued before this marker have run.
            FutureTask<Void> marker = new FutureTask<>(() -> null);
            AsyncTask.SERIAL_EXECUTOR.execute(marker);
            marker.get(20, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
        }
        server.stop(0);
        assertEquals(40, shownImage(activity).getWidth());
        assertEquals(activity.getString(R.string.message_unable_downlaod_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void galleryPickAsksPermissionThenStoresTheImageAsBase64() throws Exception {
        ManuallyUpdateActivity activity = start("New Item");
        Uri picked = activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
        try (OutputStream out = activity.getContentResolver().openOutputStream(picked)) {
            redImage().compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        clickImageMenu(activity, 1);
        assertEquals(activity.getString(R.string.permission_pick_up_image), ShadowToast.getTextOfLatestToast());
        assertEquals(101, shadowOf(activity).getLastRequestedPermission().requestCode);

        grantStorage(activity);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
        type(activity, R.id.editTextSubject, "Alien");
        activity.findViewById(R.id.buttonSave).performClick();

        Bitmap stored = BitmapDecode.StringToBitMap(shadowOf(activity).getResultIntent().getStringExtra("bitmap"));
        assertEquals(120, stored.getHeight());
        assertEquals(Color.RED, stored.getPixel(40, 60));
    }

    @Test
    public void saveToGalleryWritesAFileAndWithNoImageShowsItsToast() {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        ManuallyUpdateActivity activity = start("tt0078748");
        activity.findViewById(R.id.buttonSaveImage).performClick();
        assertEquals(activity.getString(R.string.permision_save_image), ShadowToast.getTextOfLatestToast());

        grantStorage(activity);
        File[] saved = pictures.listFiles();
        assertEquals(1, saved.length);
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(saved[0].getAbsolutePath()));

        ManuallyUpdateActivity empty = start("New Item");
        empty.findViewById(R.id.buttonSaveImage).performClick();
        assertEquals(empty.getString(R.string.message_no_image_attached), ShadowToast.getTextOfLatestToast());
        assertEquals(1, pictures.listFiles().length);
    }
}
