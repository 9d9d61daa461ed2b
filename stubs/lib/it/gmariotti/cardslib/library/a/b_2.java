package it.gmariotti.cardslib.library.a;

import android.content.Context;

/**
 * Stand-in for the card library's card, under the name the app calls: it holds the card's context
 * in {@code v}.
 */
public class b_2 {
    protected Context v;

    public b_2(Context context) {
        v = context;
    }
}
