/*
 * Binds the tag presenter contract to TagView as its view type.
 */
package app.tag;

import app.mvp.ViewPresenter;

public interface TagContract extends ViewPresenter<TagView> {
}
