package com.brararen.movielibrary;

/**
 * One stored movie, as a row of the "movies" table. The bitmap is the image's Base64 text, or the
 * literal "null" when the poster URL is to be downloaded instead.
 */
public class Movie {

    private int id;
    private String imdbID;
    private String title;
    private String plot;
    private String poster;
    private int viewed;
    private int rate;
    private String bitmap;

    public Movie(int id, String imdbID, String title, String plot, String poster, int viewed, int rate, String bitmap) {
        this.id = id;
        this.imdbID = imdbID;
        this.title = title;
        this.plot = plot;
        this.poster = poster;
        this.viewed = viewed;
        this.rate = rate;
        this.bitmap = bitmap;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImdbID() {
        return imdbID;
    }

    public String getTitle() {
        return title;
    }

    public String getPlot() {
        return plot;
    }

    public String getPoster() {
        return poster;
    }

    public int getViewed() {
        return viewed;
    }

    public int getRate() {
        return rate;
    }

    public String getBitmap() {
        return bitmap;
    }
}//end Movie
