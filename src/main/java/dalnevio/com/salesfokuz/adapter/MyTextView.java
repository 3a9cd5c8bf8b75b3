package dalnevio.com.salesfokuz.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView that draws its text in the app's Aleo Light font (assets/fonts/Aleo_Light.otf). The
 * typeface is loaded once and shared by every instance.
 */
public class MyTextView extends TextView {

    private static Typeface aleo;

    public MyTextView(Context context) {
        super(context);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        if (isInEditMode()) {
            return;
        }
        if (aleo == null) {
            aleo = Typeface.createFromAsset(getContext().getAssets(), "fonts/Aleo_Light.otf");
        }
        setTypeface(aleo);
    }
}
