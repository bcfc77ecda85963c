package app.obtario;

import android.content.Context;
import android.print.PrintAttributes;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.media.DetailedSong;

import com.mitarix.music.R;

public class PagePrinter {
    public WebView webView;

    public void print(final Context context, DetailedSong track) {
        // The reference is held until the print adapter has been handed to the PrintManager
        this.webView = new WebView(context);
        this.webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }

            // Printing waits for this callback so the adapter is built from the loaded page. The
            // job is named after the app plus " Document".
            @Override
            public void onPageFinished(WebView view, String url) {
                ((PrintManager) context.getSystemService(Context.PRINT_SERVICE)).print(context.getString(R.string.app_name) + " Document", view.createPrintDocumentAdapter(), new PrintAttributes.Builder().build());
                PagePrinter.this.webView = null;
            }
        });
        String html = "<html><body>" + String.format("<h1>%s</h1><p>%s</p>", new Object[]{TextUtils.htmlEncode(track.getTitle()), TextUtils.htmlEncode(track.getCopyright()).replace("\n", "<br />")}) + "</body></html>";
        this.webView.loadDataWithBaseURL(null, html, "text/HTML", "UTF-8", null);
    }
}
