// Stand-in for ConstraintLayout.LayoutParams (androidx.constraintlayout.widget): FrameLayout's
// layout parameters under the type the code casts to; no constraints are read.
package layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class ConstraintParams extends FrameLayout.LayoutParams {
    public ConstraintParams(Context c, AttributeSet attrs) {
        super(c, attrs);
    }

    public ConstraintParams(int width, int height) {
        super(width, height);
    }

    public ConstraintParams(ViewGroup.LayoutParams source) {
        super(source);
    }
}
