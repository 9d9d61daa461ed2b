package com.facebook.drawee.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.facebook.imagepipeline.l.b_2;

/**
 * Stand-in for the image library's image view: a controller's request is shown with ImageView's own
 * calls, a drawable resource as it is and a URI through setImageURI (no downloading).
 */
public class SimpleDraweeView extends ImageView {
    private Controller controller;

    /** Holds the request that the view shows. */
    public static final class Controller {
        final b_2 request;

        public Controller(b_2 request) {
            this.request = request;
        }
    }

    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setController(Controller controller) {
        this.controller = controller;
        if (controller.request.resId != 0) {
            setImageResource(controller.request.resId);
        } else {
            setImageURI(controller.request.uri);
        }
    }

    public Controller getController() {
        return controller;
    }
}
