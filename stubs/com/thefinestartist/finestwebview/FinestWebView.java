/*
 * Collects the open animations, then show(url) starts a view intent for the URL and plays those
 * animations if the context is an Activity.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Replacement for the FinestWebView library (not served as a jar here): the builder setters that
 * openWebBrowser calls. show(url) shows the page by handing on to the platform's browser with a
 * view intent, played with the given open animations. The browser draws its own chrome, so the
 * look settings (theme, colours, sizes, flags) are taken and not used.
 */
public class FinestWebView {
    public static class Builder {
        private final Context context;
        private int enterAnimation;
        private int exitAnimation;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * The close animations are dropped; the library plays them when its own in-app web
         * activity closes, and this stub opens none.
         */
        public Builder setCustomAnimations(int openEnter, int openExit, int closeEnter, int closeExit) {
            enterAnimation = openEnter;
            exitAnimation = openExit;
            return this;
        }

        public void show(String url) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            if (!(context instanceof Activity)) {
                // Adds NEW_TASK when the context is not an Activity, since such a context cannot
                // start an activity in an existing task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            if (context instanceof Activity && (enterAnimation != 0 || exitAnimation != 0)) {
                ((Activity) context).overridePendingTransition(enterAnimation, exitAnimation);
            }
        }

        public Builder dividerHeight(int height) {
            return this;
        }

        public Builder gradientDivider(boolean enabled) {
            return this;
        }

        public Builder iconDefaultColorRes(int color) {
            return this;
        }

        public Builder showSwipeRefreshLayout(boolean show) {
            return this;
        }

        public Builder menuSelector(int selector) {
            return this;
        }

        public Builder showUrl(boolean show) {
            return this;
        }

        public Builder menuTextGravity(int gravity) {
            return this;
        }

        public Builder webViewBuiltInZoomControls(boolean enabled) {
            return this;
        }

        public Builder menuTextPaddingRightRes(int padding) {
            return this;
        }

        public Builder webViewDisplayZoomControls(boolean enabled) {
            return this;
        }

        public Builder progressBarColorRes(int color) {
            return this;
        }

        public Builder statusBarColorRes(int color) {
            return this;
        }

        public Builder stringResCopiedToClipboard(int text) {
            return this;
        }

        public Builder swipeRefreshColorRes(int color) {
            return this;
        }

        public Builder theme(int theme) {
            return this;
        }

        public Builder titleColorRes(int color) {
            return this;
        }

        public Builder toolbarColorRes(int color) {
            return this;
        }

        public Builder toolbarScrollFlags(int flags) {
            return this;
        }

        public Builder urlColorRes(int color) {
            return this;
        }
    }
}
