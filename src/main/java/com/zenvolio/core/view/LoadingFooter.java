/*
 * Wraps an inflated list-footer view and switches its look between three states. Idle keeps the
 * content visible with the progress bar invisible but still taking space, Loading shows the bar,
 * and TheEnd hides the whole content area. setState ignores a state equal to the current one, and
 * the delayed overload posts the same call through the footer view.
 */
package com.zenvolio.core.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zenvolio.core.R;

public class LoadingFooter {
    protected View loadingFooter;
    private View contentView;
    private ProgressBar progressBar;
    protected TextView loadingText;

    public enum State {
        Idle, Loading, TheEnd
    }

    public LoadingFooter(Context context) {
        // It is inflated with no parent, so the caller must attach getView() wherever the footer
        // belongs.
        loadingFooter = LayoutInflater.from(context).inflate(R.layout.layout_loading_footer, null);
        contentView = loadingFooter.findViewById(R.id.content);
        // Registering a listener makes the footer clickable, so it takes taps itself; the listener
        // body does nothing.
        loadingFooter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        progressBar = (ProgressBar) contentView.findViewById(R.id.progressBar);
        loadingText = (TextView)contentView.findViewById(R.id.textView);
        // The field initializer for state runs before this constructor body, so state is already
        // Idle and this call returns early, leaving the visibilities as inflated.
        setState(State.Idle);
    }

    protected State state = State.Idle;

    public View getView() {
        return loadingFooter;
    }

    public State getState() {
        return state;
    }

    /**
     * The state comparison happens only when the posted runnable runs after the delay, not at the
     * time of the call.
     */
    public void setState(final State status, long delay) {
        loadingFooter.postDelayed(new Runnable() {
            @Override
            public void run() {
                setState(status);
            }
        },delay);
    }

    public void setState(final State status) {
        if (state == status) {
            return;
        }
        state = status;
        // Any state other than Loading and TheEnd falls to default, which for this enum means
        // Idle.
        switch (status) {
            case Loading:
                contentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                break;

            case TheEnd:
                contentView.setVisibility(View.GONE);
                break;
            default:
                contentView.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.INVISIBLE);
                break;
        }
    }
}
