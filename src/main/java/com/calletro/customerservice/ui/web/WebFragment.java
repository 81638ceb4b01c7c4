/*
 * Content fragment that shows either a web link or a press article in a WebView. newInstance
 * places one item in the arguments, and onCreate reads it back. onViewCreated configures the
 * WebView and, unless saved state is restored, loads the link URL or HTML built from the article.
 * The WebViewClient records the URL of the page being loaded, so that only a failure of that page
 * swaps the WebView for the error container. It also drives the progress bar's fade and hands PDF,
 * mailto and market links to other apps. Back presses step through the WebView history first.
 */
package com.calletro.customerservice.ui.web;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.MailTo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.calletro.customerservice.R;
import com.calletro.customerservice.data.model.LinkItem;
import com.calletro.customerservice.data.model.PressArticleItem;
import com.calletro.customerservice.ui.base.BaseContentFragment;

public class WebFragment extends BaseContentFragment {

    /**
     * Bundle keys for the two modes; newInstance sets only one of them, and onCreate checks the
     * link key first.
     */
    private static final String ARGUMENT_PRESS_ITEM = "ARGUMENT_PRESS_ITEM";
    private static final String ARGUMENT_LINK_ITEM = "ARGUMENT_LINK_ITEM";

    @BindView(R.id.cont_web_view) SwipeRefreshLayout webViewCont;
    @BindView(R.id.web_view) WebView webView;
    @BindView(R.id.progressBar) ProgressBar progressBar;
    @BindView(R.id.cont_error) ViewGroup errorCont;

    private LinkItem linkItem;
    private PressArticleItem articleItem;

    /**
     * The reported progress, 0 to 100, is copied to progressBar; the WebViewClient controls the
     * bar's visibility through its alpha.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            super.onProgressChanged(view, newProgress);
            progressBar.setProgress(newProgress);
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        // URL of the last page started other than the article one; errors are compared against it,
        // so failing sub-resources such as images do not show the error view.
        private String pageUrl;
        // Set by a main-page error and reset on each page start; it stops onPageFinished from
        // showing the WebView again after an error hid it.
        private boolean errorCatched;

        // Uses the message/rfc822 type so that mail apps answer the send intent; EXTRA_CC is null
        // when the mailto link had no cc.
        public Intent newEmailIntent(String address, String subject, String body, String cc) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{address});
            intent.putExtra(Intent.EXTRA_TEXT, body);
            intent.putExtra(Intent.EXTRA_SUBJECT, subject);
            intent.putExtra(Intent.EXTRA_CC, cc == null ? null : new String[]{cc});
            intent.setType("message/rfc822");
            return intent;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Runs after both successful and failed loads; the WebView is shown only if no
            // main-page error occurred since the last page start.
            progressBar.animate().alpha(0);
            if (!errorCatched) {
                webView.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            if (url.startsWith("article:///") && articleItem != null) {
                webView.clearHistory();
                showArticle(articleItem);
            } else {
                // Every other page resets the error flag, becomes the tracked main page, hides the
                // error container and fades the progress bar in.
                errorCatched = false;
                pageUrl = url;
                errorCont.setVisibility(View.GONE);
                progressBar.animate().alpha(1);
            }
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            // Only the tracked page counts; the WebView hidden here becomes visible again only
            // through onPageFinished after a later error-free start.
            if (failingUrl.equals(pageUrl)) {
                progressBar.animate().alpha(0);
                errorCatched = true;
                errorCont.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        }

        // Same handling for the request-based callback available from Lollipop; the request URL
        // must match pageUrl exactly as a string.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            String reqUrl = request.getUrl().toString();
            if (reqUrl.equals(pageUrl)) {
                progressBar.animate().alpha(0);
                errorCatched = true;
                errorCont.setVisibility(View.VISIBLE);
                view.setVisibility(View.GONE);
            }
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A .pdf opens in an external app, or without one through the viewer in the WebView,
            // and mailto: becomes a send intent when an app takes it. A market: link tries a store
            // app and falls back to the web store. Everything else stays in the WebView.
            if (url.endsWith(".pdf")) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    view.loadUrl("http://docs.google.com/gview?embedded=true&url=" + url);
                }
                // Returning true keeps the WebView from loading the original PDF URL itself in
                // either case.
                return true;
            } else if (url.startsWith("mailto:")) {
                MailTo mailTo = MailTo.parse(url);
                // MailTo splits the mailto URL into its to, subject, body and cc fields.
                Intent i = newEmailIntent(mailTo.getTo(), mailTo.getSubject(), mailTo.getBody(), mailTo.getCc());
                try {
                    startActivity(i);
                } catch (ActivityNotFoundException e) {
                    // With no app to send mail, the link is dropped; returning true still stops
                    // the WebView from loading it.
                    e.printStackTrace();
                }
                return true;
            } else {
                Uri uri = Uri.parse(url);
                if (uri.getScheme().equals("market")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (ActivityNotFoundException e) {
                        view.loadUrl("https://play.google.com/store/apps/" + uri.getHost() + "?" + uri.getQuery());
                        return false;
                    }
                }
            }
            // Returning false lets the WebView load the URL itself.
            return false;
        }
    };

    //---------------------------------------
    // Private
    //---------------------------------------

    private void checkInit() {
        // A link takes precedence over an article; with neither set, nothing is loaded.
        if (linkItem != null) {
            setupLinkItem(linkItem);
        } else if (articleItem != null) {
            showArticle(articleItem);
        }
    }

    /**
     * Builds a standalone page whose stylesheet resolves against the asset base URL given in
     * showArticle. Each field is HTML-escaped, and empty fields are left out. The text first goes
     * through Html.fromHtml, which drops its markup, so "<b>Hi</b> & bye" becomes "Hi &amp; bye".
     */
    private String getArticleHTML(PressArticleItem item) {
        String str;

        if (item.getHeaderImg().length() > 0) {
            // The onerror handler hides the header image if it fails to load.
            str = "<html><head><meta name = 'viewport' content ='width = 320, initial-scale = 1.0, user-scalable = yes'>" +
                    "<link rel='stylesheet' type='text/css' href='style_press.css'/>" +
                    "<head><body><img src='" + TextUtils.htmlEncode(item.getHeaderImg()) + "' onerror=\"this.style.display='none'\"/>";
        } else {
            str = "<html><head><meta name = 'viewport' content ='width = 320, initial-scale = 1.0, user-scalable = yes'>" +
                    "<link rel='stylesheet' type='text/css' href='style_press.css'/>" +
                    "<head><body>";
        }

        str += "<div id='content'>";

        if (item.getTitle().length() > 0) {
            str += "<h1>" + TextUtils.htmlEncode(item.getTitle()) + "</h1>";
        }

        if (item.getSubTitle().length() > 0) {
            str += "<h2>" + TextUtils.htmlEncode(item.getSubTitle()) + "</h2>";
        }

        if (item.getText().length() > 0) {
            str += "<p>" + TextUtils.htmlEncode(Html.fromHtml(item.getText()).toString()) + "</p>";
        }

        if (item.getPdfLink().length() > 0) {
            // Tapping this link passes through the .pdf branch of shouldOverrideUrlLoading.
            str += "<p><a href='" + TextUtils.htmlEncode(item.getPdfLink()) + "'>PDF Link</a></p>";
        }

        str += "</div></body></html>";
        return str;
    }

