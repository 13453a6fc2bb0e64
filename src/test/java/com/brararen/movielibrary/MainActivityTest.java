package com.brararen.movielibrary;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static MainActivity start() {
        return Robolectric.buildActivity(MainActivity.class).setup().visible().get();
    }

    /** Fills the edit screen that the main screen started, saves, and hands its result back. */
    private static void edit(MainActivity main, String title, float stars) {
        Intent started = shadowOf(main).getNextStartedActivity();
        ManuallyUpdateActivity screen = Robolectric.buildActivity(ManuallyUpdateActivity.class, started).setup().get();
        ((TextView) screen.findViewById(R.id.editTextSubject)).setText(title);
        ((RatingBar) screen.findViewById(R.id.ratingBarRate)).setRating(stars);
        screen.findViewById(R.id.checkBoxViewed).performClick();
        screen.findViewById(R.id.buttonSave).performClick();
        shadowOf(main).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    private static void add(MainActivity main, String title, float stars) {
        shadowOf(main).clickMenuItem(R.id.action_add);
        edit(main, title, stars);
    }

    private static List<String> rows(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return StartApp.rows(main);
    }

    private static List<String> stored(MainActivity main) {
        List<String> stored = new ArrayList<>();
        for (Movie movie : new MoviesDatabase(main).getAllMovies()) {
            stored.add(movie.getId() + " " + movie.getTitle() + " " + movie.getViewed() + " " + movie.getRate());
        }
        return stored;
    }

    @Test
    public void addedMovieIsStoredListedAndListedAgainAfterANewStart() {
        MainActivity main = start();
        add(main, "Alien", 4f);
        assertEquals(Arrays.asList("Alien | Viewed | My Rate: (8/10)"), rows(main));
        assertEquals(Arrays.asList("1 Alien 1 8"), stored(main));
        assertEquals(Arrays.asList("Alien | Viewed | My Rate: (8/10)"), rows(start()));
    }

    @Test
    public void tappedRowIsEditedInPlace() {
        MainActivity main = start();
        add(main, "Alien", 4f);
        add(main, "Heat", 3f);
        ListView list = (ListView) main.findViewById(R.id.listViewMovies);
        rows(main);
        list.performItemClick(list.getChildAt(1), 1, 0);
        edit(main, "Heat 2", 1f);
        assertEquals(Arrays.asList("Alien | Viewed | My Rate: (8/10)", "Heat 2 | " + main.getString(R.string.unviewed_movie)), rows(main));
        assertEquals(Arrays.asList("1 Alien 1 8", "2 Heat 2 0 2"), stored(main));
    }

    @Test
    public void longPressDeletesOneAndTheMenuDeletesAll() {
        MainActivity main = start();
        add(main, "Alien", 4f);
        add(main, "Heat", 3f);
        add(main, "Up", 5f);
        ListView list = (ListView) main.findViewById(R.id.listViewMovies);
        rows(main);
        list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 0);
        assertEquals(Arrays.asList("Alien | Viewed | My Rate: (8/10)", "Up | Viewed | My Rate: (10/10)"), rows(main));
        assertEquals(Arrays.asList("1 Alien 1 8", "3 Up 1 10"), stored(main));

        shadowOf(main).clickMenuItem(R.id.action_delete_all);
        assertEquals(0, rows(main).size());
        assertEquals(0, stored(main).size());
    }
}
