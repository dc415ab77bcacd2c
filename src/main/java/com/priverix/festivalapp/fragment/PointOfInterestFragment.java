/*
 * Shows one point of interest. setArguments takes the event and the selected point from the bundle
 * that MapFragment fills, and initUIAfterActionBar shows the name, the category and the HTML
 * description. The description is wrapped in a styled page, and link taps are handed to another
 * app instead of the web view.
 */
package com.priverix.festivalapp.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.priverix.festivalapp.R;
import com.priverix.festivalapp.fragment.base.BaseTitleFragment;
import com.priverix.festivalapp.legacy.entity.Event;
import com.priverix.festivalapp.legacy.entity.PointOfInterest;

public class PointOfInterestFragment extends BaseTitleFragment {

  private Event currentEvent;
  private PointOfInterest pointOfInterest;

  @Override
  public int getRootLayout() {
    return R.layout.fragment_point_of_interest;
  }

  @Override
  public void initUIAfterActionBar() {
    // Without a selected point, the views stay as the layout defines them.
    if (pointOfInterest == null) return;
    ((TextView) findViewById(R.id.name)).setText(pointOfInterest.getName());
    ((TextView) findViewById(R.id.category)).setText(pointOfInterest.getCategory());

    final WebView webView = (WebView) findViewById(R.id.description);
    // Kept hidden until onPageFinished, which also clears the background, so it never appears
    // half-loaded.
    webView.setVisibility(View.INVISIBLE);

    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    webView.setWebViewClient(new WebViewClient() {
      @Override
      public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Every navigation becomes an ACTION_VIEW intent; returning true stops the web view from
        // loading the page itself.
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
        return true;
      }

      @Override
      public void onPageFinished(WebView webView, String url) {
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setVisibility(View.VISIBLE);
        super.onPageFinished(webView, url);
      }
    });
    // Drops the alpha from the primary colour; for example 0xFF3F51B5 becomes "#3F51B5" for the
    // CSS link colour.
    String color = String.format("#%06X", (0xFFFFFF & getResources().getColor(R.color.primary)));

    webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);

    // The description is inserted as raw HTML into a page with white 18px text and links in the
    // primary colour.
    webView.loadDataWithBaseURL(null, "<html><head><style type=\"text/css\">body{color: #fff; margin:0px;} a{ color: "+color+" }" + "body{ font-size: 18px; }</style>" + "<meta title=\"viewport\" content=\"width=device-width, initial-scale=1.0; maximum-scale=1.0; user-scalable=no\" /></head><body>" + pointOfInterest.getDescription()+"</body></html>", "text/html", "utf-8", null);
  }

  @Override
  public int getTitle() {
    return R.string.point_of_interest;
  }

  /**
   * The bundle must be non-null; a missing point leaves pointOfInterest null, which
   * initUIAfterActionBar handles.
   */
  @Override
  public void setArguments(Bundle bundle) {
    super.setArguments(bundle);
    currentEvent = (Event) bundle.getSerializable("currentEvent");
    pointOfInterest = (PointOfInterest) bundle.getSerializable("selectedPointOfInterest");
  }
}
