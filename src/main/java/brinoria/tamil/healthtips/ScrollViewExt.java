/*
 * ScrollView subclass that adds no behaviour of its own. Its three constructors mirror
 * ScrollView's, so it can be created in code or inflated from XML, with or without a style.
 */
package brinoria.tamil.healthtips;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * The scroll view around a reader page's WebView (layout activity_diseaseslist1).
 */
public class ScrollViewExt extends ScrollView {

    public ScrollViewExt(Context context) {
        super(context);
    }

    /**
     * Layout inflation uses this two-argument constructor, so it must remain for the XML tag to
     * work.
     */
    public ScrollViewExt(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollViewExt(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
