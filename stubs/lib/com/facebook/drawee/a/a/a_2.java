package com.facebook.drawee.a.a;

import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.l.b_2;

/**
 * Stand-in for the image library's controller builder, under the names the app calls:
 * {@code a_2.a.b()} starts one, {@link #a(b_2)} sets the request, {@link #c()} builds the controller.
 * Tap-to-retry and the reuse of an old controller do nothing here: nothing is downloaded.
 */
public final class a_2 {
    private b_2 request;

    public static final class a {
        public static a_2 b() {
            return new a_2();
        }
    }

    public a_2 a(b_2 request) {
        this.request = request;
        return this;
    }

    public a_2 a(boolean tapToRetry) {
        return this;
    }

    public a_2 a(SimpleDraweeView.Controller oldController) {
        return this;
    }

    public SimpleDraweeView.Controller c() {
        return new SimpleDraweeView.Controller(request);
    }
}
