// Stand-in for the update-check service: what a check reports to.
package com.update;

import android.app.Activity;

public class Build {
    final Activity activity;
    final UpdateLib.EventCallback eventCallback;
    final UpdateLib.CheckListener checkListener;

    private Build(Builder builder) {
        activity = builder.activity;
        eventCallback = builder.eventCallback;
        checkListener = builder.checkListener;
    }

    public static class Builder {
        private final Activity activity;
        private UpdateLib.EventCallback eventCallback;
        private UpdateLib.CheckListener checkListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setEventCallback(UpdateLib.EventCallback eventCallback) {
            this.eventCallback = eventCallback;
            return this;
        }

        public Builder setCheckListener(UpdateLib.CheckListener checkListener) {
            this.checkListener = checkListener;
            return this;
        }

        public Builder isTest(boolean test) {
            return this;
        }

        public Build build() {
            return new Build(this);
        }
    }
}
