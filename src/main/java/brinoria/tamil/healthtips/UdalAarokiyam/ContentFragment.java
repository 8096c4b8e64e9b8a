/*
 * Takes the page_position argument and looks up that page's sample key in the static
 * UdalAarokiyamSub.sampleList. It then fetches the content from diseasecontent for that sample and
 * title s3, and shows it in a WebView. The content is wrapped in HTML whose text size, line
 * spacing and font come from preferences. Both arguments must be set, and sampleList must already
 * hold an entry at that position.
 */
package brinoria.tamil.healthtips.UdalAarokiyam;

import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import brinoria.tamil.healthtips.PrefsHelper;
import brinoria.tamil.healthtips.R;
import brinoria.tamil.healthtips.database.DatabaseHelper;

/**
 * One page of UdalAarokiyamContent: the content of sample page_position of
 * UdalAarokiyamSub.sampleList under title s3, styled from the reader's text settings.
 */
public class ContentFragment extends Fragment {

    PrefsHelper prefs = new PrefsHelper();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_diseaseslist1, container, false);
        WebView webView = view.findViewById(R.id.web);
        // A page_position outside sampleList throws IndexOutOfBoundsException.
        String sample = UdalAarokiyamSub.sampleList.get(getArguments().getInt("page_position"));
        DatabaseHelper dbHelper = new DatabaseHelper(getContext());
        // Both values are bound as ? parameters, so their text goes into the query as values and
        // not as SQL.
        Cursor cursor = dbHelper.query("select content from diseasecontent where sample=? and title=?", sample, getArguments().getString("s3"));
        // With no matching row the body is empty instead of an error; with several matches only
        // the first is used.
        String content = cursor.moveToFirst() ? cursor.getString(0) : "";
        cursor.close();
        // The content is already copied into a String, so the cursor and helper can close before
        // the page is built.
        dbHelper.close();

        // The same defaults as the seasonal tips: 15 px text, 20 px lines, and the chosen font
        // under the family name bamini.
        int textSize = prefs.getInt2(getContext(), "TextSize") == 0 ? 15 : prefs.getInt2(getContext(), "TextSize");
        int lineSpacing = prefs.getInt2(getContext(), "linespace") == 0 ? 20 : prefs.getInt2(getContext(), "linespace");
        // The font file name from preferences is inserted into the asset URL as is. The style only
        // declares the bamini family and does not apply it to body.
        String html = "<!DOCTYPE html> <html> <head> <style> body{ font-size:" + textSize + "px; line-height:" + lineSpacing + "px; }</style>"
                + "<style>@font-face { font-family:bamini; src: url(file:///android_asset/" + prefs.getString2(getContext(), "font") + ") } </style>"
                + "</head><body>" + content + "</body></html>";
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8", null);
        return view;
    }
}
