package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Replacement for the FinestWebView builder (not served as a jar here): the setters that
 * openWebBrowser calls, under their shrunk names. a(String) shows the page by handing on to the
 * platform's browser with a view intent, played with the given open animations. The browser draws
 * its own chrome, so the look settings (theme, colours, sizes, flags) are taken and not used.
 */
public class a_2 {
    private final Context context;
    private int enterAnimation;
    private int exitAnimation;

    public a_2(Context context) {
        this.context = context;
    }

    /** Open and close animations. */
    public a_2 a(int openEnter, int openExit, int closeEnter, int closeExit) {
        enterAnimation = openEnter;
        exitAnimation = openExit;
        return this;
    }

    /** Shows the page. */
    public void a(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        if (context instanceof Activity && (enterAnimation != 0 || exitAnimation != 0)) {
            ((Activity) context).overridePendingTransition(enterAnimation, exitAnimation);
        }
    }

    public a_2 a(int value) {
        return this;
    }

    public a_2 a(boolean value) {
        return this;
    }

    public a_2 b(int value) {
        return this;
    }

    public a_2 b(boolean value) {
        return this;
    }

    public a_2 c(int value) {
        return this;
    }

    public a_2 c(boolean value) {
        return this;
    }

    public a_2 d(int value) {
        return this;
    }

    public a_2 d(boolean value) {
        return this;
    }

    public a_2 e(int value) {
        return this;
    }

    public a_2 e(boolean value) {
        return this;
    }

    public a_2 f(int value) {
        return this;
    }

    public a_2 g(int value) {
        return this;
    }

    public a_2 h(int value) {
        return this;
    }

    public a_2 i(int value) {
        return this;
    }

    public a_2 j(int value) {
        return this;
    }

    public a_2 k(int value) {
        return this;
    }

    public a_2 l(int value) {
        return this;
    }

    public a_2 m(int value) {
        return this;
    }

    public a_2 n(int value) {
        return this;
    }
}
