/*
 * Stores movies in a single SQLite table named "movies". Each public operation opens a writable
 * database, runs one insert, update, delete or query, and closes it again. The field
 * sqLiteDatabase holds the handle between open and close, so close must not be called before open
 * has set it. getAllMovies turns every row back into a Movie, including the encoded bitmap string.
 */
package com.brararen.movielibrary;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class MoviesDatabase extends SQLiteOpenHelper {

    private SQLiteDatabase sqLiteDatabase;

    public MoviesDatabase(Context context) {
        // Version 1; raising the number makes onUpgrade drop and recreate the table, which deletes
        // every stored movie.
        super(context, "MoviesDatabase", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        // The bitmap column holds either an encoded image or the string "null". The NOT NULL
        // columns reject null values, so callers pass placeholders such as " ".
        String sql = "CREATE TABLE movies " +
                            "(id INTEGER PRIMARY KEY AUTOINCREMENT, " +
                             "imdbID TEXT NOT NULL, " +
                                    "title TEXT NOT NULL , " +
                                    "plot TEXT NOT NULL, " +
                                    "poster TEXT NOT NULL, " +
                                    "viewed INTEGER DEFAULT 0, " +
                                    "rate INTEGER DEFAULT 0, " +
                                    "bitmap TEXT NOT NULL)";

        sqLiteDatabase.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        String sql = "DROP TABLE IF EXISTS movies";
        sqLiteDatabase.execSQL(sql);
        // Create tables again
        onCreate(sqLiteDatabase);
    }

    /**
     * Every data method calls this first and close afterwards, so no handle stays open between
     * calls.
     */
    public void open() {
        sqLiteDatabase = getWritableDatabase();
    }

    /**
     * Closes only the handle from open, instead of the helper's own close.
     */
    @Override
    public void close() {
        sqLiteDatabase.close();
    }

    public void addMovie(Movie movie) {
        open();
        ContentValues values = new ContentValues();

        values.put("imdbID", movie.getImdbID());
        values.put("title", movie.getTitle());
        values.put("plot", movie.getPlot());
        values.put("poster", movie.getPoster());
        values.put("viewed", movie.getViewed());
        values.put("rate", movie.getRate());
        values.put("bitmap", movie.getBitmap());

        // insert returns the new row id, or -1 on failure, which is then stored on the movie as
        // its id.
        long id = sqLiteDatabase.insert("movies", null, values);
        movie.setId((int) id);
        close();
    }

    public void updateMovie(Movie movie) {
        open();
        ContentValues values = new ContentValues();

        values.put("imdbID", movie.getImdbID());
        values.put("title", movie.getTitle());
        values.put("plot", movie.getPlot());
        values.put("poster", movie.getPoster());
        values.put("viewed", movie.getViewed());
        values.put("rate", movie.getRate());
        values.put("bitmap", movie.getBitmap());

        // Rows are matched by the id set during addMovie or loaded by getAllMovies; an id with no
        // row updates nothing.
        String where = "id=" + movie.getId();

        sqLiteDatabase.update("movies", values, where, null);
        close();
    }

    public void deleteMovie(Movie movie) {
        String sql = String.format("DELETE FROM movies WHERE id=%d", movie.getId());
        open();
        sqLiteDatabase.execSQL(sql);
        close();
    }

    public void deleteAllMovies() {
        // Removes every row but keeps the table and its schema.
        String sql = String.format("DELETE FROM movies");
        open();
        sqLiteDatabase.execSQL(sql);
        close();
    }

    public ArrayList<Movie> getAllMovies() {
        ArrayList<Movie> allMovies = new ArrayList<>();

        open();
        String[] columns = null;
        String where = null;
        String whereArgs[] = null;
        String groupBy = null;
        String having = null;
        String order = null;

        // Null arguments select every column and every row in SQLite's default order.
        Cursor cursor = sqLiteDatabase.query("movies", columns, where, whereArgs, groupBy, having, order);

        // Column indexes are looked up once, before the loop, and reused for each row.
        int idIdx = cursor.getColumnIndex("id");
        int imdbIDIdx = cursor.getColumnIndex("imdbID");
        int titleIdx = cursor.getColumnIndex("title");
        int plotIdx = cursor.getColumnIndex("plot");
        int posterIdx = cursor.getColumnIndex("poster");
        int viewedIdx = cursor.getColumnIndex("viewed");
        int rateIdx = cursor.getColumnIndex("rate");
        int bitmapIdx = cursor.getColumnIndex("bitmap");

        // The cursor starts before the first row, so an empty table skips the loop and returns an
        // empty list.
        while (cursor.moveToNext()) {

            int id = cursor.getInt(idIdx);
            String imdbID = cursor.getString(imdbIDIdx);
            String title = cursor.getString(titleIdx);
            String plot = cursor.getString(plotIdx);
            String poster = cursor.getString(posterIdx);
            int viewed = cursor.getInt(viewedIdx);
            int rate = cursor.getInt(rateIdx);
            String bitmap = cursor.getString(bitmapIdx);

            Movie movie = new Movie(id, imdbID, title, plot, poster, viewed, rate, bitmap);
            allMovies.add(movie);
        }

        cursor.close();
        close();
        return allMovies;
    }
}//end MoviesDatabase
