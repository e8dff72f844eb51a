/*
 * Forwards the path list of a successful response to the delegate. The context and ViewSwitcher go
 * to ViewSwitchingCallbacksWithFailure, whose failure handling is inherited unchanged.
 */
package com.telmeria.vitalityapp.api.paths;

import android.content.Context;
import android.widget.ViewSwitcher;

import com.telmeria.vitalityapp.api.ViewSwitchingCallbacksWithFailure;
import com.telmeria.vitalityapp.model.Path;

import java.util.List;

public class PathsResponseCallbacks extends ViewSwitchingCallbacksWithFailure<PathsResponse> {

    public interface PathsDidLoadDelegate {
        void pathsDidLoad(List<Path> paths);
    }

    private PathsDidLoadDelegate delegate;

    public PathsResponseCallbacks(Context context, ViewSwitcher viewSwitcher, PathsDidLoadDelegate delegate) {
        super(context, viewSwitcher);
        this.delegate = delegate;
    }

    /**
     * There is no null check here, so the delegate receives whatever getPaths returns, including
     * null.
     */
    @Override
    public void onSuccess(PathsResponse response) {
        delegate.pathsDidLoad(response.getPaths());
    }
}
