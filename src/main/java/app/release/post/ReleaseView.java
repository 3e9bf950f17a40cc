/*
 * View callbacks that report a publish outcome or a non-compliant content check.
 */
package app.release.post;

import app.mvp.ContextView;

public interface ReleaseView extends ContextView {

    void showResult(String success);

    void showNonCompliant();

}