    //---------------------------------------
    // Public
    //---------------------------------------

    public static WebFragment newInstance(LinkItem linkItem) {
        // The item travels as a Serializable and is read back in onCreate.
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_LINK_ITEM, linkItem);

        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public static WebFragment newInstance(PressArticleItem pressItem) {
        Bundle args = new Bundle();
        args.putSerializable(ARGUMENT_PRESS_ITEM, pressItem);

        WebFragment fragment = new WebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    //---------------------------------------
    // Setup
    //---------------------------------------

    private void setupLinkItem(LinkItem linkItem) {
        String url = linkItem.getUrl();

        // PDF links open through the online document viewer; the contains check stops a URL that
        // is already wrapped from being wrapped twice.
        if (url.endsWith(".pdf") && !url.contains("docs.google.com/gview")) {
            url = "http://docs.google.com/gview?embedded=true&url=" + url;
        }
        webView.loadUrl(url);
    }

    private void showArticle(PressArticleItem articleItem) {
        String html = getArticleHTML(articleItem);
        webView.loadDataWithBaseURL("file:///android_asset/", html, "text/html", "UTF-8","article:///");
    }

    //---------------------------------------
    // Accessor
    //---------------------------------------

    @Override
    public String getTitle() {
        // In article mode there is no title here, so null is returned.
        if (linkItem != null) {
            return linkItem.getTitle();
        } else {
            return null;
        }
    }

    //---------------------------------------
    // Base overrides
    //---------------------------------------

    @Override
    public boolean onBackPressed() {
        // Returns true when the WebView history took the Back press; false leaves it to the
        // caller.
        if (webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    //---------------------------------------
    // Lifecycle
    //---------------------------------------

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Expects the arguments set by newInstance; the link key is checked before the article
        // key.
        if (getArguments().containsKey(ARGUMENT_LINK_ITEM)) {
            linkItem = (LinkItem) getArguments().getSerializable(ARGUMENT_LINK_ITEM);
        } else if (getArguments().containsKey(ARGUMENT_PRESS_ITEM)) {
            articleItem = (PressArticleItem) getArguments().getSerializable(ARGUMENT_PRESS_ITEM);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_web, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        webViewCont.setColorSchemeColors(ContextCompat.getColor(getActivity(), R.color.accent));
        webViewCont.setOnRefreshListener(() -> {
            webView.reload();
            // The pull-to-refresh spinner stops at once; loading progress is shown by progressBar
            // instead.
            webViewCont.setRefreshing(false);
        });

        WebSettings settings = webView.getSettings();
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptEnabled(true);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(webChromeClient);
        // Downloads are handed to another app as an ACTION_VIEW intent for the download URL.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            startActivity(i);
        });

        webView.getSettings().setJavaScriptEnabled(true);

        // After recreation the saved page and its history come back; without them the content
        // is loaded anew.
        if (savedInstanceState == null || webView.restoreState(savedInstanceState) == null) {
            checkInit();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stores the page and its history so that restoreState in onViewCreated can bring them
        // back.
        webView.saveState(outState);
    }

    //---------------------------------------
    // Reload Btn
    //---------------------------------------

    @OnClick(R.id.btn_reload)
    public void refreshBtnTapped() {
        // The reload starts the page again, so onPageStarted hides the error container and resets
        // the error flag.
        webView.reload();
    }
}
