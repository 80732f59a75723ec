// Stand-in for Sceneform's ViewRenderable (Sceneform is not served by any registry): builds the
// Android view (inflating the layout when given one) and gives a plain renderable holding it, with a
// collision box of the view's measured size at 250 dp per metre, standing on the node's origin. The
// view is not drawn into the scene in this build.
package com.google.ar.sceneform.rendering;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.google.ar.sceneform.collision.Box;
import com.google.ar.sceneform.math.Vector3;

import java.util.concurrent.CompletableFuture;

public class ViewRenderable extends Renderable {
    private static final float DP_PER_METER = 250f;

    private final View view;

    private ViewRenderable(View view, Box box) {
        super(new Material(), box);
        this.view = view;
    }

    public View getView() {
        return view;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static final class Builder {
        private Context context;
        private View view;
        private int layoutResId;

        private Builder() {
        }

        public Builder setView(Context context, View view) {
            this.context = context;
            this.view = view;
            return this;
        }

        public Builder setView(Context context, int layoutResId) {
            this.context = context;
            this.layoutResId = layoutResId;
            return this;
        }

        public CompletableFuture<ViewRenderable> build() {
            CompletableFuture<ViewRenderable> result = new CompletableFuture<>();
            try {
                View v = view != null ? view
                        : LayoutInflater.from(context).inflate(layoutResId, new FrameLayout(context), false);
                v.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                float metersPerPixel = 1f / (v.getResources().getDisplayMetrics().density * DP_PER_METER);
                float width = v.getMeasuredWidth() * metersPerPixel;
                float height = v.getMeasuredHeight() * metersPerPixel;
                Box box = new Box(new Vector3(width, height, 0f), new Vector3(0f, height / 2f, 0f));
                result.complete(new ViewRenderable(v, box));
            } catch (RuntimeException e) {
                result.completeExceptionally(e);
            }
            return result;
        }
    }
}
