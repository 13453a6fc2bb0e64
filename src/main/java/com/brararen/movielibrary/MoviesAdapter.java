/*
 * Builds one list row per Movie from the item_movie layout, showing the title, a viewed/rate
 * subtitle and an image. The image is decoded from the movie's stored bitmap string, or, when that
 * string is "null", downloaded from its poster URL by ImageDownloader, whose callback fills the
 * row's ImageView when it finishes. The same list is given to ArrayAdapter and kept in allMovies,
 * so changes to it appear after the adapter is notified.
 */
package com.brararen.movielibrary;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class MoviesAdapter extends ArrayAdapter<Movie> {

    private LayoutInflater layoutInflater;
    private ArrayList<Movie> allMovies;

    public MoviesAdapter(Activity activity, ArrayList<Movie> allMovies) {
        super(activity, 0, allMovies);
        this.allMovies = allMovies;
        /*
        * LayoutInflater is an Android element that takes layout xml files
        * (that you create in /res/layout) and builds View objects from
        * them.
        */
        layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;

        if(row == null) {
            row = layoutInflater.inflate(R.layout.item_movie, null);
        }

        Movie movie = allMovies.get(position);
        // Each call inflates a new item_movie layout, fills it and returns it.
        LinearLayout ll = (LinearLayout) layoutInflater.inflate(R.layout.item_movie, null);
        String bitmapString = movie.getBitmap();
        // The string "null" marks a movie with no stored image, so only then is the poster URL
        // downloaded.
        if(!bitmapString.equals("null")) {
            ImageView imageViewMovie = (ImageView) ll.findViewById(R.id.imageViewMovie);
            Bitmap bitmap = BitmapDecode.StringToBitMap(bitmapString);
            bitmap = BitmapDecode.getResizedBitmap(bitmap,120,80);
            imageViewMovie.setImageBitmap(bitmap);
        } else {
            // Declared final so the anonymous callback can set the image when the download
            // finishes after getView has returned.
            final ImageView imageViewMovie = (ImageView) ll.findViewById(R.id.imageViewMovie);

            ImageDownloader imageDownloader = new ImageDownloader(
                    new ImageDownloader.Callbacks() {

                        public void onAboutToBegin() {
                            // Do nothing
                        }

                        public void onSuccess(Bitmap downloadedBitmap) {
                            // Display the downloaded bitmap on the imageViewMovie
                            imageViewMovie.setImageBitmap(downloadedBitmap);
                        }

                        public void onError(int httpStatusCode, String errorMessage) {
                            // Display an error icon on the image view on any error
                            imageViewMovie.setImageResource(R.drawable.defaultimage);
                        }
                    }
            );
            imageDownloader.execute(movie.getPoster());

        }//else

        TextView textViewTitle = (TextView) ll.findViewById(R.id.textViewTitle);
        textViewTitle.setText(movie.getTitle());

        TextView textViewSubTitle = (TextView) ll.findViewById(R.id.textViewSubTitle);

        int viewed = movie.getViewed();
        int rated = movie.getRate();

        // Viewed movies show the rate, for example rate 7 gives "Viewed | My Rate: (7/10)";
        // unviewed ones show only the unviewed_movie string.
        if(viewed == 1){
            textViewSubTitle.setText("Viewed | My Rate: (" + rated + "/10)");
        } else {
            textViewSubTitle.setText(R.string.unviewed_movie);
        }

        return ll;
    }
}//end MoviesAdapter
