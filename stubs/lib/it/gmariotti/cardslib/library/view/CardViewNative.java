package it.gmariotti.cardslib.library.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.prototypes.a_2;

/**
 * Stand-in for the card library's card view: shows a built card (a_2) as its header layout, filled
 * by the header, and one row layout per row, filled by the card; a tap on a row calls its listener.
 */
public class CardViewNative extends LinearLayout {
    private b_2 card;

    public CardViewNative(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public b_2 getCard() {
        return card;
    }

    public void setCard(b_2 card) {
        this.card = card;
        removeAllViews();
        a_2 list = (a_2) card;
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (list.header != null) {
            View headerView = inflater.inflate(list.header.layoutId, this, false);
            list.header.a(headerView);
            addView(headerView);
        }
        for (final a_2.c_2 row : list.rows) {
            View rowView = list.a(row, inflater.inflate(list.d(), this, false));
            rowView.setOnClickListener(view -> ((a_2.a_3) row).listener.a(row));
            addView(rowView);
        }
    }

    /** Replaces the card shown. */
    public void a(b_2 card) {
        setCard(card);
    }
}
