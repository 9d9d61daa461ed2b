package it.gmariotti.cardslib.library.prototypes;

import android.content.Context;
import android.view.View;

import it.gmariotti.cardslib.library.a.b_2;
import it.gmariotti.cardslib.library.a.i;

import java.util.List;

/**
 * Stand-in for the card library's card with a list of rows, under the names the app calls. A
 * subclass gives the header ({@link #a()}), its set-up ({@link #b()}), the rows ({@link #c()}), the
 * row layout ({@link #d()}) and fills each row view ({@link #a(c_2, View)}); {@link #w()} builds it.
 */
public abstract class a_2 extends b_2 {

    /** A row of the list. */
    public interface c_2 {
    }

    /** Called when a row is tapped. */
    public interface d_2 {
        void a(c_2 row);
    }

    /** Base of the rows: knows its card and the listener that a tap calls. */
    public static class a_3 implements c_2 {
        protected final b_2 card;
        public d_2 listener;

        public a_3(b_2 card) {
            this.card = card;
        }

        public void a(d_2 listener) {
            this.listener = listener;
        }
    }

    public i header;
    public List<c_2> rows;
    public boolean useProgressBar = true;

    public a_2(Context context) {
        super(context);
    }

    protected abstract i a();

    protected abstract void b();

    protected abstract List<c_2> c();

    public abstract int d();

    public abstract View a(c_2 row, View view);

    /** Whether the card shows a progress bar while its rows load. */
    public void a(boolean useProgressBar) {
        this.useProgressBar = useProgressBar;
    }

    public void w() {
        header = a();
        b();
        rows = c();
    }
}
